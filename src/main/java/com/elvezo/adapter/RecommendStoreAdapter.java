/*
 * Shows recommended stores two per row, each slot with a five-icon rating. getParams sends the
 * inherited coordinates and paging fields without reading the location itself. bindView fills each
 * slot, then setFirstStoreLevel or setSecondStoreLevel picks that slot's five icons and passes
 * them to setStoreLevel, which draws the level. Slot clicks go to onClick, which shows the Store
 * kept in the slot's tag.
 */
package com.elvezo.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.Entity.Store;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;

import java.util.HashMap;

import org.elvezo.android.R;

public class RecommendStoreAdapter extends StoreAdapter implements OnClickListener {
	public RecommendStoreAdapter(ViewListData<Store> view) {
		super(view);
	}

	@Override
	protected Object[] getParams() {
		// Coordinates are whatever the inherited fields hold when the request is built; no
		// location lookup happens here.
		HashMap<String, Comparable> hPost = new HashMap<String, Comparable>();
		hPost.put("latitude", latitude);
		hPost.put("longitude", longitude);
		hPost.put("offset", offset);
		hPost.put("num", num);
		Object[] params = { LoginUser.getInstance().getUser(),
				LoginUser.getInstance().getPwd(), hPost };
		return params;
	}

	@Override
	protected String getMethod() {
		return "getRecommendStores";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recomment_store_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}

	public void bindView(int position, ViewHolder holder) {
		final int count = mList.size();
		Store firstStore = null, secondStore = null;
		// Row n shows stores 2n and 2n+1. When the count is odd, the last row hides its second
		// slot.
		if (position * 2 < count) {
			firstStore = mList.get(position * 2);
		}
		if (position * 2 + 1 < count) {
			secondStore = mList.get(position * 2 + 1);
		}
		// Clears both logos so a recycled row does not keep its old images while the new ones
		// load.
		holder.mFirstLogo.setImageBitmap(null);
		holder.mSecondLogo.setImageBitmap(null);

		if (firstStore != null) {
			updataImageView(holder.mFirstLogo, firstStore.image_url);
			holder.mFirst.setVisibility(View.VISIBLE);
			// The level container is made visible again along with the slot.
			holder.mFirstLevel.setVisibility(View.VISIBLE);
			holder.mFirst.setClickable(true);
			holder.mFirst.setTag(firstStore);
			holder.mFirst.setOnClickListener(this);
			holder.mFirstName.setText(firstStore.name);
			holder.mFirstDetail.setText(firstStore.address);
			setFirstStoreLevel(holder, firstStore);

		} else {
			holder.mFirst.setVisibility(View.INVISIBLE);
		}
		if (secondStore != null) {
			updataImageView(holder.mSecondLogo, secondStore.image_url);
			holder.mSecond.setVisibility(View.VISIBLE);
			holder.mSecondLevel.setVisibility(View.VISIBLE);
			holder.mSecond.setClickable(true);
			holder.mSecond.setTag(secondStore);
			holder.mSecond.setOnClickListener(this);
			holder.mSecondName.setText(secondStore.name);
			holder.mSecondDetail.setText(secondStore.address);
			setSecondStoreLevel(holder, secondStore);

		} else {
			// INVISIBLE keeps the empty slot's space in the row.
			holder.mSecond.setVisibility(View.INVISIBLE);
		}
	}

	void setFirstStoreLevel(ViewHolder holder, Store store) {
		// The array order sets which icon is which level step, since setStoreLevel indexes the
		// icons by level/2.
		final View[] views = { holder.mFirstLevel0, holder.mFirstLevel1,
				holder.mFirstLevel2, holder.mFirstLevel3, holder.mFirstLevel4 };
		setStoreLevel(views, store);
	}

	void setSecondStoreLevel(ViewHolder holder, Store store) {
		final View[] views = { holder.mSecondLevel0, holder.mSecondLevel1,
				holder.mSecondLevel2, holder.mSecondLevel3, holder.mSecondLevel4 };
		setStoreLevel(views, store);
	}

	/**
	 * For level L, icons 0 to L/2 get level_all, an even L then turns icon L/2 into level_half,
	 * and the icons after L/2 are cleared with resource 0. Example: L=5 gives three full icons and
	 * two cleared; L=4 gives two full, one half and two cleared. An L of 10 or more indexes past
	 * the fifth icon.
	 */
	void setStoreLevel(View[] views, Store store) {
		final int level = store.getLevel();
		for (int i = 0; i <= level / 2; ++i) {
			views[i].setBackgroundResource(R.drawable.level_all);
		}
		if (level % 2 == 0) {
			views[level / 2].setBackgroundResource(R.drawable.level_half);
		}
		for (int i = level / 2 + 1; i < views.length; ++i) {
			views[i].setBackgroundResource(0);
		}
	}

	@Override
	public int getCount() {
		// Rounds up so an odd last store still gets a row.
		return (mList.size() + 1) / 2;
	}

	@Override
	public void listViewOnClick(int position) {
	}

	@Override
	public void onClick(View v) {
		// The tag is the slot's Store, set in bindView.
		Store store = (Store) v.getTag();
		store.show(v.getContext());
	}

	/**
	 * Looks up each slot's logo, texts, level container and five rating icons once per inflated
	 * row.
	 */
	public class ViewHolder {
		public View mFirst;
		public ImageView mFirstLogo;
		public TextView mFirstName;
		public TextView mFirstDetail;
		public View mFirstLevel;
		public ImageView mFirstLevel0;
		public ImageView mFirstLevel1;
		public ImageView mFirstLevel2;
		public ImageView mFirstLevel3;
		public ImageView mFirstLevel4;
		public View mSecond;
		public ImageView mSecondLogo;
		public TextView mSecondName;
		public TextView mSecondDetail;
		public View mSecondLevel;
		public ImageView mSecondLevel0;
		public ImageView mSecondLevel1;
		public ImageView mSecondLevel2;
		public ImageView mSecondLevel3;
		public ImageView mSecondLevel4;

		public ViewHolder(View convertView) {
			mFirst = convertView.findViewById(R.id.first);

			mFirstLogo = (ImageView) convertView.findViewById(R.id.first_logo);
			mFirstName = (TextView) convertView.findViewById(R.id.first_name);
			mFirstDetail = (TextView) convertView
					.findViewById(R.id.first_detail);
			mFirstLevel = convertView.findViewById(R.id.first_level);
			mFirstLevel0 = (ImageView) convertView
					.findViewById(R.id.first_level_0);
			mFirstLevel1 = (ImageView) convertView
					.findViewById(R.id.first_level_1);
			mFirstLevel2 = (ImageView) convertView
					.findViewById(R.id.first_level_2);
			mFirstLevel3 = (ImageView) convertView
					.findViewById(R.id.first_level_3);
			mFirstLevel4 = (ImageView) convertView
					.findViewById(R.id.first_level_4);

			mSecond = convertView.findViewById(R.id.second);

			mSecondLogo = (ImageView) convertView.findViewById(R.id.second_logo);
			mSecondName = (TextView) convertView.findViewById(R.id.second_name);
			mSecondDetail = (TextView) convertView
					.findViewById(R.id.second_detail);
			mSecondLevel = convertView.findViewById(R.id.second_level);
			mSecondLevel0 = (ImageView) convertView
					.findViewById(R.id.second_level_0);
			mSecondLevel1 = (ImageView) convertView
					.findViewById(R.id.second_level_1);
			mSecondLevel2 = (ImageView) convertView
					.findViewById(R.id.second_level_2);
			mSecondLevel3 = (ImageView) convertView
					.findViewById(R.id.second_level_3);
			mSecondLevel4 = (ImageView) convertView
					.findViewById(R.id.second_level_4);
		}
	}
}
