/*
 * Drives a row of five distance options on the current screen. It binds labels and click handling
 * to fixed view ids, highlights one option, and remembers that option's distance. The constructor
 * picks the default option by distance value. A tap moves the highlight and bold text to the
 * tapped option and, if a Call is set, reports the index, label and distance to it. getDistance
 * returns whichever distance was selected last.
 */
package com.elvezo.byme.search;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.elvezo.android.R;

public class DistanceView {

	/**
	 * Paired by index with arrayTexts. The three-argument constructor replaces both arrays, and
	 * each needs at least five entries because initDistanceOption walks all five view ids.
	 */
	private int[] arrayDis = { 500, 1000, 2000, 3000, 5000 };
	private String[] arrayTexts = { "500m", "1km", "2km", "3km", "全城" };

	Activity mActivity;
	int mDefaultDistance;
	Call mCall;

	public DistanceView(Activity activity) {
		mActivity = activity;
		// Selects the option whose distance equals the first entry, here 500.
		initDistanceOption(arrayDis[0]);
	}

	public DistanceView(Activity activity, int position) {
		mActivity = activity;
		initDistanceOption(arrayDis[position]);
	}

	public DistanceView(Activity activity, int position, String[] texts,
			int[] dis) {
		mActivity = activity;
		arrayTexts = texts;
		arrayDis = dis;
		// The default is matched by value, not by position: with dis {500,1000,2000,3000,0} and
		// position 4, the slot whose distance is 0 is highlighted.
		initDistanceOption(arrayDis[position]);
	}

	/**
	 * Instance initialisers run before any constructor body, so these arrays exist when a
	 * constructor calls initDistanceOption.
	 */
	private int[] distanciesIds = { R.id.store_distance_01,
			R.id.store_distance_02, R.id.store_distance_03,
			R.id.store_distance_04, R.id.store_distance_05 };
	View[] distancies = new View[distanciesIds.length];

	private int[] storeDistanciesParentIds = {
			R.id.store_distance_parent_01, R.id.store_distance_parent_02,
			R.id.store_distance_parent_03, R.id.store_distance_parent_04,
			R.id.store_distance_parent_05 };

	private int[] distanciesTextIds = { R.id.store_distance_text_01,
			R.id.store_distance_text_02, R.id.store_distance_text_03,
			R.id.store_distance_text_04, R.id.store_distance_text_05 };
	TextView[] storeDistanciesTexts = new TextView[distanciesTextIds.length];

	class DistanceOnClickListener implements View.OnClickListener {
		/**
		 * Remembers the highlighted option so the next tap can clear its background and bold text.
		 * It stays null until a default has been selected.
		 */
		View mLastOnClickIcon;
		TextView mLastTextView;

		@Override
		public void onClick(View v) {
			if (mLastOnClickIcon != null) {
				mLastOnClickIcon.setBackgroundResource(0);
				mLastTextView.getPaint().setFakeBoldText(false);
			}
			setDefaultSelected(v);
			// The tag is the slot index stored by initDistanceOption.
			int index = (Integer) v.getTag();
			if (mCall != null) {
				mCall.callBack(index, arrayTexts[index],
						arrayDis[index]);
			}
		}

		public void setDefaultSelected(View v) {
			int index = (Integer) v.getTag();
			mDefaultDistance = arrayDis[index];
			View currentView = distancies[index];
			currentView.setBackgroundResource(R.drawable.nearby_distance_point);
			TextView currentTextView = storeDistanciesTexts[index];
			currentTextView.getPaint().setFakeBoldText(true);
			mLastOnClickIcon = currentView;
			mLastTextView = currentTextView;
		}

	}

	private void initDistanceOption(int defaultDistance) {
		DistanceOnClickListener distanceOnClickListener = new DistanceOnClickListener();
		for (int i = 0; i < distanciesIds.length; i++) {
			distancies[i] = mActivity.findViewById(distanciesIds[i]);
			storeDistanciesTexts[i] = (TextView) mActivity
					.findViewById(distanciesTextIds[i]);
			storeDistanciesTexts[i].setText(arrayTexts[i]);
			View storeDistanceView = mActivity
					.findViewById(storeDistanciesParentIds[i]);

			storeDistanceView.setTag(i);
			storeDistanceView.setOnClickListener(distanceOnClickListener);

			// Each slot whose distance equals the default is highlighted and sets
			// mDefaultDistance. If no slot matches, nothing is highlighted and getDistance returns
			// 0.
			if (defaultDistance == arrayDis[i]) {
				distanceOnClickListener.setDefaultSelected(storeDistanceView);
			}
		}
	}

	public void setDistanceCallBack(Call call) {
		mCall = call;
	}

	public interface Call {

		public void callBack(int index, String text, int distance);

	}

	public int getDistance() {
		return mDefaultDistance;
	}
}
