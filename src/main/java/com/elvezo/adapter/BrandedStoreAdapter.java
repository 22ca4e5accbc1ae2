/*
 * Lists the child stores of one branded store in a single large page, one row per store with name,
 * address, formatted distance and a category icon. The inherited loader calls getURL, getMethod
 * and getParams to build the request. It passes the reply to handleData, which turns map entries
 * into Store objects, and getView then binds each row from mList. Tapping a row opens the store's
 * detail screen with the Store attached as an extra.
 */
package com.elvezo.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.Entity.BrandedStore;
import com.elvezo.Entity.Store;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.nearby.StoreDetailActivity;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.viewshop.storeDefaultIcon;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.elvezo.android.R;

public class BrandedStoreAdapter extends ListDataAdapter<Store> {

	protected static final String TAG = "BrandedStoreAdapter";

	/**
	 * getItemViewType alternates rows between these two types by position parity, while getView
	 * inflates the same layout for both.
	 */
	final int VIEW_TYPE = 2;

	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	BrandedStore mStore;

	public BrandedStoreAdapter(ViewListData<Store> view,BrandedStore store) {
		super(view);

		mStore = store;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Child views are looked up once per inflated view and reused through the tag when the
			// list recycles rows.
			convertView = mInflater.inflate(R.layout.item_nearby_left, null);
			holder = getViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;

	}

	@Override
	public int getItemViewType(int position) {
		return position % 2;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	public ViewHolder getViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.mStoreName = (TextView) convertView
				.findViewById(R.id.store_name);
		holder.mStoreAddress = (TextView) convertView
				.findViewById(R.id.store_address);
		holder.mStoreDistance = (TextView) convertView
				.findViewById(R.id.store_distance);
		holder.mStoreTypeIcon = (ImageView) convertView
				.findViewById(R.id.store_type);
		return holder;

	}

	public void bindView(int postion, ViewHolder holder) {
		Store storeSet = mList.get(postion);
		holder.mStoreName.setText(storeSet.name);
		holder.mStoreAddress.setText(storeSet.address);
		holder.mStoreDistance.setText(getDistance(storeSet.distance));
		// A null category falls back to the generic store icon. Otherwise storeDefaultIcon picks
		// the icon.
		if (storeSet.category != null)
			holder.mStoreTypeIcon.setImageResource(storeDefaultIcon
					.getDefaultIcon(storeSet.category));
		else
			holder.mStoreTypeIcon.setImageResource(R.drawable.store_default);

	}

	static class ViewHolder {
		TextView mStoreName;
		TextView mStoreAddress;
		TextView mStoreDistance;
		ImageView mStoreTypeIcon;
	}

	/**
	 * Distance is first truncated to whole meters. For example, 850.7 gives 850m, and 1050 gives
	 * 1km because 1000 to 1099 print whole kilometers. 3000 gives 3km, and 2500 takes the decimal
	 * branch on the untruncated value, giving 2.5km. A null distance gives an empty string.
	 */
	public String getDistance(Double distance) {
		String s;
		if (distance == null) {
			s = "";
		} else {
			double meters = (double) distance;
			int temp = (int) meters;
			if (temp < 1000) {
				s = new StringBuilder(String.valueOf(temp)).append("m")
						.toString();
			} else if (temp < 1100) {
				s = new StringBuilder(String.valueOf(temp / 1000)).append("km")
						.toString();
			} else if (temp % 1000 == 0) {
				s = new StringBuilder(String.valueOf(temp / 1000)).append("km")
						.toString();
			} else {
				DecimalFormat df = new DecimalFormat("#.0");
				s = new StringBuilder(String.valueOf(df.format(distance / 1000)))
						.append("km").toString();
			}
		}
		return s;

	}

	@Override
	protected ArrayList<Store> handleData(Object object) {
		// The reply must be an Object array. Entries that are not maps are skipped.
		Object[] datas = (Object[]) object;
		ArrayList<Store> list = new ArrayList<Store>();
		for (Object data : datas) {
			if (data instanceof HashMap<?, ?>) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hStoreSet = (HashMap<String, Object>) data;
				list.add(new Store(hStoreSet));
			}

		}

		return list;
	}

	@Override
	protected String getMethod() {
		return "getStoreChildrenDetail";
	}

	@Override
	protected Object[] getParams() {
		// Sends the logged-in user's name and password, followed by the branded store's id as an
		// Integer.
		Object[] params = { LoginUser.getInstance().getUser(),
				LoginUser.getInstance().getPwd(),Integer.valueOf(mStore.getId()) };
		return params;
	}

	@Override
	protected int getPerpage() {
		// Asks for up to 10000 items per page, so all children arrive in one request.
		return 10000;
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_STORE;
	}

	@Override
	public void listViewOnClick(int position) {
		// The extra key is Store's simple class name.
		Store store = mList.get(position);
		mView.getActivity().startActivity(
		new Intent(mView.getActivity(),
				StoreDetailActivity.class).putExtra(
				Store.class.getSimpleName(), store));

	}

}
