/*
 * Holds one brand's details, filled either field by field through the no-argument constructor and
 * setters or all at once from a decoded key/value map. Coupon.show builds a bare instance with
 * only id and name when a coupon's store should not be shown on its own.
 */
package com.elvezo.Entity;

import java.io.Serializable;
import java.util.HashMap;

public final class BrandedStore implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String desc;
	public String address;
	public String tels;
	public String category;//品牌类型
	public String history_url;// 品牌简介
	public String story_url;// 一个品牌的故事
	public String features_url;//品牌特色
	public String recommend_url;//为你推荐
	public boolean has_coupon; //是否有优惠券
	public boolean has_msg;//是否有优惠信息
	public int children_num;//该品牌的门店数
	public int coupon_num;//该品牌的优惠券数
	public int msg_num;//该品牌的情报数
	/**
	 * The two image links are private and have no setters, so the map constructor is the only way
	 * to fill them; the other constructor leaves them null.
	 */
	private String image_url;// 原图
	private String thumb_url;// 缩略图
	public BrandedStore() {
		
	}
	
	/**
	 * String keys may be absent and then leave null, but has_coupon, has_msg, children_num,
	 * coupon_num and msg_num must be present with Boolean or Integer values, since unboxing a
	 * missing value throws NullPointerException and any other type throws ClassCastException.
	 */
	public BrandedStore(HashMap<String, Object> map) {
		this.id = (String) map.get("id");
		this.name = (String) map.get("name");
		this.desc = (String) map.get("desc");
		this.address = (String) map.get("address");
		this.tels = (String) map.get("tels");
		this.category = (String) map.get("category");
		this.history_url = (String) map.get("history_url");
		this.story_url = (String) map.get("story_url");
		this.features_url = (String) map.get("features_url");
		this.recommend_url = (String) map.get("recommend_url");
		this.has_coupon = (Boolean) map.get("has_coupon");
		this.has_msg = (Boolean) map.get("has_msg");
		this.children_num = (Integer) map.get("children_num");
		this.coupon_num = (Integer) map.get("coupon_num");
		this.msg_num = (Integer) map.get("msg_num");
		this.image_url = (String) map.get("image_url");
		this.thumb_url = (String) map.get("thumb_url");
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

	public String getThumb_url() {
		return thumb_url;
	}

	public String getImage_url() {
		return image_url;
	}
	
	@Override
	public String toString() {
		return "BrandedStore [id=" + id + ", name=" + name + ", desc=" + desc
				+ ", address=" + address + ", tels=" + tels + ", category="
				+ category + ", history_url=" + history_url + ", story_url="
				+ story_url + ", features_url=" + features_url
				+ ", recommend_url=" + recommend_url + ", has_coupon="
				+ has_coupon + ", has_msg=" + has_msg + ", children_num="
				+ children_num + ", coupon_num=" + coupon_num + ", msg_num="
				+ msg_num + ", image_url=" + image_url + ", thumb_url="
				+ thumb_url + "]";
	}
	
	

}
