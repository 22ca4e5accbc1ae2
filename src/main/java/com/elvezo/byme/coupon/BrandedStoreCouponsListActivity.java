/*
 * Shows the coupons of one branded store, which is passed in through the launching intent, after
 * fetching them over XML-RPC. onCreate reads the store and picks the remote method from its
 * has_msg flag. It then wires item clicks and starts the fetch only when the network is available.
 * The XMLRPCThread subclass turns the raw Object[] into Coupon entries in preProcessing and
 * appends them to listBrandedStoreCoupon. onResult then either shows the empty-data text or binds
 * the list through displayListView. The click listener and the adapter share that one list, so a
 * ListView position indexes it directly.
 */
package com.elvezo.byme.coupon;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvezo.Entity.BrandedStore;
import com.elvezo.Entity.Coupon;
import com.elvezo.adapter.CouponsListAdapter;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.BymeActivity;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.Network;
import com.elvezo.customview.DialogMethod;
import com.elvezo.customview.ImageViewWithText;

import java.util.ArrayList;
import java.util.HashMap;

import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

/**
 * 品牌店优惠券列表页
 * 
 */
public class BrandedStoreCouponsListActivity extends BymeActivity {

	private ListView listView;
	private CouponsListAdapter couponAdapter;
	private AlertDialog dialog = null;
	private ImageViewWithText imgMessage;

	private ArrayList<Coupon> listBrandedStoreCoupon = new ArrayList<Coupon>();

	/**
	 * methods[0] is the default; methods[1] is used when the store's has_msg is set, and the same
	 * flag picks the two-argument Coupon constructor.
	 */
	private String[] methods = { "getCouponsFromStore", "getInfoFromStore" };
	private String method = methods[0];
	private BrandedStore brandedStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.branded_stores_coupon_list);
		new TitleWithReturn(this);

		Intent intent = getIntent();
		// The extras must carry a BrandedStore under its simple class name, because brandedStore
		// is dereferenced right after with no null check.
		Bundle bundle = intent.getExtras();
		// 从列表页获取到该品牌店信息
		brandedStore = (BrandedStore) bundle.getSerializable(BrandedStore.class
				.getSimpleName());

		if (brandedStore.has_msg) {
			method = methods[1];
		}

		imgMessage = (ImageViewWithText) findViewById(R.id.img_my_message_list);

		listView = (ListView) findViewById(R.id.list_only_one);
		// 单个品牌店优惠券 列表项，单击进入优惠券详情页
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Coupon c = listBrandedStoreCoupon.get(position);
				c.show(BrandedStoreCouponsListActivity.this);
			}

		});

		dialog = DialogMethod.createToastDialog(this,
				getString(R.string.get_data));

		// With no network, the message view shows the network text and no request is made, so the
		// list stays empty.
		if (!Network.getInstance(this).isAvailable()) {
			imgMessage.setVisibility(View.VISIBLE);
			imgMessage.setTextViewText(getString(R.string.network_info));
		} else {
			getBrandedStoreCoupons();
		}

	}

	/**
	 * 单个品牌店优惠券，返回数据处理
	 * 
	 * @param result
	 */
	protected void BrandedStoreCouponsHandle(Object[] result) {
		// Entries that are not HashMaps are skipped, and each map becomes one Coupon stamped with
		// this store's name and object.
		for (Object o : result) {
			// 返回XMLRPC的对象都是Object[]嵌套着HashMap<String,Object>
			if (o instanceof HashMap<?, ?>) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> temp = (HashMap<String, Object>) o;
				Coupon coupon;
				if (brandedStore.has_msg) {
					coupon = new Coupon(temp, true);
				} else {
					coupon = new Coupon(temp);
				}
				coupon.store_name = brandedStore.getName();
				coupon.setBrandedStore(brandedStore);
				listBrandedStoreCoupon.add(coupon);
			}
		}
	}

	/**
	 * 单个品牌店优惠券数据获取方法
	 */
	private void getBrandedStoreCoupons() {

		// Parameter order is the store id, then the logged-in user name, then the password.
		Object[] params = { brandedStore.getId(),
				LoginUser.getInstance().getUser(),
				LoginUser.getInstance().getPwd() };
		XMLRPCThread getBrandedStoreCouponsThread = new XMLRPCThread(this,
				method, AllInfoInterface.URL_STORE) {

			@Override
			protected void onFinish() {
				// 取消加载对话框
				dialog.dismiss();
			}

			@Override
			protected Object preProcessing(Object object) {
				// Fills listBrandedStoreCoupon from the raw response and returns the object
				// unchanged.
				BrandedStoreCouponsHandle((Object[]) object);
				return object;
			}

			@Override
			public void onException(int exceptionInfoId) {
				imgMessage.setVisibility(View.VISIBLE);
				imgMessage.setTextViewText(getString(exceptionInfoId));
			}

			@Override
			public void onResult(Object result) {
				// If parsing produced no coupons, the empty-data text is shown instead of the
				// list.
				if (listBrandedStoreCoupon.size() == 0) {
					imgMessage.setVisibility(View.VISIBLE);
					imgMessage.setTextViewText(getString(R.string.empty_data));
				} else {
					displayListView();
				}
			}
		};
		getBrandedStoreCouponsThread.call(params);
	}

	/**
	 * 加载数据到item，并显示
	 */
	private void displayListView() {
		// The adapter is built once over the shared list; later calls only notify it, because new
		// coupons are appended to that same list.
		if (couponAdapter == null) {
			couponAdapter = new CouponsListAdapter(this, listBrandedStoreCoupon);
			listView.setAdapter(couponAdapter);
		} else {
			couponAdapter.notifyDataSetChanged();
		}
	}
}
