/*
 * Gives list adapters shared helpers that turn row views into tappable links to stores, coupons,
 * offers, users, maps and images. The bind methods build an entity from either a map row or a
 * thrift object, store it as the view's tag, and then call a show method that attaches one of the
 * shared listeners. Those listeners read the tag back when tapped, so the tag must be set before
 * any tap. User links keep their data inside a per-view listener rather than the tag. The
 * remaining helpers format the current time, wrap text in struck-through colored HTML and load an
 * image from a local lookup or the network.
 */
package com.elvezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.Coupon;
import com.elvezo.Entity.Friends;
import com.elvezo.Entity.Store;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.MainTab;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.byme.util.Network;
import com.elvezo.byme.util.Utility;
import com.elvezo.customview.DialogMethod;
import com.elvezo.maps.Maps;
import com.elvezo.thrift.snsObj;
import com.elvezo.thrift.snsUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseActivityAdapter<T> extends ListBaseAdapter<T>{

	protected static final String TAG = "BaseActivityAdapter";
	
	/**
	 * Shared by every store row. It expects the tapped view's tag to be a Store and ignores taps
	 * on stores whose id is null or empty.
	 */
	View.OnClickListener storeOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Store store = (Store)v.getTag();
			if (StringUtils.isNotEmpty(store.id)) {
				store.jumpStoreActivity(context, store.id);
			}
		}
	};
	
	/**
	 * Shared by every coupon and offer row, so the Coupon in the tag alone decides what is shown.
	 */
	View.OnClickListener couponOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			Coupon couponEntity = (Coupon)v.getTag();
			couponEntity.show(context);
		}
	};


	private View.OnClickListener imageListener = new View.OnClickListener() {

		public void onClick(View v) {
			Utility.OnClickDisable(v, 4000);
			// The tag is cast to String and handed to the dialog, so it must be set to a String
			// before bindImgDia attaches this listener.
			DialogMethod.createImageDialogLocation(context,(String) v.getTag(),wordPressDB);
		}
	};
	
	public BaseActivityAdapter(Context context,ArrayList<T> list) {
		super(context,list);
	}

	public BaseActivityAdapter(ViewListData<T> view) {
		super(view);
	}

	public BaseActivityAdapter(ViewListData<T> view, AbsListView absListView) {
		super(view, absListView);
	}

	protected void bindStore(View v, HashMap<String, Object> store) {
		// Each map value is read with toString, so a row missing id, name or level throws here.
		// The trailing 1 is passed to Store as given.
		v.setTag(new Store(store.get("id").toString(),store.get("name").toString(), 1));
		showStore(store.get("level").toString(),v);
	}
	
	public void bindStore(View v, snsObj store) {
		v.setTag(new Store(store.obj_id, store.name, 1));
		showStore(store.level,v);
	}

	/**
	 * Level "2" clears any listener a recycled row still holds, which leaves the view inert. Any
	 * other level, including null, links to the store. Nothing changes when no tag was set.
	 */
	protected void showStore(String store_level,View v) {
		if (v.getTag() != null) {
			if (!"2".equals(store_level)) {
				v.setOnClickListener(storeOnClickListener);
			} else {
				v.setOnClickListener(null);
			}
		}
	}
	
	
	protected void bindCoupon(TextView v, HashMap<String, Object> store,
			   HashMap<String, Object> coupon) {
		// Coupon takes the coupon id, then the owning store's id and level. mCouponInfo is false
		// here, unlike bindOffer, and the label comes from the name key.
		Coupon couponEntity = new Coupon(coupon.get("id").toString(),store.get("id").toString(),store.get("level").toString(),3);
		couponEntity.mCouponInfo = false;
		v.setTag(couponEntity);
		showCoupon(coupon.get("name").toString(), v);
	}
	
	public void bindCoupon(View v, snsObj coupon, snsObj store) {
		Coupon couponEntity = new Coupon(coupon.obj_id,store.obj_id,store.level,3);
		couponEntity.mCouponInfo=false;
		v.setTag(couponEntity);
		showCoupon(coupon.name,v);
	}
	
	protected void bindOffer(TextView v, HashMap<String, Object> store,
							   HashMap<String, Object> coupon) {
		// Builds the same entity as bindCoupon, but sets mCouponInfo to true and takes the label
		// from the title key instead of name.
		Coupon couponEntity = new Coupon(coupon.get("id").toString(),store.get("id").toString(),store.get("level").toString(),3);
		couponEntity.mCouponInfo=true;
		v.setTag(couponEntity);
		showCoupon(coupon.get("title").toString(), v);
	}
	
	protected void showCoupon(String coupon_name, View v) {
		// A null or empty name leaves visibility and listener untouched, so a recycled view keeps
		// whatever state it had.
		if (StringUtils.isNotEmpty(coupon_name)) {
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(couponOnClickListener);
		}
	}
	/**
	 * 通过地址打开map
	 * 
	 * @param broadcast_longitude
	 * @param broadcast_latitude
	 * @param broadcast_address
	 * @param broadcast_thumb_image
	 */
	protected void openMap(final String broadcast_latitude,
			final String broadcast_longitude, final String broadcast_address,
			final String broadcast_thumb_image,View v) {
		// Coordinates stay strings until the tap. A null or non-numeric value makes parseDouble
		// throw inside onClick, not while binding. The address fills both of the last two text
		// arguments, and the fourth is empty.
		v.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Maps.showMap(context, Double.parseDouble(broadcast_latitude),
						Double.parseDouble(broadcast_longitude),
						broadcast_thumb_image, "", broadcast_address, broadcast_address);
			}
		});
	}
	
	protected void bindImgDia(View img_news_row_message) {
		img_news_row_message.setOnClickListener(imageListener);
	}
	
	protected void jumpToOtherUser(User user) {
		// The other user's page opens only when the network is reachable. Otherwise a short toast
		// appears and nothing opens.
		if (Network.getInstance(context).isAvailable()) {
			Friends friend = new Friends();
			friend.username = user.username;
			friend.nickname = user.nickname;
			friend.show(context);
		} else {
			Toast.makeText(context, "对不起,网络暂时不通畅!", Toast.LENGTH_SHORT).show();
		}
	}
	
	protected void jumpToMe() {
		// The current user is sent back to MainTab with the ChangeToMe flag instead of to the
		// other-user page.
		context.startActivity(new Intent(context, MainTab.class).putExtra("ChangeToMe", true));
	}
	
	/**
	 * Holds only the two names a user link needs. bindUser builds it from either a map row or a
	 * snsUser.
	 */
	class User {
		
		String username;
		String nickname;
		
		public User(String username,String nickname) {
			this.username = username;
			this.nickname = nickname;
		}
	}
	
	public class UserOnClickListener implements View.OnClickListener {

		User user;
		public UserOnClickListener(User user) {
			this.user = user;
		}
		public void onClick(View v) {

			// With a null user the tap does nothing. A username matching the logged-in account, or
			// the literal "me", goes to the user's own tab.
			if (user != null) {
				if (LoginUser.getInstance().isMyself(user.username)||user.username.equals("me")) {
					jumpToMe();
				} else {
					jumpToOtherUser(user);
				}
			}
		}

	}
	protected void bindUser(View v,HashMap<String, Object> user) {
		// The username comes from the name key. Both values are cast, so non-string values throw
		// ClassCastException.
		User userEntity = new User((String)user.get("name"),(String)user.get("nickname"));
		v.setOnClickListener(new UserOnClickListener(userEntity));
	}
	
	protected void bindUser(View v,snsUser user) {
		User userEntity = new User(user.username,user.nickname);
		v.setOnClickListener(new UserOnClickListener(userEntity));
	}
	
	protected String getCurrentTime() {

		// Uses a new formatter on each call, with a 24-hour clock in the device's default time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
		return sdf.format(curDate);
	}
	
	protected void setViewTextColor(TextView v,String text) {
		// Null or empty text leaves the view as it was. Otherwise the text is wrapped by
		// changeStrickOut and rendered as HTML, so any markup inside it is interpreted.
		if (text != null && text.length() > 0) {
			v.setVisibility(View.VISIBLE);
			v.setText(Html.fromHtml(""+changeStrickOut(text)));
		} 
	}
	
	protected void setViewImage(ImageView v,String value,LinearLayout l) {
		// Null and empty values both hide the container. Otherwise a local URI from wordPressDB is
		// preferred, and the network load is the fallback.
		if (value == null) {
			l.setVisibility(View.GONE);
		} else if (value.length() < 1) {
			l.setVisibility(View.GONE);
		} else {
			l.setVisibility(View.VISIBLE);
			Uri uri = wordPressDB.queryUriCondition(context, new String[]{value});
			if (uri != null) {
				ImageOperator.loadBitmap(uri.toString(), v);
			} else {
				ImageOperator.loadImage(context, value, v);
			}
		}
	}
	
	protected String changeStrickOut(String str) {
	// str is inserted as is, so characters such as < inside it become markup when rendered.
	return "<s><font color='#239de7' >"+str+"</font></s>";
	}
	
}
