/*
 * Shows a shop on a bundled HTML map page inside a WebView. onCreate reads the shop's name, image
 * URL, coordinates and address from the intent into fields. setupWebView then enables JavaScript,
 * loads the local page and exposes a JavaScriptInterface under the name "android". Its getters
 * return those fields, the user's current location and a bundled background image URL for the page
 * to pull.
 */
package com.elvezo.maps;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elvezo.bmlocation.BmLocationService;

import org.elvezo.android.R;

public class BymeWebview extends Activity {
	private WebView webView;
	private double latitude;
	private double longitude;
	private String thumb_url;
	private String name;
	private String address;
	private static final String MAP_URL = "file:///android_asset/simple-android-map.html";
	private static final String BG_URL = "file:///android_asset/shop_position.png";
	/**
	 * Captured when the activity is constructed. getMyLatitude and getMyLongitude dereference it,
	 * so those calls need a known location.
	 */
	private Location mostRecentLocation = BmLocationService.getLocation();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.byme_webview);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("商铺地址");
		View back = findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.wv);
		
		
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		thumb_url = bundle.getString("thumb_url");
		latitude = bundle.getDouble("latitude");
		longitude = bundle.getDouble("longitude");
		// A missing address becomes "" so the page never receives null from getAddress.
		address = (bundle.getString("address") == null ? ""
				: bundle.getString("address"));
		setupWebView();
	}

	private class JavaScriptInterface{
		@JavascriptInterface
		public double getLatitude(){
			return latitude;
		}
		@JavascriptInterface
		public double getLongitude(){
			return longitude;
		}
		@JavascriptInterface
		public String getThumb(){
			return thumb_url;
		}
		@JavascriptInterface
		public String getName(){
			return name;
		}
		@JavascriptInterface
		public double getMyLatitude(){
			
			return mostRecentLocation.getLatitude();
		}
		@JavascriptInterface
		public double getMyLongitude(){
			
			return mostRecentLocation.getLongitude();
		}
		@JavascriptInterface
		public String getBgMarker(){
			return BG_URL;
		}
		@JavascriptInterface
		public String getAddress(){
			return address;
		}
	}
	private void setupWebView() {
		String latLog="javascript:centerAt("+latitude+","+longitude+")";
		
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps any navigation inside this WebView rather than handing links
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(MAP_URL);
		webView.addJavascriptInterface(new JavaScriptInterface(), "android");
	}
}
