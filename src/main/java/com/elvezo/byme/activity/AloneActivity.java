/*
 * One tab page: it owns an inflated layout and, after its first display, a ViewListData that loads
 * and shows the tab's list. onRestart swaps the layout into the shared container, builds the list
 * helper on first use, then starts and refreshes it. onRefresh relies on mViewListData, so it
 * needs that first onRestart to have run.
 */
package com.elvezo.byme.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.adapter.ActivityAdapter;
import com.elvezo.adapter.ListData;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;

import java.util.HashMap;

import org.elvezo.android.R;

public class AloneActivity{
	public static final int ALL = 0;
	public static final int STORES = 1;
	public static final int FRIENDS = 2;
	public static final int SYSTEM_EVENTS = 3;
	Activity mActivity;

	View mLayout;
	ViewGroup mContainer;
	ListView mListView;
	/**
	 * One of ALL, STORES, FRIENDS or SYSTEM_EVENTS; it picks the empty-list text and is passed to
	 * the adapter.
	 */
	int mIndex;

	protected ViewListData<?> mViewListData;
	boolean isFirst;

	public AloneActivity(Activity activity, ViewGroup container, int index) {
		mIndex = index;
		mActivity = activity;
		mContainer = container;
		mLayout = LayoutInflater.from(activity).inflate(
				R.layout.all_activity_no_data, null);
		isFirst = true;

	}

	/**
	 * Returns the empty-list message for mIndex; an unknown index falls back to the ALL message.
	 */
	String getNoDataText(){
		String text;
		switch (mIndex) {
		case ALL:
			text = "去周边看看吧，现在就去关注商铺吧！～";
			break;
		case STORES:
			text = "商铺暂时还没有发布动态！";
			break;
		case FRIENDS:
			text = "快去寻找你的好友去吧！～";
			break;
			
		case SYSTEM_EVENTS:
			text = "系统暂时没有发出消息！～";
			break;
		default:
			text = "去周边看看吧，现在就去关注商铺吧！～";
			break;
		}
		return text;
	}

	// 显示本标签，首次调用时创建
	public final void onRestart() {
		showMyself();
		if (isFirst) {
			onCreate();
			isFirst = false;
		}
		// 启动
		mViewListData.onStart();
		// 刷新
		mViewListData.onRefresh();

	}

	// 创建
	final void onCreate() {
		// findViews must come before getViewListData because getAdapter hands mListView to the
		// adapter.
		findViews();
		mViewListData = getViewListData();
		mViewListData.startInit();
	}

	final void findViews() {
		mListView = (ListView) mLayout.findViewById(R.id.listview);
	}

	final void showMyself() {
		// The container holds one tab at a time, so the earlier tab's layout is detached first.
		mContainer.removeAllViews();
		mContainer.addView(mLayout);
	}

	// 刷新
	public final void onRefresh() {
		mViewListData.onRefresh();
	}

	/**
	 * These lookups search the whole activity window. They find this tab's views only while
	 * mLayout is the layout attached by showMyself.
	 */
	ViewListData<HashMap<String, Object>> getViewListData() {
		return new ViewListData<HashMap<String, Object>>(mActivity) {

			@Override
			public View getNoDataView() {
				View view = mActivity.findViewById(R.id.noData);
				TextView textView = (TextView) view
						.findViewById(R.id.noDataText);
				textView.setText(AloneActivity.this.getNoDataText());
				return view;
			}

			@Override
			public ListData<HashMap<String, Object>> getAdapter() {
				return new ActivityAdapter(this, mListView, AloneActivity.this.mIndex);
			}

			@Override
			public View getDataLoading() {
				return mActivity.findViewById(R.id.loading);
			}

			@Override
			public ListView getListView() {
				return (ListView) mActivity.findViewById(R.id.listview);
			}

			@Override
			public PromptView getPromptView() {
				return (PromptView) mActivity.findViewById(R.id.info_error);
			}
		};
	}
}
