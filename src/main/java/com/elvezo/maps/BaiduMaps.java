/*
 * Baidu map screen that shows the user's position and one shop, with a popup over the focused
 * marker. onCreate builds the map manager and view. centerOnGPSPosition then reads the shop's
 * coordinates and details from the launching intent and shifts both points by a fixed offset. It
 * also composes two marker images by drawing a shrunk avatar or shop image onto a shared
 * background, and adds them as one overlay. The focus listener moves the single popup view to the
 * focused item and fills it from that item's title and snippet. The lifecycle hooks stop, restart
 * and release the manager that onCreate created.
 */
package com.elvezo.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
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
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.FileOperation;
import com.elvezo.viewshop.storeDefaultIcon;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public class BaiduMaps extends MapActivity {
	private MapView mapView;
	private MapController mapController;
	/**
	 * Read once, when the activity object is constructed. It can be null, in which case
	 * centerOnGPSPosition starts the user's point from 0,0.
	 */
	private Location mostRecentLocation = BmLocationService.getLocation();
	private BMapManager bMapManager = null;
	private String mykey = "YOUR_BAIDU_MAP_KEY";
	private Bundle bundle;
	public static double longitudeshop;
	public static double latitudeshop;
	private FileOperation fileOperation;
	private View popView;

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
			// Nulling the field makes the guards in onPause and onResume skip a manager that has
			// already been destroyed.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baidu_maps);
		
		new TitleWithReturn(BaiduMaps.this);
		popView = View.inflate(this, R.layout.paopao, null);
		
		LoginUser loginUser = LoginUser.getInstance();
		String sUsername = loginUser.getUser();
		fileOperation = new FileOperation(this, sUsername);
		// This one manager instance is started, stopped and destroyed by the lifecycle methods.
		bMapManager = new BMapManager(BaiduMaps.this);
		bMapManager.init(mykey, null);
		initMapActivity(bMapManager);

		mapView = (MapView) findViewById(R.id.bmapsView);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		mapController.setZoom(18);
		centerOnGPSPosition(); // 设置地图跳至商铺位置
	}

	/*
	 * 
	 * 设置地图跳至商铺位置，并标出我的位置和商铺位置
	 */
	private void centerOnGPSPosition() {
		// Local variable shadowing the field. The intent must carry extras; getDouble returns 0.0
		// for a missing coordinate key.
		Bundle bundle = getIntent().getExtras();
		double baidu_lo = 0, baidu_la = 0;
		if (mostRecentLocation != null) {
			baidu_lo = mostRecentLocation.getLongitude();
			baidu_la = mostRecentLocation.getLatitude();
		}

		double baidu_lo_shop = bundle.getDouble("longitude");
		double baidu_la_shop = bundle.getDouble("latitude");
		// 经度差、纬度差（GPS坐标到百度坐标的偏移）
		double longAdjust_baidu = -0.0071034440754402794;
		double latiAdjust_baidu = -0.0063459151529912106;
		// Subtracting the negative adjustments adds them. For example, longitude 116.0 becomes
		// 116.0071034… and latitude 39.9 becomes 39.9063459…
		baidu_lo = baidu_lo - longAdjust_baidu;
		baidu_la = baidu_la - latiAdjust_baidu;
		baidu_lo_shop = baidu_lo_shop - longAdjust_baidu;
		baidu_la_shop = baidu_la_shop - latiAdjust_baidu;
		// GeoPoint takes integer microdegrees, and the cast truncates. For example, 39.9063459151
		// × 1E6 becomes 39906345.
		GeoPoint myGeoPoint = new GeoPoint((int) (baidu_la * 1E6),
				(int) (baidu_lo * 1E6));

		GeoPoint shopGeoPoint = new GeoPoint((int) (baidu_la_shop * 1E6),
				(int) (baidu_lo_shop * 1E6));

		Drawable bgDrawable = getResources()
				.getDrawable(R.drawable.shop_position);
		Drawable selfMarker;
		// Uses the saved "myhome" bytes as the user's marker image when isExist(0) is true;
		// otherwise it uses the bundled default avatar.
		if(fileOperation.isExist(0)){
			selfMarker = new BitmapDrawable(
					getBitmapFromByte(fileOperation.getBymeContext("myhome")));
		}else{
			selfMarker = getResources().getDrawable(R.drawable.activity_default_avatar);
		}
		String thumb_url = bundle.getString("thumb_url");
		String name = bundle.getString("name");
		String address =(bundle.getString("address") == null ? ""
				: bundle.getString("address"));
		Drawable shopdrawable = getResources().getDrawable(R.drawable.activity_default_avatar);

		try {
			if(StringUtils.isNotEmpty(thumb_url)){
				// Only the last path segment is encoded, so the directory slashes stay intact.
				// URLEncoder turns spaces into '+', so "a b.png" becomes "a+b.png".
				String url_en = URLEncoder.encode(thumb_url.substring(thumb_url.lastIndexOf("/")+1),"utf-8");
				 String imageUrlCN=thumb_url.substring(0,thumb_url.lastIndexOf("/")+1)+url_en;
				InputStream is = new URL(imageUrlCN).openStream();
				try {
					shopdrawable = Drawable.createFromStream(is, "image.png");
				} finally {
					is.close();
				}
			}else{
				String store_category = bundle.getString("store_category");
				if(StringUtils.isNotEmpty(store_category)){
					shopdrawable = getResources().getDrawable(storeDefaultIcon.getDefaultIcon(store_category));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		System.out.println(thumb_url);
		mapController.animateTo(shopGeoPoint);
		mapController.setCenter(shopGeoPoint);
		// The inner image is 8px narrower than the background. For a 60px wide background it is
		// 52×52, which overlay places 4px from the left and 4px from the top.
		int imgSize = bgDrawable.getIntrinsicWidth()-8;
		Drawable mylocDrawable = (overlay(drawableToBitmap(bgDrawable),
				zoomDrawable(selfMarker, imgSize, imgSize)));
		Drawable shoplocDrawable = overlay(drawableToBitmap(bgDrawable),
				zoomDrawable(shopdrawable, imgSize, imgSize));
		MyOverlay mo = new MyOverlay(myGeoPoint, shopGeoPoint, mylocDrawable, shoplocDrawable,name,address);
		mapView.getOverlays().add(mo);
		mo.setOnFocusChangeListener(onFocusChangeListener);
		// 81: 底部居中对齐
		mapView.addView(popView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				0, -shoplocDrawable.getIntrinsicHeight(), 81));
		
		// The popup stays hidden until an item gains focus. It is aligned bottom-centre with a y
		// offset of minus the marker height, which lifts it above the marker point.
		popView.setVisibility(View.GONE);
	}

	/**
	 * Hides the popup first, so losing focus (newFocus null) or focusing an item with no title
	 * leaves it hidden. Otherwise it reuses the existing layout params with a new point, and
	 * rebinds the button so tapping it closes this screen.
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
	protected boolean isRouteDisplayed() {
		// MapActivity requires this override; this screen reports no route shown.
		return false;
	}

	/**
	 * The result takes its size and pixel config from bmp1. The top offset is computed from
	 * widths, so it equals the left offset whatever the heights are.
	 */
	public Drawable overlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
				bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, (bmp1.getWidth() - bmp2.getWidth()) / 2,
				(bmp1.getWidth() - bmp2.getWidth()) / 2, null);
		return new BitmapDrawable(bmOverlay);
	}

	/**
	 * Scales each axis on its own, so aspect ratio is not kept. For example, a 100×80 drawable
	 * scaled to 52×52 uses factors 0.52 and 0.65.
	 */
	public Bitmap zoomDrawable(Drawable drawable, int w, int h) {
		int width = drawable.getIntrinsicWidth();

		int height = drawable.getIntrinsicHeight();
		Bitmap oldbmp = drawableToBitmap(drawable);
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);
		System.out.println(w);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height,
				matrix, true);
		return newbmp;
	}

	private Bitmap getBitmapFromByte(byte[] temp) {

		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(temp, 0, temp.length);

	}

	/**
	 * Drawables without an intrinsic size report -1, and createBitmap throws for a non-positive
	 * width or height. RGB_565 is chosen only for opaque drawables, since that format has no
	 * alpha.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		Bitmap bitmap = Bitmap
				.createBitmap(
						width,
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

}
