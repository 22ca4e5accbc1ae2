/*
 * Coordinates a four-tab activity screen. Each tab button is tagged with its own AloneActivity,
 * and a click restores that tab into the shared container and swaps the button backgrounds. A
 * separate toggle button slides a type panel in and out. onCreate must run first: it looks up the
 * views before the tabs are built, because each AloneActivity receives mContainer. The restart
 * paths send the screen back to the first tab and refresh it.
 */
package com.elvezo.byme.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elvezo.byme.app.BymeState;

import org.elvezo.android.R;

public class AllActivity extends BymeState implements OnClickListener {
	Activity mActivity;
	Animation pushTopIn;
	Animation pushTopOut;
	View mActivityTpye;

	private int[] btnTabId = { R.id.btn_all_activity, R.id.btn_store_activity,
			R.id.btn_friend_activity, R.id.btn_system_activity };
	/**
	 * Parallel to btnTabId: slot i holds the button for id i, filled by findViews.
	 */
	private View[] btnTab = new View[btnTabId.length];

	ViewGroup mContainer;
	View mBtnActivityTpye;
	/**
	 * Button currently drawn as pressed. It is null until the first setDefaultTab call, so that
	 * call has no earlier background to restore.
	 */
	private View currentTabButton = null;

	public AllActivity(Context context, View layout, ViewGroup container) {
		super(context, layout, container);
		mActivity = (Activity) context;
	}

	void findViews() {
		for (int i = 0; i < btnTabId.length; i++) {
			btnTab[i] = mActivity.findViewById(btnTabId[i]);
		}
		mActivityTpye = mActivity.findViewById(R.id.activity_type);
		mContainer = (ViewGroup) mActivity.findViewById(R.id.activity_container);
		mBtnActivityTpye = mActivity.findViewById(R.id.btn_activity_type);
	}

	@Override
	public void onCreate() {
		TAG = "ActivityTab";
		findViews();
		initActivityTypeListener();
		initTabButtonListener();
	}

	/**
	 * Tag i of each button holds activitys[i], so a clicked view carries its own tab; the first
	 * tab is shown at the end.
	 */
	void initTabButtonListener() {
		AloneActivity[] activitys = getTabActivity();
		for (int i = 0; i < btnTabId.length; i++) {
			btnTab[i].setTag(activitys[i]);
			btnTab[i].setOnClickListener(this);
		}
		setDefaultTab(btnTab[0]);
	}

	/**
	 * Loads the animation on first use and reuses it afterwards.
	 */
	final Animation getPushTopIn() {
		if (pushTopIn == null) {
			pushTopIn = AnimationUtils.loadAnimation(context,
					R.anim.push_top_in);
		}
		return pushTopIn;
	}

	final Animation getPushTopOut() {
		if (pushTopOut == null) {
			pushTopOut = AnimationUtils.loadAnimation(context,
					R.anim.push_top_out);
		}
		return pushTopOut;
	}

	final void initActivityTypeListener() {
		activityTypeListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShown is true only when the panel and all its ancestors are visible, so a
				// panel under a hidden parent counts as closed and slides in.
				if (mActivityTpye.isShown()) {
					hiddleActivityTpye();
				} else {
					mActivityTpye.startAnimation(getPushTopIn());
					mActivityTpye.setVisibility(View.VISIBLE);
				}
			}
		};
		mBtnActivityTpye.setOnClickListener(activityTypeListener);
	}

	final void hiddleActivityTpye() {
		mActivityTpye.startAnimation(getPushTopOut());
		mActivityTpye.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the tab tagged on view, resets the previous button to its normal drawable and marks
	 * view as pressed. mIndex picks the shape: 0 is the left end, 3 the right end, and 1 and 2 the
	 * middle. For example, switching from tab 3 to tab 1 restores the right drawable and presses
	 * the middle one.
	 */
	void setDefaultTab(View view) {
		AloneActivity stateObj = (AloneActivity) view.getTag();
		stateObj.onRestart();

		if (currentTabButton != null) {
			int index = ((AloneActivity) currentTabButton.getTag()).mIndex;
			if (index == 0)
				currentTabButton
						.setBackgroundResource(R.drawable.btn_tab_left_normal);
			else if (index == 3)
				currentTabButton
						.setBackgroundResource(R.drawable.btn_tab_right_normal);
			else
				currentTabButton
						.setBackgroundResource(R.drawable.btn_tab_middle_normal);
		}
		currentTabButton = view;
		int index = stateObj.mIndex;
		if (index == 0)
			currentTabButton
					.setBackgroundResource(R.drawable.btn_tab_left_press);
		else if (index == 3)
			currentTabButton
					.setBackgroundResource(R.drawable.btn_tab_right_press);
		else
			currentTabButton
					.setBackgroundResource(R.drawable.btn_tab_middle_press);

	}

	@Override
	public final void onClick(View view) {
		// Closes the type panel on every tab click, even when it is already hidden, before
		// switching.
		hiddleActivityTpye();
		setDefaultTab(view);
	}

	final AloneActivity[] getTabActivity() {
		// index[0] keeps its default 0, which equals AloneActivity.ALL, so the first tab shows all
		// activity.
		int[] index = new int[4];
		index[1] = AloneActivity.STORES;
		index[2] = AloneActivity.FRIENDS;
		index[3] = AloneActivity.SYSTEM_EVENTS;
		AloneActivity[] activitys = new AloneActivity[index.length];
		for (int i = 0; i < activitys.length; i++) {
			activitys[i] = new AloneActivity(mActivity, mContainer, index[i]);
		}
		return activitys;
	}

	@Override
	public boolean isTopLevel() {
		return true;
	}

	@Override
	protected void onRestart(Object bundle) {
		// Only the "fromHBActivity" marker resets to the first tab; any other object, or null,
		// leaves the current tab alone.
		if (bundle != null) {
			String info = bundle.toString();
			if ("fromHBActivity".equals(info)) {
				setDefaultTab(btnTab[0]);
				AloneActivity currentActivity = (AloneActivity) btnTab[0]
						.getTag();
				// setDefaultTab already refreshed through AloneActivity.onRestart, so this runs a
				// second refresh on the same tab.
				currentActivity.onRefresh();
			}

		}
	}

	@Override
	public void onRestart() {
		// The flag is inherited. Clearing it after the reset means later restarts keep the current
		// tab until the flag is set again.
		if(switchingAccounts){
			setDefaultTab(btnTab[0]);
			AloneActivity currentActivity = (AloneActivity) btnTab[0]
					.getTag();
			currentActivity.onRefresh();
			switchingAccounts = false;
		}
	}

}
