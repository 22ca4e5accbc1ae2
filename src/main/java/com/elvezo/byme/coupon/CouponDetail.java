/*
 * Shows one coupon's details and its actions. onCreate takes the Coupon and list position from the
 * Intent extras. showView then binds the views, wires click listeners and fills the counts,
 * expiry, store rows, buttons, text and picture from that coupon. The store rows start an
 * asynchronous XML-RPC or Thrift lookup, and only its reply attaches the handlers that open the
 * store page or map. Which buttons appear depends on coupon.getCouponSource(), and onClick
 * dispatches taps by view id.
 */
package com.elvezo.byme.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.Coupon;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.nearby.StoreDetailActivity;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.byme.util.Network;
import com.elvezo.byme.util.TimeOperator;
import com.elvezo.byme.util.Utility;
import com.elvezo.comment.CommentCouponActivity;
import com.elvezo.maps.Maps;
import com.elvezo.thrift.StoreEntry;
import com.elvezo.thrift.StoreResult;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;
import org.caltetec.android.XMLRPCThread;

public class CouponDetail extends BaseCouponActivity implements OnClickListener {
	WordPressDB wordPressDB;
	View coupon_background;
	ImageView coupon_picture;
	View btnReserve;
	Button btn_view_coupon_reserve;
	Button btn_view_coupon_release;
	Button btn_view_coupon_share;
	Button btn_view_coupon_delete;
	Button btn_view_coupon_use;
	/**
	 * getShopDetails makes the store rows visible at once, but their click handlers arrive only
	 * with the store lookup's reply.
	 */
	View mStoreName, mStoreAddress, mComment;
	TextView coupon_restriction;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coupon_detail);
		TitleWithReturn t = new TitleWithReturn(this);
		t.setTitle("");
		// CouponInfoActivity.shareCoupon reads this flag to pick the branded store's id and name
		// over the coupon's own store fields.
		brandedStore = false;
		wordPressDB = new WordPressDB(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Keyed by the class's simple name, the same key onClick uses to hand the coupon to
			// CommentCouponActivity.
			coupon = (Coupon) extras.getSerializable(Coupon.class
					.getSimpleName());
			myCouponListPosition = extras
					.getInt("position");
		}
	}

	/**
	 * showView calls this first, and every fill step after it reads these fields.
	 */
	void findViews() {
		coupon_background = findViewById(R.id.coupon_background);
		coupon_picture = (ImageView) findViewById(R.id.coupon_picture);
		btnReserve = findViewById(R.id.btn_reserve);
		btn_view_coupon_use = (Button) findViewById(R.id.btn_view_coupon_use);
		btn_view_coupon_reserve = (Button) findViewById(R.id.btn_view_coupon_reserve);
		btn_view_coupon_release = (Button) findViewById(R.id.btn_view_coupon_unreserve);
		btn_view_coupon_share = (Button) findViewById(R.id.btn_view_coupon_share);
		btn_view_coupon_delete = (Button) findViewById(R.id.btn_view_coupon_delete);
		mComment = findViewById(R.id.btn_comment);
		mStoreName = findViewById(R.id.btn_store);
		mStoreAddress = findViewById(R.id.btn_address);
		coupon_restriction=(TextView)findViewById(R.id.coupon_restriction);
	}

	@Override
	protected void showView() {

		findViews();
		btnReserve.setOnClickListener(this);
		btn_view_coupon_use.setOnClickListener(this);
		btn_view_coupon_reserve.setOnClickListener(this);
		btn_view_coupon_release.setOnClickListener(this);
		btn_view_coupon_share.setOnClickListener(this);
		btn_view_coupon_delete.setOnClickListener(this);
		mComment.setOnClickListener(this);
		showBriefInfo();
		getShopDetails();
		showButton();
		showText();
		showPicture();
	}

	/**
	 * Shown only when both views exist in the layout and the coupon has an image URL.
	 */
	void showPicture() {
		if (coupon_background != null && coupon_picture != null
				&& StringUtils.isNotEmpty(coupon.image_url)) {
			coupon_background.setVisibility(View.VISIBLE);
			coupon_picture.setVisibility(View.VISIBLE);
			coupon_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageOperator.loadImage(this, coupon.image_url, coupon_picture);
		}
	}

	void showText() {
		TextView coupon_name = (TextView) findViewById(R.id.coupon_name);
		coupon_name.setText(coupon.name);
		TextView coupon_desc = (TextView) findViewById(R.id.coupon_desc);
		if (StringUtils.isEmpty(coupon.desc)) {
			coupon_desc.setTextColor(getResources().getColor(R.color.gray));
		}
		coupon_desc.setText(showEmptyMessage(coupon.desc));
		if(StringUtils.isNotEmpty(coupon.restriction)){
			coupon_restriction.setText(coupon.restriction);
			coupon_restriction.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 简要信息
	 * */
	public void showBriefInfo() {
		TextView remainingNum = (TextView) findViewById(R.id.remaining_num);
		TextView remainingNumUnit = (TextView) findViewById(R.id.remaining_num_unit);
		// An is_limited of "0" shows the unlimited word, larger and without a unit. Otherwise
		// remaining is quantity minus reserved, so "50" and "12" show 38 sheets. An empty value
		// leaves the text unchanged, and a non-numeric one makes parseInt throw.
		if ("0".equals(coupon.is_limited)) {
			remainingNum.setText("不限量");
			remainingNum.setTextSize(20);
			remainingNumUnit.setText("");
		} else {
			if (StringUtils.isNotEmpty(coupon.quantity)
					&& StringUtils.isNotEmpty(coupon.reserved)) {
				remainingNum.setText(Integer.parseInt(coupon.quantity)
						- Integer.parseInt(coupon.reserved) + "");
				remainingNumUnit.setText("张");
			}
		}

		TextView expireTime = (TextView) findViewById(R.id.expire_time);
		TextView expireTimeUnit = (TextView) findViewById(R.id.expire_time_unit);
		expireTime(expireTime, expireTimeUnit);
		TextView reservedNum = (TextView) findViewById(R.id.reserved_num);
		// This default is written back into the coupon, but only after the remaining count above,
		// which therefore skips a null reserved instead of treating it as 0.
		coupon.reserved = StringUtils.defaultString(coupon.reserved, "0");
		reservedNum.setText(coupon.reserved + "");

		TextView commentNum = (TextView) findViewById(R.id.comment_num);
		String commentNumText = StringUtils.defaultString(coupon.comment_num,
				"0");
		commentNum.setText(commentNumText);
	}

	/**
	 * Shows the time left before expiry as a value and unit, or the expired text with no unit. The
	 * relative string is cut at 前, then tested for 秒, 分, 小时 and 天 in turn, each match cutting the
	 * string before its unit, so "3天前" becomes "3天" and then 3 with 天. Each test runs on the
	 * already cut string, so "2小时30分" is cut to "2小时30" by 分 and then to 2 with 小时. A string with
	 * no unit leaves the views unchanged.
	 */
	public void expireTime(TextView expireTime, TextView expireTimeUnit) {
		String time = TimeOperator.TimeZoneOperate(coupon.expire_time, true);
		if (TimeOperator.isExpired(time)) {
			expireTime.setText("过期了");
			expireTime.setTextSize(20);
			expireTimeUnit.setText("");

		} else {
			time = TimeOperator.getTime(time, TimeOperator.getCurrentTime());
			int i = time.indexOf("前");
			if (i != (-1)) {
				time = time.substring(0, i);
			}
			i = time.indexOf("秒");
			if (i != (-1)) {
				time = time.substring(0, i);
				expireTime.setText(time);
				expireTimeUnit.setText("秒");
			}
			i = time.indexOf("分");
			if (i != (-1)) {
				time = time.substring(0, i);
				expireTime.setText(time);
				expireTimeUnit.setText("分");
			}
			i = time.indexOf("小时");
			if (i != (-1)) {
				time = time.substring(0, i);
				expireTime.setText(time);
				expireTimeUnit.setText("小时");
			}
			i = time.indexOf("天");
			if (i != (-1)) {
				time = time.substring(0, i);
				expireTime.setText(time);
				expireTimeUnit.setText("天");
			}
		}
	}


	/**
	 * Runs only when storeShowable() allows it. A non-empty nearby_store_id overrides store_id for
	 * both updateCouponPV and the lookup, which uses Thrift when thriftRPCClient.isEnable() is
	 * true and XML-RPC otherwise.
	 */
	protected void getShopDetails() {
		if (coupon.storeShowable()) {
			mStoreName.setVisibility(View.VISIBLE);
			mStoreAddress.setVisibility(View.VISIBLE);
			TextView storeName = (TextView) findViewById(R.id.store_name);
			storeName.setText(coupon.store_name);
			TextView storeAddress = (TextView) findViewById(R.id.address);
			storeAddress.setText(coupon.address);
			String storeId = coupon.store_id;
			if (StringUtils.isNotEmpty(coupon.nearby_store_id)) {

				storeId = coupon.nearby_store_id;
			}
			updateCouponPV(storeId);
			if (!thriftRPCClient.isEnable()) {
				getStore(storeId);
			} else {
				getStoreThrift(storeId);
			}

		}
	}

	/**
	 * Source 1 shows use and release, 2 shows only delete, and 0 or any other value shows reserve
	 * and share. Buttons not named for a case keep their layout visibility.
	 */
	private void showButton() {
		switch (coupon.getCouponSource()) {
		case 0:
			btn_view_coupon_reserve.setVisibility(View.VISIBLE);
			btn_view_coupon_share.setVisibility(View.VISIBLE);
			break;
		case 1:
			btn_view_coupon_use.setVisibility(View.VISIBLE);
			btn_view_coupon_release.setVisibility(View.VISIBLE);
			break;
		case 2:
			btn_view_coupon_delete.setVisibility(View.VISIBLE);
			break;
		default:
			btn_view_coupon_reserve.setVisibility(View.VISIBLE);
			btn_view_coupon_share.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reserve:
			showReserveNumber();
			break;
		case R.id.btn_comment:
			startActivity(new Intent(CouponDetail.this,
					CommentCouponActivity.class).putExtra(
					Coupon.class.getSimpleName(), coupon));
			break;
		case R.id.btn_view_coupon_use:
			onClickButtonUse(new CallBack() {
				// Runs when onClickButtonUse invokes it: both use and release stop responding and
				// the use button is relabelled as used.
				@Override
				public void call() {
					btn_view_coupon_use.setClickable(false);
					btn_view_coupon_release.setClickable(false);
					btn_view_coupon_use.setText("已使用");
				}
			});
			break;
		case R.id.btn_view_coupon_reserve:
			Utility.OnClickDisable(v, 4000);
			reserveCoupon();
			break;
		case R.id.btn_view_coupon_unreserve:
			releaseCoupon();
			break;
		case R.id.btn_view_coupon_share:
			shareCoupon();
			break;
		case R.id.btn_view_coupon_delete:
			deleteCoupon();
			break;
		}
	}

	/**
	 * Sends the store id with the logged-in user's name and password to getStoreDetail.
	 */
	private void getStore(final String id) {
		LoginUser loginUser = LoginUser.getInstance();
		Object[] params = new Object[] { id, loginUser.getUser(),
				loginUser.getPwd() };
		XMLRPCThread xmlrpcThread = new XMLRPCThread(
				this,
				"getStoreDetail",
				AllInfoInterface.URL_STORE) {
			// The reply is a map. Concatenating with "" turns a missing text field into "null",
			// while a missing or non-numeric coordinate makes the parse throw.
			protected void onResult(Object result) {
				HashMap<String, Object> contentHash = (HashMap<String, Object>) result;
				String address = "" + contentHash.get("address");
				String tel = "" + contentHash.get("tels");
				String name = "" + contentHash.get("name");
				double latitude = Double.parseDouble((String) contentHash
						.get("latitude"));
				double longitude = Double.parseDouble((String) contentHash
						.get("longitude"));
				String thumb_url = (String) contentHash.get("thumb_url");
				String store_category= (String)contentHash.get("store_category");
				storeSetOnClickListener(address, tel, name, id, latitude,
						longitude, thumb_url,store_category);

			}
		};
		xmlrpcThread.call(params);

	}

	/**
	 * Thrift form of getStore; both paths end in storeSetOnClickListener with the same arguments.
	 */
	private void getStoreThrift(final String id) {
		(new thriftRPCClient(this) {

			@Override
			public Object invoke(thriftClient client) throws TException {
				LoginUser loginUser = LoginUser.getInstance();
				StoreResult result = client.getThriftClient().getStoreDetail(
						id, loginUser.getUser(), loginUser.getPwd());
				return result;
			}

			// A null status_code marks success and yields the first StoreEntry, or null if the
			// list is missing or empty. Otherwise the status code is returned as an Integer.
			@Override
			public Object dataPreProcess(Object result) {
				StoreResult storeResult = (StoreResult) result;
				if (storeResult.status_code == null) {
					StoreEntry store = null;
					if (storeResult.stores != null) {
						if (storeResult.stores.size() > 0)
							store = storeResult.stores.get(0);
					}
					return store;
				} else {
					return Integer.valueOf(storeResult.status_code);
				}
			}

			@Override
			public void onResult(Object result) {
				StoreEntry storeDetail = (StoreEntry) result;
				String address = storeDetail.address;
				String tel = storeDetail.tels;
				String name = storeDetail.name;
				double latitude = storeDetail.location.getLatitude();
				double longitude = storeDetail.location.getLongitude();
				String thumb_url = storeDetail.thumb_url;
				String store_category= storeDetail.store_category;
				storeSetOnClickListener(address, tel, name, id, latitude,
						longitude, thumb_url,store_category);
			}

		}).execute();

	}

	/**
	 * Installs the store rows' handlers with one reply's values, replacing any set before. The
	 * name row opens StoreDetailActivity for store_id only when Network reports a connection, and
	 * otherwise shows a network toast. The address row opens Maps.showMap with the coordinates and
	 * store details.
	 */
	private void storeSetOnClickListener(final String address,
			final String tel, final String name, final String store_id,
			final double latitude, final double longitude,
			final String thumb_url, final String store_category) {
		mStoreName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Network.getInstance(CouponDetail.this).isAvailable()) {
					Intent intent = new Intent(CouponDetail.this,
							StoreDetailActivity.class);
					intent.putExtra("storeId", store_id);
					startActivity(intent);
				} else {
					Toast.makeText(CouponDetail.this, "对不起,网络暂时不通畅!",Toast.LENGTH_SHORT).show();
				}
			}
		});
		mStoreAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Maps.showMap(CouponDetail.this, latitude, longitude, thumb_url,store_category,name,address);
			}
		});
	}
}
