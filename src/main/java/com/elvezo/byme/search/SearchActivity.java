/*
 * Hosts the three search tabs (store, coupon, user), each a BymeState inflated for the shared
 * container. Each tab button carries its state as its tag. A tap shows that state and restyles the
 * buttons so only the tapped one looks pressed. The first tab is shown when onCreate finishes.
 */
package com.elvezo.byme.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvezo.byme.app.BymeState;

import org.elvezo.android.R;

public class SearchActivity extends BymeState implements View.OnClickListener {

	Activity mActivity;
	ViewGroup mContainer;
	LayoutInflater mInflater;

	private int[] btnTabId = new int[] { R.id.search_store, R.id.search_coupon,
			R.id.search_user };

	private View[] btnTab = new View[btnTabId.length];

	private TextView currentTabButton = null;

	public SearchActivity(Context context, View v, ViewGroup container) {
		super(context, v, container);
		mActivity = (Activity) context;
	}

	void findViews() {
		for (int i = 0; i < btnTabId.length; i++) {
			btnTab[i] = mActivity.findViewById(btnTabId[i]);
		}
		mContainer = (ViewGroup) mActivity.findViewById(R.id.container);
	}

	@Override
	public void onCreate() {
		TAG = "SearchActivity";
		mInflater = LayoutInflater.from(mActivity);
		// findViews must run before initTabButtonListener, because getActivities inflates the tabs
		// with mInflater for mContainer.
		findViews();
		initTabButtonListener();
	}

	void initTabButtonListener() {
		// Indexed in the same order as btnTabId, so button i opens state i. Each call builds a
		// fresh set of states.
		BymeState[] activities = getActivities();
		for (int i = 0; i < btnTabId.length; i++) {
			btnTab[i].setTag(activities[i]);
			btnTab[i].setOnClickListener(this);
		}
		setDefaultTab(btnTab[0]);
	}

	void setDefaultTab(View v) {
		final BymeState bymeState = (BymeState) v.getTag();
		bymeState.showMySelf();
		// Null only before the first tab is shown, when there is no previous button to restore.
		if (currentTabButton != null) {
			currentTabButton.setBackgroundResource(R.drawable.search_tab_normal);
			currentTabButton.setTextColor(getActivity().getResources().getColor(
					R.color.white));
		}
		// Tab buttons must be TextViews for this cast and for setTextColor to apply.
		currentTabButton = (TextView) v;
		currentTabButton.setBackgroundResource(R.drawable.search_tab_press);
		currentTabButton.setTextColor(getActivity().getResources().getColor(
				R.color.gray));
	}

	@Override
	public final void onClick(View v) {
		setDefaultTab(v);
	}

	public BymeState[] getActivities() {
		BymeState[] bymeStates = new BymeState[] {
				new SearchStore(mActivity, mInflater.inflate(
						R.layout.search_store, null), mContainer),
				new SearchCoupon(mActivity, mInflater.inflate(
						R.layout.search_store, null), mContainer),
				new SearchUser(mActivity, mInflater.inflate(
						R.layout.search_user, null), mContainer) };
		return bymeStates;
	}

	@Override
	public boolean isTopLevel() {
		return true;
	}

}
