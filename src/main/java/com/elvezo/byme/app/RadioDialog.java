/*
 * A dialog that lists strings with a marker image per row. Tapping a row marks it selected in the
 * adapter, reports its position and string to the listener, and cancels the dialog. getLayout
 * reads the marker images once, when it builds the adapter, so setImageResource takes effect only
 * if it is called before the layout is built.
 */
package com.elvezo.byme.app;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvezo.adapter.RadioDialogAdapter;

import java.util.ArrayList;

import org.elvezo.android.R;

public class RadioDialog extends BaseDialog {

	public ArrayList<String> mData;

	public RadioDialog(Context context, ArrayList<String> data) {
		super(context);
		mData = data;
		mLayoutId = R.layout.radio_dialog;
	}

	OnClickListener mOnClickListener;

	public interface OnClickListener {
		public void onItemClick(int position, String selectData);
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	/**
	 * Index 0 holds the normal marker and index 1 the pressed marker; both default to the gray and
	 * white points.
	 */
	int[] imageResource ={R.drawable.point_gray_20_20,
			R.drawable.point_white_20_20 };

	public void setImageResource(int normalId, int pressId) {
		imageResource[0] = normalId;
		imageResource[1] = pressId;
	}

	@Override
	public View getLayout() {
		// Builds a new view and a new adapter on each call, so selection state does not carry over
		// between builds.
		View view = mInflater.inflate(mLayoutId, null);
		ListView listView = (ListView) view.findViewById(R.id.list);
		final RadioDialogAdapter adapter = new RadioDialogAdapter(
				mContext, mData);
		adapter.setImageResource(imageResource[0], imageResource[1]);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The selection is updated before the listener runs and the dialog closes.
				adapter.setSelect(position);
				if (mOnClickListener != null) {
					mOnClickListener.onItemClick(position, mData.get(position));
				}
				mDialog.cancel();
			}
		});

		return view;
	}


}
