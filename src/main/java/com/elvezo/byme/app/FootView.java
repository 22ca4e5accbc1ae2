/*
 * Footer for a ListView. The object itself is a View, but the view to attach is the inflated
 * layout returned by getView, which holds a prompt text and a progress bar toggled by the other
 * methods.
 */
package com.elvezo.byme.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.elvezo.android.R;

/**
 * ListView使用到的脚部
 * 
 */
public class FootView extends View {
	private View mFootView = null;
	private TextView mText = null;
	private ProgressBar mProgressbar = null;

	/**
	 * (无逻辑)创建ListView的脚部View
	 */

	public FootView(Context context) {
		super(context);
		mFootView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.listview_footview, null);
		mText = (TextView) mFootView.findViewById(R.id.textview);
		mProgressbar = (ProgressBar) mFootView.findViewById(R.id.progressbar);
		mText.setText("点击获取更多数据...");
	}

	
	public View getView() {
		return mFootView;
	}

	/**
	 * (无逻辑)显示ListView的脚部View
	 */
	public void show() {
		mFootView.setVisibility(View.VISIBLE);
	}

	/**
	 * (无逻辑)隐藏ListView的脚部View
	 */
	public void hidden() {
		// GONE removes the footer's space from the list, while hiddenWaiting uses INVISIBLE so the
		// bar keeps its space.
		mFootView.setVisibility(View.GONE);
	}

	
	public void displayWaiting() {
		mProgressbar.setVisibility(View.VISIBLE);
	}

	public void hiddenWaiting() {
		mProgressbar.setVisibility(View.INVISIBLE);
	}

}
