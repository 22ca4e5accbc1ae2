/*
 * Lists the stores that belong to one branded store, which the intent gives under "Store". A
 * ViewListData subclass takes the adapter, loading view, list view and prompt view from this
 * layout. onCreate initialises it and triggers the first refresh, and onResume calls its onStart.
 */
package com.elvezo.byme.coupon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.Entity.BrandedStore;
import com.elvezo.Entity.Store;
import com.elvezo.adapter.BrandedStoreAdapter;
import com.elvezo.adapter.ListData;
import com.elvezo.byme.app.BymeActivity;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;

import org.elvezo.android.R;

public class BrandesStoreList extends BymeActivity {
        
    BrandedStore mStore;  
	protected ViewListData<Store> mViewListData;
	Activity mActivity;
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be set before getViewListData, which passes mActivity to the ViewListData
		// constructor and uses it for every findViewById.
		mActivity = this;
		setContentView(R.layout.branded_stores_list);
		
	    ((TextView)findViewById(R.id.title)).setText("品牌店列表");
	    View back = findViewById(R.id.btn_back);
	    back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	    // Assigned before the list data is created, because getAdapter reads mStore whenever it is
	    // called.
	    mStore = (BrandedStore)getIntent().getExtras().getSerializable("Store");
	    
	    mViewListData = getViewListData();
        mViewListData.startInit();
        //第一次获取数据
        mViewListData.onRefresh();
	}
	
	@Override
	protected void onResume() {
        // onResume follows onCreate, so mViewListData has already been built here.
        mViewListData.onStart();
		super.onResume();
	}
	
	public final ViewListData<Store> getViewListData(){
        return new ViewListData<Store>(mActivity) {
            @Override
            public ListData<Store> getAdapter() {
				return new BrandedStoreAdapter(this,mStore);
            }
            @Override
            public View getDataLoading() {
                return mActivity.findViewById(R.id.loading);
            }
            @Override
            public ListView getListView() {
                return (ListView) mActivity.findViewById(R.id.listview);
            }
            @Override
            public PromptView getPromptView() {
                return (PromptView) mActivity.findViewById(R.id.info_error);
            }
        };
    }
	
}
