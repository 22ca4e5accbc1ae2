/*
 * Models one coupon, fillable from either of two decoded map layouts or from a few identifiers,
 * and opens the matching detail screen for it. The two-argument setCoupon reads the shorter layout
 * (title and msg) and records its flag in mCouponInfo, which later makes show start
 * CouponInfoActivity instead of CouponDetail. storeShowable compares store_level and
 * nearby_store_id to decide whether show must first replace brandedStore with one made from the
 * coupon's own store id and name. couponSource records which list a coupon came from, defaulting
 * to UNRESERVED.
 */
package com.elvezo.Entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvezo.byme.coupon.CouponDetail;
import com.elvezo.byme.coupon.CouponInfoActivity;
import com.elvezo.thrift.CouponEntry;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/*
 * @Description 优惠券对象
 * */
public final class Coupon implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Values for couponSource; only UNRESERVED is applied by default, the others arrive through
	 * the identifier constructor or setCouponSource.
	 */
	public static final int MY_AVAILABLE = 1; //我的可用优惠券
	public static final int MY_UNAVAILABLE = 2; //我的不可用优惠券
	public static final int ACTIVITY = 3; //活动优惠券
	public static final int UNRESERVED = 0; //未预留
	public int localId = -1;

	public String id;
	public String name;
	public String desc;
	public String store_id;
	public String target_user;//目标用户(全部，老用户，新用户)
	public String is_limited;//是否限量销售(1表示限量,0表示不限量)
	public String quantity; //优惠券当前的限量(不限量时为0)
	public String reserved;//优惠券当前已经预约数
	public String used;//优惠券当前已经使用数
	public String pv;//优惠券当前的页面访问量
	public String start_time;
	public String expire_time;
	public String reserve_start_time;//开始预约时间
	public String reserve_expire_time;//结束预约时间
	public String store_level; //门店等级
	public double distance;//与用户距离
	public String nearby_store_id ;//与用户相邻门店
	public String store_name;//品牌门店的名字
	public String tels;//这个门店或品牌门店的电话
	public String address;//门店或品牌门店的地址
	public String image_url; // 优惠券的原图
	public String thumb_url; // 优惠券的缩略图
	public String coupon_code; //优惠券码
	public String restriction; //优惠券必读
	public String comment_num; //评论数
	public String layout;//返回长图字符串
    /**
     * Null until setBrandedStore or show assigns it.
     */
    public BrandedStore brandedStore;//当前门店所属品牌门店的信息
    private int couponSource = UNRESERVED;
    public boolean mCouponInfo=false;
	public Coupon() {
		
	}
	
	public Coupon(CouponEntry couponEntry){
		
		
		
	}
	
	/**
	 * Leaves every other field at its default, so store_level must hold an integer before
	 * storeShowable or show is called.
	 */
	public Coupon(String couponId, String storeId, String store_level,int couponSource){
		this.id    = couponId;
		this.store_id  = storeId;
		this.store_level = store_level;
		this.couponSource = couponSource;
	}
	
	public Coupon(HashMap<String, Object> map) {
		setCoupon(map);
	}

    public Coupon(HashMap<String, Object> map, boolean couponinfo) {
        setCoupon(map, couponinfo);
    }
	
	//门店level小于2 或者 门店所属品牌门店不是自己本身
	public boolean storeShowable(){
		// store_level must parse as an integer; a level below 2 is enough, otherwise
		// nearby_store_id must be non-empty and differ from store_id. Example: level "3", store
		// "10", nearby "12" gives true, while nearby "10" or empty gives false. store_id is only
		// read when the level is 2 or more and nearby_store_id is non-empty.
		return Integer.valueOf(store_level) < 2 || (StringUtils.isNotEmpty(nearby_store_id) && !store_id.equals(nearby_store_id));
	}

	
	//判断此优惠券是否由子门店发出
	public boolean isSubBrandStore(){
		// equals(null) is false, so a coupon with no nearby_store_id counts as coming from a
		// sub-store; store_id itself must be non-null.
		return !store_id.equals(nearby_store_id);
	}
	
	public int getCouponSource() {
		return couponSource;
	}

	public void setCouponSource(int couponSource) {
		this.couponSource = couponSource;
	}

    /**
     * Reads the shorter layout, where the name sits under title and the description under msg;
     * store_level and comment_num may be any type since toString is used. Fields this layout lacks
     * keep whatever they held before, so reusing an instance can mix values from two maps.
     */
    public void setCoupon(HashMap<String, Object> map, boolean couponinfo) {
        this.id = (String) map.get("id");
        this.store_id  = (String) map.get("store_id") ;
        this.name = (String) map.get("title");
        this.desc = (String) map.get("msg");
        this.thumb_url = (String) map.get("thumb_url");
        this.image_url = (String) map.get("image_url");
        this.start_time = (String) map.get("start_time");
        this.expire_time =  (String) map.get("expire_time");
        this.store_name = (String) map.get("store_name") ;
        this.tels =  (String) map.get("tels");
        this.address = (String) map.get("address");
        if(map.get("store_level")!=null){
        	 this.store_level = map.get("store_level").toString();
        }
        if(map.get("comment_num")!=null){
			this.comment_num = map.get("comment_num").toString();
		}
        this.nearby_store_id = (String) map.get("nearby_store_id");
        this.mCouponInfo=couponinfo;
        
        
    }
	/**
	 * Unlike the other overload, this one does not touch mCouponInfo, and store_level must be a
	 * String here, so a numeric value throws ClassCastException.
	 */
	public void setCoupon(HashMap<String, Object> map) {
		this.id = (String) map.get("id");
		this.name = (String) map.get("name");
		this.desc = (String) map.get("desc");
		this.store_id  = (String) map.get("store_id") ;
		this.target_user = (String) map.get("target_user");
		this.is_limited = (String) map.get("is_limited");
		this.quantity = (String) map.get("quantity");
		this.reserved = (String) map.get("reserved");
		this.used = (String) map.get("used");
		this.pv = (String) map.get("pv");
		this.start_time = (String) map.get("start_time");
		this.expire_time =  (String) map.get("expire_time");
		this.reserve_start_time =  (String) map.get("reserve_start_time");
		this.reserve_expire_time =  (String) map.get("reserve_expire_time");
		this.image_url = (String) map.get("image_url");
		this.thumb_url = (String) map.get("thumb_url");
		this.store_level = (String) map.get("store_level");
		Object temp = map.get("distance");
		// distance changes only when the value is a Double; an Integer or missing value leaves the
		// previous distance, 0.0 for a new coupon.
		if(temp != null && temp instanceof Double)
			this.distance = (Double) temp;
		// nearby_store_id, coupon_code and comment_num go through toString, so numeric values are
		// accepted and a missing key keeps the old value.
		if(map.get("nearby_store_id") != null)
			this.nearby_store_id = map.get("nearby_store_id").toString();
		this.store_name = (String) map.get("store_name") ;
		this.tels =  (String) map.get("tels");
		this.address = (String) map.get("address");
		if(map.get("coupon_code") != null)
			this.coupon_code = map.get("coupon_code").toString();
		if(map.get("comment_num") != null)
			this.comment_num = map.get("comment_num").toString();
		this.restriction = (String) map.get("restriction") ;
		this.layout=(String) map.get("layout") ;
	}
	
	@Override
	public String toString() {
		return "Coupon [id=" + id + ", name=" + name + ", desc=" + desc
				+ ", store_id=" + store_id + ", target_user=" + target_user
				+ ", is_limited=" + is_limited + ", quantity=" + quantity
				+ ", reserved=" + reserved + ", used=" + used + ", pv=" + pv
				+ ", start_time=" + start_time + ", expire_time=" + expire_time
				+ ", reserve_start_time=" + reserve_start_time
				+ ", reserve_expire_time=" + reserve_expire_time
				+ ", store_level=" + store_level + ", distance=" + distance
				+ ", nearby_store_id=" + nearby_store_id + ", store_name="
				+ store_name + ", tels=" + tels + ", address=" + address
				+ ", image_url=" + image_url + ", thumb_url=" + thumb_url
				+", coupon_code=" + coupon_code
				+ ", brandedStore=" + brandedStore
				+ ", couponSource=" + couponSource
				+ ", mCouponInfo=" + mCouponInfo +"]";
	}

	public BrandedStore getBrandedStore() {
		return brandedStore;
	}

	public void setBrandedStore(BrandedStore brandedStore) {
		this.brandedStore = brandedStore;
	}

	public void show(Context context, int position) {
		Bundle extras = new Bundle();
		// 门店不可显示时,用门店id和名称构造品牌门店信息
		if (!storeShowable()) {
			brandedStore = new BrandedStore();
			brandedStore.setId(store_id);
			if(store_name !=null)
			brandedStore.setName(store_name);
		}
       Intent intent;
       // mCouponInfo chooses the screen; it becomes true through the two-argument setCoupon or
       // setmCouponInfo.
       if(mCouponInfo){
    	    intent = new Intent(context, CouponInfoActivity.class);
       }else{
    	    intent = new Intent(context, CouponDetail.class);
       }
		// The coupon travels under the key "Coupon", the class's simple name.
		extras.putSerializable(Coupon.class.getSimpleName(), this);
		intent.putExtras(extras);
		// -1 means no list position: the screen is started without expecting a result. Otherwise
		// context must be an Activity, and the result comes back with request code 1.
		if (position == -1) {
			context.startActivity(intent);
		} else {
			// putExtras copies the bundle's entries into the intent, so after adding position the
			// bundle must be put again for the intent to carry it.
			extras.putInt("position", position);
			intent.putExtras(extras);
			((Activity) context).startActivityForResult(intent, 1);
		}

	}
	
	public void show(Context context) {
		show(context, -1);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getTarget_user() {
		return target_user;
	}

	public void setTarget_user(String target_user) {
		this.target_user = target_user;
	}

	public String getIs_limited() {
		return is_limited;
	}

	public void setIs_limited(String is_limited) {
		this.is_limited = is_limited;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	public String getPv() {
		return pv;
	}

	public void setPv(String pv) {
		this.pv = pv;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}

	public String getReserve_start_time() {
		return reserve_start_time;
	}

	public void setReserve_start_time(String reserve_start_time) {
		this.reserve_start_time = reserve_start_time;
	}

	public String getReserve_expire_time() {
		return reserve_expire_time;
	}

	public void setReserve_expire_time(String reserve_expire_time) {
		this.reserve_expire_time = reserve_expire_time;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}
	public String getStore_level() {
		return store_level;
	}

	public void setStore_level(String store_level) {
		this.store_level = store_level;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getNearby_store_id() {
		return nearby_store_id;
	}

	public void setNearby_store_id(String nearby_store_id) {
		this.nearby_store_id = nearby_store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getTels() {
		return tels;
	}

	public void setTels(String tels) {
		this.tels = tels;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}



	public boolean ismCouponInfo() {
		return mCouponInfo;
	}

	public void setmCouponInfo(boolean mCouponInfo) {
		this.mCouponInfo = mCouponInfo;
	}

	public String getCoupon_code() {
		return coupon_code;
	}

}
