/*
 * Reuses the coupon detail screen for an offer: one recommend button replaces the actions, the
 * brief block shows only the offer's expiry, and a coupon whose source is 3 is first loaded from
 * the server under a waiting dialog.
 */
package com.elvezo.byme.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.customview.DialogMethod;

import java.util.HashMap;

import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public class CouponInfoActivity extends CouponDetail {

	@Override
	protected void showView(){
		// Set before super.showView so showButton shows only the delete button. That button is
		// then relabelled and given a listener that replaces the one super.showView set.
		coupon.setCouponSource(2);
		super.showView();
		btn_view_coupon_delete.setText("推荐给朋友");
		btn_view_coupon_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shareCoupon();
			}
		});
	}

	@Override
	protected void shareCoupon() {
		// Proceeds only when checkPrivileges returns false; brandedStore picks the branded store's
		// id and name over the coupon's own.
		if (!LoginUser.getInstance().checkPrivileges(this)) {
			Bundle bundle = new Bundle();
			bundle.putString("id", coupon.getId());
			bundle.putString("storeID",
					brandedStore ? coupon.getBrandedStore().getId()
							: coupon.store_id);
			bundle.putString("couponName", coupon.getName());
			bundle.putString("store_name", brandedStore ? coupon
					.getBrandedStore().getName() : coupon.store_name);
			Intent recommendIntent = new Intent(this, RecommendOffer.class);
			recommendIntent.putExtras(bundle);
			startActivity(recommendIntent);
		}
	}

	@Override
	protected void preShowView() {
		// Tested before showView resets the source to 2. getInfo takes the coupon id parsed as an
		// int, and its reply refills the coupon before showView runs.
		if (coupon.getCouponSource() == 3) {
			dialog = DialogMethod.createToastDialog(this, "正在获取信息,请等待...");
			Object[] params = new Object[] { LoginUser.getInstance().getUser(),
					LoginUser.getInstance().getPwd(),
					Integer.parseInt(coupon.getId()) };

			XMLRPCThread getCouponThread = new XMLRPCThread(this,
					"getInfo",
					AllInfoInterface.URL_STORE) {
				@Override
				protected void onFinish() {
					dialog.dismiss();
				}

				@Override
				public void onResult(Object result) {
					coupon.setCoupon((HashMap<String, Object>) result, true);
					showView();
				}
			};
			getCouponThread.call(params);
		} else {
			showView();
		}
	}
	@Override
	public void showBriefInfo() {
		View couponInfo = findViewById(R.id.coupon_info);
		View offerInfo = findViewById(R.id.offer_info);
		// Hides the count block and shows the offer block, filling only its expiry through
		// expireTime.
		couponInfo.setVisibility(View.GONE);
		offerInfo.setVisibility(View.VISIBLE);
		TextView expireTime = (TextView) findViewById(R.id.offer_expire_time);
		TextView expireTimeUnit = (TextView) findViewById(R.id.offer_expire_time_unit);
		expireTime(expireTime,expireTimeUnit);
	}
}
