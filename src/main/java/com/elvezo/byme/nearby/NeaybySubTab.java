/*
 * Shows a filterable store list for one category, with option rows for sort order, distance and
 * sub-category and a button that opens the current results on a map. onCreate wires each option
 * row, and each row pushes its default choice into the StoreAdapter (order, distance, category)
 * before the first onRefresh, so the first load already uses them. Each later click resets the
 * previous highlight, stores the new choice in the adapter and refreshes the list. Picking a
 * top-level category rebuilds the category row with that category's children. getViewListData
 * supplies the list, loading, empty and error views from sub_nearby_tab and a StoreAdapter.
 */
package com.elvezo.byme.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.Entity.Store;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.StoreAdapter;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.app.ViewListDataActivity;
import com.elvezo.maps.BaiduViewShop;
import com.elvezo.maps.Maps;
import com.elvezo.maps.ViewShopWeb;

import java.util.ArrayList;
import java.util.HashMap;

import org.elvezo.android.R;

/**
 * 子分类界面
 */
public class NeaybySubTab extends ViewListDataActivity<Store> {
	/**
	 * Screen size in pixels, used by getStoreTypeTextView to scale category buttons from a 480x800
	 * basis.
	 */
	int screenWidth;
	int screenHeight;
	TextView titleName;

	/**
	 * Matched by index with storeOrder and storeOrderseleced: the option view storeOrder[i] sorts
	 * by orders[i] and shows storeOrderseleced[i] as its selection icon.
	 */
	String[] orders = new String[] { "rank", "pushup_num", "distance"};
	int[] storeOrder = new int[] { R.id.nearby_order_rank,
			R.id.nearby_order_pushup_num,
			R.id.nearby_order_distance };
	int[] storeOrderseleced = new int[] { R.id.img_nearby_order_rank,
			R.id.img_nearby_order_pushup_num,
			R.id.img_nearby_order_distance };
	/**
	 * Maps each sort option's view id to its selection icon, so OrderOnClickListener can find the
	 * icon of the clicked view.
	 */
	HashMap<Integer, View> storeOrderViews = new HashMap<Integer, View>();

	/**
	 * Distance values matched by index with the three storeDistancies id arrays below; all four
	 * must keep the same length and order.
	 */
	private int[] ArrayDis = { 500, 1000, 2000, 3000, 5000 };
	
	private int[] storeDistanciesIds = new int[] { R.id.store_distance_01,
			R.id.store_distance_02, R.id.store_distance_03,
			R.id.store_distance_04, R.id.store_distance_05 };
	View[] storeDistancies = new View[storeDistanciesIds.length];
	
	private int[] storeDistanciesParentIds = new int[] {
			R.id.store_distance_parent_01, R.id.store_distance_parent_02,
			R.id.store_distance_parent_03, R.id.store_distance_parent_04,
			R.id.store_distance_parent_05 };
	private int[] storeDistanciesTextIds = new int[] {
			R.id.store_distance_text_01,
			R.id.store_distance_text_02, R.id.store_distance_text_03,
			R.id.store_distance_text_04, R.id.store_distance_text_05,

	};

	TextView[] storeDistanciesTexts = new TextView[storeDistanciesTextIds.length];

	/**
	 * Start empty; initTypeButton replaces them with matched name and id arrays for the category
	 * row being built.
	 */
	private String[] ArraySubcatalog = new String[0];
	private String[] ArraySubcatalogID = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sub_nearby_tab);

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// Requires a "categoryID" extra; "0" selects the top-level category row in initTypeButton.
		String categoryID = getIntent().getExtras().getString("categoryID");

		initTitle();
		initOrder(this.orders[0]);
		initDistanceOption(ArrayDis[0]);
		initTypeButton(categoryID);

		mViewListData.onRefresh();
		
		viewMap();

	}
	
	void viewMap(){
		View btnMap = findViewById(R.id.view_map);
		btnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is cast from mData to StoreAdapter, the type getAdapter builds; if the
				// adapter holds no list the click does nothing.
				ArrayList<Store> list = ((StoreAdapter) mViewListData.mData).getList();
				if(list != null){
					Intent intent = new Intent();
					// Map type 0 opens the Baidu map screen and 1 the web map screen; both get the
					// current stores as the "storeList" extra.
					int tag = Maps.getMapType(NeaybySubTab.this);
					switch (tag) {
					case 0:
						intent.setClass(NeaybySubTab.this, BaiduViewShop.class).putExtra("storeList", list);
						break;
					case 1:
						intent.setClass(NeaybySubTab.this, ViewShopWeb.class).putExtra("storeList", list);
						break;
					default:
						break;
					}
					startActivity(intent);
				}
			}
		});
	}

	private void initTitle() {
		titleName = (TextView) findViewById(R.id.title);
		View back = findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View order = findViewById(R.id.btn_nearby_order);
		View orderParentView = findViewById(R.id.nearby_order_parent);
		order.setOnClickListener(new ButtonOrderOnClickListener(orderParentView));
	}

	/**
	 * 排序按钮：切换排序选项面板的显示与隐藏
	 */
	private class ButtonOrderOnClickListener implements View.OnClickListener {
		View mOrderParentView;

		public ButtonOrderOnClickListener(View orderParentView) {
			mOrderParentView = orderParentView;
		}

		@Override
		public void onClick(View v) {
			if (mOrderParentView.isShown())
				mOrderParentView.setVisibility(View.GONE);
			else
				mOrderParentView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Tags each sort option with its key and marks the option whose key equals orderKey as the
	 * default, which also sets that order on the adapter.
	 */
	private void initOrder(String orderKey) {
		View orderParentView = findViewById(R.id.nearby_order_parent);
		OrderOnClickListener orderOnClickListener = new OrderOnClickListener(
				orderParentView);
		for (int i = 0; i < storeOrder.length; i++) {
			View orderView = findViewById(storeOrder[i]);
			orderView.setTag(orders[i]);
			storeOrderViews.put(storeOrder[i], findViewById(storeOrderseleced[i]));
			orderView.setOnClickListener(orderOnClickListener);
			if (orders[i].equals(orderKey)) {
				orderOnClickListener.setDefaultOrder(orderView);
			}
		}
	}

	/**
	 * 排序选项：标记选中项并按其排序刷新列表
	 */
	class OrderOnClickListener implements View.OnClickListener {
		View mOrderParentView;
		View mLastOnClick;
		View mSelectedIcon;

		public OrderOnClickListener(View orderParentView) {
			mOrderParentView = orderParentView;
		}

		public void setDefaultOrder(View lastOnClick) {
			mLastOnClick = lastOnClick;
			// The icon is found through storeOrderViews by the option's id, so the view passed in
			// must be one of the storeOrder views.
			View currentView = storeOrderViews.get(lastOnClick.getId());
			currentView.setBackgroundResource(R.drawable.dialog_select_point);
			mSelectedIcon = currentView;
			((StoreAdapter) mViewListData.mData).setOrder(mLastOnClick.getTag().toString());
		}

		@Override
		public void onClick(View v) {
			// Null only before any default was set; otherwise the previous icon is turned gray
			// before the new one is marked.
			if (mSelectedIcon != null) {
				mSelectedIcon.setBackgroundResource(R.drawable.gray_point_40_40);
			}
			mOrderParentView.setVisibility(View.GONE);
			setDefaultOrder(v);
			mViewListData.onRefresh();
		}
	}

	/**
	 * Each option's clickable parent is tagged with its index i, which picks the icon, text and
	 * distance for that slot. For the default of 500 only index 0 matches, so the first option
	 * starts selected.
	 */
	private void initDistanceOption(int defaultDistance) {
		DistanceOnClickListener distanceOnClickListener = new DistanceOnClickListener();
		for (int i = 0; i < this.storeDistanciesIds.length; i++) {
			storeDistancies[i] = findViewById(storeDistanciesIds[i]);
			storeDistanciesTexts[i] = (TextView) findViewById(storeDistanciesTextIds[i]);
			View storeDistanceView = findViewById(storeDistanciesParentIds[i]);
			storeDistanceView.setTag(i);
			storeDistanceView.setOnClickListener(distanceOnClickListener);
			if (defaultDistance == ArrayDis[i]) {
				distanceOnClickListener
						.setDefaultSelected(storeDistanceView);
			}

		}
	}

	/**
	 * 距离选项：标记选中的距离并按其刷新列表
	 */
	class DistanceOnClickListener implements OnClickListener {
		View mLastOnClickIcon;
		TextView mLastTextView;

		public DistanceOnClickListener() {

		}

		@Override
		public void onClick(View v) {
			if (mLastOnClickIcon != null) {
				mLastOnClickIcon.setBackgroundResource(0);
				mLastTextView.getPaint().setFakeBoldText(false);

			}

			setDefaultSelected(v);
			mViewListData.onRefresh();
		}

		@Override
		public void setDefaultSelected(View v) {
			// Example: the fourth parent has tag 3, so its icon and text are highlighted and
			// ArrayDis[3], 3000, goes to the adapter.
			int index = (Integer) v.getTag();
			View currentView = storeDistancies[index];
			currentView.setBackgroundResource(R.drawable.nearby_distance_point);
			TextView currentTextView = storeDistanciesTexts[index];
			currentTextView.getPaint().setFakeBoldText(true);
			mLastOnClickIcon = currentView;
			mLastTextView = currentTextView;
			((StoreAdapter) mViewListData.mData).setDistance(ArrayDis[index]);
		}
	}

	/**
	 * Cache of every category button built so far, reused when the row is rebuilt.
	 */
	ArrayList<TextView> mStoreTypeTextView = new ArrayList<TextView>();
	private void initTypeButton(String subcatalog) {
		LinearLayout nearbyCategory = (LinearLayout) findViewById(R.id.linearLayout_nearby_category);
		// Clearing first detaches any reused buttons; getRootView on a detached view gives its
		// outer wrapper, which is what gets added below.
		nearbyCategory.removeAllViews();
		int level;
		OnClickListener onClickListener;
		// "0" builds a top-level row whose clicks drill down. Any other id builds a second-level
		// row that opens with an "全部" button tagged with that id itself and selected by default.
		if("0".equals(subcatalog)){
			level=1;
			onClickListener=mLevel1Listener;
		}else{
			level=2;
			onClickListener=mLevel2Listener;
		}
		if(level==2){
			TextView storeType = getStoreTypeTextView(1);
			storeType.setText("全部");
			storeType.setTag(subcatalog);
			View rootView = storeType.getRootView();
			nearbyCategory.addView(rootView);
			storeType.setOnClickListener(mLevel2Listener);
			mLevel2Listener.setDefaultSelected(storeType);
			
			//分类为"1"时只显示"全部"
			if("1".equals(subcatalog)){
				return;
			}
		}
		ArraySubcatalogID = NearbyDate.getInstance().getId(NeaybySubTab.this, subcatalog);
		ArraySubcatalog = NearbyDate.getInstance().getName();
		
		// Names and ids are read as matched arrays: index i of each labels and tags the same
		// button. If either is null, the row keeps only what was already added.
		if (ArraySubcatalogID == null || ArraySubcatalog == null) {
			return;
		}
		for(int i=0;i<ArraySubcatalog.length;i++) {
			TextView storeType = getStoreTypeTextView(i+level);
			storeType.setText(ArraySubcatalog[i]);
			storeType.setTag(ArraySubcatalogID[i]);
			View rootView = storeType.getRootView();
			nearbyCategory.addView(rootView);
			storeType.setOnClickListener(onClickListener);
			// On the top level only the first category starts selected; on the second level "全部"
			// already holds the default.
			if(level==1&&i==0){
				onClickListener.setDefaultSelected(storeType);
			}
		}
	}

	/**
	 * Adds setDefaultSelected so initTypeButton can treat both category listeners the same way.
	 */
	interface OnClickListener extends View.OnClickListener {
		void setDefaultSelected(View v);
	}

	OnClickListener mLevel1Listener = new OnClickListener() {

		@Override
		public void setDefaultSelected(View v) {
			((View) v.getParent()).setBackgroundResource(R.drawable.nearby_blue_button);
			((StoreAdapter)mViewListData.mData).setCategory(v.getTag().toString());
			// A top-level choice also becomes the screen title.
			titleName.setText(((TextView) v).getText());
		}

		@Override
		public void onClick(View v) {
			// No previous highlight is reset here because initTypeButton rebuilds the row, and
			// reused buttons come back gray. Rebuilding also selects the new "全部" button, which
			// sets the same category id again before the refresh.
			setDefaultSelected(v);
			initTypeButton(v.getTag().toString());
			mViewListData.onRefresh();
		}
	};

	OnClickListener mLevel2Listener = new OnClickListener() {
		// The last selected second-level button, so the next click can turn its wrapper gray.
		View lastView;

		@Override
		public void setDefaultSelected(View v) {
			((View) v.getParent()).setBackgroundResource(R.drawable.nearby_blue_button);
			lastView = v;
			((StoreAdapter)mViewListData.mData).setCategory(v.getTag().toString());
		}

		@Override
		public void onClick(View v) {
			if (lastView != null) {
				((View) lastView.getParent()).setBackgroundResource(R.drawable.nearby_gray_button);
			}
			setDefaultSelected(v);
			mViewListData.onRefresh();
		}
	};

	/**
	 * An index below the cache size reuses that cached button and resets its wrapper to gray.
	 * Otherwise a new one is built as text inside a clickable wrapper inside an outer wrapper and
	 * appended to the cache. Sizes scale from a 480x800 basis: on a 720x1280 screen the text is
	 * 720*98/480 = 147 by 1280*34/800 = 54 pixels.
	 */
	public TextView getStoreTypeTextView(int index) {
			int size = mStoreTypeTextView.size();
			TextView textView;
			if (index < size) {
				textView = mStoreTypeTextView.get(index);
				((View) textView.getParent()).setBackgroundResource(R.drawable.nearby_gray_button);
			} else {
				LinearLayout textParent = new LinearLayout(this);
				textParent.setClickable(true);
				textView = new TextView(this);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(getResources().getColor(R.color.white));
				ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(
						(int) (screenWidth * 98 / 480.0),
						(int) (screenHeight * 34 / 800.0));
				textView.setLayoutParams(textParams);

				ViewGroup.LayoutParams parentParams = new ViewGroup.LayoutParams(
						(int) (screenWidth * 110 / 480.0),
						(int) (screenHeight * 43 / 800.0));
				textParent.setLayoutParams(parentParams);
				textParent.setGravity(Gravity.CENTER);

				textView.setTextSize(12);
				textView.setPadding(0, 0, 0, 4);
				
				
				mStoreTypeTextView.add(textView);
				textParent.addView(textView);
				LinearLayout rootView = new LinearLayout(this);
				rootView.setGravity(Gravity.CENTER);
				ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
						(int) (screenWidth * 112 / 480.0),
						(int) (screenHeight * 50 / 800.0));
				rootView.setLayoutParams(rootParams);
				textParent.setBackgroundResource(R.drawable.nearby_gray_button);
				rootView.addView(textParent);
			}

			ViewGroup parentView = (ViewGroup) textView.getParent();
			if (parentView != null)
				parentView.removeView(textView.getRootView());
		return textView;
	}

	/**
	 * Each view comes from the sub_nearby_tab layout, found by id.
	 */
	@Override
	public ViewListData<Store> getViewListData() {
		return new ViewListData<Store>(this) {
			@Override
			public View getNoDataView() {
				return NeaybySubTab.this.findViewById(R.id.noData);
			}

			@Override
			public ListData<Store> getAdapter() {
				return new StoreAdapter(this);
			}

			@Override
			public View getDataLoading() {
				return NeaybySubTab.this.findViewById(R.id.loading);
			}

			@Override
			public ListView getListView() {
				return (ListView) NeaybySubTab.this.findViewById(R.id.listview);
			}

			@Override
			public PromptView getPromptView() {
				return (PromptView) NeaybySubTab.this.findViewById(R.id.info_error);
			}
		};

	}

}
