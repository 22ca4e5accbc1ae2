/*
 * Static helpers shared by the app's screens: "more" footers for list views that call back into a
 * loader, phone dialing, badge text and visibility toggles, price and discount labels, temporary
 * click blocking, and asset reading. The preference methods all go through getBymeConfig, so they
 * share one private file. setUserInfo(Context, String) copies account data from the WordPress
 * database into that file through the three-argument overload.
 */
package com.elvezo.byme.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvezo.customview.ImageViewWithText;
import com.elvezo.util.errlog.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Vector;

import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;

public class Utility {
	private static LayoutInflater mInflater;
	private static final String TAG = "Utility";
	
	public static void setListViewHeightBasedOnChildren(ListView listView) {
	}

	/**
	 * Inflates, labels, attaches and returns the footer. A click shows the progress bar and runs
	 * callBack.load() on the click thread. A background thread then sends an empty message to h.
	 * Because h was built on the calling thread, it hides the bar again there.
	 */
	public static View setListViewFoot(Context context, ListView listView, final CallBack callBack) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.list_textview, null);
		final TextView textview = (TextView) view.findViewById(R.id.btn_list_textview);
		final ProgressBar progressbar_list_textview = (ProgressBar) view.findViewById(R.id.progressbar_list_textview);
		textview.setText("更多...");
		listView.addFooterView(view);
		final Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (progressbar_list_textview != null) {
					progressbar_list_textview.setVisibility(View.INVISIBLE);
				}
				super.handleMessage(msg);
			}
		};

		textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressbar_list_textview.setVisibility(View.VISIBLE);
				if (callBack != null) {
					callBack.load();
				}
				waitLongTime = true;
				new Thread() {
					@Override
					public void run() {
						h.sendEmptyMessage(0);
					}
				}.start();
			}
		});
		return view;
	}

	/**
	 * Variant with no progress handling that returns nothing. A click only runs callBack.load(),
	 * or does nothing when callBack is null.
	 */
	public static void setListViewFoot(Context context, ListView listView, final CallBack callBack, final String noProgressbar) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.list_textview, null);
		
		final TextView textview = (TextView) view.findViewById(R.id.btn_list_textview);
		textview.setText("更多...");
		listView.addFooterView(view);

		textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.load();
				}
			}
		});
	}
	/**
	 * Builds the same footer without adding it to a list, so the caller must attach the returned
	 * view itself.
	 */
	public static View getListViewFoot(Context context, final CallBack callBack, final String noProgressbar) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout) mInflater.inflate(R.layout.list_textview, null);
		
		final TextView textview = (TextView) view.findViewById(R.id.btn_list_textview);
		textview.setText("更多...");

		textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.load();
				}
			}
		});
		return view;
	}

	public static interface CallBack {
		public void load();
	}

	static boolean waitLongTime = true;
	
	/**
	 * ACTION_DIAL opens the dialer with the number filled in instead of placing the call. For
	 * example, "010-1234-5678" becomes "tel:01012345678".
	 */
	public static void call(Context context, String phone){
		phone = removeSeparator(phone);
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	private static String removeSeparator(String phone) {
		if(phone.indexOf("-")!=-1 ){
			phone= phone.replace("-", "");
		}
		return phone;
	}
	/**
	 * Only an ImageViewWithText is touched. It is made visible before its text is set, so a hidden
	 * badge appears on update; null and other views are ignored.
	 */
	public static void setImageviewText(View view,String value){
		MyLog.v(TAG, "value = " + value);
		
		if (view!=null && view instanceof ImageViewWithText ) {
			view.setVisibility(View.VISIBLE);
			((ImageViewWithText)view).setTextViewText(value);
		}
	}
	public static void setImageviewText(View view,int value) {
		MyLog.v(TAG, "value = " + value);
		
		if (view!=null && view instanceof ImageViewWithText ) {
			view.setVisibility(View.VISIBLE);
			((ImageViewWithText)view).setTextViewText(value);
		}
	}
	
	/**
	 * False maps to GONE rather than INVISIBLE, so the view also gives up its layout space; a null
	 * view is ignored.
	 */
	public static void setVisibility(View view,boolean isVisibility){
		if (view!=null) {
			if (isVisibility) {
				view.setVisibility(View.VISIBLE);
			}
			else {
				view.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Type "0" means a fixed amount off, computed exactly with BigDecimal: price "200" and value
	 * "15.5" give "184.5". Any other type treats the value as tenths of the price in float
	 * arithmetic: price "200" and value "8.5" give 200*8.5/10 = "170.0". Non-numeric input throws
	 * NumberFormatException.
	 */
	public static String getCurrentprice(String discount_type,String product_price,String discount_value){
		if (Integer.parseInt(discount_type)==0) {
			return sub(product_price, discount_value);
		}
		else {
			return Float.parseFloat(product_price)*Float.parseFloat(discount_value)/10+"";
		}
	}
	
	/**
	 * Works in BigDecimal, so decimal strings keep their exact scale; "10.00" minus "0.5" gives
	 * "9.50".
	 */
	public static String sub(String v1, String v2) { 
		BigDecimal b1 = new BigDecimal(v1); 
		BigDecimal b2 = new BigDecimal(v2); 
        return b1.subtract(b2).toString(); 
    }
	
	/**
	 * Type "0" gives the amount-off prefix plus the value parsed as float, so "15" shows as
	 * "15.0". Other types give the value with the rate suffix, such as "8.5折", or an empty string
	 * when the value is zero.
	 */
	public static String isDiscount(String discount_type,String product_price,String discount_value){

		if (Integer.parseInt(discount_type)==0) {
			return "减"+Float.parseFloat(discount_value);
		}
		else {
			if (Float.parseFloat(discount_value)==0) {
				return "";
			}
			else {
				return Float.parseFloat(discount_value)+"折";
			}
		}
	}
	
	private static final String BYMECONFIG = "BymeConfig";
	public static SharedPreferences getBymeConfig(Context context) {
     return context.getSharedPreferences(BYMECONFIG, Context.MODE_PRIVATE);
 }
	/**
	 * Returns the time stored under key value, or the current MM-dd HH:mm time when the key is
	 * new. It then stores the current time in its place, so each call reports when the previous
	 * call for that key happened.
	 */
	public static String getLastRefreshTime(Context context,String value) {
		SharedPreferences preference = getBymeConfig(context);
		String time = TimeOperator.getCurrentTime("MM-dd HH:mm");
		String temp = preference.getString(value, time);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(value, time);
		editor.commit();
		return temp;
	}
	private static final String USERNAME = "userName";
	private static final String PASSWORD = "userPassword";
	private static final String USERNICKNAME = "userNickName";
	private static final String DEFAULTACCOUNT = "defaultAccount";
	/**
	 * commit() writes synchronously, so the getters see all three values once this returns.
	 */
	public static void setUserInfo(Context context,String userName,String userPassword,String userNickName) {
		SharedPreferences.Editor editor = getBymeConfig(context).edit();
		editor.putString(USERNAME, userName);
		editor.putString(PASSWORD, userPassword);
		editor.putString(USERNICKNAME, userNickName);
		editor.commit();
	}
	/**
	 * Each getter returns an empty string for a key that was never written.
	 */
	public static String getUserName(Context context) {
		return getBymeConfig(context).getString(USERNAME, "");
	}
	public static String getUserPassword(Context context) {
		return getBymeConfig(context).getString(PASSWORD, "");
	}
	public static String getUserNickName(Context context) {
		return getBymeConfig(context).getString(USERNICKNAME, "");
	}
	public static String getDefaultAccount(Context context) {
		return getBymeConfig(context).getString(DEFAULTACCOUNT, "");
	}
	public static void setDefaultAccount(Context context,String defaultAccount) {
		SharedPreferences.Editor editor = getBymeConfig(context).edit();
		editor.putString(DEFAULTACCOUNT, defaultAccount);
		editor.commit();
	}
	/**
	 * For each WordPress account whose username equals userName, loads its settings and stores
	 * elements 2, 3 and 1 as username, password and nickname. With several matches the last one
	 * wins; with none, the stored values stay as they were.
	 */
	public static void setUserInfo(Context context,String userName) {
		WordPressDB db = new WordPressDB(context);
		Vector<HashMap<String, Object>> accounts = db.getAccounts(context);
		
        String[] accountIDs=new String[accounts.size()];
		String[] accountUsers = new String[accounts.size()];
		for(int i=0;i<accounts.size();i++){
			HashMap<String, Object> curHash = accounts.get(i);
			
			accountUsers[i] = curHash.get("username").toString();
			accountIDs[i]=curHash.get("id").toString();
			if (accountUsers[i].equals(userName)) {
				Vector<?> settings = new Vector<Object>(); 
				settings = db.loadSettings(context,accountIDs[i]); 
				String sUsername = settings.get(2).toString(); 
	            String sPassword = settings.get(3).toString(); 
	            String sNickname = settings.get(1).toString();
	            setUserInfo(context,sUsername,sPassword,sNickname);
			}
		}
	}

	/**
	 * Null becomes an empty string instead of throwing.
	 */
	public static String objectToString(Object object){
		String temp = "";
		if (object != null) {
			temp = object.toString();
		}
		return temp;
	}
	
	/**
	 * Built during class initialization, so delayed callbacks run on the looper of the thread that
	 * first loads Utility.
	 */
	private static Handler _handler = new Handler();
	/**
	 * Blocks clicks on v for time milliseconds, then restores them through _handler; OnClickEnable
	 * can restore them earlier.
	 */
	static public void OnClickDisable(final View v,int time) {
		v.setClickable(false);
		_handler.postDelayed(new Runnable() {
			public void run() {
				v.setClickable(true);
			}
		}, time);
	}
	static public void OnClickEnable(View v) {
		v.setClickable(true);
	}
	
	/**
	 * Reads the asset byte by byte into memory and decodes it as UTF-8. Any failure, such as a
	 * missing file, prints the trace and returns null.
	 */
	public static String loadFileFromAsset(Context context,String filename) {
		//读取asset文件夹里的文件
		String content = null;
        InputStream fis = null;
        try {
                fis = context.getResources().getAssets().open(filename);
                ByteArrayOutputStream baos  = new ByteArrayOutputStream();
                while(true){
                        int ch = fis.read();
                        if(ch==-1)
                                break;
                        baos.write(ch);
                }
                byte[] buff = baos.toByteArray();
                baos.close();
                fis.close();
                content = new String(buff,"UTF-8");
        } catch (Exception e1) {        
                e1.printStackTrace();
        }
		return content;
	}
}
