/*
 * Extends the footer wrapper with a header row inflated from the same list_textview layout; the
 * header's button reads "刷新" and takes the refresh listener. Callers switch between
 * setLoadingState, which shows the r_list_textView part and hides the button, and setNormalState,
 * which does the reverse. setLastrefreshTime fills in the last-update line.
 */
package com.elvezo.customview;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvezo.byme.util.Utility;

import org.elvezo.android.R;

/**
 * 带刷新头部的ListView包装
 */
public class BymeFullListView extends BymeListView {
	private TextView refresh;
	private RelativeLayout listViewHead;
	private View headerView;
	private TextView text_last_refresh_time;
	private Context context;

	public BymeFullListView(Context context, ListView listView) {
		super(context, listView);
		this.context = context;
		listViewHead = (RelativeLayout) mInflater.inflate(
				R.layout.list_textview, null);
		refresh = (TextView) listViewHead
				.findViewById(R.id.btn_list_textview);
		refresh.setText("刷新");

		headerView = listViewHead.findViewById(R.id.r_list_textView);
		text_last_refresh_time = (TextView) listViewHead
				.findViewById(R.id.text_last_refresh_time);

		// The header is added in the constructor, once per wrapper, so it is already in place when
		// an adapter is set.
		listView.addHeaderView(listViewHead);
	}

	public void setHeaderViewOnClickListener(View.OnClickListener l) {
		//设置刷新listview的按钮监听
		refresh.setOnClickListener(l);
	}

	/**
	 * 设置list正在加载状态
	 */
	public void setLoadingState() {
		headerView.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置list显示正常
	 */
	public void setNormalState() {
		headerView.setVisibility(View.INVISIBLE);
		refresh.setVisibility(View.VISIBLE);
	}

	public void displayListView() {
		mListView.setVisibility(View.VISIBLE);
	}

	public void hiddenListView() {
		// GONE removes the list from the layout, unlike the INVISIBLE used for the header parts,
		// which keep their space.
		mListView.setVisibility(View.GONE);
	}

	/**
	 * The tag selects which stored refresh time Utility reports, shown after the prefix "最后更新:".
	 */
	public void setLastrefreshTime(String tag) {
		
		text_last_refresh_time.setText("最后更新:"+Utility.getLastRefreshTime(context,tag));
	}
}
