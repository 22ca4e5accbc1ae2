/*
 * Coupon search tab. On create it builds a distance picker whose last option sends distance 0,
 * then asks the server for hot search terms and lists each term as a tappable word. Typing a key
 * or tapping a word opens SearchCouponListActivity with the key and the picked distance.
 */
package com.elvezo.byme.search;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.util.AllInfoInterface;

import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public class SearchCoupon extends Search {

	LayoutInflater mInflater;
	ViewGroup hot_search_list;

	DistanceView distanceView;

	public SearchCoupon(Context context, View v, ViewGroup container) {
		super(context, v, container);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String[] strs = { "500m", "1km", "2km", "3km", "全城" };
		int[] dis = { 500, 1000, 2000, 3000, 0 };
		hot_search_list = (ViewGroup) getActivity().findViewById(
				R.id.hot_search_list);
		distanceView = new DistanceView(getActivity(), 0, strs, dis);
		getHotSearchList();
	}

	public void getHotSearchList() {
		Object params[] = { LoginUser.getInstance().getUser(),
				LoginUser.getInstance().getPwd(), 2 };
		XMLRPCThread thread = new XMLRPCThread(getActivity(), 
				"sns.getHotSearchList", AllInfoInterface.URL_SNS) {
			@Override
			protected void onResult(Object result) {
				// XMLRPCThread hands the server reply here; loadDataToView ignores any result that
				// is not an Object[].
				SearchCoupon.this.loadDataToView(result);
			}
		};
		thread.call(params);
	}

	private void addTextView(final String info) {
		View view = mInflater.inflate(R.layout.search_text, null);
		final TextView textView = (TextView) view.findViewById(R.id.text);
		textView.setClickable(true);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Searches with the word shown on this entry, going through the same empty-key
				// check as the text field.
				String key = textView.getText().toString();
				toSearchList(key);
			}
		});
		// Terms are appended, so a second getHotSearchList call adds another copy of the list.
		hot_search_list.addView(view);
		textView.setText(info);
	}

	private void loadDataToView(final Object result) {
		if (result instanceof Object[]) {
			Object[] arrays = (Object[]) result;
			if (arrays != null) {
				for (Object o : arrays) {
					if (o != null) {
						addTextView(o.toString());
					}
				}
			}
		}

	}

	@Override
	protected void toSearch(String key) {
		Intent intent = new Intent(getActivity(),
				SearchCouponListActivity.class);
		intent.putExtra("key", key);
		// Until the picker is tapped this is 500, the distance of option 0.
		intent.putExtra("distance", distanceView.getDistance());
		getActivity().startActivity(intent);
	}

}
