/*
 * Fetches one system advertisement for the user's position from the SNS XML-RPC service. It hands
 * the caller's CallBack an Advertising with a shortened description and a link, or null when the
 * reply has no usable event. getInfo starts the request, and handData parses the reply on the
 * result path. No request is sent without a location or when latitude is 0, and a failed call does
 * nothing, so in those cases the callback is never called.
 */
package com.elvezo.byme.nearby;

import android.content.Context;
import android.location.Location;

import com.elvezo.autoupdate.BymeConfig;
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.util.AllInfoInterface;

import java.util.HashMap;

import org.caltetec.android.XMLRPCThread;

public class NearByAdvertising {
	
	/**
	 * Longest description kept; longer text is cut to this many characters and followed by an
	 * ellipsis.
	 */
	public final static int LEN =25;
	
	Context mContext;

	public NearByAdvertising(Context context) {
		this.mContext = context;
	}

	/**
	 * 获取店铺广告
	 * 
	 * @param callBack
	 */
	public void getInfo(CallBack callBack) {
		getAdvertising(callBack);
	}

	/**
	 * 结果调用
	 * 
	 * @param callBack
	 * @param data
	 */
	private void callFinish(CallBack callBack, Object data) {
		if (callBack != null)
			callBack.call(data);
	}

	private String getMethod() {
		return "sns.getSystemAds";
	}

	/**
	 * 从服务器端获取广告数据
	 * 
	 * @param callBack
	 */
	private void getAdvertising(final CallBack callBack) {
		Location location = BmLocationService.getLocation();
		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			if (latitude != 0d) {
				HashMap<String, Comparable> hPost = new HashMap<String, Comparable>();
				hPost.put("latitude", latitude);
				hPost.put("longitude", longitude);

				// Parameter order is user, password, the latitude/longitude map, device type id,
				// then device id.
				Object[] params = {
						LoginUser.getInstance().getUser(),
						LoginUser.getInstance().getPwd(),
						hPost,
						BymeConfig.getDevice_type_id(mContext),
						BymeConfig.getDeviceID(mContext)
						};

				XMLRPCThread getStores = new XMLRPCThread(mContext,
						getMethod(), AllInfoInterface.URL_SNS) {
					@Override
					public void onResult(Object result) {
						handData(callBack,result);
					}

					@Override
					public void onException(int errCode) {
					}

				};
				getStores.call(params);
			}
		}
	}

	/**
	 * 解析数据
	 */
	@SuppressWarnings("unchecked")
	void handData(CallBack callBack, Object result) {
        // Only the first element of an array reply is read, and its "event" map supplies the
        // description and link. Example: a 30-character description becomes its first 25
        // characters followed by "...".
        if (result instanceof Object[]) {
            Object[] _ar = (Object[]) result;
            if (_ar.length <= 0){
            	callFinish(callBack, null);
            	return;
            }
            if (_ar[0] instanceof HashMap<?, ?>) {
                HashMap<String, Object> map = (HashMap<String, Object>) _ar[0];
                Object oEvent = map.get("event");
                if (oEvent instanceof HashMap<?, ?>) {
                	HashMap<String, Object> event = (HashMap <String, Object>)oEvent;  
                	String info = (String) event.get("description");
                	if(info != null &&  info.length() > LEN){
                		info = info.substring(0, LEN) + "...";
                	}
                	String url = (String)event.get("link");
              
            		Advertising advertising = new Advertising();
            		advertising.info = info;
            		advertising.url = url;
            		callFinish(callBack, advertising);
            		return;
                }
            }
        }
        // Any other shape, such as a non-array reply or a missing event map, ends with a null
        // result.
        callFinish(callBack, null);
	}

	public interface CallBack {
		void call(Object data);
	}

	public class Advertising {
		public String info;
		public String url;
	}

}
