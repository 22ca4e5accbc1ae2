/*
 * Holds one store record as a Thrift struct of 23 fields and converts it to and from any
 * TProtocol. Object-typed fields count as set when they are non-null. The five primitive fields
 * record presence in one shared bit vector, indexed by the ISSET constants, and every setter,
 * unsetter, copy, comparison and reader consults that same state. The _Fields enum and metaDataMap
 * map numeric Thrift ids and names onto the fields, and read dispatches each incoming field
 * through _Fields.findByThriftId. Java serialization is routed through write and read over the
 * compact protocol, so the serialized bytes follow the Thrift encoding rather than default
 * field-by-field serialization.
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
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Implementing TBase lets Thrift library code read, write, compare and deep-copy this struct
 * generically through the _Fields enum, without knowing its concrete fields.
 */
public class StoreEntry implements TBase<StoreEntry, StoreEntry._Fields>, Serializable, Cloneable {
  /**
   * Struct descriptor handed to writeStructBegin at the start of every write; protocols that
   * record struct names emit this name.
   */
  private static final TStruct STRUCT_DESC = new TStruct("StoreEntry");

  /**
   * Each descriptor pairs a field name, a wire type and a numeric id; the id is what identifies
   * the field on the wire, so changing an id or type makes existing encoded data decode into the
   * wrong field or be skipped.
   */
  private static final TField STORE_ID_FIELD_DESC = new TField("store_id", TType.STRING, (short)1);
  private static final TField NAME_FIELD_DESC = new TField("name", TType.STRING, (short)2);
  private static final TField DESC_FIELD_DESC = new TField("desc", TType.STRING, (short)3);
  private static final TField ADDRESS_FIELD_DESC = new TField("address", TType.STRING, (short)4);
  private static final TField TELS_FIELD_DESC = new TField("tels", TType.STRING, (short)5);
  private static final TField STORE_CATEGORY_FIELD_DESC = new TField("store_category", TType.STRING, (short)6);
  private static final TField LOCATION_GROUP_FIELD_DESC = new TField("location_group", TType.STRING, (short)7);
  private static final TField IMAGE_URL_FIELD_DESC = new TField("image_url", TType.STRING, (short)8);
  private static final TField THUMB_URL_FIELD_DESC = new TField("thumb_url", TType.STRING, (short)9);
  /**
   * followers and pushup_num travel as 32-bit integers; read accepts them only when the incoming
   * type is I32, and skips the value otherwise.
   */
  private static final TField FOLLOWERS_FIELD_DESC = new TField("followers", TType.I32, (short)10);
  private static final TField PUSHUP_NUM_FIELD_DESC = new TField("pushup_num", TType.I32, (short)11);
  /**
   * rank is sent as a 16-bit integer, so values outside the short range can't be represented; an
   * incoming rank encoded as I32 would be skipped by read.
   */
  private static final TField RANK_FIELD_DESC = new TField("rank", TType.I16, (short)12);
  /**
   * location is a nested struct, so it is encoded by snsLocation's own write and decoded by its
   * own read.
   */
  private static final TField LOCATION_FIELD_DESC = new TField("location", TType.STRUCT, (short)13);
  private static final TField DISTANCE_FIELD_DESC = new TField("distance", TType.DOUBLE, (short)14);
  private static final TField HAS_COUPON_FIELD_DESC = new TField("has_coupon", TType.BOOL, (short)15);
  private static final TField IS_ACTIVE_FIELD_DESC = new TField("is_active", TType.STRING, (short)16);
  /**
   * The two MAP fields declare only the container type here; the STRING key and value types are
   * given in the TMap header that write emits.
   */
  private static final TField PARKING_SPACE_COMMENT_FIELD_DESC = new TField("parking_space_comment", TType.MAP, (short)17);
  private static final TField WAITING_PEOPLE_COMMENT_FIELD_DESC = new TField("waiting_people_comment", TType.MAP, (short)18);
  private static final TField PAYMENT_MODES_FIELD_DESC = new TField("payment_modes", TType.STRING, (short)19);
  private static final TField AVERAGE_FEE_FIELD_DESC = new TField("average_fee", TType.STRING, (short)20);
  private static final TField RECOMMEND_PRODUCTS_FIELD_DESC = new TField("recommend_products", TType.STRING, (short)21);
  private static final TField TRAFFIC_INFO_FIELD_DESC = new TField("traffic_info", TType.STRING, (short)22);
  private static final TField OPENING_HOURS_FIELD_DESC = new TField("opening_hours", TType.STRING, (short)23);

  /**
   * Fields are public, so callers may assign them directly; for the object fields null means
   * unset, so a direct assignment of null is the same as calling the matching unset method.
   */
  public String store_id;
  public String name;
  public String desc;
  public String address;
  public String tels;
  public String store_category;
  public String location_group;
  public String image_url;
  public String thumb_url;
  /**
   * A primitive can't be null, so its presence is tracked by a bit in __isset_bit_vector;
   * assigning this field directly leaves that bit untouched, so isSetFollowers can report false
   * while the field holds a value.
   */
  public int followers;
  public int pushup_num;
  public short rank;
  /**
   * Nested struct; null marks it unset, and write omits it in that case.
   */
  public snsLocation location;
  /**
   * Presence of distance is tracked by bit 3 of the isset vector, not by the value, so 0.0 can be
   * a deliberately set distance.
   */
  public double distance;
  /**
   * has_coupon defaults to false; only its isset bit tells an explicit false apart from a field
   * that was never assigned.
   */
  public boolean has_coupon;
  public String is_active;
  /**
   * Both maps use null for unset; an empty map counts as set and is written as a map with zero
   * entries.
   */
  public Map<String,String> parking_space_comment;
  public Map<String,String> waiting_people_comment;
  public String payment_modes;
  public String average_fee;
  public String recommend_products;
  public String traffic_info;
  public String opening_hours;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Each constant's id and name must match the corresponding TField descriptor and the
     * findByThriftId switch, since read resolves ids through that switch and write uses the
     * descriptors.
     */
    STORE_ID((short)1, "store_id"),
    NAME((short)2, "name"),
    DESC((short)3, "desc"),
    ADDRESS((short)4, "address"),
    TELS((short)5, "tels"),
    STORE_CATEGORY((short)6, "store_category"),
    LOCATION_GROUP((short)7, "location_group"),
    IMAGE_URL((short)8, "image_url"),
    THUMB_URL((short)9, "thumb_url"),
    FOLLOWERS((short)10, "followers"),
    PUSHUP_NUM((short)11, "pushup_num"),
    RANK((short)12, "rank"),
    LOCATION((short)13, "location"),
    DISTANCE((short)14, "distance"),
    HAS_COUPON((short)15, "has_coupon"),
    IS_ACTIVE((short)16, "is_active"),
    PARKING_SPACE_COMMENT((short)17, "parking_space_comment"),
    WAITING_PEOPLE_COMMENT((short)18, "waiting_people_comment"),
    PAYMENT_MODES((short)19, "payment_modes"),
    AVERAGE_FEE((short)20, "average_fee"),
    RECOMMEND_PRODUCTS((short)21, "recommend_products"),
    TRAFFIC_INFO((short)22, "traffic_info"),
    OPENING_HOURS((short)23, "opening_hours");

    /**
     * Lookup table for findByName, filled once when the enum class initializes; keys are the
     * Thrift field names, not the Java constant names.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf visits every constant, so each of the 23 field names gets an entry; the
      // names are all distinct, so no entry overwrites another.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Maps a wire id to its constant by a direct switch, e.g. 13 yields LOCATION; ids 0,
      // negative values or 24 and above fall to the default and yield null, which read treats as
      // an unknown field to skip.
      switch(fieldId) {
        case 1: // STORE_ID
          return STORE_ID;
        case 2: // NAME
          return NAME;
        case 3: // DESC
          return DESC;
        case 4: // ADDRESS
          return ADDRESS;
        case 5: // TELS
          return TELS;
        case 6: // STORE_CATEGORY
          return STORE_CATEGORY;
        case 7: // LOCATION_GROUP
          return LOCATION_GROUP;
        case 8: // IMAGE_URL
          return IMAGE_URL;
        case 9: // THUMB_URL
          return THUMB_URL;
        case 10: // FOLLOWERS
          return FOLLOWERS;
        case 11: // PUSHUP_NUM
          return PUSHUP_NUM;
        case 12: // RANK
          return RANK;
        case 13: // LOCATION
          return LOCATION;
        case 14: // DISTANCE
          return DISTANCE;
        case 15: // HAS_COUPON
          return HAS_COUPON;
        case 16: // IS_ACTIVE
          return IS_ACTIVE;
        case 17: // PARKING_SPACE_COMMENT
          return PARKING_SPACE_COMMENT;
        case 18: // WAITING_PEOPLE_COMMENT
          return WAITING_PEOPLE_COMMENT;
        case 19: // PAYMENT_MODES
          return PAYMENT_MODES;
        case 20: // AVERAGE_FEE
          return AVERAGE_FEE;
        case 21: // RECOMMEND_PRODUCTS
          return RECOMMEND_PRODUCTS;
        case 22: // TRAFFIC_INFO
          return TRAFFIC_INFO;
        case 23: // OPENING_HOURS
          return OPENING_HOURS;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      // Turns a missing id into an exception for callers that need a valid field, e.g. id 24
      // produces the message "Field 24 doesn't exist!".
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // Exact, case-sensitive lookup: "store_id" returns STORE_ID, while "STORE_ID" or any unknown
      // name returns null.
      return byName.get(name);
    }

    /**
     * The wire id as a short, matching the id stored in the field's TField descriptor.
     */
    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __FOLLOWERS_ISSET_ID = 0;
  /**
   * Each primitive field owns a distinct bit position, 0 through 4; the object fields need none
   * because null already marks them unset.
   */
  private static final int __PUSHUP_NUM_ISSET_ID = 1;
  private static final int __RANK_ISSET_ID = 2;
  private static final int __DISTANCE_ISSET_ID = 3;
  private static final int __HAS_COUPON_ISSET_ID = 4;
  /**
   * Holds the isset flags of the five primitive fields. For example, after setRank((short)3) only
   * bit 2 is on, so isSetRank is true while isSetFollowers and isSetDistance stay false. The
   * constructor argument is only an initial size; BitSet grows on demand.
   */
  private BitSet __isset_bit_vector = new BitSet(5);

  /**
   * Per-field metadata keyed by _Fields; it is assigned once in the static block below and is
   * read-only afterwards.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // EnumMap keyed by _Fields iterates in declaration order, which is also ascending id order.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // Every field is registered with DEFAULT requirement, meaning neither required nor optional,
    // which is why validate has nothing to enforce.
    tmpMap.put(_Fields.STORE_ID, new FieldMetaData("store_id", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.NAME, new FieldMetaData("name", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.DESC, new FieldMetaData("desc", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.ADDRESS, new FieldMetaData("address", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.TELS, new FieldMetaData("tels", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.STORE_CATEGORY, new FieldMetaData("store_category", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.LOCATION_GROUP, new FieldMetaData("location_group", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.IMAGE_URL, new FieldMetaData("image_url", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.THUMB_URL, new FieldMetaData("thumb_url", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.FOLLOWERS, new FieldMetaData("followers", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.PUSHUP_NUM, new FieldMetaData("pushup_num", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.RANK, new FieldMetaData("rank", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I16)));
    // For the nested struct the metadata carries the snsLocation class itself, so library code can
    // reach that struct's own metadata.
    tmpMap.put(_Fields.LOCATION, new FieldMetaData("location", TFieldRequirementType.DEFAULT, 
        new StructMetaData(TType.STRUCT, snsLocation.class)));
    tmpMap.put(_Fields.DISTANCE, new FieldMetaData("distance", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMap.put(_Fields.HAS_COUPON, new FieldMetaData("has_coupon", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.IS_ACTIVE, new FieldMetaData("is_active", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    // Map metadata records STRING as both key and value type, mirroring the TMap header that write
    // emits.
    tmpMap.put(_Fields.PARKING_SPACE_COMMENT, new FieldMetaData("parking_space_comment", TFieldRequirementType.DEFAULT, 
        new MapMetaData(TType.MAP, 
            new FieldValueMetaData(TType.STRING), 
            new FieldValueMetaData(TType.STRING))));
    tmpMap.put(_Fields.WAITING_PEOPLE_COMMENT, new FieldMetaData("waiting_people_comment", TFieldRequirementType.DEFAULT, 
        new MapMetaData(TType.MAP, 
            new FieldValueMetaData(TType.STRING), 
            new FieldValueMetaData(TType.STRING))));
    tmpMap.put(_Fields.PAYMENT_MODES, new FieldMetaData("payment_modes", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.AVERAGE_FEE, new FieldMetaData("average_fee", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.RECOMMEND_PRODUCTS, new FieldMetaData("recommend_products", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.TRAFFIC_INFO, new FieldMetaData("traffic_info", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.OPENING_HOURS, new FieldMetaData("opening_hours", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    // Wrapped as unmodifiable, so any put or remove on metaDataMap throws
    // UnsupportedOperationException.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under StoreEntry.class in the library's global registry when this class
    // initializes, so the library can look up the field metadata by class.
    FieldMetaData.addStructMetaDataMap(StoreEntry.class, metaDataMap);
  }

  /**
   * Leaves every field unset: object fields null, primitives zero and all isset bits clear; read
   * fills an instance built this way.
   */
  public StoreEntry() {
  }

  /**
   * Marks all five primitive fields as set, even when a zero is passed. Object arguments are
   * stored by reference, so later changes to a caller's map or snsLocation show through here, and
   * a null argument leaves that field unset.
   */
  public StoreEntry(
    String store_id,
    String name,
    String desc,
    String address,
    String tels,
    String store_category,
    String location_group,
    String image_url,
    String thumb_url,
    int followers,
    int pushup_num,
    short rank,
    snsLocation location,
    double distance,
    boolean has_coupon,
    String is_active,
    Map<String,String> parking_space_comment,
    Map<String,String> waiting_people_comment,
    String payment_modes,
    String average_fee,
    String recommend_products,
    String traffic_info,
    String opening_hours)
  {
    // Runs the no-arg constructor first; the field initializer that creates the isset vector has
    // already run, so the set-bit calls below have a BitSet to write into.
    this();
    this.store_id = store_id;
    this.name = name;
    this.desc = desc;
    this.address = address;
    this.tels = tels;
    this.store_category = store_category;
    this.location_group = location_group;
    this.image_url = image_url;
    this.thumb_url = thumb_url;
    this.followers = followers;
    setFollowersIsSet(true);
    this.pushup_num = pushup_num;
    setPushup_numIsSet(true);
    this.rank = rank;
    setRankIsSet(true);
    this.location = location;
    this.distance = distance;
    setDistanceIsSet(true);
    this.has_coupon = has_coupon;
    setHas_couponIsSet(true);
    this.is_active = is_active;
    this.parking_space_comment = parking_space_comment;
    this.waiting_people_comment = waiting_people_comment;
    this.payment_modes = payment_modes;
    this.average_fee = average_fee;
    this.recommend_products = recommend_products;
    this.traffic_info = traffic_info;
    this.opening_hours = opening_hours;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public StoreEntry(StoreEntry other) {
    // Copies the isset bits exactly: clearing and then OR-ing leaves this vector equal to other's,
    // e.g. bits {0, 3} in other give bits {0, 3} here.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    if (other.isSetStore_id()) {
      // Strings are immutable, so sharing the reference is enough for a deep copy; an unset (null)
      // source field leaves this one null as well.
      this.store_id = other.store_id;
    }
    if (other.isSetName()) {
      this.name = other.name;
    }
    if (other.isSetDesc()) {
      this.desc = other.desc;
    }
    if (other.isSetAddress()) {
      this.address = other.address;
    }
    if (other.isSetTels()) {
      this.tels = other.tels;
    }
    if (other.isSetStore_category()) {
      this.store_category = other.store_category;
    }
    if (other.isSetLocation_group()) {
      this.location_group = other.location_group;
    }
    if (other.isSetImage_url()) {
      this.image_url = other.image_url;
    }
    if (other.isSetThumb_url()) {
      this.thumb_url = other.thumb_url;
    }
    // Primitive values are copied whatever their isset bits, since presence has already been
    // copied with the bit vector.
    this.followers = other.followers;
    this.pushup_num = other.pushup_num;
    this.rank = other.rank;
    if (other.isSetLocation()) {
      // The nested struct is copied through snsLocation's copy constructor, so changing the copy's
      // location does not touch the original.
      this.location = new snsLocation(other.location);
    }
    this.distance = other.distance;
    this.has_coupon = other.has_coupon;
    if (other.isSetIs_active()) {
      this.is_active = other.is_active;
    }
    if (other.isSetParking_space_comment()) {
      // Builds a fresh HashMap entry by entry, so a put on either map later does not affect the
      // other; keys and values are Strings and are shared as they are.
      Map<String,String> __this__parking_space_comment = new HashMap<String,String>();
      for (Map.Entry<String, String> other_element : other.parking_space_comment.entrySet()) {

        String other_element_key = other_element.getKey();
        String other_element_value = other_element.getValue();

        String __this__parking_space_comment_copy_key = other_element_key;

        String __this__parking_space_comment_copy_value = other_element_value;

        __this__parking_space_comment.put(__this__parking_space_comment_copy_key, __this__parking_space_comment_copy_value);
      }
      this.parking_space_comment = __this__parking_space_comment;
    }
    if (other.isSetWaiting_people_comment()) {
      // Same independent copy as for parking_space_comment, with the same string sharing.
      Map<String,String> __this__waiting_people_comment = new HashMap<String,String>();
      for (Map.Entry<String, String> other_element : other.waiting_people_comment.entrySet()) {

        String other_element_key = other_element.getKey();
        String other_element_value = other_element.getValue();

        String __this__waiting_people_comment_copy_key = other_element_key;

        String __this__waiting_people_comment_copy_value = other_element_value;

        __this__waiting_people_comment.put(__this__waiting_people_comment_copy_key, __this__waiting_people_comment_copy_value);
      }
      this.waiting_people_comment = __this__waiting_people_comment;
    }
    if (other.isSetPayment_modes()) {
      this.payment_modes = other.payment_modes;
    }
    if (other.isSetAverage_fee()) {
      this.average_fee = other.average_fee;
    }
    if (other.isSetRecommend_products()) {
      this.recommend_products = other.recommend_products;
    }
    if (other.isSetTraffic_info()) {
      this.traffic_info = other.traffic_info;
    }
    if (other.isSetOpening_hours()) {
      this.opening_hours = other.opening_hours;
    }
  }

  /**
   * Returns an independent instance through the copy constructor, with equal field values and
   * identical isset bits.
   */
  public StoreEntry deepCopy() {
    return new StoreEntry(this);
  }

  @Override
  public void clear() {
    this.store_id = null;
    this.name = null;
    this.desc = null;
    this.address = null;
    this.tels = null;
    this.store_category = null;
    this.location_group = null;
    this.image_url = null;
    this.thumb_url = null;
    // Clearing the bit and zeroing the value together keep isSetFollowers and getFollowers
    // consistent with a freshly built instance.
    setFollowersIsSet(false);
    this.followers = 0;
    setPushup_numIsSet(false);
    this.pushup_num = 0;
    setRankIsSet(false);
    this.rank = 0;
    this.location = null;
    setDistanceIsSet(false);
    this.distance = 0.0;
    setHas_couponIsSet(false);
    this.has_coupon = false;
    this.is_active = null;
    this.parking_space_comment = null;
    this.waiting_people_comment = null;
    this.payment_modes = null;
    this.average_fee = null;
    this.recommend_products = null;
    this.traffic_info = null;
    this.opening_hours = null;
  }

  public String getStore_id() {
    return this.store_id;
  }

  /**
   * Returns this for chaining, e.g. new StoreEntry().setStore_id(a).setName(b); passing null
   * leaves the field unset.
   */
  public StoreEntry setStore_id(String store_id) {
    this.store_id = store_id;
    return this;
  }

  public void unsetStore_id() {
    this.store_id = null;
  }

  /** Returns true if field store_id is set (has been assigned a value) and false otherwise */
  public boolean isSetStore_id() {
    // Any non-null value counts as set, so presence for object fields is decided by the reference
    // alone.
    return this.store_id != null;
  }

  /**
   * Only false has an effect; passing true cannot mark a null field as set, because presence of an
   * object field comes from its value.
   */
  public void setStore_idIsSet(boolean value) {
    if (!value) {
      this.store_id = null;
    }
  }

  public String getName() {
    return this.name;
  }

  /**
   * Stores the reference as given; null is allowed and makes the field unset.
   */
  public StoreEntry setName(String name) {
    this.name = name;
    return this;
  }

  public void unsetName() {
    this.name = null;
  }

  /** Returns true if field name is set (has been assigned a value) and false otherwise */
  public boolean isSetName() {
    // Same null-based presence rule as store_id.
    return this.name != null;
  }

  public void setNameIsSet(boolean value) {
    if (!value) {
      this.name = null;
    }
  }

  public String getDesc() {
    return this.desc;
  }

  /**
   * Chaining setter with the same null-means-unset behaviour as the other string fields.
   */
  public StoreEntry setDesc(String desc) {
    this.desc = desc;
    return this;
  }

  public void unsetDesc() {
    this.desc = null;
  }

  /** Returns true if field desc is set (has been assigned a value) and false otherwise */
  public boolean isSetDesc() {
    return this.desc != null;
  }

  /**
   * A true argument changes nothing; only false clears the field.
   */
  public void setDescIsSet(boolean value) {
    if (!value) {
      this.desc = null;
    }
  }

  public String getAddress() {
    return this.address;
  }

  public StoreEntry setAddress(String address) {
    this.address = address;
    return this;
  }

  public void unsetAddress() {
    this.address = null;
  }

  /** Returns true if field address is set (has been assigned a value) and false otherwise */
  public boolean isSetAddress() {
    // Presence follows from a non-null address.
    return this.address != null;
  }

  public void setAddressIsSet(boolean value) {
    if (!value) {
      this.address = null;
    }
  }

  public String getTels() {
    return this.tels;
  }

  public StoreEntry setTels(String tels) {
    this.tels = tels;
    return this;
  }

  public void unsetTels() {
    this.tels = null;
  }

  /** Returns true if field tels is set (has been assigned a value) and false otherwise */
  public boolean isSetTels() {
    // Presence follows from a non-null tels value.
    return this.tels != null;
  }

  public void setTelsIsSet(boolean value) {
    if (!value) {
      this.tels = null;
    }
  }

  public String getStore_category() {
    return this.store_category;
  }

  public StoreEntry setStore_category(String store_category) {
    this.store_category = store_category;
    return this;
  }

  public void unsetStore_category() {
    this.store_category = null;
  }

  /** Returns true if field store_category is set (has been assigned a value) and false otherwise */
  public boolean isSetStore_category() {
    // Presence follows from a non-null store_category value.
    return this.store_category != null;
  }

  public void setStore_categoryIsSet(boolean value) {
    if (!value) {
      this.store_category = null;
    }
  }

  public String getLocation_group() {
    return this.location_group;
  }

  public StoreEntry setLocation_group(String location_group) {
    this.location_group = location_group;
    return this;
  }

  public void unsetLocation_group() {
    this.location_group = null;
  }

  /** Returns true if field location_group is set (has been assigned a value) and false otherwise */
  public boolean isSetLocation_group() {
    // Presence follows from a non-null location_group value.
    return this.location_group != null;
  }

  public void setLocation_groupIsSet(boolean value) {
    if (!value) {
      this.location_group = null;
    }
  }

  public String getImage_url() {
    return this.image_url;
  }

  public StoreEntry setImage_url(String image_url) {
    this.image_url = image_url;
    return this;
  }

  public void unsetImage_url() {
    this.image_url = null;
  }

  /** Returns true if field image_url is set (has been assigned a value) and false otherwise */
  public boolean isSetImage_url() {
    // Presence follows from a non-null image_url value.
    return this.image_url != null;
  }

  public void setImage_urlIsSet(boolean value) {
    if (!value) {
      this.image_url = null;
    }
  }

  public String getThumb_url() {
    return this.thumb_url;
  }

  public StoreEntry setThumb_url(String thumb_url) {
    this.thumb_url = thumb_url;
    return this;
  }

  public void unsetThumb_url() {
    this.thumb_url = null;
  }

  /** Returns true if field thumb_url is set (has been assigned a value) and false otherwise */
  public boolean isSetThumb_url() {
    // Presence follows from a non-null thumb_url value.
    return this.thumb_url != null;
  }

  public void setThumb_urlIsSet(boolean value) {
    if (!value) {
      this.thumb_url = null;
    }
  }

  public int getFollowers() {
    return this.followers;
  }

  public StoreEntry setFollowers(int followers) {
    // Assigns the value and then sets bit 0, so setFollowers(0) yields a field that counts as set
    // with value 0, which differs from an unset field.
    this.followers = followers;
    setFollowersIsSet(true);
    return this;
  }

  public void unsetFollowers() {
    // Only the bit is cleared; the stored value stays, so getFollowers still returns it, and write
    // still emits it because primitives are always written.
    __isset_bit_vector.clear(__FOLLOWERS_ISSET_ID);
  }

  /** Returns true if field followers is set (has been assigned a value) and false otherwise */
  public boolean isSetFollowers() {
    // Presence comes from bit 0 only, not from whether the value is non-zero.
    return __isset_bit_vector.get(__FOLLOWERS_ISSET_ID);
  }

  public void setFollowersIsSet(boolean value) {
    // BitSet.set with a boolean either sets or clears the bit, so this method serves both
    // directions.
    __isset_bit_vector.set(__FOLLOWERS_ISSET_ID, value);
  }

  public int getPushup_num() {
    return this.pushup_num;
  }

  public StoreEntry setPushup_num(int pushup_num) {
    // Same pattern as setFollowers, using bit 1.
    this.pushup_num = pushup_num;
    setPushup_numIsSet(true);
    return this;
  }

  public void unsetPushup_num() {
    // Clears bit 1 without resetting pushup_num.
    __isset_bit_vector.clear(__PUSHUP_NUM_ISSET_ID);
  }

  /** Returns true if field pushup_num is set (has been assigned a value) and false otherwise */
  public boolean isSetPushup_num() {
    return __isset_bit_vector.get(__PUSHUP_NUM_ISSET_ID);
  }

  public void setPushup_numIsSet(boolean value) {
    __isset_bit_vector.set(__PUSHUP_NUM_ISSET_ID, value);
  }

  public short getRank() {
    return this.rank;
  }

  public StoreEntry setRank(short rank) {
    // Marks rank present through bit 2; the setter takes a short, so callers must narrow int
    // values themselves.
    this.rank = rank;
    setRankIsSet(true);
    return this;
  }

  public void unsetRank() {
    // Clears bit 2 only; rank keeps its value.
    __isset_bit_vector.clear(__RANK_ISSET_ID);
  }

  /** Returns true if field rank is set (has been assigned a value) and false otherwise */
  public boolean isSetRank() {
    return __isset_bit_vector.get(__RANK_ISSET_ID);
  }

  public void setRankIsSet(boolean value) {
    __isset_bit_vector.set(__RANK_ISSET_ID, value);
  }

  public snsLocation getLocation() {
    return this.location;
  }

  public StoreEntry setLocation(snsLocation location) {
    // Stores the reference as given; the nested struct is not copied, so the caller and this
    // struct share it.
    this.location = location;
    return this;
  }

  public void unsetLocation() {
    this.location = null;
  }

  /** Returns true if field location is set (has been assigned a value) and false otherwise */
  public boolean isSetLocation() {
    // Presence follows from a non-null location.
    return this.location != null;
  }

  public void setLocationIsSet(boolean value) {
    if (!value) {
      this.location = null;
    }
  }

  public double getDistance() {
    return this.distance;
  }

  public StoreEntry setDistance(double distance) {
    // Assigns the value and sets bit 3; any double, including NaN, is accepted.
    this.distance = distance;
    setDistanceIsSet(true);
    return this;
  }

  public void unsetDistance() {
    // Clears bit 3 only; distance keeps its value.
    __isset_bit_vector.clear(__DISTANCE_ISSET_ID);
  }

  /** Returns true if field distance is set (has been assigned a value) and false otherwise */
  public boolean isSetDistance() {
    return __isset_bit_vector.get(__DISTANCE_ISSET_ID);
  }

  public void setDistanceIsSet(boolean value) {
    __isset_bit_vector.set(__DISTANCE_ISSET_ID, value);
  }

  /**
   * Boolean getter uses the is prefix; it returns the stored value whether or not the field is
   * marked set.
   */
  public boolean isHas_coupon() {
    return this.has_coupon;
  }

  public StoreEntry setHas_coupon(boolean has_coupon) {
    // Sets bit 4 along with the value, so an explicit false counts as set.
    this.has_coupon = has_coupon;
    setHas_couponIsSet(true);
    return this;
  }

  public void unsetHas_coupon() {
    // Clears bit 4 only; has_coupon keeps its value.
    __isset_bit_vector.clear(__HAS_COUPON_ISSET_ID);
  }

  /** Returns true if field has_coupon is set (has been assigned a value) and false otherwise */
  public boolean isSetHas_coupon() {
    return __isset_bit_vector.get(__HAS_COUPON_ISSET_ID);
  }

  public void setHas_couponIsSet(boolean value) {
    __isset_bit_vector.set(__HAS_COUPON_ISSET_ID, value);
  }

  public String getIs_active() {
    return this.is_active;
  }

  public StoreEntry setIs_active(String is_active) {
    this.is_active = is_active;
    return this;
  }

  public void unsetIs_active() {
    this.is_active = null;
  }

  /** Returns true if field is_active is set (has been assigned a value) and false otherwise */
  public boolean isSetIs_active() {
    // Presence follows from a non-null is_active.
    return this.is_active != null;
  }

  public void setIs_activeIsSet(boolean value) {
    if (!value) {
      this.is_active = null;
    }
  }

  public int getParking_space_commentSize() {
    // Returns 0 both for an unset (null) map and for an empty one; use isSetParking_space_comment
    // to tell them apart.
    return (this.parking_space_comment == null) ? 0 : this.parking_space_comment.size();
  }

  public void putToParking_space_comment(String key, String val) {
    // Creates the map on first use, so adding an entry also makes the field set; a duplicate key
    // replaces the earlier value.
    if (this.parking_space_comment == null) {
      this.parking_space_comment = new HashMap<String,String>();
    }
    this.parking_space_comment.put(key, val);
  }

  public Map<String,String> getParking_space_comment() {
    // Returns the live map rather than a copy, so changes made through it change this struct.
    return this.parking_space_comment;
  }

  public StoreEntry setParking_space_comment(Map<String,String> parking_space_comment) {
    // Keeps the caller's map by reference; null makes the field unset.
    this.parking_space_comment = parking_space_comment;
    return this;
  }

  public void unsetParking_space_comment() {
    this.parking_space_comment = null;
  }

  /** Returns true if field parking_space_comment is set (has been assigned a value) and false otherwise */
  public boolean isSetParking_space_comment() {
    // An empty map still counts as set.
    return this.parking_space_comment != null;
  }

  public void setParking_space_commentIsSet(boolean value) {
    if (!value) {
      this.parking_space_comment = null;
    }
  }

  public int getWaiting_people_commentSize() {
    // 0 for both null and empty, as with the parking map.
    return (this.waiting_people_comment == null) ? 0 : this.waiting_people_comment.size();
  }

  public void putToWaiting_people_comment(String key, String val) {
    // Lazily creates the map; a repeated key overwrites the previous value.
    if (this.waiting_people_comment == null) {
      this.waiting_people_comment = new HashMap<String,String>();
    }
    this.waiting_people_comment.put(key, val);
  }

  public Map<String,String> getWaiting_people_comment() {
    // Returns the live map, not a copy.
    return this.waiting_people_comment;
  }

  public StoreEntry setWaiting_people_comment(Map<String,String> waiting_people_comment) {
    // Keeps the caller's map by reference; null makes the field unset.
    this.waiting_people_comment = waiting_people_comment;
    return this;
  }

  public void unsetWaiting_people_comment() {
    this.waiting_people_comment = null;
  }

  /** Returns true if field waiting_people_comment is set (has been assigned a value) and false otherwise */
  public boolean isSetWaiting_people_comment() {
    // An empty map still counts as set.
    return this.waiting_people_comment != null;
  }

  public void setWaiting_people_commentIsSet(boolean value) {
    if (!value) {
      this.waiting_people_comment = null;
    }
  }

  public String getPayment_modes() {
    return this.payment_modes;
  }

  public StoreEntry setPayment_modes(String payment_modes) {
    this.payment_modes = payment_modes;
    return this;
  }

  public void unsetPayment_modes() {
    this.payment_modes = null;
  }

  /** Returns true if field payment_modes is set (has been assigned a value) and false otherwise */
  public boolean isSetPayment_modes() {
    // Presence follows from a non-null payment_modes value.
    return this.payment_modes != null;
  }

  public void setPayment_modesIsSet(boolean value) {
    if (!value) {
      this.payment_modes = null;
    }
  }

  public String getAverage_fee() {
    return this.average_fee;
  }

  public StoreEntry setAverage_fee(String average_fee) {
    this.average_fee = average_fee;
    return this;
  }

  public void unsetAverage_fee() {
    this.average_fee = null;
  }

  /** Returns true if field average_fee is set (has been assigned a value) and false otherwise */
  public boolean isSetAverage_fee() {
    // Presence follows from a non-null average_fee value.
    return this.average_fee != null;
  }

  public void setAverage_feeIsSet(boolean value) {
    if (!value) {
      this.average_fee = null;
    }
  }

  public String getRecommend_products() {
    return this.recommend_products;
  }

  public StoreEntry setRecommend_products(String recommend_products) {
    this.recommend_products = recommend_products;
    return this;
  }

  public void unsetRecommend_products() {
    this.recommend_products = null;
  }

  /** Returns true if field recommend_products is set (has been assigned a value) and false otherwise */
  public boolean isSetRecommend_products() {
    // Presence follows from a non-null recommend_products value.
    return this.recommend_products != null;
  }

  public void setRecommend_productsIsSet(boolean value) {
    if (!value) {
      this.recommend_products = null;
    }
  }

  public String getTraffic_info() {
    return this.traffic_info;
  }

  public StoreEntry setTraffic_info(String traffic_info) {
    this.traffic_info = traffic_info;
    return this;
  }

  public void unsetTraffic_info() {
    this.traffic_info = null;
  }

  /** Returns true if field traffic_info is set (has been assigned a value) and false otherwise */
  public boolean isSetTraffic_info() {
    // Presence follows from a non-null traffic_info value.
    return this.traffic_info != null;
  }

  public void setTraffic_infoIsSet(boolean value) {
    if (!value) {
      this.traffic_info = null;
    }
  }

  public String getOpening_hours() {
    return this.opening_hours;
  }

  public StoreEntry setOpening_hours(String opening_hours) {
    this.opening_hours = opening_hours;
    return this;
  }

  public void unsetOpening_hours() {
    this.opening_hours = null;
  }

  /** Returns true if field opening_hours is set (has been assigned a value) and false otherwise */
  public boolean isSetOpening_hours() {
    // Presence follows from a non-null opening_hours value.
    return this.opening_hours != null;
  }

  public void setOpening_hoursIsSet(boolean value) {
    if (!value) {
      this.opening_hours = null;
    }
  }

  /**
   * Sets a field chosen by enum, as library code does. A null value unsets the field, and anything
   * else is cast to the field's Java type, so a value of the wrong type throws ClassCastException.
   * A null field argument makes the switch throw NullPointerException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case STORE_ID:
      if (value == null) {
        unsetStore_id();
      } else {
        setStore_id((String)value);
      }
      break;

    case NAME:
      if (value == null) {
        unsetName();
      } else {
        setName((String)value);
      }
      break;

    case DESC:
      if (value == null) {
        unsetDesc();
      } else {
        setDesc((String)value);
      }
      break;

    case ADDRESS:
      if (value == null) {
        unsetAddress();
      } else {
        setAddress((String)value);
      }
      break;

    case TELS:
      if (value == null) {
        unsetTels();
      } else {
        setTels((String)value);
      }
      break;

    case STORE_CATEGORY:
      if (value == null) {
        unsetStore_category();
      } else {
        setStore_category((String)value);
      }
      break;

    case LOCATION_GROUP:
      if (value == null) {
        unsetLocation_group();
      } else {
        setLocation_group((String)value);
      }
      break;

    case IMAGE_URL:
      if (value == null) {
        unsetImage_url();
      } else {
        setImage_url((String)value);
      }
      break;

    case THUMB_URL:
      if (value == null) {
        unsetThumb_url();
      } else {
        setThumb_url((String)value);
      }
      break;

    case FOLLOWERS:
      if (value == null) {
        // For a primitive field a null value clears only the isset bit; the old number stays in
        // the field.
        unsetFollowers();
      } else {
        // Casts to Integer and unboxes, so a Long or Short passed here throws ClassCastException.
        setFollowers((Integer)value);
      }
      break;

    case PUSHUP_NUM:
      if (value == null) {
        unsetPushup_num();
      } else {
        setPushup_num((Integer)value);
      }
      break;

    case RANK:
      if (value == null) {
        unsetRank();
      } else {
        // Must be a Short: setFieldValue(_Fields.RANK, (short) 5) works, but a boxed int 5 fails
        // the cast.
        setRank((Short)value);
      }
      break;

    case LOCATION:
      if (value == null) {
        unsetLocation();
      } else {
        setLocation((snsLocation)value);
      }
      break;

    case DISTANCE:
      if (value == null) {
        unsetDistance();
      } else {
        // Must be a Double; a Float or Integer fails the cast.
        setDistance((Double)value);
      }
      break;

    case HAS_COUPON:
      if (value == null) {
        unsetHas_coupon();
      } else {
        // Unboxes a Boolean and marks has_coupon as set.
        setHas_coupon((Boolean)value);
      }
      break;

    case IS_ACTIVE:
      if (value == null) {
        unsetIs_active();
      } else {
        setIs_active((String)value);
      }
      break;

    case PARKING_SPACE_COMMENT:
      if (value == null) {
        unsetParking_space_comment();
      } else {
        // The cast cannot check element types, so a map holding non-String keys or values is
        // accepted here and only fails later, when write casts each entry to String.
        setParking_space_comment((Map<String,String>)value);
      }
      break;

    case WAITING_PEOPLE_COMMENT:
      if (value == null) {
        unsetWaiting_people_comment();
      } else {
        // Same unchecked cast as for the parking map.
        setWaiting_people_comment((Map<String,String>)value);
      }
      break;

    case PAYMENT_MODES:
      if (value == null) {
        unsetPayment_modes();
      } else {
        setPayment_modes((String)value);
      }
      break;

    case AVERAGE_FEE:
      if (value == null) {
        unsetAverage_fee();
      } else {
        setAverage_fee((String)value);
      }
      break;

    case RECOMMEND_PRODUCTS:
      if (value == null) {
        unsetRecommend_products();
      } else {
        setRecommend_products((String)value);
      }
      break;

    case TRAFFIC_INFO:
      if (value == null) {
        unsetTraffic_info();
      } else {
        setTraffic_info((String)value);
      }
      break;

    case OPENING_HOURS:
      if (value == null) {
        unsetOpening_hours();
      } else {
        setOpening_hours((String)value);
      }
      break;

    }
  }

  /**
   * Returns the raw field value by enum. Primitives come back boxed whether or not their isset bit
   * is on, so an unset followers on a fresh instance yields Integer 0. A null field argument
   * throws NullPointerException at the switch.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case STORE_ID:
      return getStore_id();

    case NAME:
      return getName();

    case DESC:
      return getDesc();

    case ADDRESS:
      return getAddress();

    case TELS:
      return getTels();

    case STORE_CATEGORY:
      return getStore_category();

    case LOCATION_GROUP:
      return getLocation_group();

    case IMAGE_URL:
      return getImage_url();

    case THUMB_URL:
      return getThumb_url();

    case FOLLOWERS:
      return getFollowers();

    case PUSHUP_NUM:
      return getPushup_num();

    case RANK:
      return getRank();

    case LOCATION:
      return getLocation();

    case DISTANCE:
      return getDistance();

    case HAS_COUPON:
      return isHas_coupon();

    case IS_ACTIVE:
      return getIs_active();

    case PARKING_SPACE_COMMENT:
      return getParking_space_comment();

    case WAITING_PEOPLE_COMMENT:
      return getWaiting_people_comment();

    case PAYMENT_MODES:
      return getPayment_modes();

    case AVERAGE_FEE:
      return getAverage_fee();

    case RECOMMEND_PRODUCTS:
      return getRecommend_products();

    case TRAFFIC_INFO:
      return getTraffic_info();

    case OPENING_HOURS:
      return getOpening_hours();

    }
    // Reached only when the switch has no case for the constant; every current constant has one,
    // so only a newly added constant without a case would land here.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects a null argument explicitly, with IllegalArgumentException, instead of letting the
    // switch fail.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    // Dispatches to the per-field check, so object fields report non-null and primitives report
    // their isset bit.
    switch (field) {
    case STORE_ID:
      return isSetStore_id();
    case NAME:
      return isSetName();
    case DESC:
      return isSetDesc();
    case ADDRESS:
      return isSetAddress();
    case TELS:
      return isSetTels();
    case STORE_CATEGORY:
      return isSetStore_category();
    case LOCATION_GROUP:
      return isSetLocation_group();
    case IMAGE_URL:
      return isSetImage_url();
    case THUMB_URL:
      return isSetThumb_url();
    case FOLLOWERS:
      return isSetFollowers();
    case PUSHUP_NUM:
      return isSetPushup_num();
    case RANK:
      return isSetRank();
    case LOCATION:
      return isSetLocation();
    case DISTANCE:
      return isSetDistance();
    case HAS_COUPON:
      return isSetHas_coupon();
    case IS_ACTIVE:
      return isSetIs_active();
    case PARKING_SPACE_COMMENT:
      return isSetParking_space_comment();
    case WAITING_PEOPLE_COMMENT:
      return isSetWaiting_people_comment();
    case PAYMENT_MODES:
      return isSetPayment_modes();
    case AVERAGE_FEE:
      return isSetAverage_fee();
    case RECOMMEND_PRODUCTS:
      return isSetRecommend_products();
    case TRAFFIC_INFO:
      return isSetTraffic_info();
    case OPENING_HOURS:
      return isSetOpening_hours();
    }
    // Reached only for a constant with no case in the switch above.
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof StoreEntry)
      return this.equals((StoreEntry)that);
    return false;
  }

  /**
   * Compares field by field in id order and returns false at the first difference. For object
   * fields, both unset counts as equal, exactly one set counts as unequal, and both set compares
   * values with equals.
   */
  public boolean equals(StoreEntry that) {
    if (that == null)
      return false;

    // Presence flags for the field; e.g. this.store_id null and that.store_id non-null give false
    // and true, and the method returns false without comparing values.
    boolean this_present_store_id = true && this.isSetStore_id();
    boolean that_present_store_id = true && that.isSetStore_id();
    if (this_present_store_id || that_present_store_id) {
      if (!(this_present_store_id && that_present_store_id))
        return false;
      if (!this.store_id.equals(that.store_id))
        return false;
    }

    boolean this_present_name = true && this.isSetName();
    boolean that_present_name = true && that.isSetName();
    if (this_present_name || that_present_name) {
      if (!(this_present_name && that_present_name))
        return false;
      if (!this.name.equals(that.name))
        return false;
    }

    boolean this_present_desc = true && this.isSetDesc();
    boolean that_present_desc = true && that.isSetDesc();
    if (this_present_desc || that_present_desc) {
      if (!(this_present_desc && that_present_desc))
        return false;
      if (!this.desc.equals(that.desc))
        return false;
    }

    boolean this_present_address = true && this.isSetAddress();
    boolean that_present_address = true && that.isSetAddress();
    if (this_present_address || that_present_address) {
      if (!(this_present_address && that_present_address))
        return false;
      if (!this.address.equals(that.address))
        return false;
    }

    boolean this_present_tels = true && this.isSetTels();
    boolean that_present_tels = true && that.isSetTels();
    if (this_present_tels || that_present_tels) {
      if (!(this_present_tels && that_present_tels))
        return false;
      if (!this.tels.equals(that.tels))
        return false;
    }

    boolean this_present_store_category = true && this.isSetStore_category();
    boolean that_present_store_category = true && that.isSetStore_category();
    if (this_present_store_category || that_present_store_category) {
      if (!(this_present_store_category && that_present_store_category))
        return false;
      if (!this.store_category.equals(that.store_category))
        return false;
    }

    boolean this_present_location_group = true && this.isSetLocation_group();
    boolean that_present_location_group = true && that.isSetLocation_group();
    if (this_present_location_group || that_present_location_group) {
      if (!(this_present_location_group && that_present_location_group))
        return false;
      if (!this.location_group.equals(that.location_group))
        return false;
    }

    boolean this_present_image_url = true && this.isSetImage_url();
    boolean that_present_image_url = true && that.isSetImage_url();
    if (this_present_image_url || that_present_image_url) {
      if (!(this_present_image_url && that_present_image_url))
        return false;
      if (!this.image_url.equals(that.image_url))
        return false;
    }

    boolean this_present_thumb_url = true && this.isSetThumb_url();
    boolean that_present_thumb_url = true && that.isSetThumb_url();
    if (this_present_thumb_url || that_present_thumb_url) {
      if (!(this_present_thumb_url && that_present_thumb_url))
        return false;
      if (!this.thumb_url.equals(that.thumb_url))
        return false;
    }

    // Primitive fields are flagged present unconditionally, so they are compared by value alone,
    // whatever their isset bits: an unset followers of 0 equals a set followers of 0.
    boolean this_present_followers = true;
    boolean that_present_followers = true;
    if (this_present_followers || that_present_followers) {
      if (!(this_present_followers && that_present_followers))
        return false;
      if (this.followers != that.followers)
        return false;
    }

    boolean this_present_pushup_num = true;
    boolean that_present_pushup_num = true;
    if (this_present_pushup_num || that_present_pushup_num) {
      if (!(this_present_pushup_num && that_present_pushup_num))
        return false;
      if (this.pushup_num != that.pushup_num)
        return false;
    }

    boolean this_present_rank = true;
    boolean that_present_rank = true;
    if (this_present_rank || that_present_rank) {
      if (!(this_present_rank && that_present_rank))
        return false;
      if (this.rank != that.rank)
        return false;
    }

    boolean this_present_location = true && this.isSetLocation();
    boolean that_present_location = true && that.isSetLocation();
    if (this_present_location || that_present_location) {
      if (!(this_present_location && that_present_location))
        return false;
      // Delegates to snsLocation's equals for the nested struct.
      if (!this.location.equals(that.location))
        return false;
    }

    boolean this_present_distance = true;
    boolean that_present_distance = true;
    if (this_present_distance || that_present_distance) {
      if (!(this_present_distance && that_present_distance))
        return false;
      // Compared with the primitive != operator, so two NaN distances are unequal, while 0.0 and
      // -0.0 are equal.
      if (this.distance != that.distance)
        return false;
    }

    boolean this_present_has_coupon = true;
    boolean that_present_has_coupon = true;
    if (this_present_has_coupon || that_present_has_coupon) {
      if (!(this_present_has_coupon && that_present_has_coupon))
        return false;
      // Plain boolean comparison; the isset bit plays no part.
      if (this.has_coupon != that.has_coupon)
        return false;
    }

    boolean this_present_is_active = true && this.isSetIs_active();
    boolean that_present_is_active = true && that.isSetIs_active();
    if (this_present_is_active || that_present_is_active) {
      if (!(this_present_is_active && that_present_is_active))
        return false;
      if (!this.is_active.equals(that.is_active))
        return false;
    }

    boolean this_present_parking_space_comment = true && this.isSetParking_space_comment();
    boolean that_present_parking_space_comment = true && that.isSetParking_space_comment();
    if (this_present_parking_space_comment || that_present_parking_space_comment) {
      if (!(this_present_parking_space_comment && that_present_parking_space_comment))
        return false;
      // Map.equals compares the key-value pairs only, so insertion order and the map
      // implementation do not matter.
      if (!this.parking_space_comment.equals(that.parking_space_comment))
        return false;
    }

    boolean this_present_waiting_people_comment = true && this.isSetWaiting_people_comment();
    boolean that_present_waiting_people_comment = true && that.isSetWaiting_people_comment();
    if (this_present_waiting_people_comment || that_present_waiting_people_comment) {
      if (!(this_present_waiting_people_comment && that_present_waiting_people_comment))
        return false;
      if (!this.waiting_people_comment.equals(that.waiting_people_comment))
        return false;
    }

    boolean this_present_payment_modes = true && this.isSetPayment_modes();
    boolean that_present_payment_modes = true && that.isSetPayment_modes();
    if (this_present_payment_modes || that_present_payment_modes) {
      if (!(this_present_payment_modes && that_present_payment_modes))
        return false;
      if (!this.payment_modes.equals(that.payment_modes))
        return false;
    }

    boolean this_present_average_fee = true && this.isSetAverage_fee();
    boolean that_present_average_fee = true && that.isSetAverage_fee();
    if (this_present_average_fee || that_present_average_fee) {
      if (!(this_present_average_fee && that_present_average_fee))
        return false;
      if (!this.average_fee.equals(that.average_fee))
        return false;
    }

    boolean this_present_recommend_products = true && this.isSetRecommend_products();
    boolean that_present_recommend_products = true && that.isSetRecommend_products();
    if (this_present_recommend_products || that_present_recommend_products) {
      if (!(this_present_recommend_products && that_present_recommend_products))
        return false;
      if (!this.recommend_products.equals(that.recommend_products))
        return false;
    }

    boolean this_present_traffic_info = true && this.isSetTraffic_info();
    boolean that_present_traffic_info = true && that.isSetTraffic_info();
    if (this_present_traffic_info || that_present_traffic_info) {
      if (!(this_present_traffic_info && that_present_traffic_info))
        return false;
      if (!this.traffic_info.equals(that.traffic_info))
        return false;
    }

    boolean this_present_opening_hours = true && this.isSetOpening_hours();
    boolean that_present_opening_hours = true && that.isSetOpening_hours();
    if (this_present_opening_hours || that_present_opening_hours) {
      if (!(this_present_opening_hours && that_present_opening_hours))
        return false;
      if (!this.opening_hours.equals(that.opening_hours))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders entries field by field in id order. Instances of different classes are ordered by class
   * name. Within a field, the isset flags are compared first, with unset before set, and values
   * only when both are set. A null argument throws NullPointerException at getClass.
   */
  public int compareTo(StoreEntry other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    StoreEntry typedOther = (StoreEntry)other;

    // Boolean ordering puts false before true: with this.store_id null and the other's set, the
    // result is negative and no later field is examined.
    lastComparison = Boolean.valueOf(isSetStore_id()).compareTo(typedOther.isSetStore_id());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStore_id()) {
      // Both are set at this point, so the values decide the order; a non-zero result ends the
      // comparison.
      lastComparison = TBaseHelper.compareTo(this.store_id, typedOther.store_id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetName()).compareTo(typedOther.isSetName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetName()) {
      lastComparison = TBaseHelper.compareTo(this.name, typedOther.name);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDesc()).compareTo(typedOther.isSetDesc());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDesc()) {
      lastComparison = TBaseHelper.compareTo(this.desc, typedOther.desc);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAddress()).compareTo(typedOther.isSetAddress());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAddress()) {
      lastComparison = TBaseHelper.compareTo(this.address, typedOther.address);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTels()).compareTo(typedOther.isSetTels());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTels()) {
      lastComparison = TBaseHelper.compareTo(this.tels, typedOther.tels);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStore_category()).compareTo(typedOther.isSetStore_category());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStore_category()) {
      lastComparison = TBaseHelper.compareTo(this.store_category, typedOther.store_category);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLocation_group()).compareTo(typedOther.isSetLocation_group());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLocation_group()) {
      lastComparison = TBaseHelper.compareTo(this.location_group, typedOther.location_group);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetImage_url()).compareTo(typedOther.isSetImage_url());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetImage_url()) {
      lastComparison = TBaseHelper.compareTo(this.image_url, typedOther.image_url);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetThumb_url()).compareTo(typedOther.isSetThumb_url());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetThumb_url()) {
      lastComparison = TBaseHelper.compareTo(this.thumb_url, typedOther.thumb_url);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Here the primitive's isset bit takes part in the ordering: an unset followers sorts before a
    // set one even when both hold 0.
    lastComparison = Boolean.valueOf(isSetFollowers()).compareTo(typedOther.isSetFollowers());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFollowers()) {
      // Compares the two int values only after both isset bits matched and are on.
      lastComparison = TBaseHelper.compareTo(this.followers, typedOther.followers);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPushup_num()).compareTo(typedOther.isSetPushup_num());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPushup_num()) {
      lastComparison = TBaseHelper.compareTo(this.pushup_num, typedOther.pushup_num);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRank()).compareTo(typedOther.isSetRank());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRank()) {
      // rank values are compared only when both rank bits are set.
      lastComparison = TBaseHelper.compareTo(this.rank, typedOther.rank);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLocation()).compareTo(typedOther.isSetLocation());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLocation()) {
      // The nested structs are compared through TBaseHelper once both are present.
      lastComparison = TBaseHelper.compareTo(this.location, typedOther.location);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDistance()).compareTo(typedOther.isSetDistance());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDistance()) {
      // Distances are compared through TBaseHelper only when both distance bits are set.
      lastComparison = TBaseHelper.compareTo(this.distance, typedOther.distance);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetHas_coupon()).compareTo(typedOther.isSetHas_coupon());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetHas_coupon()) {
      // has_coupon values are compared only when both bits are set.
      lastComparison = TBaseHelper.compareTo(this.has_coupon, typedOther.has_coupon);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIs_active()).compareTo(typedOther.isSetIs_active());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIs_active()) {
      lastComparison = TBaseHelper.compareTo(this.is_active, typedOther.is_active);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetParking_space_comment()).compareTo(typedOther.isSetParking_space_comment());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetParking_space_comment()) {
      // Both maps are present here and TBaseHelper orders them; a non-zero result returns at once.
      lastComparison = TBaseHelper.compareTo(this.parking_space_comment, typedOther.parking_space_comment);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetWaiting_people_comment()).compareTo(typedOther.isSetWaiting_people_comment());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWaiting_people_comment()) {
      lastComparison = TBaseHelper.compareTo(this.waiting_people_comment, typedOther.waiting_people_comment);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPayment_modes()).compareTo(typedOther.isSetPayment_modes());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPayment_modes()) {
      lastComparison = TBaseHelper.compareTo(this.payment_modes, typedOther.payment_modes);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAverage_fee()).compareTo(typedOther.isSetAverage_fee());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAverage_fee()) {
      lastComparison = TBaseHelper.compareTo(this.average_fee, typedOther.average_fee);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRecommend_products()).compareTo(typedOther.isSetRecommend_products());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecommend_products()) {
      lastComparison = TBaseHelper.compareTo(this.recommend_products, typedOther.recommend_products);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTraffic_info()).compareTo(typedOther.isSetTraffic_info());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTraffic_info()) {
      lastComparison = TBaseHelper.compareTo(this.traffic_info, typedOther.traffic_info);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetOpening_hours()).compareTo(typedOther.isSetOpening_hours());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetOpening_hours()) {
      lastComparison = TBaseHelper.compareTo(this.opening_hours, typedOther.opening_hours);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Zero only when every field matched in both presence and value.
    return 0;
  }

  /**
   * Resolves a wire id for library code; an unknown id yields null.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Decodes fields until the STOP marker, in whatever order they arrive. Unknown ids and ids
   * arriving with an unexpected wire type are skipped, not rejected. Nothing is cleared first, so
   * fields absent from the stream keep their current values; reusing an instance without clear()
   * mixes old and new data.
   */
  public void read(TProtocol iprot) throws TException {
    TField field;
    // Consumes the struct header; fields follow until a STOP field.
    iprot.readStructBegin();
    while (true)
    {
      field = iprot.readFieldBegin();
      // The STOP marker ends the struct; it carries no id or value, so the loop leaves before
      // readFieldEnd.
      if (field.type == TType.STOP) { 
        break;
      }
      // Maps the wire id to a constant, e.g. id 30 yields null and the value is skipped.
      _Fields fieldId = _Fields.findByThriftId(field.id);
      if (fieldId == null) {
        // Skipping still consumes the value's bytes, which keeps the stream aligned on the next
        // field header.
        TProtocolUtil.skip(iprot, field.type);
      } else {
        switch (fieldId) {
          case STORE_ID:
            if (field.type == TType.STRING) {
              // A string is accepted only with the STRING wire type; any other type for this id is
              // skipped and leaves store_id unchanged.
              this.store_id = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case NAME:
            if (field.type == TType.STRING) {
              this.name = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case DESC:
            if (field.type == TType.STRING) {
              this.desc = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case ADDRESS:
            if (field.type == TType.STRING) {
              this.address = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case TELS:
            if (field.type == TType.STRING) {
              this.tels = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case STORE_CATEGORY:
            if (field.type == TType.STRING) {
              this.store_category = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case LOCATION_GROUP:
            if (field.type == TType.STRING) {
              this.location_group = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case IMAGE_URL:
            if (field.type == TType.STRING) {
              this.image_url = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case THUMB_URL:
            if (field.type == TType.STRING) {
              this.thumb_url = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case FOLLOWERS:
            if (field.type == TType.I32) {
              this.followers = iprot.readI32();
              // The bit is set only after a successful read, so isSetFollowers reflects what the
              // stream actually carried.
              setFollowersIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case PUSHUP_NUM:
            if (field.type == TType.I32) {
              this.pushup_num = iprot.readI32();
              setPushup_numIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case RANK:
            if (field.type == TType.I16) {
              // readI16 matches the I16 type the rank descriptor declares.
              this.rank = iprot.readI16();
              setRankIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case LOCATION:
            if (field.type == TType.STRUCT) {
              // A fresh nested struct is created before its read, so no previous location contents
              // carry over; snsLocation's own read consumes everything up to its STOP marker.
              this.location = new snsLocation();
              this.location.read(iprot);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case DISTANCE:
            if (field.type == TType.DOUBLE) {
              this.distance = iprot.readDouble();
              setDistanceIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case HAS_COUPON:
            if (field.type == TType.BOOL) {
              this.has_coupon = iprot.readBool();
              setHas_couponIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case IS_ACTIVE:
            if (field.type == TType.STRING) {
              this.is_active = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case PARKING_SPACE_COMMENT:
            if (field.type == TType.MAP) {
              {
                // The map header supplies the entry count that bounds the loop below.
                TMap _map0 = iprot.readMapBegin();
                // Replaces any existing map rather than merging into it; the capacity is twice the
                // entry count, e.g. 3 entries give an initial capacity of 6. A count of 0 still
                // leaves an empty map, so the field counts as set.
                this.parking_space_comment = new HashMap<String,String>(2*_map0.size);
                for (int _i1 = 0; _i1 < _map0.size; ++_i1)
                {
                  String _key2;
                  String _val3;
                  _key2 = iprot.readString();
                  _val3 = iprot.readString();
                  // A key repeated in the stream overwrites the earlier value, so the map can end
                  // up with fewer entries than the header's count.
                  this.parking_space_comment.put(_key2, _val3);
                }
                // Closes the map container before the outer field ends.
                iprot.readMapEnd();
              }
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case WAITING_PEOPLE_COMMENT:
            if (field.type == TType.MAP) {
              {
                TMap _map4 = iprot.readMapBegin();
                // Same decoding as for the parking map: fresh map, capacity twice the count, a
                // later duplicate key wins.
                this.waiting_people_comment = new HashMap<String,String>(2*_map4.size);
                for (int _i5 = 0; _i5 < _map4.size; ++_i5)
                {
                  String _key6;
                  String _val7;
                  _key6 = iprot.readString();
                  _val7 = iprot.readString();
                  this.waiting_people_comment.put(_key6, _val7);
                }
                iprot.readMapEnd();
              }
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case PAYMENT_MODES:
            if (field.type == TType.STRING) {
              this.payment_modes = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case AVERAGE_FEE:
            if (field.type == TType.STRING) {
              this.average_fee = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case RECOMMEND_PRODUCTS:
            if (field.type == TType.STRING) {
              this.recommend_products = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case TRAFFIC_INFO:
            if (field.type == TType.STRING) {
              this.traffic_info = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
          case OPENING_HOURS:
            if (field.type == TType.STRING) {
              this.opening_hours = iprot.readString();
            } else { 
              TProtocolUtil.skip(iprot, field.type);
            }
            break;
        }
      }
      // Called once per field, including skipped and unknown ones, so every readFieldBegin is
      // paired.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // Runs after the whole struct is consumed; it enforces no field rules here, so any mix of
    // present and absent fields is accepted.
    validate();
  }

  /**
   * Emits fields in ascending id order. Object fields are written only when non-null, while the
   * five primitives are always written whatever their isset bits. A fresh instance therefore
   * encodes followers 0, pushup_num 0, rank 0, distance 0.0 and has_coupon false, and nothing
   * else.
   */
  public void write(TProtocol oprot) throws TException {
    // Called before anything is written, so a failed check would leave the output untouched.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // Presence for object fields is the null check alone, matching isSetStore_id.
    if (this.store_id != null) {
      oprot.writeFieldBegin(STORE_ID_FIELD_DESC);
      oprot.writeString(this.store_id);
      oprot.writeFieldEnd();
    }
    if (this.name != null) {
      oprot.writeFieldBegin(NAME_FIELD_DESC);
      oprot.writeString(this.name);
      oprot.writeFieldEnd();
    }
    if (this.desc != null) {
      oprot.writeFieldBegin(DESC_FIELD_DESC);
      oprot.writeString(this.desc);
      oprot.writeFieldEnd();
    }
    if (this.address != null) {
      oprot.writeFieldBegin(ADDRESS_FIELD_DESC);
      oprot.writeString(this.address);
      oprot.writeFieldEnd();
    }
    if (this.tels != null) {
      oprot.writeFieldBegin(TELS_FIELD_DESC);
      oprot.writeString(this.tels);
      oprot.writeFieldEnd();
    }
    if (this.store_category != null) {
      oprot.writeFieldBegin(STORE_CATEGORY_FIELD_DESC);
      oprot.writeString(this.store_category);
      oprot.writeFieldEnd();
    }
    if (this.location_group != null) {
      oprot.writeFieldBegin(LOCATION_GROUP_FIELD_DESC);
      oprot.writeString(this.location_group);
      oprot.writeFieldEnd();
    }
    if (this.image_url != null) {
      oprot.writeFieldBegin(IMAGE_URL_FIELD_DESC);
      oprot.writeString(this.image_url);
      oprot.writeFieldEnd();
    }
    if (this.thumb_url != null) {
      oprot.writeFieldBegin(THUMB_URL_FIELD_DESC);
      oprot.writeString(this.thumb_url);
      oprot.writeFieldEnd();
    }
    // No isset check: the primitive fields are emitted on every write, so a receiver sees them as
    // present even when unset here.
    oprot.writeFieldBegin(FOLLOWERS_FIELD_DESC);
    oprot.writeI32(this.followers);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(PUSHUP_NUM_FIELD_DESC);
    oprot.writeI32(this.pushup_num);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(RANK_FIELD_DESC);
    oprot.writeI16(this.rank);
    oprot.writeFieldEnd();
    if (this.location != null) {
      oprot.writeFieldBegin(LOCATION_FIELD_DESC);
      // The nested struct writes its own header, fields and STOP inside this field.
      this.location.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(DISTANCE_FIELD_DESC);
    oprot.writeDouble(this.distance);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(HAS_COUPON_FIELD_DESC);
    oprot.writeBool(this.has_coupon);
    oprot.writeFieldEnd();
    if (this.is_active != null) {
      oprot.writeFieldBegin(IS_ACTIVE_FIELD_DESC);
      oprot.writeString(this.is_active);
      oprot.writeFieldEnd();
    }
    if (this.parking_space_comment != null) {
      oprot.writeFieldBegin(PARKING_SPACE_COMMENT_FIELD_DESC);
      {
        // The header declares STRING for keys and values and the current entry count; the loop
        // must write exactly that many pairs for a reader to stay aligned.
        oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, this.parking_space_comment.size()));
        for (Map.Entry<String, String> _iter8 : this.parking_space_comment.entrySet())
        {
          // Each entry is written as a key string followed by a value string, the same order read
          // uses.
          oprot.writeString(_iter8.getKey());
          oprot.writeString(_iter8.getValue());
        }
        oprot.writeMapEnd();
      }
      oprot.writeFieldEnd();
    }
    if (this.waiting_people_comment != null) {
      oprot.writeFieldBegin(WAITING_PEOPLE_COMMENT_FIELD_DESC);
      {
        // Same header-then-pairs layout as the parking map.
        oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, this.waiting_people_comment.size()));
        for (Map.Entry<String, String> _iter9 : this.waiting_people_comment.entrySet())
        {
          oprot.writeString(_iter9.getKey());
          oprot.writeString(_iter9.getValue());
        }
        oprot.writeMapEnd();
      }
      oprot.writeFieldEnd();
    }
    if (this.payment_modes != null) {
      oprot.writeFieldBegin(PAYMENT_MODES_FIELD_DESC);
      oprot.writeString(this.payment_modes);
      oprot.writeFieldEnd();
    }
    if (this.average_fee != null) {
      oprot.writeFieldBegin(AVERAGE_FEE_FIELD_DESC);
      oprot.writeString(this.average_fee);
      oprot.writeFieldEnd();
    }
    if (this.recommend_products != null) {
      oprot.writeFieldBegin(RECOMMEND_PRODUCTS_FIELD_DESC);
      oprot.writeString(this.recommend_products);
      oprot.writeFieldEnd();
    }
    if (this.traffic_info != null) {
      oprot.writeFieldBegin(TRAFFIC_INFO_FIELD_DESC);
      oprot.writeString(this.traffic_info);
      oprot.writeFieldEnd();
    }
    if (this.opening_hours != null) {
      oprot.writeFieldBegin(OPENING_HOURS_FIELD_DESC);
      oprot.writeString(this.opening_hours);
      oprot.writeFieldEnd();
    }
    // The STOP marker is what read's loop waits for to end the struct.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Produces a single line listing all 23 fields in id order, e.g. StoreEntry(store_id:s1,
    // name:null, ...); null object fields print as null and maps print through Map.toString, such
    // as {a=b}.
    StringBuilder sb = new StringBuilder("StoreEntry(");
    boolean first = true;

    sb.append("store_id:");
    if (this.store_id == null) {
      sb.append("null");
    } else {
      sb.append(this.store_id);
    }
    // first is false after the first field, so every later field is preceded by a comma separator.
    first = false;
    if (!first) sb.append(", ");
    sb.append("name:");
    if (this.name == null) {
      sb.append("null");
    } else {
      sb.append(this.name);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("desc:");
    if (this.desc == null) {
      sb.append("null");
    } else {
      sb.append(this.desc);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("address:");
    if (this.address == null) {
      sb.append("null");
    } else {
      sb.append(this.address);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("tels:");
    if (this.tels == null) {
      sb.append("null");
    } else {
      sb.append(this.tels);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("store_category:");
    if (this.store_category == null) {
      sb.append("null");
    } else {
      sb.append(this.store_category);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("location_group:");
    if (this.location_group == null) {
      sb.append("null");
    } else {
      sb.append(this.location_group);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("image_url:");
    if (this.image_url == null) {
      sb.append("null");
    } else {
      sb.append(this.image_url);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("thumb_url:");
    if (this.thumb_url == null) {
      sb.append("null");
    } else {
      sb.append(this.thumb_url);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("followers:");
    // Primitives are printed by value whether or not their isset bit is on.
    sb.append(this.followers);
    first = false;
    if (!first) sb.append(", ");
    sb.append("pushup_num:");
    sb.append(this.pushup_num);
    first = false;
    if (!first) sb.append(", ");
    sb.append("rank:");
    sb.append(this.rank);
    first = false;
    if (!first) sb.append(", ");
    sb.append("location:");
    if (this.location == null) {
      sb.append("null");
    } else {
      // The nested struct is rendered through its own toString.
      sb.append(this.location);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("distance:");
    sb.append(this.distance);
    first = false;
    if (!first) sb.append(", ");
    sb.append("has_coupon:");
    sb.append(this.has_coupon);
    first = false;
    if (!first) sb.append(", ");
    sb.append("is_active:");
    if (this.is_active == null) {
      sb.append("null");
    } else {
      sb.append(this.is_active);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("parking_space_comment:");
    if (this.parking_space_comment == null) {
      sb.append("null");
    } else {
      // StringBuilder.append uses the map's toString, so entries appear in the map's iteration
      // order.
      sb.append(this.parking_space_comment);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("waiting_people_comment:");
    if (this.waiting_people_comment == null) {
      sb.append("null");
    } else {
      sb.append(this.waiting_people_comment);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("payment_modes:");
    if (this.payment_modes == null) {
      sb.append("null");
    } else {
      sb.append(this.payment_modes);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("average_fee:");
    if (this.average_fee == null) {
      sb.append("null");
    } else {
      sb.append(this.average_fee);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("recommend_products:");
    if (this.recommend_products == null) {
      sb.append("null");
    } else {
      sb.append(this.recommend_products);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("traffic_info:");
    if (this.traffic_info == null) {
      sb.append("null");
    } else {
      sb.append(this.traffic_info);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("opening_hours:");
    if (this.opening_hours == null) {
      sb.append("null");
    } else {
      sb.append(this.opening_hours);
    }
    // Closing parenthesis ends the field list; no trailing separator is added after opening_hours.
    sb.append(")");
    return sb.toString();
  }

  /**
   * Contains no checks, since every field is DEFAULT rather than required; read and write both
   * call it.
   */
  public void validate() throws TException {
  }

  /**
   * Java serialization hook: writes the struct to the ObjectOutputStream as compact-protocol bytes
   * instead of default field serialization.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      // Only the TException's toString text is carried over; the original exception is not
      // attached as a cause.
      throw new IOException(te.toString());
    }
  }

  /**
   * Counterpart of writeObject; it must read with the same compact protocol that writeObject used,
   * or the bytes will not decode.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // Java deserialization does not run the field initializers, so the bit vector is recreated here.
      __isset_bit_vector = new BitSet(1);
      // Fills this instance from the stream; before the call its fields hold only Java defaults,
      // so any field missing from the stream stays null or zero.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te.toString());
    }
  }

}
