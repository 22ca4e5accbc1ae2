/*
 * Lists strings for a single-choice dialog. One row is marked as selected by giving its image view
 * the second of two backgrounds set through setImageResource. setSelect stores the chosen position
 * and refreshes the rows so the mark moves.
 */
package com.elvezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.elvezo.android.R;

/**
 * 弹出选择框适配器
 *
 */
public class RadioDialogAdapter extends BaseAdapter {
	int selectPosition = 0;
	/**
	 * Index 0 is the unselected background and index 1 the selected one; both stay 0 until
	 * setImageResource is called.
	 */
	int[] imageResource = new int[2];
	ArrayList<String> mList;
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Whatever layout is used must contain views with the ids text and image, because getView
	 * looks up both.
	 */
	int mLayout = R.layout.item_radio_dialog;
	
	public RadioDialogAdapter(Context context,ArrayList<String> list){
		// Rejecting a null list here keeps getCount and getItem from failing later.
		if(list == null) throw new NullPointerException("ArrayList is null");
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view keeps the layout it was inflated with, so setLayout affects only rows
		// created afterwards.
		if(view == null){
			view = mInflater.inflate(mLayout, null);
		}
		
		TextView text = (TextView) view.findViewById(R.id.text);
		View image = view.findViewById(R.id.image);
		
		text.setText(getItem(position).toString());

		// Every other row is reset to the unselected background, so a recycled view never keeps an
		// old mark.
		if(selectPosition != position){
			image.setBackgroundResource(imageResource[0]);
		}else{
			image.setBackgroundResource(imageResource[1]);
		}
		
		return view;
	}

	public void setLayout(int layout) {
		this.mLayout = layout;
	}
	
	public void setImageResource(int normalId,int pressId) {
		imageResource[0] = normalId;
		imageResource[1] = pressId;
	}
	
	public void setSelect(int position) {
		selectPosition = position;
		// Redraws the rows so both the old and the new selection update.
		notifyDataSetChanged();
	}
}
