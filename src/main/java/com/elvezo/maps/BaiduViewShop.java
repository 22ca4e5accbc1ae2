/*
 * Baidu map screen that shows the user's position together with a list of stores passed in the
 * intent. onCreate reads the stores and sets up the manager and map view. centerOnGPSPosition then
 * offsets the user's location, centres on it, and hands that point, the stores and two fixed
 * marker drawables to a ShopOverlay. A shared popup follows the focused item, and the lifecycle
 * hooks pause, resume and release the single manager.
 */
package com.elvezo.maps;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.elvezo.Entity.Store;
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.FileOperation;

import java.util.ArrayList;

import org.elvezo.android.R;

public class BaiduViewShop extends MapActivity{
	private MapView mapView;
	private MapController mapController;
	private Location mostRecentLocation = BmLocationService.getLocation();
	private BMapManager bMapManager = null;
	private String mykey = "YOUR_BAIDU_MAP_KEY";
	private Bundle bundle;
	public static double longitudeshop;
	public static double latitudeshop;
	private FileOperation fileOperation;
	private View popView;
	ArrayList<Store> mStores;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baidu_maps);
		new TitleWithReturn(this);
		popView = View.inflate(this, R.layout.paopao, null);
		// Unchecked cast: the extras must exist and hold an ArrayList of Store under "storeList".
		// A different serializable type there throws ClassCastException.
		mStores = (ArrayList<Store>) getIntent().getExtras().getSerializable("storeList");
		LoginUser loginUser = LoginUser.getInstance();
		String sUsername = loginUser.getUser();
		fileOperation = new FileOperation(this, sUsername);

		bMapManager = new BMapManager(BaiduViewShop.this);
		bMapManager.init(mykey, null);
		initMapActivity(bMapManager);

		mapView = (MapView) findViewById(R.id.bmapsView);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		mapController.setZoom(18);
		centerOnGPSPosition(); // 设置地图跳动至我的位置
		
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	private void centerOnGPSPosition() {

		double baidu_lo = 0, baidu_la = 0;

		// A known location is required here; unlike BaiduMaps, there is no fallback when
		// getLocation() gave null.
		baidu_lo = mostRecentLocation.getLongitude();
		baidu_la = mostRecentLocation.getLatitude();

		double longAdjust_baidu = -0.0071034440754402794;
		double latiAdjust_baidu = -0.0063459151529912106;

		// Same fixed offset as in BaiduMaps. Subtracting the negative values moves the point
		// slightly north-east before converting to microdegrees.
		baidu_lo = baidu_lo - longAdjust_baidu;
		baidu_la = baidu_la - latiAdjust_baidu;
		GeoPoint myGeoPoint = new GeoPoint((int) (baidu_la * 1E6),
				(int) (baidu_lo * 1E6));

		Drawable selfMarker = getResources().getDrawable(R.drawable.myself_loc);
		Drawable shopMarker = getResources().getDrawable(R.drawable.shop_loc);

		// This screen centres on the user, not on a store, so stores near the user are in view at
		// zoom 18.
		mapController.animateTo(myGeoPoint);
		mapController.setCenter(myGeoPoint);
		ShopOverlay mo = new ShopOverlay(myGeoPoint,mStores, selfMarker,shopMarker);
		mapView.getOverlays().add(mo);
		mo.setOnFocusChangeListener(onFocusChangeListener);
		// 81: 底部居中对齐
		mapView.addView(popView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				0,-shopMarker.getIntrinsicHeight(), 81));
		
		// The popup is offset upward by the shop marker's height and stays hidden until an overlay
		// item gains focus.
		popView.setVisibility(View.GONE);
	}
	
	/**
	 * Same behaviour as in BaiduMaps: the popup is hidden on every focus change and shown again
	 * only for a focused item that has a title. Its button finishes this activity.
	 */
	private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			if (popView != null) {
				popView.setVisibility(View.GONE);
			}
			if (newFocus != null && newFocus.getTitle() != null) {
				MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
				geoLP.point = newFocus.getPoint();
				TextView title = (TextView) popView.findViewById(R.id.p_name);
				title.setText(newFocus.getTitle());
				TextView state = (TextView) popView.findViewById(R.id.p_state);
				state.setText(newFocus.getSnippet());
				ImageView button = (ImageView) popView.findViewById(R.id.byme_pao_button);
				button.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				mapView.updateViewLayout(popView, geoLP);
				popView.setVisibility(View.VISIBLE);
			}
		}
	};
	@Override
	protected void onPause() {
		if (bMapManager != null) {
			bMapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (bMapManager != null) {
			bMapManager.destroy();
			// Cleared so that any later onPause or onResume skips the destroyed manager.
			bMapManager = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (bMapManager != null) {
			bMapManager.start();
		}
		super.onResume();
	}
}
