/*
 * Holds a three-field Thrift struct (a status string and two 32-bit counts) and moves it to and
 * from any TProtocol. Field ids 1 to 3 link the wire descriptors, the _Fields enum, the metadata
 * map and the switch cases in read. The generic setFieldValue, getFieldValue and isSet calls route
 * through fieldSwitchTable to the typed accessors. The string counts as present when non-null,
 * while the two ints record presence in a shared bit vector. Java serialization reuses the same
 * write/read path over the compact protocol.
 */
package com.elvezo.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TIOStreamTransport;

public class HeartBeat implements TBase<HeartBeat, HeartBeat._Fields>, Serializable, Cloneable {
  /**
   * Cache for fieldSwitchTable(); it stays null until the first generic field access builds it.
   */
  private static int[] fieldSwitchTable;
  /**
   * Bit indexes into __isset_bit_vector; the int accessors below use the literals 0 and 1, which
   * must stay in step with these constants.
   */
  private static final int __ACTIVITY_NUM_ISSET_ID = 1;
  private static final int __NOTIFICATION_NUM_ISSET_ID = 0;
  private static final TStruct STRUCT_DESC = new TStruct("HeartBeat");

  /**
   * The byte is the Thrift wire type (11 is STRING, 8 is I32) and the short is the field id; both
   * must match the cases that read() checks.
   */
  private static final TField STATUS_CODE_FIELD_DESC = new TField("status_code", (byte)11, (short)1);
  private static final TField NOTIFICATION_NUM_FIELD_DESC = new TField("notification_num", (byte)8, (short)2);
  private static final TField ACTIVITY_NUM_FIELD_DESC = new TField("activity_num", (byte)8, (short)3);


  /**
   * Assigning the int fields directly does not touch the bit vector, so isSet for them stays false
   * unless a setter, a constructor or read() marks them.
   */
  public String status_code;
  public int notification_num;
  public int activity_num;


  public static enum _Fields implements TFieldIdEnum {

    STATUS_CODE((short)1, "status_code"),

    NOTIFICATION_NUM((short)2, "notification_num"),

    ACTIVITY_NUM((short)3, "activity_num");

    /**
     * Filled once by the static block below from every enum constant, keyed by wire name.
     */
    private static final Map<String, _Fields> byName = new HashMap();
    private final short _thriftId;
    private final String _fieldName;

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }

    }

    /**
     * Unknown ids return null rather than throwing; read() does not use this and switches on the
     * raw id instead.
     */
    public static _Fields findByThriftId(int fieldId) {
      switch(fieldId) {
        case 1:
          return STATUS_CODE;
        case 2:
          return NOTIFICATION_NUM;
        case 3:
          return ACTIVITY_NUM;
        default:
          return null;
      }
    }

    /**
     * For example, id 4 makes findByThriftId return null, so this throws IllegalArgumentException
     * with "Field 4 doesn't exist!".
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      if(fields == null) {
        throw new IllegalArgumentException("Field " + fieldId + " doesn\'t exist!");
      } else {
        return fields;
      }
    }

    /**
     * Exact, case-sensitive match on wire names such as "status_code"; any other name yields null.
     */
    public static _Fields findByName(String name) {
      return (_Fields)byName.get(name);
    }

    private _Fields(short thriftId, String fieldName) {
      this._thriftId = thriftId;
      this._fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return this._thriftId;
    }

    public String getFieldName() {
      return this._fieldName;
    }
  }
  // isset id assignments
  private BitSet __isset_bit_vector = new BitSet(2);

  public static final Map<_Fields, FieldMetaData> metaDataMap;

  static {
    // Requirement byte 3 is Thrift's default requirement type. The map is wrapped read-only and
    // registered with FieldMetaData so that generic code can look it up by class.
    Map tmpMap = new EnumMap(_Fields.class);
    tmpMap.put(_Fields.STATUS_CODE, new FieldMetaData("status_code", (byte)3, new FieldValueMetaData((byte)11)));
    tmpMap.put(_Fields.NOTIFICATION_NUM, new FieldMetaData("notification_num", (byte)3, new FieldValueMetaData((byte)8)));
    tmpMap.put(_Fields.ACTIVITY_NUM, new FieldMetaData("activity_num", (byte)3, new FieldValueMetaData((byte)8)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(HeartBeat.class, metaDataMap);
  }

  // Lazily built lookup from field ordinal to thrift field id.
  static int[] fieldSwitchTable() {
    // Built without locking; concurrent first calls may each build a table, but every build has
    // identical contents.
    int[] table = fieldSwitchTable;
    if(table == null) {
      table = new int[_Fields.values().length];
      // If an enum constant is missing at runtime, its slot keeps 0, which matches no case in the
      // switches below.
      try {
        table[_Fields.ACTIVITY_NUM.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
        table[_Fields.NOTIFICATION_NUM.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
        table[_Fields.STATUS_CODE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      fieldSwitchTable = table;
    }
    return table;
  }

  public HeartBeat() {
  }

  /**
   * Both ints are marked set here, while the string's presence simply follows whether the argument
   * is null.
   */
  public HeartBeat(String status_code, int notification_num, int activity_num) {
    this();
    this.status_code = status_code;
    this.notification_num = notification_num;
    this.setNotification_numIsSet(true);
    this.activity_num = activity_num;
    this.setActivity_numIsSet(true);
  }

  public HeartBeat(HeartBeat other) {
    // The presence bits are copied before the values, so the copy reports the same isSet state as
    // the source even for ints that were never set.
    this.__isset_bit_vector.clear();
    this.__isset_bit_vector.or(other.__isset_bit_vector);
    if(other.isSetStatus_code()) {
      this.status_code = other.status_code;
    }

    // Ints are copied unconditionally, so an unset source value (0 or a stale value) carries over
    // as well.
    this.notification_num = other.notification_num;
    this.activity_num = other.activity_num;
  }

  public HeartBeat deepCopy() {
    return new HeartBeat(this);
  }

  /**
   * Resets to the state of a freshly built instance: null string, both bits cleared and both ints
   * zeroed.
   */
  public void clear() {
    this.status_code = null;
    this.setNotification_numIsSet(false);
    this.notification_num = 0;
    this.setActivity_numIsSet(false);
    this.activity_num = 0;
  }

  public String getStatus_code() {
    return this.status_code;
  }

  public HeartBeat setStatus_code(String status_code) {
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
   * Passing true does nothing, because a string only counts as set once it holds a non-null value.
   */
  public void setStatus_codeIsSet(boolean value) {
    if(!value) {
      this.status_code = null;
    }

  }

  public int getNotification_num() {
    return this.notification_num;
  }

  /**
   * Returns this so calls can chain, for example new
   * HeartBeat().setStatus_code("ok").setNotification_num(3).
   */
  public HeartBeat setNotification_num(int notification_num) {
    this.notification_num = notification_num;
    this.setNotification_numIsSet(true);
    return this;
  }

  /**
   * Clears only the presence bit; the stored int keeps its last value, which getters and write()
   * still expose.
   */
  public void unsetNotification_num() {
    this.__isset_bit_vector.clear(0);
  }

  public boolean isSetNotification_num() {
    return this.__isset_bit_vector.get(0);
  }

  public void setNotification_numIsSet(boolean value) {
    this.__isset_bit_vector.set(0, value);
  }

  public int getActivity_num() {
    return this.activity_num;
  }

  public HeartBeat setActivity_num(int activity_num) {
    this.activity_num = activity_num;
    this.setActivity_numIsSet(true);
    return this;
  }

  public void unsetActivity_num() {
    this.__isset_bit_vector.clear(1);
  }

  public boolean isSetActivity_num() {
    return this.__isset_bit_vector.get(1);
  }

  public void setActivity_numIsSet(boolean value) {
    this.__isset_bit_vector.set(1, value);
  }

  /**
   * A null value unsets the field. A value of the wrong type throws ClassCastException, and a null
   * field throws NullPointerException at ordinal().
   */
  public void setFieldValue(_Fields field, Object value) {
    switch(fieldSwitchTable()[field.ordinal()]) {
      case 1:
        if(value == null) {
          this.unsetStatus_code();
        } else {
          this.setStatus_code((String)value);
        }
        break;
      case 2:
        if(value == null) {
          this.unsetNotification_num();
        } else {
          this.setNotification_num(((Integer)value).intValue());
        }
        break;
      case 3:
        if(value == null) {
          this.unsetActivity_num();
        } else {
          this.setActivity_num(((Integer)value).intValue());
        }
    }

  }

  /**
   * Ints come back boxed whether or not they are set, so an unset count reads as its stored value,
   * usually 0.
   */
  public Object getFieldValue(_Fields field) {
    switch(fieldSwitchTable()[field.ordinal()]) {
      case 1:
        return this.getStatus_code();
      case 2:
        return Integer.valueOf(this.getNotification_num());
      case 3:
        return Integer.valueOf(this.getActivity_num());
      default:
        throw new IllegalStateException();
    }
  }

  public boolean isSet(_Fields field) {
    if(field == null) {
      throw new IllegalArgumentException();
    } else {
      switch(fieldSwitchTable()[field.ordinal()]) {
        case 1:
          return this.isSetStatus_code();
        case 2:
          return this.isSetNotification_num();
        case 3:
          return this.isSetActivity_num();
        default:
          throw new IllegalStateException();
      }
    }
  }

  public boolean equals(Object that) {
    // Delegates to the typed overload only for HeartBeat instances; null and any other type give
    // false.
    return that == null?false:(that != null && that instanceof HeartBeat?this.equals((HeartBeat)that):false);
  }

  public boolean equals(HeartBeat that) {
    if(that == null) {
      return false;
    } else {
      // The status strings must be both absent or both present and equal; a null string on one
      // side only makes the instances unequal.
      boolean this_present_status_code = true && this.isSetStatus_code();
      boolean that_present_status_code = true && that.isSetStatus_code();
      if(this_present_status_code || that_present_status_code) {
        if(!this_present_status_code || !that_present_status_code) {
          return false;
        }

        if(!this.status_code.equals(that.status_code)) {
          return false;
        }
      }

      // These flags are constant true, so the ints are always compared by value and their presence
      // bits play no part. For example, two instances holding 0, one set and one unset, compare
      // equal.
      boolean this_present_notification_num = true;
      boolean that_present_notification_num = true;
      if(this_present_notification_num || that_present_notification_num) {
        if(!this_present_notification_num || !that_present_notification_num) {
          return false;
        }

        if(this.notification_num != that.notification_num) {
          return false;
        }
      }

      boolean this_present_activity_num = true;
      boolean that_present_activity_num = true;
      if(this_present_activity_num || that_present_activity_num) {
        if(!this_present_activity_num || !that_present_activity_num) {
          return false;
        }

        if(this.activity_num != that.activity_num) {
          return false;
        }
      }

      return true;
    }
  }

  public int hashCode() {
    return 0;
  }

  /**
   * Orders by class name first, then field by field in id order: the presence flags are compared
   * before the values, and the first difference decides. For example, with status unset in this
   * and "x" in other, Boolean false compareTo true gives -1, so this sorts first.
   */
  public int compareTo(HeartBeat other) {
    if(!this.getClass().equals(other.getClass())) {
      return this.getClass().getName().compareTo(other.getClass().getName());
    } else {
      int lastComparison = 0;
      HeartBeat typedOther = (HeartBeat)other;
      lastComparison = Boolean.valueOf(this.isSetStatus_code()).compareTo(Boolean.valueOf(typedOther.isSetStatus_code()));
      if(lastComparison != 0) {
        return lastComparison;
      } else {
        if(this.isSetStatus_code()) {
          lastComparison = TBaseHelper.compareTo(this.status_code, typedOther.status_code);
          if(lastComparison != 0) {
            return lastComparison;
          }
        }

        lastComparison = Boolean.valueOf(this.isSetNotification_num()).compareTo(Boolean.valueOf(typedOther.isSetNotification_num()));
        if(lastComparison != 0) {
          return lastComparison;
        } else {
          if(this.isSetNotification_num()) {
            lastComparison = TBaseHelper.compareTo(this.notification_num, typedOther.notification_num);
            if(lastComparison != 0) {
              return lastComparison;
            }
          }

          lastComparison = Boolean.valueOf(this.isSetActivity_num()).compareTo(Boolean.valueOf(typedOther.isSetActivity_num()));
          if(lastComparison != 0) {
            return lastComparison;
          } else {
            if(this.isSetActivity_num()) {
              lastComparison = TBaseHelper.compareTo(this.activity_num, typedOther.activity_num);
              if(lastComparison != 0) {
                return lastComparison;
              }
            }

            return 0;
          }
        }
      }
    }
  }

  public HeartBeat._Fields fieldForId(int fieldId) {
    return HeartBeat._Fields.findByThriftId(fieldId);
  }

  /**
   * Reads fields until the STOP marker (type 0). A known id with an unexpected type, or any
   * unknown id, is skipped rather than rejected. Fields are not reset beforehand, so any field
   * absent from the stream keeps its current value.
   */
  public void read(TProtocol iprot) throws TException {
    iprot.readStructBegin();

    while(true) {
      TField field = iprot.readFieldBegin();
      if(field.type == 0) {
        iprot.readStructEnd();
        this.validate();
        return;
      }

      switch(field.id) {
        case 1:
          if(field.type == 11) {
            this.status_code = iprot.readString();
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2:
          if(field.type == 8) {
            this.notification_num = iprot.readI32();
            this.setNotification_numIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3:
          if(field.type == 8) {
            this.activity_num = iprot.readI32();
            this.setActivity_numIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, field.type);
      }

      iprot.readFieldEnd();
    }
  }

  /**
   * The status is omitted when null, but both ints are always written even if unset, so a reader
   * will see them as set.
   */
  public void write(TProtocol oprot) throws TException {
    this.validate();
    oprot.writeStructBegin(STRUCT_DESC);
    if(this.status_code != null) {
      oprot.writeFieldBegin(STATUS_CODE_FIELD_DESC);
      oprot.writeString(this.status_code);
      oprot.writeFieldEnd();
    }

    oprot.writeFieldBegin(NOTIFICATION_NUM_FIELD_DESC);
    oprot.writeI32(this.notification_num);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(ACTIVITY_NUM_FIELD_DESC);
    oprot.writeI32(this.activity_num);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  public String toString() {
    // The layout is fixed and every field is printed, for example HeartBeat(status_code:ok,
    // notification_num:3, activity_num:0).
    StringBuilder sb = new StringBuilder("HeartBeat(");
    boolean first = true;
    sb.append("status_code:");
    if(this.status_code == null) {
      sb.append("null");
    } else {
      sb.append(this.status_code);
    }

    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("notification_num:");
    sb.append(this.notification_num);
    first = false;
    if(!first) {
      sb.append(", ");
    }

    sb.append("activity_num:");
    sb.append(this.activity_num);
    sb.append(")");
    return sb.toString();
  }

  /**
   * Both read() and write() call this, but it performs no checks, so no field is enforced as
   * required.
   */
  public void validate() throws TException {
  }

  /**
   * Any Thrift failure is rethrown as IOException that carries only the message text.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      this.write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te.toString());
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // Field initializers do not run during deserialization, so the bit vector must be created
      // here before read() sets bits; BitSet grows when bit 1 is set.
      this.__isset_bit_vector = new BitSet(1);
      this.read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te.toString());
    }
  }


}
