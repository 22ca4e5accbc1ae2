/*
 * Caches a feed of activity records in SQLite and rebuilds them in their original nested form. The
 * cache uses one detail table per kind of action, plus a list_main index table. save runs each
 * incoming nested map through changeData, which flattens it into a list_main row and, for a
 * recognised action, a row for that action's table. It then passes each table's rows and column
 * array to WordPressDB.saveData. load reads a page of action and activity_id pairs from list_main,
 * and selectData and loadOneActivityData fetch each matching detail row. uniteData then turns each
 * row back into the nested shape. One shared instance holds every working list and scratch field,
 * so save and load reset them first and calls on it must not overlap.
 */
package com.elvezo.DBOperation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvezo.byme.account.LoginUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.wordpress.android.WordPressDB;

/**
 * Instances come only from getInstance because the constructor is private; the single instance
 * keeps working lists that every save and load empties before use.
 */
public class OperateDataBase{



	/**
	 * Index table with one row per saved activity, holding its action and activity_id; load pages
	 * through it to learn which detail table holds each activity. The autoincrement id column is
	 * not read by any query in this class.
	 */
	public static final String CREATE_TABLE_LIST_MAIN = "create table if not exists " +
			" list_main(" +
			"id integer primary key autoincrement," +
			"user_id text not null, " +
			"activity_id text, " +
			"action text, " +
			"time_created text " +
			");";
	/**
	 * Adds a comments column to an existing list_main table. Unlike the create statements, which
	 * use if not exists, running this a second time fails in SQLite because the column already
	 * exists.
	 */
	public static final String ADD_LIST_MAIN_COMMENTS = "alter table list_main add comments text;";
	
	  /**
	   * Detail table for friendship_created: the subject columns hold the sender's name, image, id
	   * and nickname, and the predicate columns hold the same fields for the receiver, as
	   * changeData maps them.
	   */
	  public static final String CREATE_TABLE_FRIENDSHIP_CREATED = "create table if not exists " +
		  " friendship_created(" +
		  "id integer primary key autoincrement," +
		  "user_id text not null, " + 
		  "activity_id text, " +
		  "action text, " +
		  "time_created text," +
		  "subject text, " +
		  "nickname_subject text, " +
		  "nickname_predicate text, " +
		  "image_subject text, " +
		  "id_subject text, " +
		  "predicate text, " +
		  "image_predicate text, " +
		  "id_predicate text " +
		  ");";

	
	  /**
	   * Detail table for followed_store, where the predicate columns describe the store rather
	   * than a second user, so there is no nickname_predicate column. store_level is not created
	   * here; ADD_FOLLOWED_STORE_LEVEL adds it.
	   */
	  public static final String CREATE_TABLE_FOLLOWED_STORE = "create table if not exists " +
		  " followed_store(" +
		  "id integer primary key autoincrement," +
		  "user_id text not null, " +
		  "activity_id text, " +
		  "action text, " +
		  "time_created text, " +
		  "subject text, " +
		  "nickname_subject text, " +
		  "image_subject text, " +
		  "id_subject text, " +
		  "predicate text, " +
		  "image_predicate text, " +
		  "id_predicate text " +
		  ");";
	/**
	 * _followed_store lists store_level, so any query built from that array needs this column to
	 * exist first.
	 */
	public static final String ADD_FOLLOWED_STORE_LEVEL = "alter table followed_store add store_level text;";

	  
	  /**
	   * Detail table for user_checkin; the check_ columns hold the type, title, description and
	   * full_image of the nested message map, and comments and store_level come from the two alter
	   * statements below.
	   */
	  public static final String CREATE_TABLE_USER_CHECKIN = "create table if not exists " +
		  " user_checkin(" +
		  "id integer primary key autoincrement, "+
		  "user_id text not null,"+
		  "activity_id text, " +
		  "action text, " +
		  "time_created text, " +
		  "subject text, " +
		  "nickname_subject text, " +
		  "image_subject text, " +
		  "id_subject text, " +
		  "predicate text, " +
		  "image_predicate text, " +
		  "id_predicate text, " +
		  "check_type text, " +
		  "check_title text, " +
		  "check_description text, " +
		  "check_full_image text " +
		  ");";
	/**
	 * Both alter statements add columns that _user_checkin lists and that changeData fills from
	 * the top-level comments and the store map's level.
	 */
	public static final String ADD_USER_CHECKIN_COMMENTS = "alter table user_checkin add comments text;";
	public static final String ADD_USER_CHECKIN_STORE_LEVEL = "alter table user_checkin add store_level text;";

	  
	  /**
	   * Detail table for reserved_coupon; the coupon_ columns hold the nested coupon map's id,
	   * name and thumb_image next to the sender and store fields.
	   */
	  public static final String CREATE_TABLE_RESERVED_COUPON = "create table if not exists " +
		  " reserved_coupon(" +
		  "id integer primary key autoincrement," +
		  "user_id text not null, " +
		  "activity_id text, " +
		  "action text, " +
		  "time_created text, " +
		  "subject text, " +
		  "nickname_subject text, " +
		  "image_subject text, " +
		  "id_subject text, " +
		  "predicate text, " +
		  "image_predicate text, " +
		  "id_predicate text, " +
		  "coupon_id text, " +
		  "coupon_name text, " +
		  "coupon_thumb_image text " +
		  ");";
	/**
	 * Backs the store_level entry at the end of _reserved_coupon.
	 */
	public static final String ADD_RESERVED_COUPON_STORE_LEVEL = "alter table reserved_coupon add store_level text;";

	  
	  /**
	   * Same columns as reserved_coupon; only the table name differs, and that name is what keeps
	   * the two actions apart on load.
	   */
	  public static final String CREATE_TABLE_USED_COUPON = "create table if not exists " +
		  " used_coupon(" +
		  "id integer primary key autoincrement," +
		  "user_id text not null, " +
		  "activity_id text, " +
		  "action text, " +
		  "time_created text, " +
		  "subject text, " +
		  "nickname_subject text, " +
		  "image_subject text, " +
		  "id_subject text, " +
		  "predicate text, " +
		  "image_predicate text, " +
		  "id_predicate text, " +
		  "coupon_id text, " +
		  "coupon_name text, " +
		  "coupon_thumb_image text " +
		  ");";
	/**
	 * Backs the store_level entry at the end of _used_coupon.
	 */
	public static final String ADD_USED_COUPON_STORE_LEVEL = "alter table used_coupon add store_level text;";

	  
	  /**
	   * Starts with the same coupon layout; comments, recommend_type, recommend_description and
	   * store_level only exist after the four alter statements that follow.
	   */
	  public static final String CREATE_TABLE_RECOMMENDED_COUPON = "create table if not exists " +
		  " recommended_coupon(" +
		  "id integer primary key autoincrement," +
		  "user_id text not null, " +
		  "activity_id text, " +
		  "action text, " +
		  "time_created text, " +
		  "subject text, " +
		  "nickname_subject text, " +
		  "image_subject text, " +
		  "id_subject text, " +
		  "predicate text, " +
		  "image_predicate text, " +
		  "id_predicate text, " +
		  "coupon_id text, " +
		  "coupon_name text, " +
		  "coupon_thumb_image text " +
		  ");";
	/**
	 * recommend_type and recommend_description receive the type and description fields of the
	 * nested map that is itself keyed description.
	 */
	public static final String ADD_RECOMMENDED_COUPON_COMMENTS = "alter table recommended_coupon add comments text;";
	public static final String ADD_RECOMMENDED_COUPON_TYPE = "alter table recommended_coupon add recommend_type text;";
	public static final String ADD_RECOMMENDED_COUPON_DESCRIPTION = "alter table recommended_coupon add recommend_description text;";
	public static final String ADD_RECOMMENDED_COUPON_STORE_LEVEL = "alter table recommended_coupon add store_level text;";

	  
	  /**
	   * Detail table for publish_message, where the subject columns describe the publishing store
	   * and the system_ columns hold the nested message map.
	   */
	  public static final String CREATE_TABLE_PUBLISH_MESSAGE = "create table if not exists " +
		  " publish_message(" +
		  "id integer primary key autoincrement," +
		  "user_id text not null, " +
		  "activity_id text, " +
		  "action text, " +
		  "time_created text, " +
		  "subject text, " +
		  "id_subject text, " +
		  "system_type text, " +
		  "system_description text, " +
		  "system_thumb_image text, " +
		  "system_full_image text " +
		  ");";
	/**
	 * _publish_message lists both store_level and image_subject, and neither is in the create
	 * statement, so both alters must run before that array is queried.
	 */
	public static final String ADD_PUBLISH_MESSAGE_STORE_LEVEL = "alter table publish_message add store_level text;";
	public static final String ADD_PUBLISH_MESSAGE_THUMB_IMAGE = "alter table publish_message add image_subject text;";


	  
	  /**
	   * Detail table for publish_coupon; the coupon fields go to store_coupon_ columns, named
	   * apart from the coupon_ columns of the user coupon tables.
	   */
	  public static final String CREATE_TABLE_PUBLISH_COUPON = "create table if not exists " +
		  " publish_coupon(" +
		  "id integer primary key autoincrement," +
		  "user_id text not null, " +
		  "activity_id text, " +
		  "action text, " +
		  "time_created text, " +
		  "subject text, " +
		  "id_subject text, " +
		  "image_subject text, " +
		  "store_coupon_id text, " +
		  "store_coupon_name text, " +
		  "store_coupon_thumb_image text " +
		  ");";
	/**
	 * Backs the store_level entry at the end of _publish_coupon.
	 */
	public static final String ADD_PUBLISH_COUPON_STORE_LEVEL = "alter table publish_coupon add store_level text;";

	  
	  /**
	   * The rank_ columns hold the nested rank map's level, name and thumb_image. The spelling
	   * get_promption is both the table name in GET_PROMPTION_TABLE and the action string matched
	   * in changeData, uniteData and selectData.
	   */
	  public static final String CREATE_TABLE_GET_PROMPTION = "create table if not exists " +
		  " get_promption(" +
		  "id integer primary key autoincrement," +
		  "user_id text not null, " +
		  "activity_id text, " +
		  "action text, " +
		  "time_created text, " +
		  "subject text, " +
		  "nickname_subject text, " +
		  "id_subject text, " +
		  "image_subject text, " +
		  "rank_level text, " +
		  "rank_name text, " +
		  "rank_thumb_image text " +
		  ");";

	
	  /**
	   * Detail table for get_badge; the badge_ columns hold the nested badge map's id, name and
	   * thumb_image beside the sender's fields.
	   */
	  public static final String CREATE_TABLE_GET_BADGE = "create table if not exists " +
		  " get_badge(" +
		  "id integer primary key autoincrement," +
		  "user_id text not null, " +
		  "activity_id text, " +
		  "action text, " +
		  "time_created text, " +
		  "subject text, " +
		  "nickname_subject text, " +
		  "id_subject text, " +
		  "image_subject text, " +
		  "badge_id text, " +
		  "badge_name text, " +
		  "badge_thumb_image text " +
		  ");";

	  /**
	   * Detail table for activities whose action is system_event. The publisher's username and
	   * thumb_image go to subject and image_subject, the location map to store_id through
	   * longitude, and the event map to the event_ columns.
	   */
	  public static final String CREATE_TABLE_SYSTEM_BROADCAST = "create table if not exists " +
			  " system_broadcast (" +
			  "id integer primary key autoincrement, " +
			  "user_id text not null, " + 
			  "activity_id text, " +
			  "action text, " +
			  "time_created text, " +
			  "subject text, " +
			  "store_id text, " +
			  "image_subject text, " +
			  "address text, " +
			  "latitude text, " +
			  "longitude text, " +
			  "event_description text, " +
			  "event_begin text, " +
			  "event_end text, " +
			  "event_thumb_image text, " +
			  "event_full_image text " +
			  ");";
	
	/**
	 * event_name is the last entry of _system_broadcast, so this column must exist before that
	 * array is queried.
	 */
	public static final String ADD_SYSTEM_BROADCAST_NAME = "alter table system_broadcast add event_name text;";

	
	  /**
	   * Detail table for unicast_event, which has no subject or predicate columns: system_message
	   * holds the top-level system value, and the other system_message_ columns hold the nested
	   * message map.
	   */
	  public static final String CREATE_TABLE_UNICAST_EVENT = "create table if not exists " +
		  " unicast_event(" +
		  "id integer primary key autoincrement," +
		  "user_id text not null, " +
		  "activity_id text, " +
		  "action text, " +
		  "time_created text, " +
		  "system_message text, " +
		  "system_message_type text, " +
		  "system_message_description text, " +
		  "system_message_thumb_image text " +
		  ");";

	
	  /**
	   * Same sender and receiver columns as friendship_created, plus latitude and longitude from
	   * the nested location map.
	   */
	  public static final String CREATE_TABLE_SHARED_LOCATION = "create table if not exists " +
		  " shared_location(" +
		  "id integer primary key autoincrement," +
		  "user_id text not null, " +
		  "activity_id text, " +
		  "action text, " +
		  "time_created text, " +
		  "subject text, " +
		  "nickname_subject text, " +
		  "nickname_predicate text, " +
		  "id_subject text, " +
		  "image_subject text, " +
		  "predicate text, " +
		  "image_predicate text, " +
		  "id_predicate text, " +
		  "latitude text, " +
		  "longitude text " +
		  ");";

	
	/**
	 * Table names used by save and by the lookup queries; each must match the name in its create
	 * statement above.
	 */
	private final static String FRIENDSHIP_CREATED_TABLE = "friendship_created";
	private final static String FOLLOWED_STORE_TABLE = "followed_store";
	private final static String USER_CHECKIN_TABLE = "user_checkin";
	private final static String RESERVED_COUPON_TABLE = "reserved_coupon";
	private final static String USED_COUPON_TABLE = "used_coupon";
	private final static String RECOMMENDED_COUPON_TABLE = "recommended_coupon";
	private final static String PUBLISH_MESSAGE_TABLE = "publish_message";
	private final static String PUBLISH_COUPON_TABLE = "publish_coupon";
	private final static String GET_PROMPTION_TABLE = "get_promption";
	private final static String GET_BADGE_TABLE = "get_badge";
	private final static String UNICAST_EVENT_TABLE = "unicast_event";
	private final static String SHARED_LOCATION_TABLE = "shared_location";
	private final static String SYSTEM_BROADCAST_TABLE = "system_broadcast";
	private final static String LIST_MAIN_TABLE = "list_main";
	private final static String TAG = "OperateDataBase";

	
	/**
	 * Column arrays, one per table, passed with that table's rows to saveData and used as the
	 * projection in loadOneActivityData. That method reads results by position, so each name
	 * becomes a key in the loaded row map, and each must exist as a column, including the
	 * alter-added ones.
	 */
	private final static String[] _friendship_created = {
		"activity_id",
		"action",
		"time_created",
		"subject",
		"nickname_subject",
		"nickname_predicate",
		"image_subject",
		"id_subject",
		"predicate",
		"image_predicate",
		"id_predicate"
	};
	private final static String[] _followed_store = {
		"activity_id",
		"action",
		"time_created",
		"subject",
		"nickname_subject",
		"image_subject",
		"id_subject",
		"predicate",
		"image_predicate",
		"id_predicate",
		"store_level"
	};
	private final static String[] _user_checkin = {
		"activity_id",
		"action",
		"time_created",
		"subject",
		"nickname_subject",
		"image_subject",
		"id_subject",
		"predicate",
		"image_predicate",
		"id_predicate",
		"check_type",
		"check_title",
		"check_description",
		"check_full_image",
		"comments",
		"store_level"
		
	};
	private final static String[] _reserved_coupon = {
		"activity_id",
		"action",
		"time_created",
		"subject",
		"nickname_subject",
		"image_subject",
		"id_subject",
		"predicate",
		"image_predicate",
		"id_predicate",
		"coupon_id",
		"coupon_name",
		"coupon_thumb_image",
		"store_level"
	};
	private final static String[] _used_coupon = {
		"activity_id",
		"action",
		"time_created",
		"subject",
		"nickname_subject",
		"image_subject",
		"id_subject",
		"predicate",
		"image_predicate",
		"id_predicate",
		"coupon_id",
		"coupon_name",
		"coupon_thumb_image",
		"store_level"
	};
	private final static String[] _recommended_coupon = {
		"activity_id",
		"action",
		"time_created",
		"subject",
		"nickname_subject",
		"image_subject",
		"id_subject",
		"predicate",
		"image_predicate",
		"id_predicate",
		"coupon_id",
		"coupon_name",
		"coupon_thumb_image",
		"recommend_type",
		"recommend_description",
		"comments",
		"store_level"
	};
	private final static String[] _publish_message = {
		"activity_id",
		"action",
		"time_created",
		"subject",
		"id_subject",
		"system_type",
		"system_description",
		"system_thumb_image",
		"system_full_image",
		"store_level",
		"image_subject"
		
	};
	private final static String[] _publish_coupon = {
		"activity_id",
		"action",
		"time_created",
		"subject",
		"id_subject",
		"image_subject",
		"store_coupon_id",
		"store_coupon_name",
		"store_coupon_thumb_image",
		"store_level"
	};
	private final static String[] _get_promption = {
		"activity_id",
		"action",
		"time_created",
		"subject",
		"nickname_subject",
		"id_subject",
		"image_subject",
		"rank_level",
		"rank_name",
		"rank_thumb_image"
	};
	private final static String[] _get_badge = {
		"activity_id",
		"action",
		"time_created",
		"subject",
		"nickname_subject",
		"id_subject",
		"image_subject",
		"badge_id",
		"badge_name",
		"badge_thumb_image"
	};
	private final static String[] _unicast_event = {
		"activity_id",
		"action",
		"time_created",
		"system_message",
		"system_message_type",
		"system_message_description",
		"system_message_thumb_image"
	};
	private final static String[] _shared_location = {
		"activity_id",
		"action",
		"time_created",
		"subject",
		"nickname_subject",
		"nickname_predicate",
		"id_subject",
		"image_subject",
		"predicate",
		"image_predicate",
		"id_predicate",
		"latitude",
		"longitude"
	};
	private final static String[] _system_broadcast = {
		"activity_id",
		"action",
		"time_created",
		"subject", 
		"store_id", 
		"image_subject", 
		"address", 
		"latitude", 
		"longitude", 
		"event_description", 
		"event_begin", 
		"event_end", 
		"event_thumb_image", 
		"event_full_image",
		"event_name"
	};
	/**
	 * The list_main columns passed with each save: activity_id, action and time_created.
	 */
	private final static String[] _list_main = {
		"activity_id",
		"action",
		"time_created"
	};
	
	/**
	 * The one shared instance, created lazily by getInstance.
	 */
	private static OperateDataBase odb = null;
	/**
	 * Context from the most recent getInstance call, used by getReadableDatabase and by every
	 * saveData call; the WordPressDB object keeps the context it was built with on the first call.
	 */
	private static Context _context = null;
		
    /**
     * Scratch fields for one input map at a time in changeData. Each branch sets every field it
     * writes into its row map before writing, so a value left over from an earlier map never
     * reaches a row.
     */
    String action= null;
   private String 	subject= null;
   private String 	predicate= null;
   private String nickname_subject= null;
   private String nickname_predicate= null;
   private String image_subject= null;
   private String image_predicate= null;
   private String id_subject= null;
   private String id_predicate= null;
   private String activity_id= null;
   private String time_created= null;
   private String comments= null;
   private String check_type= null;
   private String check_title= null;
   private String check_description= null;
   private String check_full_image= null;
   private String coupon_id= null;
   private String coupon_name= null;
   private String coupon_thumb_image= null;
   private String system_type= null;
   private String system_description= null;
   private String system_full_image= null;
   private String system_thumb_image= null;
   private String store_coupon_id= null;
   private String store_coupon_name= null;
   private String store_coupon_thumb_image= null;
   private String store_level= null;
   
   private String rank_level= null;
   private String rank_name= null;
   private String rank_thumb_image= null;
   private String badge_id= null;
   private String badge_name= null;
   private String badge_thumb_image= null;
   private String system_message= null;
   private String system_message_type= null;
   private String system_message_description= null;
   private String system_message_thumb_image= null;
   private String latitude= null;
   private String longitude= null;
   private String recommend_type= null;
   private String recommend_description= null;
   
	String store_id= null;
	String address= null;
	String event_name = null;
	String event_description= null;
	String event_begin= null;
	String event_end= null;
	String event_thumb_image= null;
	String event_full_image= null;

   
	/**
	 * Rows that changeData collects for each detail table during one save; each list is then
	 * passed to saveData with its table's name and column array.
	 */
	private ArrayList<HashMap<String, Object>> list_friendship_created = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> list_followed_store = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> list_user_checkin = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> list_reserved_coupon = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> list_used_coupon = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> list_recommended_coupon = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> list_publish_message = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> list_publish_coupon = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> list_get_promption = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> list_get_badge = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> list_unicast_event = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> list_shared_location = new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> list_system_broadcast = new ArrayList<HashMap<String,Object>>();
	/**
	 * Nested maps that uniteData rebuilds during load. load returns this same list object, so the
	 * next load empties what an earlier caller still holds.
	 */
	private ArrayList<HashMap<String, Object>> loadList = new ArrayList<HashMap<String,Object>>();
	/**
	 * Row map that changeData is building for the current detail table.
	 */
	private HashMap<String, Object> mapForList = null;
	
	
	
	/**
	 * During save, the list_main rows built by changeData; during load, the page read by
	 * loadActivityData, which replaces this field.
	 */
	private ArrayList<HashMap<String, Object>> list_main = new ArrayList<HashMap<String,Object>>();
	private HashMap<String, Object> mapForMain = null;
	/**
	 * Writer used by save; reads go through getReadableDatabase instead.
	 */
	private WordPressDB wpdb = null;
	

	/**
	 * Reads _context, so getInstance sets it before calling this constructor.
	 */
	private OperateDataBase() {
		wpdb = new WordPressDB(_context);
	}
	/**
	 * Flattens each nested map, then writes list_main followed by each of the thirteen detail
	 * tables; tables with no rows in this batch are still passed to saveData as empty lists, and
	 * saveData decides what saveOrInsert selects. Example: a list holding one user_checkin map and
	 * one created_group map gives two list_main rows, one user_checkin row and empty lists for the
	 * other twelve tables.
	 */
	public void save(ArrayList<HashMap<String, Object>> list, boolean saveOrInsert) {
		// Removes rows left by an earlier save or load, so only this batch's rows are written.
		clear();
		// A null element is skipped by the null check in changeData.
		for (HashMap<String, Object> map : list) {
			changeData(map);
		}
		// list_main is written first; each later call writes one detail table with the rows
		// changeData collected for it.
		wpdb.saveData(_context,LIST_MAIN_TABLE,_list_main,list_main,saveOrInsert);
		wpdb.saveData(_context,FRIENDSHIP_CREATED_TABLE,_friendship_created,
				list_friendship_created,saveOrInsert);
		wpdb.saveData(_context,FOLLOWED_STORE_TABLE,_followed_store,
				list_followed_store,saveOrInsert);
		wpdb.saveData(_context,USER_CHECKIN_TABLE,_user_checkin,
				list_user_checkin,saveOrInsert);
		wpdb.saveData(_context,RESERVED_COUPON_TABLE,_reserved_coupon,
				list_reserved_coupon,saveOrInsert);
		wpdb.saveData(_context,USED_COUPON_TABLE,_used_coupon,
				list_used_coupon,saveOrInsert);
		wpdb.saveData(_context,RECOMMENDED_COUPON_TABLE,_recommended_coupon,
				list_recommended_coupon,saveOrInsert);
		wpdb.saveData(_context,PUBLISH_MESSAGE_TABLE,_publish_message,
				list_publish_message,saveOrInsert);
		wpdb.saveData(_context,PUBLISH_COUPON_TABLE,_publish_coupon,
				list_publish_coupon,saveOrInsert);
		wpdb.saveData(_context,GET_PROMPTION_TABLE,_get_promption,
				list_get_promption,saveOrInsert);
		wpdb.saveData(_context,GET_BADGE_TABLE,_get_badge,
				list_get_badge,saveOrInsert);
		wpdb.saveData(_context,UNICAST_EVENT_TABLE,_unicast_event,
				list_unicast_event,saveOrInsert);
		wpdb.saveData(_context,SHARED_LOCATION_TABLE,_shared_location,
				list_shared_location,saveOrInsert);
		wpdb.saveData(_context,SYSTEM_BROADCAST_TABLE,_system_broadcast,
				list_system_broadcast,saveOrInsert);
		
		
	}
	
	/**
	 * Empties the fourteen lists shared by save and load; loadList is not among them and is
	 * cleared in load.
	 */
	private void clear() {
		list_friendship_created.clear();
		list_followed_store.clear();
		list_user_checkin.clear();
		list_reserved_coupon.clear();
		list_used_coupon.clear();
		list_recommended_coupon.clear();
		list_publish_message.clear();
		list_publish_coupon.clear();
		list_get_promption.clear();
		list_get_badge.clear();
		list_unicast_event.clear();
		list_shared_location.clear();
		list_system_broadcast.clear();
		list_main.clear();
		
	}
	
	/**
	 * Returns one page of cached activities in nested form: start is the row offset into the
	 * logged-in user's list_main rows and actCount the maximum number of rows. Example: load(20,
	 * 10) reads up to 10 index rows after skipping 20 and looks each one up in its detail table.
	 * An action without a detail table, or an index row whose detail row is missing, adds nothing,
	 * so the result can be shorter than actCount.
	 */
	public ArrayList<HashMap<String, Object>> load(int start, int actCount){
		clear();
		// Emptying loadList here also empties any list returned by an earlier load.
		loadList.clear();
		// The new list holds only action and activity_id for each row; time_created comes later
		// from the detail rows.
		list_main = loadActivityData(start,actCount);
		// Each entry runs its own detail query, so a page of n rows opens the database up to n
		// more times after the page query.
		for(HashMap<String, Object> map:list_main){
			selectData(map);
		}
		return loadList;
		
	}
	/**
	 * Splits one nested activity map into flat row maps. Every non-null map yields a list_main
	 * row, and a known action also yields a row for its detail table, built from the nested maps
	 * that action carries. created_group, joined_group and unrecognised actions get only the
	 * list_main row. A missing nested map throws NullPointerException, and a value of the wrong
	 * type throws ClassCastException at its cast.
	 */
	private void changeData(Map<String,?> map){
		if(map != null){
		mapForMain  = new HashMap<String,Object>();
		  action = (String) map.get("action");
		  activity_id = (String) map.get("activity_id");
		  time_created = (String) map.get("time_created");
		  mapForMain.put("action",action);
		  mapForMain.put("activity_id",activity_id);
		  mapForMain.put("time_created",time_created);
		  // comments is read for every action. A null becomes an empty string in the list_main
		  // row, while the user_checkin and recommended_coupon rows take the raw value, null
		  // included.
		  comments=(String) map.get("comments");

		  if(comments==null){
			  mapForMain.put("comments", "");
		  }else{
			  mapForMain.put("comments", comments);
		  }

		  // The row is added before the action is checked, so unmatched actions are still indexed
		  // in list_main.
		  list_main.add(mapForMain);
		  // The sender map fills the subject fields and the receiver map the predicate fields;
		  // shared_location uses the same split.
		  if("friendship_created".equals(action)){
			 HashMap<String, ?> childMap = (HashMap<String, ?>) map.get("sender");
			  subject = (String) childMap.get("name");
			  image_subject = (String) childMap.get("thumb_image");
			  id_subject = (String) childMap.get("id");
			  nickname_subject = (String) childMap.get("nickname");
			  	
			 HashMap<String, ?> childMap1 = (HashMap<String, ?>) map.get("receiver");
			  predicate = (String) childMap1.get("name");
			  image_predicate = (String) childMap1.get("thumb_image");
			  id_predicate = (String) childMap1.get("id");
			  nickname_predicate = (String) childMap1.get("nickname");
			  
			  mapForList = new HashMap<String,Object>();
			 	mapForList.put("activity_id", activity_id);
				mapForList.put("action",action);
				mapForList.put("time_created",time_created);
				mapForList.put("subject",subject);
				mapForList.put("nickname_subject",nickname_subject);
				mapForList.put("nickname_predicate",nickname_predicate);
				mapForList.put("image_subject",image_subject);
				mapForList.put("id_subject",id_subject);
				mapForList.put("predicate",predicate);
				mapForList.put("image_predicate",image_predicate);
				mapForList.put("id_predicate",id_predicate);
				list_friendship_created.add(mapForList);
			  
		  }else if("created_group".equals(action)||"joined_group".equals(action)){
			  
		  }else if("followed_store".equals(action)){
			  // Here the store map fills the predicate fields, and its level goes to store_level;
			  // a store has no nickname, so only the sender's nickname is kept.
			  HashMap<String, ?> childMap = (HashMap<String, ?>) map.get("sender");
			  subject = (String) childMap.get("name");
			  image_subject = (String) childMap.get("thumb_image");
			  id_subject = (String) childMap.get("id");
			  nickname_subject = (String) childMap.get("nickname");
			  	
				 HashMap<String, ?> childMap1 = (HashMap<String, ?>) map.get("store");
				  predicate = (String) childMap1.get("name");
				  image_predicate = (String) childMap1.get("thumb_image");
				  id_predicate = (String) childMap1.get("id");
				  store_level = (String) childMap1.get("level");
				  
				  mapForList = new HashMap<String,Object>();
				 	mapForList.put("activity_id", activity_id);
					mapForList.put("action",action);
					mapForList.put("time_created",time_created);
					mapForList.put("subject",subject);
					mapForList.put("nickname_subject",nickname_subject);
					mapForList.put("image_subject",image_subject);
					mapForList.put("id_subject",id_subject);
					mapForList.put("predicate",predicate);
					mapForList.put("image_predicate",image_predicate);
					mapForList.put("id_predicate",id_predicate);
					mapForList.put("store_level", store_level);
					list_followed_store.add(mapForList);
			  
		  }else if("user_checkin".equals(action)){
			  // Reads the sender and store maps as in followed_store, then the message map's four
			  // check_ fields, and also carries the top-level comments.
			  HashMap<String, ?> childMap = (HashMap<String, ?>) map.get("sender");
			  subject = (String) childMap.get("name");
			  image_subject = (String) childMap.get("thumb_image");
			  id_subject = (String) childMap.get("id");
			  nickname_subject = (String) childMap.get("nickname");
			  	
				HashMap<String, ?> childMap1 = (HashMap<String, ?>) map.get("store");
				  predicate = (String) childMap1.get("name");
				  image_predicate = (String) childMap1.get("thumb_image");
				  id_predicate = (String) childMap1.get("id");
				  store_level = (String) childMap1.get("level");
				  
				 HashMap<String, ?> childMap2 = (HashMap<String, ?>) map.get("message");
				  check_type = (String) childMap2.get("type");
				  check_title = (String) childMap2.get("title");
				  check_description = (String) childMap2.get("description");
				  check_full_image = (String) childMap2.get("full_image"); 
				  
				  mapForList = new HashMap<String,Object>();
				 	mapForList.put("activity_id", activity_id);
					mapForList.put("action",action);
					mapForList.put("time_created",time_created);
					mapForList.put("comments",comments);
					mapForList.put("subject",subject);
					mapForList.put("nickname_subject",nickname_subject);
					mapForList.put("image_subject",image_subject);
					mapForList.put("id_subject",id_subject);
					mapForList.put("predicate",predicate);
					mapForList.put("image_predicate",image_predicate);
					mapForList.put("id_predicate",id_predicate);
					mapForList.put("check_type",check_type);
					mapForList.put("check_title",check_title);
					mapForList.put("check_description",check_description);
					mapForList.put("check_full_image",check_full_image);
					mapForList.put("store_level", store_level);
					list_user_checkin.add(mapForList);
				  
		  }else if("reserved_coupon".equals(action)){
			  // Reads sender, store and coupon maps; this branch and the used_coupon branch differ
			  // only in the list they add to.
			  HashMap<String, ?> childMap = (HashMap<String, ?>) map.get("sender");
			  subject = (String) childMap.get("name");
			  image_subject = (String) childMap.get("thumb_image");
			  id_subject = (String) childMap.get("id");
			  nickname_subject = (String) childMap.get("nickname");
			  
			  HashMap<String, ?> childMap1 = (HashMap<String, ?>) map.get("store");
			  predicate = (String) childMap1.get("name");
			  image_predicate = (String) childMap1.get("thumb_image");
			  id_predicate = (String) childMap1.get("id");
			  store_level = (String) childMap1.get("level");
			  
			  HashMap<String, ?> childMap2 = (HashMap<String, ?>) map.get("coupon");
			  coupon_id =(String) childMap2.get("id");
			  coupon_name = (String) childMap2.get("name"); 
			  coupon_thumb_image = (String) childMap2.get("thumb_image");
			  
			  mapForList = new HashMap<String,Object>();
			 	mapForList.put("activity_id", activity_id);
				mapForList.put("action",action);
				mapForList.put("time_created",time_created);
				mapForList.put("subject",subject);
				mapForList.put("nickname_subject",nickname_subject);
				mapForList.put("image_subject",image_subject);
				mapForList.put("id_subject",id_subject);
				mapForList.put("predicate",predicate);
				mapForList.put("image_predicate",image_predicate);
				mapForList.put("id_predicate",id_predicate);
				mapForList.put("coupon_id",coupon_id);
				mapForList.put("coupon_name",coupon_name);
				mapForList.put("coupon_thumb_image",coupon_thumb_image);
				mapForList.put("store_level", store_level);
				list_reserved_coupon.add(mapForList);
		  }else if("used_coupon".equals(action)){
			  HashMap<String, ?> childMap = (HashMap<String, ?>) map.get("sender");
			  subject = (String) childMap.get("name");
			  image_subject = (String) childMap.get("thumb_image");
			  id_subject = (String) childMap.get("id");
			  nickname_subject = (String) childMap.get("nickname");
			  
			  HashMap<String, ?> childMap1 = (HashMap<String, ?>) map.get("store");
			  predicate = (String) childMap1.get("name");
			  image_predicate = (String) childMap1.get("thumb_image");
			  id_predicate = (String) childMap1.get("id");
			  store_level = (String) childMap1.get("level");
			  
			  HashMap<String, ?> childMap2 = (HashMap<String, ?>) map.get("coupon");
			  coupon_id =(String) childMap2.get("id");
			  coupon_name = (String) childMap2.get("name"); 
			  coupon_thumb_image = (String) childMap2.get("thumb_image");
			  
			  mapForList = new HashMap<String,Object>();
			 	mapForList.put("activity_id", activity_id);
				mapForList.put("action",action);
				mapForList.put("time_created",time_created);
				mapForList.put("subject",subject);
				mapForList.put("nickname_subject",nickname_subject);
				mapForList.put("image_subject",image_subject);
				mapForList.put("id_subject",id_subject);
				mapForList.put("predicate",predicate);
				mapForList.put("image_predicate",image_predicate);
				mapForList.put("id_predicate",id_predicate);
				mapForList.put("coupon_id",coupon_id);
				mapForList.put("coupon_name",coupon_name);
				mapForList.put("coupon_thumb_image",coupon_thumb_image);
				mapForList.put("store_level", store_level);
				list_used_coupon.add(mapForList);
		  }else if("recommended_coupon".equals(action)){
			  // Reads the same three maps as the coupon branches, plus a fourth map keyed
			  // description whose own type and description fields become recommend_type and
			  // recommend_description.
			  HashMap<String, ?> childMap = (HashMap<String, ?>) map.get("sender");
			  subject = (String) childMap.get("name");
			  image_subject = (String) childMap.get("thumb_image");
			  id_subject = (String) childMap.get("id");
			  nickname_subject = (String) childMap.get("nickname");
			  
			  HashMap<String, ?> childMap1 = (HashMap<String, ?>) map.get("store");
			  predicate = (String) childMap1.get("name");
			  image_predicate = (String) childMap1.get("thumb_image");
			  id_predicate = (String) childMap1.get("id");
			  store_level = (String) childMap1.get("level");
			  
			  HashMap<String, ?> childMap2 = (HashMap<String, ?>) map.get("coupon");
			  coupon_id =(String) childMap2.get("id");
			  coupon_name = (String) childMap2.get("name"); 
			  coupon_thumb_image = (String) childMap2.get("thumb_image");
			  
			  HashMap<String, ?> childMap3 = (HashMap<String, ?>) map.get("description");
			  recommend_type = (String) childMap3.get("type");
			  recommend_description=(String) childMap3.get("description");
			  
			  mapForList = new HashMap<String,Object>();
			 	mapForList.put("activity_id", activity_id);
				mapForList.put("action",action);
				mapForList.put("time_created",time_created);
				mapForList.put("comments",comments);
				mapForList.put("subject",subject);
				mapForList.put("nickname_subject",nickname_subject);
				mapForList.put("image_subject",image_subject);
				mapForList.put("id_subject",id_subject);
				mapForList.put("predicate",predicate);
				mapForList.put("image_predicate",image_predicate);
				mapForList.put("id_predicate",id_predicate);
				mapForList.put("coupon_id",coupon_id);
				mapForList.put("coupon_name",coupon_name);
				mapForList.put("coupon_thumb_image",coupon_thumb_image);
				mapForList.put("recommend_type",recommend_type);
				mapForList.put("recommend_description",recommend_description);
				mapForList.put("store_level", store_level);
				list_recommended_coupon.add(mapForList);
		  }else if("publish_message".equals(action)){
			  // There is no sender here: the store map fills the subject fields, so subject is the
			  // store's name and id_subject its id.
			  HashMap<String, ?> childMap = (HashMap<String, ?>) map.get("store");
			  subject = (String) childMap.get("name");
			  image_subject = (String) childMap.get("thumb_image");
			  id_subject = (String) childMap.get("id");
			  store_level = (String) childMap.get("level");
			  
			  HashMap<String, ?> childMap1 = (HashMap<String, ?>) map.get("message");
			  system_type = (String) childMap1.get("type");
			  system_description = (String) childMap1.get("description");
			  system_thumb_image = (String) childMap1.get("thumb_image"); 
			  system_full_image = (String) childMap1.get("full_image"); 
			  
			  mapForList = new HashMap<String,Object>();
			 	mapForList.put("activity_id", activity_id);
				mapForList.put("action",action);
				mapForList.put("time_created",time_created);
				mapForList.put("subject",subject);
				mapForList.put("id_subject",id_subject);
				mapForList.put("image_subject",image_subject);
				mapForList.put("system_type",system_type);
				mapForList.put("system_description",system_description);
				mapForList.put("system_thumb_image",system_thumb_image);
				mapForList.put("system_full_image",system_full_image);
				mapForList.put("store_level", store_level);
				list_publish_message.add(mapForList);
		  }else if("publish_coupon".equals(action)){

			  // The store map again fills the subject fields, and the coupon fields go to the
			  // store_coupon_ keys that match the publish_coupon columns.
			  HashMap<String, ?> childMap = (HashMap<String, ?>) map.get("store");
			  subject = (String) childMap.get("name");
			  image_subject = (String) childMap.get("thumb_image");
			  id_subject = (String) childMap.get("id");
			  store_level = (String) childMap.get("level");
			  
			  HashMap<String, ?> childMap1 = (HashMap<String, ?>) map.get("coupon");
			  store_coupon_id = (String) childMap1.get("id");
			  store_coupon_name = (String) childMap1.get("name");
			  store_coupon_thumb_image = (String) childMap1.get("thumb_image"); 
			  
			  mapForList = new HashMap<String,Object>();
			 	mapForList.put("activity_id", activity_id);
				mapForList.put("action",action);
				mapForList.put("time_created",time_created);
				mapForList.put("subject",subject);
				mapForList.put("id_subject",id_subject);
				mapForList.put("image_subject",image_subject);
				mapForList.put("store_coupon_id",store_coupon_id);
				mapForList.put("store_coupon_name",store_coupon_name);
				mapForList.put("store_coupon_thumb_image",store_coupon_thumb_image);
				mapForList.put("store_level", store_level);
				list_publish_coupon.add(mapForList);
		  }else if("get_promption".equals(action)){
			  // Reads the sender map plus the rank map's level, name and thumb_image.
			  HashMap<String, ?> childMap = (HashMap<String, ?>) map.get("sender");
			  subject = (String) childMap.get("name");
			  image_subject = (String) childMap.get("thumb_image");
			  id_subject = (String) childMap.get("id");
			  nickname_subject = (String) childMap.get("nickname");
			  
			  HashMap<String, ?> childMap1 = (HashMap<String, ?>) map.get("rank");
			  rank_level = (String) childMap1.get("level");
			  rank_name = (String) childMap1.get("name");
			  rank_thumb_image = (String) childMap1.get("thumb_image"); 
			  
			  mapForList = new HashMap<String,Object>();
			 	mapForList.put("activity_id", activity_id);
				mapForList.put("action",action);
				mapForList.put("time_created",time_created);
				mapForList.put("subject",subject);
				mapForList.put("nickname_subject",nickname_subject);
				mapForList.put("id_subject",id_subject);
				mapForList.put("image_subject",image_subject);
				mapForList.put("rank_level",rank_level);
				mapForList.put("rank_name",rank_name);
				mapForList.put("rank_thumb_image",rank_thumb_image);
				list_get_promption.add(mapForList);
		  }else if("get_badge".equals(action)){
			  // Reads the sender map plus the badge map's id, name and thumb_image.
			  HashMap<String, ?> childMap = (HashMap<String, ?>) map.get("sender");
			  subject = (String) childMap.get("name");
			  image_subject = (String) childMap.get("thumb_image");
			  id_subject = (String) childMap.get("id");
			  nickname_subject = (String) childMap.get("nickname");
			  
			  HashMap<String, ?> childMap1 = (HashMap<String, ?>) map.get("badge");
			  badge_id = (String) childMap1.get("id");
			  badge_name = (String) childMap1.get("name");
			  badge_thumb_image = (String) childMap1.get("thumb_image"); 
			  
			  mapForList = new HashMap<String,Object>();
			 	mapForList.put("activity_id", activity_id);
				mapForList.put("action",action);
				mapForList.put("time_created",time_created);
				mapForList.put("subject",subject);
				mapForList.put("nickname_subject",nickname_subject);
				mapForList.put("id_subject",id_subject);
				mapForList.put("image_subject",image_subject);
				mapForList.put("badge_id",badge_id);
				mapForList.put("badge_name",badge_name);
				mapForList.put("badge_thumb_image",badge_thumb_image);
				list_get_badge.add(mapForList);
	
		  }else if("unicast_event".equals(action)){
			 // system is a plain String at the top level, not a nested map; only message is
			 // nested.
			 system_message = (String) map.get("system");
		
			  HashMap<String, ?> childMap = (HashMap<String, ?>) map.get("message");
			  system_message_type = (String) childMap.get("type");
			  system_message_description = (String) childMap.get("description");
			  system_message_thumb_image = (String) childMap.get("thumb_image");
			  
			  
			  mapForList = new HashMap<String,Object>();
			 	mapForList.put("activity_id", activity_id);
				mapForList.put("action",action);
				mapForList.put("time_created",time_created);
				mapForList.put("system_message",system_message);
				mapForList.put("system_message_type",system_message_type);
				mapForList.put("system_message_description",system_message_description);
				mapForList.put("system_message_thumb_image",system_message_thumb_image);
				list_unicast_event.add(mapForList);
		  }else if("shared_location".equals(action)){
			  // Reads sender and receiver maps as for friendship_created, plus latitude and
			  // longitude from the location map.
			  HashMap<String, ?> childMap = (HashMap<String, ?>) map.get("sender");
			  subject = (String) childMap.get("name");
			  image_subject = (String) childMap.get("thumb_image");
			  id_subject = (String) childMap.get("id");
			  nickname_subject = (String) childMap.get("nickname");
			  
			  HashMap<String, ?> childMap1 = (HashMap<String, ?>) map.get("receiver");
			  predicate = (String) childMap1.get("name");
			  image_predicate = (String) childMap1.get("thumb_image");
			  id_predicate = (String) childMap1.get("id");
			  nickname_predicate = (String) childMap1.get("nickname");
			  
			  HashMap<String, ?> childMap2 = (HashMap<String, ?>) map.get("location");
			  latitude = (String) childMap2.get("latitude");
			  longitude = (String) childMap2.get("longitude");
			  
			  mapForList = new HashMap<String,Object>();
			 	mapForList.put("activity_id", activity_id);
				mapForList.put("action",action);
				mapForList.put("time_created",time_created);
				mapForList.put("subject",subject);
				mapForList.put("nickname_subject",nickname_subject);
				mapForList.put("nickname_predicate",nickname_predicate);
				mapForList.put("id_subject",id_subject);
				mapForList.put("image_subject",image_subject);
				mapForList.put("predicate",predicate);
				mapForList.put("image_predicate",image_predicate);
				mapForList.put("id_predicate",id_predicate);
				mapForList.put("latitude",latitude);
				mapForList.put("longitude",longitude);
				list_shared_location.add(mapForList);
		  }else if("system_event".equals(action)){
			  // The publisher map is read through username rather than name, and its value is
			  // stored as subject. These rows go to list_system_broadcast, and so to the
			  // system_broadcast table.
			  HashMap<String, ?> childMap = (HashMap<String, ?>) map.get("publisher");
			  subject = (String) childMap.get("username");
			  image_subject = (String) childMap.get("thumb_image");
			  
			  HashMap<String, ?> childMap1 = (HashMap<String, ?>) map.get("location");
			  store_id = (String) childMap1.get("store_id");
			  address = (String) childMap1.get("address");  
			  latitude = (String) childMap1.get("latitude");  
			  longitude = (String) childMap1.get("longitude");  

			  HashMap<String, ?> childMap2 = (HashMap<String, ?>) map.get("event");
			  event_description = (String) childMap2.get("description");
			  event_begin = (String) childMap2.get("begin");
			  event_end = (String) childMap2.get("end"); 
			  event_thumb_image = (String) childMap2.get("thumb_image"); 
			  event_full_image = (String) childMap2.get("full_image"); 
			  event_name = (String) childMap2.get("name"); 
			  
			  mapForList = new HashMap<String,Object>();
			 	mapForList.put("activity_id", activity_id);
				mapForList.put("action",action);
				mapForList.put("time_created",time_created);
				mapForList.put("subject",subject);
				mapForList.put("image_subject",image_subject);
				mapForList.put("store_id",store_id);
				mapForList.put("address",address);
				mapForList.put("latitude",latitude);
				mapForList.put("longitude",longitude);
				mapForList.put("event_name", event_name);
				mapForList.put("event_description", event_description);
				mapForList.put("event_begin", event_begin);
				mapForList.put("event_end", event_end);
				mapForList.put("event_thumb_image", event_thumb_image);
				mapForList.put("event_full_image", event_full_image);
				list_system_broadcast.add(mapForList);
		  }
		 
		}
	}
	
	
	/**
	 * Returns the shared instance and creates it on the first call; every call replaces the stored
	 * context, even when the instance already exists.
	 */
	public static OperateDataBase getInstance( Context context ) {
		// Set before construction because the constructor reads _context.
		_context = context;
		if (odb == null) {
			odb = new OperateDataBase();
		}
		return odb;
	}
	
	
	
	/**
	 * Scratch reference for the nested map uniteData is building; each call allocates a new map,
	 * so entries already in loadList are left unchanged.
	 */
	HashMap<String, Object> temp_map = null;
	/**
	 * Inverse of changeData: rebuilds the nested map from one flat detail row under the same key
	 * names and appends it to loadList. Example: a user_checkin row becomes a map with action,
	 * activity_id, time_created and comments, a sender map from the subject fields, a store map
	 * from the predicate fields and store_level, and a message map from the four check_ values. A
	 * row whose action matches no branch, such as the empty map returned for a missing row, adds
	 * nothing.
	 */
	private void uniteData(Map<String,?> map){
		if(map != null){
			// time_created comes from the detail row because the page read by loadActivityData
			// does not include it.
			temp_map = new HashMap<String,Object>();
			temp_map.put("action",map.get("action"));
			temp_map.put("activity_id",map.get("activity_id"));
			temp_map.put("time_created",map.get("time_created"));
	  if("friendship_created".equals(map.get("action"))){
	
			HashMap<String, Object> childMap = new  HashMap<String, Object>();
			childMap.put("name", map.get("subject"));
			childMap.put("thumb_image", map.get("image_subject"));
			childMap.put("id", map.get("id_subject"));
			childMap.put("nickname", map.get("nickname_subject"));
			temp_map.put("sender",childMap);
			
			HashMap<String, Object> childMap1 = new  HashMap<String, Object>();
			childMap1.put("name", map.get("predicate"));
			childMap1.put("thumb_image", map.get("image_predicate"));
			childMap1.put("id", map.get("id_predicate"));
			childMap1.put("nickname", map.get("nickname_predicate"));
			temp_map.put("receiver",childMap1);
		  loadList.add(temp_map);  
		  }else if("created_group".equals(map.get("action"))||"joined_group".equals(map.get("action"))){
		  }else if("followed_store".equals(map.get("action"))){
			  
				HashMap<String, Object> childMap = new  HashMap<String, Object>();
				childMap.put("name", map.get("subject"));
				childMap.put("thumb_image", map.get("image_subject"));
				childMap.put("id", map.get("id_subject"));
				childMap.put("nickname", map.get("nickname_subject"));
				
				temp_map.put("sender",childMap);
				
				HashMap<String, Object> childMap1 = new  HashMap<String, Object>();
				childMap1.put("name", map.get("predicate"));
				childMap1.put("thumb_image", map.get("image_predicate"));
				childMap1.put("id", map.get("id_predicate"));
				childMap1.put("level", map.get("store_level"));
				temp_map.put("store",childMap1);
			  loadList.add(temp_map);  
		  }else if("user_checkin".equals(map.get("action"))){
			  // comments is restored only for user_checkin and recommended_coupon, the two detail
			  // tables whose column arrays include it.
			  temp_map.put("comments",map.get("comments"));
			  
				HashMap<String, Object> childMap = new  HashMap<String, Object>();
				childMap.put("name", map.get("subject"));
				childMap.put("thumb_image", map.get("image_subject"));
				childMap.put("id", map.get("id_subject"));
				childMap.put("nickname", map.get("nickname_subject"));
				temp_map.put("sender",childMap);
				
				HashMap<String, Object> childMap1 = new  HashMap<String, Object>();
				childMap1.put("name", map.get("predicate"));
				childMap1.put("thumb_image", map.get("image_predicate"));
				childMap1.put("id", map.get("id_predicate"));
				childMap1.put("level", map.get("store_level"));
				temp_map.put("store",childMap1);
				
				HashMap<String, Object> childMap2 = new  HashMap<String, Object>();
				childMap2.put("type", map.get("check_type"));
				childMap2.put("title", map.get("check_title"));
				childMap2.put("description", map.get("check_description"));
				childMap2.put("full_image", map.get("check_full_image"));
				temp_map.put("message",childMap2);
			  loadList.add(temp_map);     
		  }else if("reserved_coupon".equals(map.get("action"))){
				HashMap<String, Object> childMap = new  HashMap<String, Object>();
				childMap.put("name", map.get("subject"));
				childMap.put("thumb_image", map.get("image_subject"));
				childMap.put("id", map.get("id_subject"));
				childMap.put("nickname", map.get("nickname_subject"));
				temp_map.put("sender",childMap);
				
				HashMap<String, Object> childMap1 = new  HashMap<String, Object>();
				childMap1.put("name", map.get("predicate"));
				childMap1.put("thumb_image", map.get("image_predicate"));
				childMap1.put("id", map.get("id_predicate"));
				childMap1.put("level", map.get("store_level"));
				temp_map.put("store",childMap1);
				
				HashMap<String, Object> childMap2 = new  HashMap<String, Object>();
				childMap2.put("id", map.get("coupon_id"));
				childMap2.put("name", map.get("coupon_name"));
				childMap2.put("thumb_image", map.get("coupon_thumb_image"));
				temp_map.put("coupon",childMap2);
			  loadList.add(temp_map);           
		  }else if("used_coupon".equals(map.get("action"))){
			  
				HashMap<String, Object> childMap = new  HashMap<String, Object>();
				childMap.put("name", map.get("subject"));
				childMap.put("thumb_image", map.get("image_subject"));
				childMap.put("id", map.get("id_subject"));
				childMap.put("nickname", map.get("nickname_subject"));
				temp_map.put("sender",childMap);
				
				HashMap<String, Object> childMap1 = new  HashMap<String, Object>();
				childMap1.put("name", map.get("predicate"));
				childMap1.put("thumb_image", map.get("image_predicate"));
				childMap1.put("id", map.get("id_predicate"));
				childMap1.put("level", map.get("store_level"));
				temp_map.put("store",childMap1);
				
				HashMap<String, Object> childMap2 = new  HashMap<String, Object>();
				childMap2.put("id", map.get("coupon_id"));
				childMap2.put("name", map.get("coupon_name"));
				childMap2.put("thumb_image", map.get("coupon_thumb_image"));
				temp_map.put("coupon",childMap2);
			  loadList.add(temp_map);          
		  }else if("recommended_coupon".equals(map.get("action"))){
			  temp_map.put("comments",map.get("comments"));
			  
				HashMap<String, Object> childMap = new  HashMap<String, Object>();
				childMap.put("name", map.get("subject"));
				childMap.put("thumb_image", map.get("image_subject"));
				childMap.put("id", map.get("id_subject"));
				childMap.put("nickname", map.get("nickname_subject"));
				temp_map.put("sender",childMap);
				
				HashMap<String, Object> childMap1 = new  HashMap<String, Object>();
				childMap1.put("name", map.get("predicate"));
				childMap1.put("thumb_image", map.get("image_predicate"));
				childMap1.put("id", map.get("id_predicate"));
				childMap1.put("level", map.get("store_level"));
				temp_map.put("store",childMap1);
				
				HashMap<String, Object> childMap2 = new  HashMap<String, Object>();
				childMap2.put("id", map.get("coupon_id"));
				childMap2.put("name", map.get("coupon_name"));
				childMap2.put("thumb_image", map.get("coupon_thumb_image"));
				temp_map.put("coupon",childMap2);
				
				HashMap<String, Object> childMap3 = new  HashMap<String, Object>();
				childMap3.put("type", map.get("recommend_type"));
				childMap3.put("description", map.get("recommend_description"));
				temp_map.put("description",childMap3);
			  loadList.add(temp_map);  
		  }else if("publish_message".equals(map.get("action"))){
				// image_subject goes back into store.thumb_image, which is where changeData read
				// it from.
				HashMap<String, Object> childMap = new  HashMap<String, Object>();
				childMap.put("name", map.get("subject"));
				childMap.put("id", map.get("id_subject"));
				childMap.put("level", map.get("store_level"));
				childMap.put("thumb_image", map.get("image_subject"));
				temp_map.put("store",childMap);
				
				HashMap<String, Object> childMap1 = new  HashMap<String, Object>();
				childMap1.put("type", map.get("system_type"));
				childMap1.put("description", map.get("system_description"));
				childMap1.put("thumb_image", map.get("system_thumb_image"));
				childMap1.put("full_image", map.get("system_full_image"));
				temp_map.put("message",childMap1);
			  loadList.add(temp_map);  
		  }else if("publish_coupon".equals(map.get("action"))){
				HashMap<String, Object> childMap = new  HashMap<String, Object>();
				childMap.put("name", map.get("subject"));
				childMap.put("thumb_image", map.get("image_subject"));
				childMap.put("id", map.get("id_subject"));
				childMap.put("level", map.get("store_level"));
				temp_map.put("store",childMap);
				
				HashMap<String, Object> childMap1 = new  HashMap<String, Object>();
				childMap1.put("id", map.get("store_coupon_id"));
				childMap1.put("name", map.get("store_coupon_name"));
				childMap1.put("thumb_image", map.get("store_coupon_thumb_image"));
				temp_map.put("coupon",childMap1);
			  loadList.add(temp_map);          
		  }else if("get_promption".equals(map.get("action"))){
			  
				HashMap<String, Object> childMap = new  HashMap<String, Object>();
				childMap.put("name", map.get("subject"));
				childMap.put("thumb_image", map.get("image_subject"));
				childMap.put("id", map.get("id_subject"));
				childMap.put("nickname", map.get("nickname_subject"));
				temp_map.put("sender",childMap);
				
				HashMap<String, Object> childMap1 = new  HashMap<String, Object>();
				childMap1.put("level", map.get("rank_level"));
				childMap1.put("name", map.get("rank_name"));
				childMap1.put("thumb_image", map.get("rank_thumb_image"));
				temp_map.put("rank",childMap1);
			  loadList.add(temp_map);
		  }else if("get_badge".equals(map.get("action"))){
			  
				HashMap<String, Object> childMap = new  HashMap<String, Object>();
				childMap.put("name", map.get("subject"));
				childMap.put("thumb_image", map.get("image_subject"));
				childMap.put("id", map.get("id_subject"));
				childMap.put("nickname", map.get("nickname_subject"));
				temp_map.put("sender",childMap);
				
				HashMap<String, Object> childMap1 = new  HashMap<String, Object>();
				childMap1.put("id", map.get("badge_id"));
				childMap1.put("name", map.get("badge_name"));
				childMap1.put("thumb_image", map.get("badge_thumb_image"));
				temp_map.put("badge",childMap1);
			  loadList.add(temp_map);                 
		  }else if("unicast_event".equals(map.get("action"))){
			
			  // system_message goes back to the top-level system key.
			  temp_map.put("system",map.get("system_message"));
			  
				HashMap<String, Object> childMap = new  HashMap<String, Object>();
				childMap.put("type", map.get("system_message_type"));
				childMap.put("description", map.get("system_message_description"));
				childMap.put("thumb_image", map.get("system_message_thumb_image"));
				temp_map.put("message",childMap);
			  loadList.add(temp_map);                
		  }else if("shared_location".equals(map.get("action"))){
				HashMap<String, Object> childMap = new  HashMap<String, Object>();
				childMap.put("name", map.get("subject"));
				childMap.put("thumb_image", map.get("image_subject"));
				childMap.put("id", map.get("id_subject"));
				childMap.put("nickname", map.get("nickname_subject"));
				temp_map.put("sender",childMap);
				
				HashMap<String, Object> childMap1 = new  HashMap<String, Object>();
				childMap1.put("name", map.get("predicate"));
				childMap1.put("thumb_image", map.get("image_predicate"));
				childMap1.put("id", map.get("id_predicate"));
				childMap1.put("nickname", map.get("nickname_predicate"));
				temp_map.put("receiver",childMap1);
				
				HashMap<String, Object> childMap2 = new  HashMap<String, Object>();
				childMap2.put("latitude", map.get("latitude"));
				childMap2.put("longitude", map.get("longitude"));
				temp_map.put("location",childMap2);
			  loadList.add(temp_map);             
		  }else if("system_event".equals(map.get("action"))){
				// subject goes back under username in the publisher map, matching how changeData
				// read it.
				HashMap<String, Object> childMap = new  HashMap<String, Object>();
				childMap.put("username", map.get("subject"));
				childMap.put("thumb_image", map.get("image_subject"));
				temp_map.put("publisher",childMap);
				
				HashMap<String, Object> childMap1 = new  HashMap<String, Object>();
				childMap1.put("store_id", map.get("store_id"));
				childMap1.put("address", map.get("address"));
				childMap1.put("latitude", map.get("latitude"));
				childMap1.put("longitude", map.get("longitude"));
				temp_map.put("location",childMap1);
				
				HashMap<String, Object> childMap2 = new  HashMap<String, Object>();
				childMap2.put("name", map.get("event_name"));
				childMap2.put("description", map.get("event_description"));
				childMap2.put("begin", map.get("event_begin"));
				childMap2.put("end", map.get("event_end"));
				childMap2.put("thumb_image", map.get("event_thumb_image"));
				childMap2.put("full_image", map.get("event_full_image"));
				temp_map.put("event",childMap2);
			  loadList.add(temp_map);              
		  }
		}
	}
	
	
	/**
	 * Looks up one detail row by the logged-in user's id and activity_id and returns it keyed by
	 * column name; only the first matching row is used, and no match gives an empty map. Each
	 * value is read by its position j, which works because the query projects exactly the fileName
	 * columns in that order. For _get_badge, position 7 is badge_id.
	 */
	private HashMap<String, Object> loadOneActivityData( String tableName,String[] fileName,String activity_id){
		// Rows are scoped per user, so the same activity_id stored under another user's id is not
		// returned.
		String user_id = LoginUser.getInstance().getId();
		HashMap<String, Object> returnHash = new HashMap<String,Object>();
		
		// Holding WordPressDB's lock keeps this read from overlapping any other code that takes
		// the same lock.
		synchronized ( WordPressDB._writeLock ) {
			
			// Opens a fresh helper and database for this single lookup; both the cursor and the
			// database are closed before returning.
			SQLiteDatabase sqLiteDatabase = getReadableDatabase();

			// Both selection values are bound as parameters rather than spliced into the SQL text.
			Cursor cursor = sqLiteDatabase.query(tableName, fileName, "user_id = ? and activity_id = ?",
					new String[] { String.valueOf(user_id), activity_id }, null, null, null);
			if(cursor.moveToNext()){
				// trim strips surrounding spaces from a column name, so the key matches what
				// uniteData looks up.
				for(int j = 0;j<fileName.length;j++){
					returnHash.put(fileName[j].trim(), cursor.getString(j));
				}
			
		}
			cursor.close();
			sqLiteDatabase.close();
		
			return returnHash;
		}
	}
	
	
	/**
	 * Reads one page of action and activity_id pairs from the logged-in user's list_main rows. The
	 * SQL has no ORDER BY, so SQLite decides which rows make up each page.
	 */
	private ArrayList<HashMap<String, Object>> loadActivityData( int start, int actCount){
		String user_id = LoginUser.getInstance().getId();
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		synchronized ( WordPressDB._writeLock ) {
			SQLiteDatabase sqLiteDatabase = getReadableDatabase();
			Cursor cursor = null;
			try {
				// SQLite reads limit start, actCount as an offset of start and at most actCount
				// rows. Start 0 with actCount 15 gives the first 15 rows, and start 15 gives the
				// next 15; a negative actCount removes the upper bound.
				String sql = "select action,activity_id  from " +
						"list_main where user_id = ? limit "+start + "," + actCount+";";

				cursor = sqLiteDatabase.rawQuery(sql , new String[] { String.valueOf(user_id) });
				while( cursor.moveToNext() ) {
					// Rows with a null action are skipped, so the page may hold fewer than
					// actCount entries.
					if(cursor.getString(0)!=null){
						HashMap<String, Object> returnHash = new HashMap<String,Object>();
						returnHash.put("action", cursor.getString(0));
						returnHash.put("activity_id", cursor.getString(1));
						list.add(returnHash);
					}
				}
			} catch (Exception e ){
				// An exception inside the reading loop is only printed, and the rows gathered
				// before it are still returned.
				e.printStackTrace();
			}
			
			cursor.close();
			sqLiteDatabase.close();	
			
			return list;
		}
		
	}
	
	
	/**
	 * Counts all of the logged-in user's list_main rows, including created_group, joined_group,
	 * unrecognised and null-action rows that load turns into nothing, so the count can exceed what
	 * paging through load returns.
	 */
	public long getActivityCount() {
		String user_id = LoginUser.getInstance().getId();
		long accountsCount = 0;
		synchronized ( WordPressDB._writeLock ) {
			SQLiteDatabase sqLiteDatabase = getReadableDatabase();
			
			// The table name comes from the constant, and user_id is bound as a parameter.
			Cursor cursor = sqLiteDatabase.rawQuery("select count(*) from " + 
						LIST_MAIN_TABLE + " where user_id = ?", new String[] { String.valueOf(user_id) });
			
			// count(*) yields a single row; if it cannot be read, the count stays 0.
			if(cursor.moveToNext()){
				accountsCount = cursor.getLong(0);
			}
			cursor.close();
			sqLiteDatabase.close();
			return accountsCount;
		}

	}
	   
	
	/**
	 * Builds a new DBOpenHelper on the current _context for every call; each caller closes the
	 * database it receives.
	 */
	private SQLiteDatabase getReadableDatabase() {
		
		DBOpenHelper dbOpenHelper = new DBOpenHelper(_context);
		return dbOpenHelper.getReadableDatabase();
	}
	
	
  /**
   * Routes one list_main entry by its action to the matching detail table and passes the row found
   * there to uniteData. created_group and joined_group are matched but do nothing, and unknown
   * actions match no branch. A null activity_id throws NullPointerException at toString.
   */
  private void selectData(Map<String,?> map){
	  if(map != null){
		  if("friendship_created".equals(map.get("action"))){
			  uniteData(loadOneActivityData(FRIENDSHIP_CREATED_TABLE,_friendship_created,map.get("activity_id").toString()));
			  }else if("created_group".equals(map.get("action"))||"joined_group".equals(map.get("action"))){
				  
			  }else if("followed_store".equals(map.get("action"))){
				  uniteData(loadOneActivityData(FOLLOWED_STORE_TABLE,_followed_store,map.get("activity_id").toString()));
			  }else if("user_checkin".equals(map.get("action"))){
				  uniteData(loadOneActivityData(USER_CHECKIN_TABLE,_user_checkin,map.get("activity_id").toString()));
			  }else if("reserved_coupon".equals(map.get("action"))){
				  uniteData(loadOneActivityData(RESERVED_COUPON_TABLE,_reserved_coupon,map.get("activity_id").toString()));
			  }else if("used_coupon".equals(map.get("action"))){
				  uniteData(loadOneActivityData(USED_COUPON_TABLE,_used_coupon,map.get("activity_id").toString()));
			  }else if("recommended_coupon".equals(map.get("action"))){
				  uniteData(loadOneActivityData(RECOMMENDED_COUPON_TABLE,_recommended_coupon,map.get("activity_id").toString()));
			  }else if("publish_message".equals(map.get("action"))){
				  uniteData(loadOneActivityData(PUBLISH_MESSAGE_TABLE,_publish_message,map.get("activity_id").toString()));
			  }else if("publish_coupon".equals(map.get("action"))){
				  uniteData(loadOneActivityData(PUBLISH_COUPON_TABLE,_publish_coupon,map.get("activity_id").toString()));
			  }else if("get_promption".equals(map.get("action"))){
				  uniteData(loadOneActivityData(GET_PROMPTION_TABLE,_get_promption,map.get("activity_id").toString()));
			  }else if("get_badge".equals(map.get("action"))){
				  uniteData(loadOneActivityData(GET_BADGE_TABLE,_get_badge,map.get("activity_id").toString()));
			  }else if("unicast_event".equals(map.get("action"))){
				  uniteData(loadOneActivityData(UNICAST_EVENT_TABLE,_unicast_event,map.get("activity_id").toString()));
			  }else if("shared_location".equals(map.get("action"))){
				  uniteData(loadOneActivityData(SHARED_LOCATION_TABLE,_shared_location,map.get("activity_id").toString()));
			  }else if("system_event".equals(map.get("action"))){
				  // system_event entries are looked up in the system_broadcast table, where save
				  // stored them.
				  uniteData(loadOneActivityData(SYSTEM_BROADCAST_TABLE,_system_broadcast,map.get("activity_id").toString()));
			  }
	  }
  }
	
}
