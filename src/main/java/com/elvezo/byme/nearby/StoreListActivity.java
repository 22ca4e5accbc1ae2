/*
 * Lists one kind of data tied to a store (events, coupons, check-ins or followers), chosen by the
 * "index" extra that StoreDetailActivity sends with the store. onCreate reads both extras before
 * super.onCreate, so mStore and index are set before any base-class code runs. getViewListData
 * supplies a ViewListData whose list, loading, error and empty views come from the store_list
 * layout. The empty view and the adapter are picked by index, the adapter through
 * getCurrentAdapter. onRefresh is called after setContentView so those view lookups can find their
 * targets.
 */
package com.elvezo.byme.nearby;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elvezo.Entity.Store;
import com.elvezo.adapter.ListData;
import com.elvezo.adapter.ListDataAdapter;
import com.elvezo.adapter.StoreActivityAdapter;
import com.elvezo.adapter.StoreCouponAdapter;
import com.elvezo.adapter.StoreUserCheckingAdapter;
import com.elvezo.adapter.StoreUserFollowAdapter;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.app.ViewListDataActivity;
import com.elvezo.byme.title.TitleWithReturn;

import java.util.HashMap;

import org.elvezo.android.R;

public class StoreListActivity extends ViewListDataActivity {
	
	/**
	 * These values are the tab indexes. They match the button tags set in StoreDetailActivity and
	 * index into mTitles.
	 */
	public static final int ACTIVITY = 0;
	public static final int COUPON = 1;
	public static final int CHECKING = 2;
	public static final int USER_FOLLOWED = 3;
	
    Store mStore;
    int index = 0;
    
    /**
     * One title per tab index. An index outside 0 to 3 makes title lookup throw in onCreate.
     */
    String[] mTitles = {
		"商铺动态", "商铺优惠券" , "有谁签到", "有谁关注"
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    Bundle bundle = getIntent().getExtras();
	    mStore = (Store)bundle.get("store");
	    // getInt returns 0 when the key is absent, which falls back to the activity tab.
	    index = bundle.getInt("index");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_list);
		// Runs after the layout is set, so the findViewById calls in the ViewListData overrides
		// can find their views.
		mViewListData.onRefresh();
        TitleWithReturn title = new TitleWithReturn(this);
        title.setTitle(mTitles[index]);
	}

	@SuppressWarnings("rawtypes")
    public ListData getCurrentAdapter(ViewListData viewListData) {
	    ListDataAdapter adapter;
	    switch(index) {
	    case ACTIVITY: adapter = new StoreActivityAdapter(viewListData, mStore); break;
        case COUPON: adapter = new StoreCouponAdapter(viewListData, mStore); break;
        case CHECKING: adapter = new StoreUserCheckingAdapter(viewListData, mStore); break;
        case USER_FOLLOWED: adapter = new StoreUserFollowAdapter(viewListData, mStore); break;
        // An unknown index yields no adapter.
        default: adapter = null;
	    }
	    return adapter;
	}
	
    @Override
    @SuppressWarnings("rawtypes")
    public ViewListData getViewListData() {
        return new ViewListData(this){
            @Override
            public PromptView getPromptView() {
                return (PromptView)findViewById(R.id.info_error);
            }    
            @Override
            public ListView getListView() {
                return (ListView)findViewById(R.id.listview);
            }
            @Override
            public View getDataLoading() {
                return findViewById(R.id.loading);
            }
            @Override
            public View getNoDataView() {
                View view;
                // Each tab has its own empty-state view, chosen by the same index as the adapter.
                switch(index) {
                case ACTIVITY: view = findViewById(R.id.noDataActivity); break;
                case COUPON: view = findViewById(R.id.noDataCoupon); break;
                case CHECKING: view = findViewById(R.id.noDataChecking); break;
                case USER_FOLLOWED: view = findViewById(R.id.noDataFollowed); break;
                default: view = null;
                }
                return view;
            }
            @Override
            public ListData<HashMap<String, Object>> getAdapter()
            {
                return getCurrentAdapter(this);
            }
        };
    }
}
