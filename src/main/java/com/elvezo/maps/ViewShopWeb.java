/*
 * Shows a list of stores in a WebView that loads a bundled HTML map page and passes it data
 * through a JavaScript bridge. onCreate reads the store list from the intent extras, takes the
 * user's position from the location service, and joins each store field into its own string.
 * setupWebView then enables JavaScript, loads the page and registers the bridge under the name
 * shopview. The bridge's getters return the activity's fields, so the page sees whatever onCreate
 * built.
 */
package com.elvezo.maps;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvezo.Entity.Store;
import com.elvezo.bmlocation.BmLocationService;

import java.util.ArrayList;

import org.elvezo.android.R;

public class ViewShopWeb extends Activity {
    private static final String MAP_URL = "file:///android_asset/shop-android-map.html";
    private WebView webView;
    private double myLatitude;
    private double mylongitude;
    /**
     * Read once when the activity object is constructed, before onCreate runs; onCreate calls
     * methods on it, so it has to be non-null by then.
     */
    private Location mostRecentLocation = BmLocationService.getLocation();
    private String name = "";
    private String address = "";
    private String latitude = "";
    private String longitude = "";
    private String thumb_url = "";
    private int heightPixels;
    private int widthPixels;

    
    ArrayList<Store> mStores;
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.byme_webview);
        webView = (WebView) findViewById(R.id.wv);
       //Get store list from intent
       mStores = (ArrayList)getIntent().getExtras().getSerializable("storeList");
       
        myLatitude = mostRecentLocation.getLatitude();
        mylongitude = mostRecentLocation.getLongitude();
        
        for(int i = 0; i < mStores.size(); i++) {
        	Store store = mStores.get(i);
        	// Every value gets an "&" prefix, so each string starts with a separator: stores A and
        	// B give "&A&B". The n-th entry of each of the five strings belongs to the same store.
        	name += "&" + store.name;
        	address += "&" + store.address;
        	latitude += "&" + store.latitude;
        	longitude += "&" + store.longitude;
        	thumb_url += "&" + store.thumb_url;
        }
        setupWebView();
    }

    private void setupWebView() {
        @SuppressWarnings("unused")
		String latitude_longitude = "javascript:centerAt(" + myLatitude + "," + mylongitude + ")";
        webView.getSettings().setJavaScriptEnabled(true);
        // make sure links inside our MapView open within our app
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(MAP_URL);
        // allow our java code to be called from JavaScript
        webView.addJavascriptInterface(new JavaScriptInterface(), "shopview");
    }

    /**
     * Its public methods are the calls the page can make on the shopview object, and each one
     * returns a field of the enclosing activity.
     */
    private class JavaScriptInterface {


    	//used in javascript
    	@JavascriptInterface
    	public String getLatitude() {
    		return latitude;
    	}
    	
    	@JavascriptInterface
    	public String getLongitude() {
    		return longitude;
    	}
    	
    	@JavascriptInterface
    	public String getName() {
    		return name;
    	}
    	//used in javascript
    	@JavascriptInterface
    	public double getMyLatitude() {
    		return myLatitude;
    	}
    	
    	//used in javascript
    	@JavascriptInterface
    	public double getMyLongitude() {
    		return mylongitude;
    	}

    	//used in javascript
    	@JavascriptInterface
    	public String getAddress() {
    		return address;
    	}
    	

    	public int getwidth() {
    		return widthPixels;
    	}
    	
    	public int getHeight() {
    		return heightPixels;
    	}
    	
    	@JavascriptInterface
    	public String getThumb() {
    		return thumb_url;
    	}
    	
    }

}
