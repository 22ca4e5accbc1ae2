/*
 * Favourite-coupons screen: an ActivityGroup hosting two MyCoupon tabs, one for available and one
 * for unavailable coupons, each started with an int "tag" extra. mTags, mViewIds and mCouponTags
 * are parallel by index, so the button at mViewIds[i] switches to tab mTags[i]. Each button keeps
 * a CommentButton in its view tag with its normal and pressed drawables, and one shared listener
 * reads that tag to switch tabs.
 */
package com.elvezo.byme.coupon;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import com.elvezo.byme.app.TabButton;
import com.elvezo.byme.app.TabButtonOnClickListener;
import com.elvezo.byme.title.TitleWithReturn;

import org.elvezo.android.R;

/**
 * 收藏的优惠券
 * 
 */
public class CollectCoupon extends ActivityGroup {

	protected int getLayoutResID() {
		return R.layout.coupon_collect;
	}

	public TabHost mTabHost;
	/**
	 * Both tabs use the same activity class; only the "tag" extra differs.
	 */
	Class[] mTabs = { MyCoupon.class, MyCoupon.class };
	String[] mTags = { "available", "unavailable" };
	int[] mViewIds = { R.id.coupon_available, R.id.coupon_unavailable };
	/**
	 * Value sent as the "tag" extra: 1 for the available tab, 0 for the unavailable one.
	 */
	int[] mCouponTags = { 1, 0 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResID());
		new TitleWithReturn(this).setTitle("收藏");

		mTabHost = getTabHost();
		// Setup with the local activity manager is needed because each tab's content is an intent
		// that starts an activity.
		mTabHost.setup(getLocalActivityManager());

		{
			String[] tags = getTags();
			Class[] tabs = getTabs();
			// The loop runs over getTags() but indexes mCouponTags directly, so any override of
			// getTags or getTabs must keep the same length.
			for (int i = 0; i < tags.length; i++) {
				mTabHost
						.addTab(mTabHost
								.newTabSpec(tags[i])
								.setIndicator(tags[i])
								.setContent(
										new Intent(this, tabs[i]).putExtra(
												"tag", mCouponTags[i])));
			}
		}

		initButton();
	}

	private void initButton() {
		TabOnClickListener onClickListener = new TabOnClickListener();
		for (int i = 0; i < mViewIds.length; i++) {
			View temp = findViewById(mViewIds[i]);
			// Index 0 gets left drawables, the last index gets right ones, and any index between
			// gets middle ones; with two buttons there is no middle.
			if (i == 0) {
				temp.setTag(new CommentButton(mTags[i], temp,
						R.drawable.btn_tab_left_normal,
						R.drawable.btn_tab_left_press));
			} else if (i == mViewIds.length - 1) {
				temp.setTag(new CommentButton(mTags[i], temp,
						R.drawable.btn_tab_right_normal,
						R.drawable.btn_tab_right_press));
			} else {
				temp.setTag(new CommentButton(mTags[i], temp,
						R.drawable.btn_tab_middle_normal,
						R.drawable.btn_tab_middle_press));
			}
			onClickListener.add(temp);
		}
		onClickListener.setDefault(0);
	}

	class CommentButton implements TabButton {
		String mTag;
		View mView;
		int residReset;
		int residPress;

		public CommentButton(String tag, View v, int residReset, int residPress) {
			mTag = tag;
			mView = v;
			this.residReset = residReset;
			this.residPress = residPress;
		}

		public void press() {
			mView.setBackgroundResource(residPress);
		}

		public void reset() {
			mView.setBackgroundResource(residReset);
		}
	}

	class TabOnClickListener extends TabButtonOnClickListener {
		@Override
		public void tabButtononClick(View v) {
			// Reads the CommentButton stored in initButton, so every view added to this listener
			// must carry one as its tag.
			CommentButton btn = (CommentButton) v.getTag();
			mTabHost.setCurrentTabByTag(btn.mTag);
		}
	}

	protected TabHost getTabHost() {
		// Looks the TabHost up by id, so the layout must contain a TabHost with the id tab.
		return (TabHost) findViewById(R.id.tab);
	}

	protected Class[] getTabs() {
		return mTabs;
	}

	protected String[] getTags() {
		return mTags;
	}
}
