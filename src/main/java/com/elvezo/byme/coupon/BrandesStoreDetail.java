/*
 * Shows a branded store's details: its name, an optional logo, a child-store count on the list
 * button, and a WebView whose page is switched by four tab buttons. Views and urls are parallel
 * arrays, and initListener tags each button with its index into urls. TabButton remembers the
 * selected button, resets its background to the normal drawable for its position and gives the new
 * one the pressed drawable. initListener must run before setDefault, because setDefault reads the
 * button's tag.
 */
package com.elvezo.byme.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.elvezo.Entity.BrandedStore;
import com.elvezo.byme.app.BymeActivity;
import com.elvezo.byme.title.TitleOfCoupon;
import com.elvezo.byme.util.ImageOperator;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public class BrandesStoreDetail extends BymeActivity {

	Activity mActivity;
	BrandedStore mStore;
	TextView mStoreName;
	TabButton mTabButton;
	Button mGetStoreList;
	View mStoreLogo;
	View mBack;
	WebView mWebview;
	/**
	 * Array order sets each tab's position: index 0 gets left drawables, the last index gets right
	 * ones, and the others get middle ones.
	 */
	int[] Views = {R.id.btn_history,R.id.btn_story,R.id.btn_features,R.id.btn_recommend}; 
	String[] urls = new String[Views.length];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate; the extras must hold the store under the key "Store".
		mStore = (BrandedStore)getIntent().getExtras().getSerializable("Store");
		mTabButton = new TabButton();
		super.onCreate(savedInstanceState);

		mActivity = this;
		setContentView(R.layout.branded_stores_detail);
		TitleOfCoupon titile = new TitleOfCoupon(this);
		titile.setTitle("品牌店详情");

		// Filled in the same order as Views, so urls[i] is the page for button Views[i].
		urls[0] = mStore.history_url;
		urls[1] = mStore.story_url;
		urls[2] = mStore.features_url;
		urls[3] = mStore.recommend_url;
		
		findViews();
		loadDataToView();
		initListener();
		mTabButton.setDefault(findViewById(Views[0]));
	}
	
	void findViews(){
		mStoreName = (TextView)findViewById(R.id.name);
		mStoreName.setText(mStore.getName());
		mGetStoreList = (Button)findViewById(R.id.getStoreList);
		mStoreLogo = findViewById(R.id.logo);
		mBack = findViewById(R.id.btn_back);
		mWebview = (WebView)findViewById(R.id.webview);
		mWebview.getSettings().setJavaScriptEnabled(true);
	}
		
	void loadDataToView(){
		// A count of zero leaves the layout's text; a count of 3 gives "店铺列表(3)".
		if(mStore.children_num!=0){
			 mGetStoreList.setText("店铺列表("+mStore.children_num+")");
		}
		
		if(StringUtils.isNotEmpty(mStore.getThumb_url())){
			ImageOperator.loadImage(mActivity, mStore.getThumb_url(), mStoreLogo);
		}
	}
	
	void initListener(){
		for(int i =0 ; i<Views.length; i++){
			// The tag is the tab index that TabButton uses for both the URL and the drawable.
			findViewById(Views[i]).setTag(i);
			findViewById(Views[i]).setOnClickListener(mTabButton);
		}
	
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		mGetStoreList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mActivity, BrandesStoreList.class);
				// Passes the store under the same "Store" key that BrandesStoreList reads.
				intent.putExtra("Store", mStore);
				mActivity.startActivity(intent); 
			}
		});
	}

	class TabButton implements android.view.View.OnClickListener{
		
		View currentView;
		
		public void setDefault(View v){
			int index;
			
			// Only a previous selection is reset, since currentView is null on the first call;
			// clicking the selected tab again resets it, presses it again and reloads the URL.
			if(currentView!=null){
				index =  (Integer) currentView.getTag();
				if(index==0){	// left
					currentView.setBackgroundResource(R.drawable.btn_tab_left_normal);
				}else if(index==Views.length-1){ // right
					currentView.setBackgroundResource(R.drawable.btn_tab_right_normal);
				}else{	// middle
					currentView.setBackgroundResource(R.drawable.btn_tab_middle_normal);
				}				
			}
			
			index = (Integer) v.getTag();
			String url = urls[index];
			mWebview.loadUrl(url);
			currentView = v;
			
			if(index==0){
				currentView.setBackgroundResource(R.drawable.btn_tab_left_press);
			}else if(index==Views.length-1){
				currentView.setBackgroundResource(R.drawable.btn_tab_right_press);
			}else{
				currentView.setBackgroundResource(R.drawable.btn_tab_middle_press);
			}
			
		}
		
		@Override
		public void onClick(View v) {
			setDefault(v);
		}
	}
}
