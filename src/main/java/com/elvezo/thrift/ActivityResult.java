/*
 * Holds a Thrift struct with three optional fields (a status string, a list of snsActivity
 * records, and a map from string keys to snsUser records) and moves it to and from any TProtocol.
 * read walks the incoming fields by id, fills those whose wire type matches and skips the rest.
 * write emits only non-null fields, in id order 1, 2, 3, followed by a stop marker. A field counts
 * as set exactly when it is non-null, so the isSet, unset and setXIsSet methods all reduce to null
 * checks. Java serialization is routed through the same read and write using the compact protocol.
 */
package com.elvezo.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TIOStreamTransport;

public class ActivityResult implements TBase<ActivityResult, ActivityResult._Fields>, Serializable, Cloneable {
    private static final TStruct STRUCT_DESC = new TStruct("ActivityResult");
    /**
     * Descriptors written ahead of each value: the byte is the Thrift wire type (11 string, 15
     * list, 13 map) and the short is the field id that read switches on.
     */
    private static final TField STATUS_CODE_FIELD_DESC = new TField("status_code", (byte) 11, (short) 1);
    private static final TField ACTIVITIES_FIELD_DESC = new TField("activities", (byte) 15, (short) 2);
    private static final TField USER_TABLE_FIELD_DESC = new TField("user_table", (byte) 13, (short) 3);
    /**
     * Public fields may be assigned directly; a null value in any of them is treated as unset by
     * isSet, write, equals and compareTo.
     */
    public String status_code;
    public List<snsActivity> activities;
    public Map<String, snsUser> user_table;
    /**
     * Filled once in the static block below and wrapped there as unmodifiable.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    /**
     * Maps between numeric field ids, wire names and the constants used by the generic TBase
     * accessors.
     */
    public enum _Fields implements TFieldIdEnum {
        STATUS_CODE((short) 1, "status_code"),
        ACTIVITIES((short) 2, "activities"),
        USER_TABLE((short) 3, "user_table");
        /**
         * Populated in the static block from each constant's wire name, so findByName needs no
         * switch.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();
        private final short _thriftId;
        private final String _fieldName;

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Returns null for any id outside 1 to 3, for example 7, leaving it to the caller whether
         * an unknown field is an error.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return STATUS_CODE;
                case 2:
                    return ACTIVITIES;
                case 3:
                    return USER_TABLE;
                default:
                    return null;
            }
        }

        /**
         * Same lookup, but an unknown id such as 9 throws IllegalArgumentException naming that id.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields != null) {
                return fields;
            }
            throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
        }

        /**
         * Exact, case-sensitive match on the wire name, for example "user_table"; any other string
         * gives null.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        private _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        @Override // org.apache.thrift.TFieldIdEnum
        public short getThriftFieldId() {
            return this._thriftId;
        }

        @Override // org.apache.thrift.TFieldIdEnum
        public String getFieldName() {
            return this._fieldName;
        }
    }

    static {
        // EnumMap keeps entries in declaration order. Requirement byte 3 is Thrift's default
        // requirement, and the value metadata mirrors the wire types that read and write use.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<>(_Fields.class);
        tmpMap.put(_Fields.STATUS_CODE, new FieldMetaData("status_code", (byte) 3, new FieldValueMetaData((byte) 11)));
        tmpMap.put(_Fields.ACTIVITIES, new FieldMetaData("activities", (byte) 3,
                new ListMetaData((byte) 15, new StructMetaData((byte) 12, snsActivity.class))));
        tmpMap.put(_Fields.USER_TABLE, new FieldMetaData("user_table", (byte) 3,
                new MapMetaData((byte) 13, new FieldValueMetaData((byte) 11),
                        new StructMetaData((byte) 12, snsUser.class))));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the map in Thrift's global registry so generic tools can look up this struct's
        // fields by class.
        FieldMetaData.addStructMetaDataMap(ActivityResult.class, metaDataMap);
    }

    @Override // org.apache.thrift.TBase
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }


    public ActivityResult() {
    }

    /**
     * Stores the given references as they are, so later changes to the passed list or map show
     * through this object.
     */
    public ActivityResult(String status_code, List<snsActivity> activities, Map<String, snsUser> user_table) {
        this();
        this.status_code = status_code;
        this.activities = activities;
        this.user_table = user_table;
    }

    /**
     * Strings are shared because they are immutable. The list and map are rebuilt, with each
     * element passed through its type's copy constructor, so adding to or removing from the copy's
     * collections leaves the source untouched. Unset fields stay null.
     */
    public ActivityResult(ActivityResult other) {
        if (other.isSetStatus_code()) {
            this.status_code = other.status_code;
        }
        if (other.isSetActivities()) {
            List<snsActivity> __this__activities = new ArrayList<>();
            for (snsActivity other_element : other.activities) {
                __this__activities.add(new snsActivity(other_element));
            }
            this.activities = __this__activities;
        }
        if (other.isSetUser_table()) {
            Map<String, snsUser> __this__user_table = new HashMap<>();
            for (Map.Entry<String, snsUser> other_element2 : other.user_table.entrySet()) {
                String other_element_key = other_element2.getKey();
                snsUser other_element_value = other_element2.getValue();
                snsUser __this__user_table_copy_value = new snsUser(other_element_value);
                __this__user_table.put(other_element_key, __this__user_table_copy_value);
            }
            this.user_table = __this__user_table;
        }
    }

    @Override // org.apache.thrift.TBase
    public ActivityResult deepCopy() {
        return new ActivityResult(this);
    }

    @Override // org.apache.thrift.TBase
    public void clear() {
        this.status_code = null;
        this.activities = null;
        this.user_table = null;
    }

    public String getStatus_code() {
        return this.status_code;
    }

    public ActivityResult setStatus_code(String status_code) {
        this.status_code = status_code;
        return this;
    }

    public void unsetStatus_code() {
        this.status_code = null;
    }

    public boolean isSetStatus_code() {
        return this.status_code != null;
    }

    /**
     * Passing true does nothing, because only a non-null value can mark the field set; false
     * clears it.
     */
    public void setStatus_codeIsSet(boolean value) {
        if (!value) {
            this.status_code = null;
        }
    }

    /**
     * Treats an unset list as empty, so callers get 0 rather than a NullPointerException.
     */
    public int getActivitiesSize() {
        return this.activities == null ? 0 : this.activities.size();
    }

    /**
     * Unlike the size method, this returns null rather than an empty iterator when the list is
     * unset.
     */
    public Iterator<snsActivity> getActivitiesIterator() {
        if (this.activities == null) {
            return null;
        }
        return this.activities.iterator();
    }

    /**
     * Creates the list on first add, which also makes the field count as set.
     */
    public void addToActivities(snsActivity elem) {
        if (this.activities == null) {
            this.activities = new ArrayList();
        }
        this.activities.add(elem);
    }

    public List<snsActivity> getActivities() {
        return this.activities;
    }

    public ActivityResult setActivities(List<snsActivity> activities) {
        this.activities = activities;
        return this;
    }

    public void unsetActivities() {
        this.activities = null;
    }

    public boolean isSetActivities() {
        return this.activities != null;
    }

    public void setActivitiesIsSet(boolean value) {
        if (!value) {
            this.activities = null;
        }
    }

    public int getUser_tableSize() {
        return this.user_table == null ? 0 : this.user_table.size();
    }

    /**
     * Creates the map on first put; a duplicate key replaces the earlier user.
     */
    public void putToUser_table(String key, snsUser val) {
        if (this.user_table == null) {
            this.user_table = new HashMap();
        }
        this.user_table.put(key, val);
    }

    public Map<String, snsUser> getUser_table() {
        return this.user_table;
    }

    public ActivityResult setUser_table(Map<String, snsUser> user_table) {
        this.user_table = user_table;
        return this;
    }

    public void unsetUser_table() {
        this.user_table = null;
    }

    public boolean isSetUser_table() {
        return this.user_table != null;
    }

    public void setUser_tableIsSet(boolean value) {
        if (!value) {
            this.user_table = null;
        }
    }

    @Override // org.apache.thrift.TBase
    public void setFieldValue(_Fields _fields, Object value) {
        switch (_fields) {
            case STATUS_CODE:
                if (value == null) {
                    unsetStatus_code();
                    return;
                } else {
                    setStatus_code((String) value);
                    return;
                }
            case ACTIVITIES:
                if (value == null) {
                    unsetActivities();
                    return;
                } else {
                    setActivities((List) value);
                    return;
                }
            case USER_TABLE:
                if (value == null) {
                    unsetUser_table();
                    return;
                } else {
                    setUser_table((Map) value);
                    return;
                }
            default:
                return;
        }
    }

    @Override // org.apache.thrift.TBase
    public Object getFieldValue(_Fields _fields) {
        switch (_fields) {
            case STATUS_CODE:
                return getStatus_code();
            case ACTIVITIES:
                return getActivities();
            case USER_TABLE:
                return getUser_table();
            default:
                throw new IllegalStateException();
        }
    }

    @Override // org.apache.thrift.TBase
    public boolean isSet(_Fields _fields) {
        // A null field id is rejected before the switch, which would otherwise throw
        // NullPointerException.
        if (_fields == null) {
            throw new IllegalArgumentException();
        }
        switch (_fields) {
            case STATUS_CODE:
                return isSetStatus_code();
            case ACTIVITIES:
                return isSetActivities();
            case USER_TABLE:
                return isSetUser_table();
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Any object that is not an ActivityResult, including null, is unequal.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof ActivityResult) {
            return equals((ActivityResult) that);
        }
        return false;
    }

    /**
     * Two results are equal when each field is either unset in both or set in both with equal
     * values. For example, an unset activities list differs from an empty one, since the empty
     * list counts as set.
     */
    public boolean equals(ActivityResult that) {
        if (that == null) {
            return false;
        }
        boolean this_present_status_code = isSetStatus_code();
        boolean that_present_status_code = that.isSetStatus_code();
        if ((this_present_status_code || that_present_status_code) && !(this_present_status_code && that_present_status_code && this.status_code.equals(that.status_code))) {
            return false;
        }
        boolean this_present_activities = isSetActivities();
        boolean that_present_activities = that.isSetActivities();
        if ((this_present_activities || that_present_activities) && !(this_present_activities && that_present_activities && this.activities.equals(that.activities))) {
            return false;
        }
        boolean this_present_user_table = isSetUser_table();
        boolean that_present_user_table = that.isSetUser_table();
        // For the last field, both unset means equal; otherwise both must be set and equal.
        if (!this_present_user_table && !that_present_user_table) {
            return true;
        }
        if (this_present_user_table && that_present_user_table && this.user_table.equals(that.user_table)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return 0;
    }

    /**
     * Compares fields in id order. For each field, an unset value sorts before a set one (Boolean
     * false before true), and only when both are set are the values compared through TBaseHelper;
     * the first nonzero result is returned. For example, an unset status_code against "ok" gives a
     * negative result before activities is looked at.
     */
    public int compareTo(ActivityResult other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison = 0;
        ActivityResult typedOther = other;

        lastComparison = Boolean.valueOf(isSetStatus_code()).compareTo(Boolean.valueOf(typedOther.isSetStatus_code()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetStatus_code() && (lastComparison = TBaseHelper.compareTo(this.status_code, typedOther.status_code)) != 0) {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetActivities()).compareTo(Boolean.valueOf(typedOther.isSetActivities()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetActivities() && (lastComparison = TBaseHelper.compareTo(this.activities, typedOther.activities)) != 0) {
            return lastComparison;
        }
        lastComparison = Boolean.valueOf(isSetUser_table()).compareTo(Boolean.valueOf(typedOther.isSetUser_table()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetUser_table() && (lastComparison = TBaseHelper.compareTo(this.user_table, typedOther.user_table)) != 0) {
            return lastComparison;
        }
        return 0;
    }

    @Override // org.apache.thrift.TBase
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField schemeField = iprot.readFieldBegin();
            // Type 0 is Thrift's stop marker, which ends the struct.
            if (schemeField.type == 0) {
                iprot.readStructEnd();
                validate();
                return;
            }
            switch (schemeField.id) {
                case 1:
                    if (schemeField.type == 11) {
                        this.status_code = iprot.readString();
                        break;
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                case 2:
                    if (schemeField.type == 15) {
                        TList _list44 = iprot.readListBegin();
                        // Presized from the count in the list header; each element is a nested
                        // struct read in place.
                        this.activities = new ArrayList(_list44.size);
                        for (int _i45 = 0; _i45 < _list44.size; _i45++) {
                            snsActivity _elem46 = new snsActivity();
                            _elem46.read(iprot);
                            this.activities.add(_elem46);
                        }
                        iprot.readListEnd();
                        break;
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                case 3:
                    if (schemeField.type == 13) {
                        TMap _map47 = iprot.readMapBegin();
                        // Capacity is twice the entry count (for example, 6 for 3 users), so
                        // HashMap's default load factor does not force a resize while filling.
                        this.user_table = new HashMap(_map47.size * 2);
                        for (int _i48 = 0; _i48 < _map47.size; _i48++) {
                            // Each entry is a string key followed directly by the user struct,
                            // matching the order write emits.
                            String _key49 = iprot.readString();
                            snsUser _val50 = new snsUser();
                            _val50.read(iprot);
                            this.user_table.put(_key49, _val50);
                        }
                        iprot.readMapEnd();
                        break;
                    } else {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                default:
                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;
            }
            // Closes the field whether it was read or skipped, before the next field header is
            // taken.
            iprot.readFieldEnd();
        }
    }

    @Override // org.apache.thrift.TBase
    public void write(TProtocol oprot) throws TException {
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.status_code != null) {
            oprot.writeFieldBegin(STATUS_CODE_FIELD_DESC);
            oprot.writeString(this.status_code);
            oprot.writeFieldEnd();
        }
        if (this.activities != null) {
            oprot.writeFieldBegin(ACTIVITIES_FIELD_DESC);
            // The header carries element type 12 (struct) and the count, so the reader can presize
            // and loop without a terminator.
            oprot.writeListBegin(new TList((byte) 12, this.activities.size()));
            for (snsActivity _iter51 : this.activities) {
                _iter51.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        if (this.user_table != null) {
            oprot.writeFieldBegin(USER_TABLE_FIELD_DESC);
            // The header gives key type string, value type struct and the entry count; entries
            // follow in the map's own iteration order.
            oprot.writeMapBegin(new TMap((byte) 11, (byte) 12, this.user_table.size()));
            for (Map.Entry<String, snsUser> _iter52 : this.user_table.entrySet()) {
                oprot.writeString(_iter52.getKey());
                _iter52.getValue().write(oprot);
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        // The stop marker ends the struct and matches the type 0 check in read.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Prints each field by name, with null for unset ones and the list and map through their own
     * toString, for example ActivityResult(status_code:ok, activities:[], user_table:null).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("ActivityResult(");
        sb.append("status_code:");
        if (this.status_code == null) {
            sb.append("null");
        } else {
            sb.append(this.status_code);
        }
        boolean first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("activities:");
        if (this.activities == null) {
            sb.append("null");
        } else {
            sb.append(this.activities);
        }
        boolean first2 = false;
        if (!first2) {
            sb.append(", ");
        }
        sb.append("user_table:");
        if (this.user_table == null) {
            sb.append("null");
        } else {
            sb.append(this.user_table);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Called at the end of read and the start of write; it declares no required fields, so every
     * mix of set and unset fields passes.
     */
    public void validate() throws TException {
    }

    /**
     * Replaces default Java serialization with the Thrift compact encoding over the object stream;
     * a TException is rethrown as IOException carrying its string form.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te.toString());
        }
    }

    /**
     * Mirror of writeObject: the object starts with all fields null and read fills whichever
     * fields the stream holds.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te.toString());
        }
    }
}
