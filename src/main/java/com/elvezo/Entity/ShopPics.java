/*
 * Immutable holder for one shop picture, built from a map by reading thumb_url, image_url and
 * refer with toString. All three keys must be present and non-null, or construction throws.
 */
package com.elvezo.Entity;

import java.io.Serializable;
import java.util.HashMap;

public final class ShopPics implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String thumb_url;
	private String image_url;
	private String refer;
	
	public ShopPics(HashMap<String, Object> map){
		this.thumb_url = map.get("thumb_url").toString();
		this.image_url = map.get("image_url").toString();
		this.refer = map.get("refer").toString();
	}

	public final String getThumb_url() {
		return thumb_url;
	}

	public final String getImage_url() {
		return image_url;
	}

	public final String getRefer() {
		return refer;
	}
	
	@Override
	public String toString(){
		return "ShopPics [thumb_url=" + thumb_url + ", image_url=" + image_url
				+ ", refer=" + refer + "]";
	}
}
