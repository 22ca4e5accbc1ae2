/*
 * Carries four nullable string fields (type, access_token, refresh_token, expires_in) as a Thrift
 * struct and moves them to and from any TProtocol. A field counts as set exactly when it is
 * non-null, so the accessors, equals, compareTo and write all take presence from null checks
 * rather than separate flags. Generic access by the nested _Fields enum goes through a lazily
 * built table that turns each constant's ordinal into a case number from 1 to 4. read and write
 * use field ids 1 to 4 with the string wire type, and Java serialization reuses them over the
 * compact protocol. Static initialization registers the field metadata map with Thrift's
 * FieldMetaData registry.
 */
package com.elvezo.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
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

public class OAuth2Token implements TBase<OAuth2Token, OAuth2Token._Fields>,
		Serializable, Cloneable {
	/**
	 * Cache that maps _Fields ordinals to switch case numbers; it stays null until the first
	 * generic accessor call builds it.
	 */
	private static int[] $SWITCH_TABLE$com$elvezo$thrift$OAuth2Token$_Fields;
	private static final TStruct STRUCT_DESC = new TStruct("OAuth2Token");
	/**
	 * Wire descriptors used only by write, each giving a name, type 11 (the code read expects
	 * before calling readString) and a field id; these ids must match the case labels in read.
	 */
	private static final TField TYPE_FIELD_DESC = new TField("type",
			(byte) 11, (short) 1);
	private static final TField ACCESS_TOKEN_FIELD_DESC = new TField(
			"access_token", (byte) 11, (short) 2);
	private static final TField REFRESH_TOKEN_FIELD_DESC = new TField(
			"refresh_token", (byte) 11, (short) 3);
	private static final TField EXPIRES_IN_FIELD_DESC = new TField("expires_in",
			(byte) 11, (short) 4);
	/**
	 * Null means unset for each of these public fields, so assigning them directly has the same
	 * effect as calling the setters.
	 */
	public String type;
	public String access_token;
	public String refresh_token;
	public String expires_in;
	/**
	 * Unmodifiable map from each field to its metadata, filled by the static block at the end of
	 * the class.
	 */
	public static final Map<_Fields, FieldMetaData> metaDataMap;

	public OAuth2Token() {
	}

	/**
	 * Stores the arguments as given, so passing null leaves that field unset.
	 */
	public OAuth2Token(String type, String access_token, String refresh_token, String expires_in) {
		this();
		this.type = type;
		this.access_token = access_token;
		this.refresh_token = refresh_token;
		this.expires_in = expires_in;
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public OAuth2Token(OAuth2Token other) {
		// Copying the reference is enough for a deep copy because String is immutable, and unset
		// fields stay null in the copy.
		if (other.isSetType()) {
			this.type = other.type;
		}
		if (other.isSetAccess_token()) {
			this.access_token = other.access_token;
		}
		if (other.isSetRefresh_token()) {
			this.refresh_token = other.refresh_token;
		}
		if (other.isSetExpires_in()) {
			this.expires_in = other.expires_in;
		}
	}

	public OAuth2Token deepCopy() {
		return new OAuth2Token(this);
	}

	/**
	 * Resets every field to unset, after which the instance equals one built with the no-argument
	 * constructor.
	 */
	public void clear() {
		this.type = null;
		this.access_token = null;
		this.refresh_token = null;
		this.expires_in = null;
	}

	public String getType() {
		return this.type;
	}

	public OAuth2Token setType(String type) {
		this.type = type;
		return this;
	}

	public void unsetType() {
		this.type = null;
	}

	/** Returns true if field type is set (has been assigned a value) and false otherwise */
	public boolean isSetType() {
		return this.type != null;
	}

	/**
	 * Passing true has no effect, because a field only becomes set by receiving a non-null value,
	 * while false clears it; the other three IsSet setters follow the same rule.
	 */
	public void setTypeIsSet(boolean value) {
		if (!value) {
			this.type = null;
		}
	}

	public String getAccess_token() {
		return this.access_token;
	}

	public OAuth2Token setAccess_token(String access_token) {
		this.access_token = access_token;
		return this;
	}

	public void unsetAccess_token() {
		this.access_token = null;
	}

	/**
	 * Returns true if field access_token is set (has been
	 * assigned a value) and false otherwise
	 */
	public boolean isSetAccess_token() {
		return this.access_token != null;
	}

	public void setAccess_tokenIsSet(boolean value) {
		if (!value) {
			this.access_token = null;
		}
	}

	public String getRefresh_token() {
		return this.refresh_token;
	}

	public OAuth2Token setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
		return this;
	}

	public void unsetRefresh_token() {
		this.refresh_token = null;
	}

	/**
	 * Returns true if field refresh_token is set (has been
	 * assigned a value) and false otherwise
	 */
	public boolean isSetRefresh_token() {
		return this.refresh_token != null;
	}

	public void setRefresh_tokenIsSet(boolean value) {
		if (!value) {
			this.refresh_token = null;
		}
	}

	public String getExpires_in() {
		return expires_in;
	}

	public OAuth2Token setExpires_in(String expires_in) {
		this.expires_in = expires_in;
		return this;
	}

	public void unsetExpires_in() {
		this.expires_in = null;
	}

	/**
	 * Returns true if field expires_in is set (has been
	 * assigned a value) and false otherwise
	 */
	public boolean isSetExpires_in() {
		return this.expires_in != null;
	}

	public void setExpires_inIsSet(boolean value) {
		if (!value) {
			this.expires_in = null;
		}
	}

	/**
	 * Dispatches through the ordinal table. A null value unsets the field, and a non-String value
	 * fails with ClassCastException on the cast. A null field fails on ordinal() before any case
	 * runs, and a case number outside 1 to 4 matches no case and changes nothing.
	 */
	public void setFieldValue(_Fields field, Object value) {
		switch ($SWITCH_TABLE$com$elvezo$thrift$OAuth2Token$_Fields()[field
				.ordinal()]) {
		case 1: // TYPE
			if (value == null) {
				unsetType();
			} else {
				setType((String) value);
			}
			break;

		case 2: // ACCESS_TOKEN
			if (value == null) {
				unsetAccess_token();
			} else {
				setAccess_token((String) value);
			}
			break;

		case 3: // REFRESH_TOKEN
			if (value == null) {
				unsetRefresh_token();
			} else {
				setRefresh_token((String) value);
			}
			break;

		case 4: // EXPIRES_IN
			if (value == null) {
				unsetExpires_in();
			} else {
				setExpires_in((String) value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch ($SWITCH_TABLE$com$elvezo$thrift$OAuth2Token$_Fields()[field
				.ordinal()]) {
		case 1: // TYPE
			return getType();

		case 2: // ACCESS_TOKEN
			return getAccess_token();

		case 3: // REFRESH_TOKEN
			return getRefresh_token();

		case 4: // EXPIRES_IN
			return getExpires_in();

		// Reached only when the ordinal table holds 0 for the given constant.
		default:
			throw new IllegalStateException();
		}
	}

	/**
	 * Returns true if field corresponding to fieldID is set (has been
	 * assigned a value) and false otherwise
	 */
	public boolean isSet(_Fields field) {
		// Rejects null with IllegalArgumentException, whereas setFieldValue and getFieldValue
		// would fail on field.ordinal().
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch ($SWITCH_TABLE$com$elvezo$thrift$OAuth2Token$_Fields()[field
				.ordinal()]) {
		case 1: // TYPE
			return isSetType();
			
		case 2: // ACCESS_TOKEN
			return isSetAccess_token();

		case 3: // REFRESH_TOKEN
			return isSetRefresh_token();

		case 4: // EXPIRES_IN
			return isSetExpires_in();

		default:
			throw new IllegalStateException();
		}
	}

	public boolean equals(Object that) {
		if (that == null)
			return false;
		if (that instanceof OAuth2Token)
			return equals((OAuth2Token) that);
		return false;
	}

	/**
	 * Compares the fields in id order. Both unset counts as a match, one set and one unset returns
	 * false, and both set compares the strings with String.equals. Example: type "a" against "a"
	 * passes, then access_token null against "x" returns false.
	 */
	public boolean equals(OAuth2Token that) {
		if (that == null) {
			return false;
		}

		boolean this_present_type = true && this.isSetType();
		boolean that_present_type = true && that.isSetType();
		if (this_present_type || that_present_type) {
			if (!(this_present_type && that_present_type))
				return false;
			if (!this.type.equals(that.type))
				return false;
		}

		boolean this_present_access_token = true && this.isSetAccess_token();
		boolean that_present_access_token = true && that.isSetAccess_token();
		if (this_present_access_token || that_present_access_token) {
			if (!(this_present_access_token && that_present_access_token))
				return false;
			if (!this.access_token.equals(that.access_token))
				return false;
		}

		boolean this_present_refresh_token = true && this.isSetRefresh_token();
		boolean that_present_refresh_token = true && that.isSetRefresh_token();
		if (this_present_refresh_token || that_present_refresh_token) {
			if (!(this_present_refresh_token && that_present_refresh_token))
				return false;
			if (!this.refresh_token.equals(that.refresh_token))
				return false;
		}

		boolean this_present_expires_in = true && this.isSetExpires_in();
		boolean that_present_expires_in = true && that.isSetExpires_in();
		if (this_present_expires_in || that_present_expires_in) {
			if (!(this_present_expires_in && that_present_expires_in))
				return false;
			if (!this.expires_in.equals(that.expires_in))
				return false;
		}

		return true;
	}

	/**
	 * Returns 0 for every instance, which agrees with equals because equal objects must share a
	 * hash code.
	 */
	public int hashCode() {
		return 0;
	}

	/**
	 * Orders field by field in id order, checking presence first and then value. Boolean.compareTo
	 * sorts unset before set: this.type null against other.type "bearer" gives
	 * false.compareTo(true) = -1, and the comparison stops there. When both are set,
	 * TBaseHelper.compareTo compares the strings, and 0 is returned only when all four tie. A null
	 * other fails on getClass().
	 */
	public int compareTo(OAuth2Token other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;
		OAuth2Token typedOther = (OAuth2Token) other;

		lastComparison = Boolean.valueOf(isSetType()).compareTo(
				typedOther.isSetType());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetType()) {
			lastComparison = TBaseHelper.compareTo(this.type, typedOther.type);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetAccess_token()).compareTo(
				typedOther.isSetAccess_token());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetAccess_token()) {
			lastComparison = TBaseHelper.compareTo(this.access_token,
					typedOther.access_token);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetRefresh_token()).compareTo(
				typedOther.isSetRefresh_token());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetRefresh_token()) {
			lastComparison = TBaseHelper.compareTo(this.refresh_token,
					typedOther.refresh_token);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetExpires_in()).compareTo(
				typedOther.isSetExpires_in());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetExpires_in()) {
			lastComparison = TBaseHelper.compareTo(this.expires_in,
					typedOther.expires_in);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	public _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	/**
	 * Reads fields until the stop marker (type 0), storing ids 1 to 4 only when their wire type is
	 * 11, the string type. A known id with another type, and any unknown id, is skipped, so extra
	 * fields do not abort the read. Fields absent from the stream keep their previous values, so a
	 * reused instance can mix old and new data.
	 */
	public void read(TProtocol iprot) throws TException {
		TField __field;
		iprot.readStructBegin();
		for (;;) {
			__field = iprot.readFieldBegin();
			if (__field.type == (byte) 0) {
				break;
			}
			switch (__field.id) {
			case 1: // TYPE
				if (__field.type == (byte) 11) {
					this.type = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, __field.type);
				}
				break;
			case 2: // ACCESS_TOKEN
				if (__field.type == (byte) 11) {
					this.access_token = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, __field.type);
				}
				break;
			case 3: // REFRESH_TOKEN
				if (__field.type == (byte) 11) {
					this.refresh_token = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, __field.type);
				}
				break;
			case 4: // EXPIRES_IN
				if (__field.type == (byte) 11) {
					this.expires_in = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, __field.type);
				}
				break;
			default:
				TProtocolUtil.skip(iprot, __field.type);
			}
			// Each field, whether read or skipped, is closed before the next readFieldBegin so the
			// protocol stays aligned.
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		validate();
	}

	/**
	 * Writes only non-null fields, in id order 1 to 4, and then the stop field. An unset field is
	 * therefore absent on the wire and reads back as null on a fresh instance.
	 */
	public void write(TProtocol oprot) throws TException {
		validate();

		oprot.writeStructBegin(STRUCT_DESC);
		if (this.type != null) {
			oprot.writeFieldBegin(TYPE_FIELD_DESC);
			oprot.writeString(this.type);
			oprot.writeFieldEnd();
		}
		if (this.access_token != null) {
			oprot.writeFieldBegin(ACCESS_TOKEN_FIELD_DESC);
			oprot.writeString(this.access_token);
			oprot.writeFieldEnd();
		}
		if (this.refresh_token != null) {
			oprot.writeFieldBegin(REFRESH_TOKEN_FIELD_DESC);
			oprot.writeString(this.refresh_token);
			oprot.writeFieldEnd();
		}
		if (this.expires_in != null) {
			oprot.writeFieldBegin(EXPIRES_IN_FIELD_DESC);
			oprot.writeString(this.expires_in);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	/**
	 * Prints every field in id order and shows null for unset ones, for example
	 * OAuth2Token(type:x, access_token:null, refresh_token:null, expires_in:y).
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder("OAuth2Token(");
		boolean first = true;

		sb.append("type:");
		if (this.type == null) {
			sb.append("null");
		} else {
			sb.append(this.type);
		}
		first = false;
		if (!first)
			sb.append(", ");
		
		sb.append("access_token:");
		if (this.access_token == null) {
			sb.append("null");
		} else {
			sb.append(this.access_token);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("refresh_token:");
		if (this.refresh_token == null) {
			sb.append("null");
		} else {
			sb.append(this.refresh_token);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("expires_in:");
		if (this.expires_in == null) {
			sb.append("null");
		} else {
			sb.append(this.expires_in);
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Performs no checks, so read and write accept any mix of set and unset fields.
	 */
	public void validate() throws TException {
	}

	/**
	 * Java serialization writes the struct with the compact protocol over the object stream, and a
	 * TException becomes an IOException that carries only its toString text.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			write(new TCompactProtocol(new TIOStreamTransport(out)));
		} catch (TException te) {
			throw new IOException(te.toString());
		}
	}

	/**
	 * Mirror of writeObject, so the stream must hold compact-protocol data written by writeObject.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		try {
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		} catch (TException te) {
			throw new IOException(te.toString());
		}
	}

	/**
	 * Builds the ordinal-to-case table once and caches it. With ordinals TYPE 0, ACCESS_TOKEN 1,
	 * REFRESH_TOKEN 2 and EXPIRES_IN 3, the result is {1, 2, 3, 4}. Concurrent first calls may
	 * each build a table, but every build has the same contents.
	 */
	static int[] $SWITCH_TABLE$com$elvezo$thrift$OAuth2Token$_Fields() {
		int[] is = $SWITCH_TABLE$com$elvezo$thrift$OAuth2Token$_Fields;
		if (is != null) {
			return is;
		}
		is = new int[_Fields.values().length];
		// A NoSuchFieldError leaves that slot at 0, which each switch routes to its default branch
		// or to no case.
		try {
			is[_Fields.ACCESS_TOKEN.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			is[_Fields.EXPIRES_IN.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			is[_Fields.REFRESH_TOKEN.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			is[_Fields.TYPE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		$SWITCH_TABLE$com$elvezo$thrift$OAuth2Token$_Fields = is;
		return is;
	}

	/**
	 * Identifies the four fields by Thrift id and by wire name for generic access and metadata
	 * lookups.
	 */
	public static enum _Fields implements TFieldIdEnum {
		TYPE((short) 1, "type"), ACCESS_TOKEN((short) 2, "access_token"), REFRESH_TOKEN(
				(short) 3, "refresh_token"), EXPIRES_IN((short) 4, "expires_in");

		private static final Map<String, _Fields> byName = new HashMap();
		private final short _thriftId;
		private final String _fieldName;

		static {
			// Fills byName once, when the enum is initialized, keyed by each constant's field
			// name.
			EnumSet allFields = EnumSet.allOf(_Fields.class);

			Iterator iterator = allFields.iterator();
			while (iterator.hasNext()) {
				_Fields field = (_Fields) iterator.next();
				byName.put(field.getFieldName(), field);
			}
		}

		/**
		 * Returns null for any id other than 1 to 4, and fieldForId passes this null on to its
		 * caller.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
			case 1:
				return TYPE;
			case 2:
				return ACCESS_TOKEN;
			case 3:
				return REFRESH_TOKEN;
			case 4:
				return EXPIRES_IN;
			}
			return null;
		}

		/**
		 * Example: findByThriftIdOrThrow(7) throws IllegalArgumentException with the message
		 * "Field 7 doesn't exist!".
		 */
		public static _Fields findByThriftIdOrThrow(int fieldId) {
			_Fields field = findByThriftId(fieldId);
			if (field == null)
				throw new IllegalArgumentException("Field " + fieldId
						+ " doesn't exist!");
			return field;
		}

		/**
		 * Matches the exact wire names such as "access_token", not the constant names, and returns
		 * null for an unknown name.
		 */
		public static _Fields findByName(String name) {
			return (_Fields) byName.get(name);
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

	static {
		// Each entry gives the field name, requirement code 3 and string value type 11, matching
		// the wire descriptors declared above.
		Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(
				_Fields.class);
		tmpMap.put(_Fields.TYPE, new FieldMetaData("type", (byte) 3,
				new FieldValueMetaData((byte) 11)));
		tmpMap.put(_Fields.ACCESS_TOKEN, new FieldMetaData("access_token",
				(byte) 3, new FieldValueMetaData((byte) 11)));
		tmpMap.put(_Fields.REFRESH_TOKEN, new FieldMetaData("refresh_token",
				(byte) 3, new FieldValueMetaData((byte) 11)));
		tmpMap.put(_Fields.EXPIRES_IN, new FieldMetaData("expires_in",
				(byte) 3, new FieldValueMetaData((byte) 11)));

		// The map is published read-only and registered globally for OAuth2Token.class, so all
		// four entries must be added before this line.
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		FieldMetaData.addStructMetaDataMap(OAuth2Token.class, metaDataMap);
	}
}
