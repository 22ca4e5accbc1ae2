/*
 * Shows recent coupons as a list that mixes single Coupon rows with store rows grouping several
 * coupons. handleData orders the response entries by their "seq" value and passes each through
 * getHandleData: one coupon becomes a Coupon, and more become a store map from getStore.
 * getItemViewType tells the two apart by type, and getConvertView, getViewHolder and bindView all
 * follow it. Clicking a store row opens CouponList with that store's coupons. getListCount counts
 * the coupons inside store rows, so the paging offset counts coupons rather than rows.
 */
package com.elvezo.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.Entity.Coupon;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.coupon.CouponList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.elvezo.android.R;

/**
 * 最新优惠的Adapter
 * 
 */
public class NewestCouponAdapter extends CouponAdapter {

	/**
	 * getItemViewType returns only COUPON or STORE, both below VIEW_TYPE, as the adapter view-type
	 * contract requires.
	 */
	final int VIEW_TYPE = 2;
	final int COUPON = 0, STORE = 1;

	public NewestCouponAdapter(ViewListData<Coupon> view) {
		super(view);
	}

	@Override
	protected String getMethod() {
		return "getRecentCoupons";
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public int getItemViewType(int position) {
		Object data = getItem(position);
		// Anything that is not a Coupon, such as the map built by getStore, is treated as a store
		// row.
		if (data instanceof Coupon) {
			return COUPON;
		} else {
			return STORE;
		}
	}

	@Override
	public void listViewOnClick(int position) {
		int type = getItemViewType(position);
		if (type == COUPON) {
			super.listViewOnClick(position);
		} else if (type == STORE) {
			Object data = mList.get(position);
			// A store row holds the map from getStore, whose "coupons" entry is the ArrayList of
			// converted coupons passed on as the extra.
			if (data instanceof HashMap) {
				ArrayList<?> coupons = (ArrayList<?>) (((HashMap<?, ?>) data)
						.get("coupons"));
				mActivity.startActivity(new Intent(mActivity,
						CouponList.class).putExtra("coupons", coupons));
			}
		}
	}

	@Override
	protected void bindView(ViewHolder _viewHolder, int position) {
		Object data = mList.get(position);
		if (data instanceof HashMap<?, ?>) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> store = ((HashMap<String, Object>) data);
			// A store row gets its name, a count line with the number in red, and its avatar.
			// super.bindView then still runs for every row, store rows included.
			if (_viewHolder instanceof ViewHolderStore) {
				ViewHolderStore viewHolder = (ViewHolderStore) _viewHolder;
				String name = (String) store.get("storeName");
				String avatar = (String) store.get("storeAvatar");
				int count = (Integer) store.get("count");
				viewHolder.name.setText(name);
				viewHolder.action
						.setText(Html
								.fromHtml("有 <font color='#FF0000'>" + count
										+ "</font> 张优惠券"));
				updataImageView(viewHolder.avatar, avatar);

			}
		}
		super.bindView(_viewHolder, position);
	}

	@Override
	protected View getConvertView(int position) {
		View convertView = null;
		int type = getItemViewType(position);

		if (type == COUPON) {
			convertView = mInflater.inflate(R.layout.item_coupon, null);
		} else if (type == STORE) {
			convertView = mInflater.inflate(R.layout.item_coupon_store, null,
					false);
		}
		return convertView;
	}

	@Override
	protected ArrayList<?> handleData(Object object) {
		ArrayList<Object> list = new ArrayList<Object>();
		if (!(object instanceof HashMap<?, ?>)) {
			// Any response that is not a map yields an empty list.
			return list;
		}
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) object;
		Iterator<String> iterator = map.keySet().iterator();
		// Each converted entry is placed at the index given by its "seq". Example: entries with
		// seq 2, 0 and 1 come out in the order 0, 1, 2. A seq outside 0 to size-1 throws
		// ArrayIndexOutOfBoundsException.
		Object[] o = new Object[map.size()];
		while (iterator.hasNext()) {
			Object key = iterator.next();
			Object data = getHandleData(map.get(key));
			// getHandleData already returns null for non-map values; this check guards the cast
			// used to read "seq".
			if (data != null && map.get(key) instanceof HashMap<?, ?>) {
				int seq = (Integer) (((HashMap<?, ?>) map.get(key))
						.get("seq"));
				o[seq] = data;
			}
		}
		list.addAll(new ArrayList<Object>(Arrays.asList(o)));

		return list;
	}

	@Override
	protected int getOffset() {
		// The first page starts at 0. Later pages start after the coupons already loaded. Example:
		// [Coupon, store map holding 3 coupons] gives 4.
		return offset == 0 ? 0 : getListCount(mList);
	}

	@Override
	protected int getListCount(ArrayList list) {
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			Object data = list.get(i);
			if (data instanceof Coupon) {
				count++;
			} else if (data instanceof HashMap<?, ?>) {
				@SuppressWarnings("unchecked")
				ArrayList<Object> coupons = (ArrayList<Object>) (((HashMap<?, ?>) data)
						.get("coupons"));
				// A store row counts each coupon it groups, not 1.
				count += coupons.size();
			}
		}
		return count;
	}

	/**
	 * 如果优惠多于一个把优惠店面聚合，如果一个就取优惠
	 */
	Object getHandleData(Object object) {
		// The "coupons" value must be an Object[]. An array of one gives a Coupon, two or more
		// give a store map, and zero entries or any other type give null.
		if (object instanceof HashMap<?, ?>) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> data = (HashMap<String, Object>) object;
			Object store = data.get("store");
			Object coupons = data.get("coupons");
			if (coupons instanceof Object[]) {
				Object[] _coupons = (Object[]) coupons;
				int count = ((Object[]) coupons).length;
				if (count == 1) {
					return getCoupon(_coupons[0]);
				} else if (count > 1) {
					return getStore(_coupons, store);
				}
			}
		}
		return null;
	}

	Object getCoupon(Object object) {
		// Any non-map element gives null, which getStore skips.
		if (object instanceof HashMap<?, ?>) {
			@SuppressWarnings("unchecked")
			Coupon coupon = new Coupon((HashMap<String, Object>) object);
			return coupon;
		}
		return null;
	}

	Object getStore(Object[] object, Object storeInfo) {
		HashMap<String, Object> store = new HashMap<String, Object>();
		ArrayList<Object> coupons = new ArrayList<Object>();
		int count = 0;
		String storeName = null;
		String storeAvatar = null;
		// Only elements that convert to a Coupon are kept and counted. The name and a fallback
		// avatar value (the coupon's store_id) come from the first of them.
		for (Object o : object) {
			Object coupon = getCoupon(o);
			if (coupon != null) {
				coupons.add(coupon);
				count++;
				if (storeName == null) {
					storeName = ((Coupon) coupon).store_name;
					storeAvatar = ((Coupon) coupon).store_id;
				}
			}
		}
		// A map in storeInfo replaces the fallback with its "thumb_url".
		if (storeInfo instanceof HashMap<?, ?>) {
			storeAvatar = (String) ((HashMap<?, ?>) storeInfo)
					.get("thumb_url");
		}
		store.put("count", count);
		store.put("coupons", coupons);
		store.put("storeName", storeName);
		store.put("storeAvatar", storeAvatar);
		return store;
	}

	@Override
	protected ViewHolder getViewHolder(View convertView, int position) {
		// The holder class matches the layout that getConvertView inflates for the same position's
		// type.
		return getItemViewType(position) == STORE ?
				new ViewHolderStore(convertView) :
					new ViewHolderCoupon(convertView);
	}

	/**
	 * Caches a store row's center-cropped avatar, name and count text.
	 */
	class ViewHolderStore implements ViewHolder {
		ImageView avatar;
		TextView name;
		TextView action;

		public ViewHolderStore(View convertView) {
			avatar = (ImageView) convertView.findViewById(R.id.avatar);
			avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			name = (TextView) convertView.findViewById(R.id.name);
			action = (TextView) convertView.findViewById(R.id.action);
		}
	}

}
