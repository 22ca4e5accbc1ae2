/*
 * Wraps a ListView and manages a "more" footer inflated from list_textview: a text button showing
 * the more string and a progress bar that starts hidden. displayFooterView and hiddenFooterView
 * add or remove that footer, and the isHaveFootView flag keeps each from acting twice.
 * displayWaiting and hiddenWaiting toggle the progress bar. The remaining methods pass listeners,
 * the adapter and the selection straight to the wrapped list.
 */
package com.elvezo.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.elvezo.android.R;

/**
 * 作用是为了自定义ListView中的底部全部加载的按钮
 */
public class BymeListView {
	/**
	 * Static, so all instances share one inflater; each constructor call replaces it with one from
	 * the newest context, and the subclass inflates its header with it.
	 */
	protected static LayoutInflater mInflater;
	protected ListView mListView;
	private TextView textMore;
	private ProgressBar mProgressbar;
	private View mFootView = null;
	/**
	 * Guards the footer calls: repeated displayFooterView calls add the footer only once, and
	 * hiddenFooterView does nothing when the footer is absent.
	 */
	private boolean isHaveFootView = false;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文，可为Activity,View等
	 * @param listView
	 *            需要处理的ListView
	 */
	public BymeListView(Context context, ListView listView) {
		mListView = listView;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mFootView = (RelativeLayout) mInflater.inflate(R.layout.list_textview,
				null);
		textMore = (TextView) mFootView
				.findViewById(R.id.btn_list_textview);
		mProgressbar = (ProgressBar) mFootView
				.findViewById(R.id.progressbar_list_textview);
		// Hidden until displayWaiting is called, so the footer first shows only the more text.
		mProgressbar.setVisibility(View.INVISIBLE);

		textMore.setText(context.getString(R.string.more));
	}

	/**
	 * listView的底部监听函数
	 * 
	 * @param l监听函数
	 */
	public void setFootViewOnClickListener(View.OnClickListener l) {
		// 设置加载全部listView的按钮监听
		textMore.setOnClickListener(l);

	}

	public void displayWaiting() {
		mProgressbar.setVisibility(View.VISIBLE);
	}

	public void hiddenWaiting() {
		mProgressbar.setVisibility(View.INVISIBLE);
	}

	public void displayFooterView() {
		if (!isHaveFootView) {
			mListView.addFooterView(mFootView);
			isHaveFootView = true;
		}
	}

	public void hiddenFooterView() {
		if (isHaveFootView) {
			mListView.removeFooterView(mFootView);
			isHaveFootView = false;
		}
	}

	/**
	 * ListView监听函数
	 * 
	 * @param l
	 *            监听函数
	 */
	public void setListViewOnClickListener(AdapterView.OnItemClickListener l) {
		mListView.setOnItemClickListener(l);
	}

	/**
	 * ListView监听函数，长按事件监听
	 * 
	 * @param l
	 */
	public void setListViewOnLongClickListener(AdapterView.OnItemLongClickListener l) {
		mListView.setOnItemLongClickListener(l);
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setSelection(int position) {
		mListView.setSelection(position);
	}
}
