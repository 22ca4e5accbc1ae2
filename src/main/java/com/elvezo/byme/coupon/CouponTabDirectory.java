/*
 * Builds the first, top-level tab of the coupon section and ties its row of tab buttons to one
 * list screen each. onCreate looks up the six buttons by id, builds all the list states through
 * getTabStates, and stores each state in its button's tag. A single TabOnClickListener then reads
 * that tag and tells the state to show itself. On restart it refreshes the coupon count in the
 * title from the local coupon model.
 */
package com.elvezo.byme.coupon;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.byme.app.TitleOfTab;
import com.elvezo.byme.title.TitleBack;
import com.elvezo.byme.title.TitleOfCoupon;
import com.elvezo.model.MyCouponLocalModel;
import com.elvezo.tabview.State;

import org.elvezo.android.R;

//coupont 中第一个tab
public class CouponTabDirectory extends TitleOfTab {
	/**
	 * Created lazily by getTitle and reused afterwards; onRestart writes to it, so getTitle must
	 * have run before a restart.
	 */
	TitleOfCoupon mTitle;
	/*
	 * 与tab相关:
	 * */
	//附近, 最新, 最热,　品牌店,　优情信息,　推荐
	private int[] btnIds = new int[] { R.id.nearby, R.id.newest, R.id.hottest, R.id.brands, R.id.info, R.id.recommend, };
	/**
	 * One slot per button id; onCreate fills them in the same order as btnIds.
	 */
	private View mTabs[] = new View[btnIds.length];
	TabOnClickListener mTabOnClickListener;
	private Activity mActivity;
	LayoutInflater mInflater;
	public CouponTabDirectory(Context context, View rootView, ViewGroup container) {
		super(context, rootView, container);
	}

	@Override
	protected TitleBack getTitle() {
		if( mTitle == null ) {
			mTitle = new TitleOfCoupon( (Activity)context );
		}
		return mTitle;
	}
	@Override
	public void onCreate() {
		this.TAG = "CouponTab";
		mActivity = this.getActivity();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mTabOnClickListener = new TabOnClickListener();
		State[] tabStates = getTabStates();
		// tabStates comes back in the same order as btnIds (nearby, newest, hottest, brands, info,
		// recommend), so index i pairs each button with its own list; reordering either array
		// would open the wrong list.
		for( int i = 0; i < mTabs.length; ++ i ) {
			this.mTabs[i] = mActivity.findViewById( this.btnIds[i] );
			this.mTabs[i].setOnClickListener( mTabOnClickListener );
			this.mTabs[i].setTag( tabStates[i] );
		}
		
		myCouponLocalModel = new MyCouponLocalModel(mActivity);
	}
	//由于每个tab的state需要保存，所以预先创建好
	public State[] getTabStates() {
		// Every state gets its own newly inflated view; the first four share one list layout and
		// the brands and recommend states use a second one.
		State nearby = new Nearby( mActivity, this.mInflater.inflate( R.layout.coupon_base_listview, null), this.container); 
		State newest = new Newest( mActivity, this.mInflater.inflate( R.layout.coupon_base_listview, null), this.container);
		State hottest = new Hottest( mActivity, this.mInflater.inflate( R.layout.coupon_base_listview, null), this.container);
		State offer = new Offers( mActivity, this.mInflater.inflate( R.layout.coupon_base_listview, null), this.container);
		State brands = new BrandesStore( mActivity, this.mInflater.inflate( R.layout.coupon_base_listview2, null), this.container);
		RecommendCoupons recommend = new RecommendCoupons(  mActivity, this.mInflater.inflate( R.layout.coupon_base_listview2, null), this.container);
		final State [] tabStates = new State[] { nearby, newest, hottest, brands, offer, recommend };
		for( State state : tabStates ) {
			// Each state is given this directory as the state it goes back to.
			state.setLastState( this );
		}

		return tabStates;
	}
	/**
	 * Shared by all six buttons; the state to show is read from the clicked view's tag, set in
	 * onCreate.
	 */
	class TabOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			State currentState = (State)v.getTag();
			currentState.showMySelf();
		}
		
	}
	
	public boolean isDirectory() {
		return true;
	}
	
	public static View firstTab;
	@Override
	public boolean isTopLevel() {
		return true;
	}
	
	MyCouponLocalModel myCouponLocalModel; 
	@Override
	public void onRestart() {
		// The count comes from the local model built in onCreate and is turned into text for the
		// title.
		String couponNumber = myCouponLocalModel.getCouponsCount()+"";
		mTitle.setCollectNumber( couponNumber );
		
		super.onRestart();
	}
	
}
