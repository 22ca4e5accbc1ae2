/*
 * Shows a grid of a store's pictures, fetched from the server for the Store passed in the starting
 * intent. onCreate wires the views and, when the network is available, starts an XML-RPC call
 * "getStorePics" with the store id and the logged-in user's credentials. The reply goes through
 * shopPicsHandle, which keeps at most nine picture records, and then through displayListView,
 * which shows either the grid or the no-data view. Tapping a grid cell opens that picture's refer
 * link with a VIEW intent, and call errors are shown as text in img_message.
 */
package com.elvezo.byme.nearby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elvezo.Entity.ShopPics;
import com.elvezo.Entity.Store;
import com.elvezo.adapter.ShopPicsAdapter;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.Network;
import com.elvezo.customview.DialogMethod;
import com.elvezo.customview.ImageViewWithText;

import java.util.ArrayList;
import java.util.HashMap;

import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

/**
 * 该活动显示商铺的图片,以图片墙的方式显示
 * */
public class StorePicsActivity extends Activity{
	Store mStore;
	
	private ShopPicsAdapter shopPicsAdapter = null;
	private GridView gridview_view_store_pics = null;
	private View viewPicture = null;
	private ImageViewWithText img_message = null;
	
	/**
	 * Cap on the picture records kept from one reply; see shopPicsHandle.
	 */
	private static final int MAX_NUM = 9;//只取前9张展示给用户
	
	private AlertDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since window features cannot be requested after content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.view_store_pics);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("商铺图片");
		View back = findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		gridview_view_store_pics = (GridView) super.findViewById(R.id.gridview_view_store_pics);
		viewPicture = findViewById(R.id.linelayout_picture);
		
		img_message = (ImageViewWithText) findViewById(R.id.img_my_message);
		
		mNoDataView = findViewById(R.id.noData);
		// The picture area stays hidden until displayListView receives a non-empty list.
		viewPicture.setVisibility(View.INVISIBLE);
		
		dialog = DialogMethod.createToastDialog(this, getString(R.string.get_data));
		
		gridview_view_store_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// shopPicsAdapter is assigned only in displayListView, so a click resolves against
				// the list last shown.
				ShopPics shopPics = shopPicsAdapter.getData().get(position);
				if(shopPics != null) {
					String url = shopPics.getRefer();
					// The refer string is parsed as a URI and handed to whichever app handles a
					// VIEW intent for it.
					Intent buy_intent = new Intent("android.intent.action.VIEW", 
							Uri.parse(url));
					startActivity(buy_intent);
				}
			}
		});
		gridview_view_store_pics.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}
		});
		
		// Requires the starting intent to carry extras with a Store under "store"; with no extras
		// bundle this line throws a NullPointerException.
		mStore = (Store) getIntent().getExtras().getSerializable("store");
		String storeId = mStore.id;
		// When offline, only the network message is shown and no request is made, so the grid and
		// the no-data view both stay hidden.
		if(!Network.getInstance(this).isAvailable()){
			img_message.setVisibility(View.VISIBLE);
			img_message.setTextViewText(getString(R.string.network_info));
		}else{
			getStorePics(this, storeId, LoginUser.getInstance().getUser(), 
					LoginUser.getInstance().getPwd());
		}
	}
	
	/**
	 * 对搜索结果结果处理
	 * */
	@SuppressWarnings("unchecked")
	private ArrayList<ShopPics> shopPicsHandle(Object[] result) {
		ArrayList<ShopPics> list = new ArrayList<ShopPics>();
		int num = 0;
		// Only HashMap entries count, and other elements are skipped without using up the cap. For
		// twelve maps, the check at num == 9 returns after the ninth is added, so three are
		// dropped.
		for(Object o: result) {
			if(o instanceof HashMap<?,?>) {
				if(num == MAX_NUM) return list;
				HashMap<String, Object> temp = (HashMap<String, Object>)o;
				list.add(new ShopPics(temp));
				num++;
			}
		}
		return list;
	}
	View mNoDataView;
	private void displayListView(ArrayList<ShopPics> list) {
		// null and empty are treated alike, showing the no-data view.
		if (list == null || list.size() == 0) {
			mNoDataView.setVisibility(View.VISIBLE);
		} else {
			viewPicture.setVisibility(View.VISIBLE);
			shopPicsAdapter = new ShopPicsAdapter(StorePicsActivity.this, list);
			gridview_view_store_pics.setAdapter(shopPicsAdapter);
		}
	}
	
	/**
	 * 获取商铺的图片
	 * */
	private void getStorePics(Context context,
			String sotreId, String UserName, String password) {
		
		new Handler();
		// The store id must be a decimal string, or parseInt throws NumberFormatException.
		Object[] params = { Integer.parseInt(sotreId), UserName, password };
		
		String XMLRPCUrl = AllInfoInterface.URL_STORE;
		XMLRPCThread getStorePicsThread = new XMLRPCThread(context, "getStorePics", XMLRPCUrl) {
			@Override
			protected void onResult(Object result) {
				// The cast relies on the result being the list returned by preProcessing below.
				displayListView((ArrayList<ShopPics>)result);
			}
			
			@Override
			public void onException(int exceptionInfoId) {
				img_message.setVisibility(View.VISIBLE);
				img_message.setTextViewText(StorePicsActivity.this.getString(exceptionInfoId));
			}
			
			@Override
			protected Object preProcessing(Object object) {
				return shopPicsHandle((Object[])object);
			}
			
			@Override
			protected void onFinish() {
				StorePicsActivity.this.dialog.dismiss();
			}
		};
		getStorePicsThread.call(params);
	}
}
