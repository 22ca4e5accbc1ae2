/*
 * Base adapter over a list held in mData. The list is either handed to the constructor or shared
 * with the mList of a view-backed parent. The network hooks it overrides return null or 0, and its
 * click hook does nothing, so subclasses that only show data need not define them. setViewImage
 * first looks for a local URI for the value in WordPressDB. Only when none is found does it load
 * the value as a remote image, and only if ImageOperator allows images.
 */
package com.elvezo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.ImageOperator;

import java.util.ArrayList;

import org.wordpress.android.WordPressDB;

public abstract class ListBaseAdapter<T> extends ListDataAdapter<T> {

	public ListBaseAdapter(Context context,ArrayList<T> data) {
		super();
		this.context=context;
		wordPressDB = new WordPressDB(context);
		mData=data;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	protected ArrayList<T> mData=null;
	protected Context context;
	WordPressDB wordPressDB;
	public ListBaseAdapter(ViewListData<T> view) {
		super(view);
		// mData and mList then refer to the same list object, so changes made through either are
		// seen by both.
		mData=mList;
		context = view.getActivity();
		wordPressDB = new WordPressDB(view.getActivity());
	}
	public ListBaseAdapter(ViewListData<T> view, AbsListView absListView) {
		super(view,absListView);
		mData=mList;
		context = view.getActivity();
		wordPressDB = new WordPressDB(view.getActivity());
	}
	void setViewImage(ImageView v, String value){
		// A local URI found in the database wins over downloading the value.
		Uri uri=wordPressDB.queryUriCondition(context, new String [] {value});
		if(uri!=null){
			ImageOperator.loadBitmap(uri.toString(), v);
			
		}
		else
		{
			if(ImageOperator.imageEnable())
			{
				ImageOperator.loadImage(context, value, v);
			}
		}
	}
	
	public void setViewImage(ImageView v, int value){
		v.setImageResource(value);		
	}
	@Override
	public int getCount() {
		// A null list counts as 0 rows, although getItem still needs a list.
		return (mData != null) ? mData.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return  mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setViewTextRemoveEnter(TextView v, String text) {
		// Null or empty text returns at once, leaving the view's visibility and text as they were.
		if (text == null || text.length() <= 0)
			return ;
		v.setVisibility(View.VISIBLE);
		v.setText(text);
	}

	public ArrayList<T> getData() {
		return mData;
	}
	/**
	 * The network hooks return null or 0, so this adapter builds no request of its own.
	 */
	@Override
	protected ArrayList<T> handleData(Object object) {
		return null;
	}

	@Override
	public void listViewOnClick(int position) {
		
	}

	@Override
	protected int getPerpage() {
		return 0;
	}

	@Override
	protected Object[] getParams() {
		return null;
	}

	@Override
	protected String getMethod() {
		return null;
	}

	@Override
	protected String getURL() {
		return null;
	}

}
