package com.elvezo.NetworkQueue;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.elvezo.XMLRPCCallback.XMLRPCCallback;
import com.elvezo.XMLRPCCallback.XMLRPCCallbackFactory;
import com.elvezo.XMLRPCCallback.useCouponCallback;
import com.elvezo.byme.coupon.MyCouponManager;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.util.errlog.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.wordpress.android.WordPressDB;
import org.caltetec.android.XMLRPCClient;
import org.caltetec.android.XMLRPCException;
import org.caltetec.android.XMLRPCFault;

/**
 * Started service that replays the missions saved in the database as XML-RPC calls, each on its
 * own thread.
 */
public class NetworkQueueService extends Service {

	private String methodName;
	private Object[] param;
	private XMLRPCClient client;
	private static int missionID = 0;
	private static final String TAG = "NetworkQueueService";
	/**
	 * Each entry holds a "networkBaseElement" and its Integer "missionID". onCreate replaces the
	 * whole list with the rows loaded from the database.
	 */
	public static ArrayList<HashMap<String, Object>> missionList = new ArrayList<HashMap<String, Object>>();
	private XMLRPCCallback methodCallback;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.w("NetworkQueueService", "Start Network Service");
		WordPressDB db = new WordPressDB(this);
		missionList = db.loadMission(this);
		if(missionList.size()>0)
		{
			// Numbering continues after the id of the last loaded mission.
			missionID = (Integer)missionList.get(missionList.size()-1).get("missionID") + 1;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		_startService();
		// START_REDELIVER_INTENT asks the system to restart the service with the same intent if
		// its process is killed.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Issues one call per queued mission, then stops the service. The calls themselves run on
	 * their own threads.
	 */
	public void _startService(){
		networkBaseElement nbe;
		for(int i=0; i < missionList.size(); i++)
		{
			HashMap<String, Object> mission = missionList.get(i);
			nbe = (networkBaseElement) mission.get("networkBaseElement");
			// Types 2 and 3 and any other value leave client as it was.
			switch(nbe.clientType)
			{
			case 0: client = new XMLRPCClient(AllInfoInterface.URL_SNS); break;//SNS
			case 1: client = new XMLRPCClient(AllInfoInterface.URL_STORE);break;
			case 2: break;
			case 3:
			default:break;
			}
			param = nbe.params;
			methodName = nbe.method;
			// An unknown callbackType gives a null callback.
			methodCallback = XMLRPCCallbackFactory.createCallBack(nbe.callbackType);
			
			XMLRPCMethod method = new XMLRPCMethod(methodName,methodCallback);
			method.mission = mission;
			method.call(param);
		}
		this.stopSelf();
	}

	// an Asynchronous implement of the Synchronous xmlrpc call functions
	class XMLRPCMethod extends Thread {

		private String method;
		private Object[] params;
		private Handler handler;
		private XMLRPCCallback callBack;
		private XMLRPCClient client = NetworkQueueService.this.client;
		HashMap<String, Object> mission;
		
		public XMLRPCMethod(String method,XMLRPCCallback callBack) {
			this.method = method;
			this.callBack = callBack;
			// The Handler binds to the looper of the thread that builds this object, so results
			// are posted back to that thread.
			try {
				/*
				 * in a non-UI thread,to create handler,a handler parameter is
				 * need Looper.prepare(); before to create handler,and
				 * Looper.loop(); after finished
				 */
				handler = new Handler();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		public void call() {
			call(null);
		}

		public void call(Object[] params) {
			this.params = params;
			start();// 调用本类的线程
		}

		
		@Override
		public void run() {
			try {
				
				Object result;
				Object res = client.call(method, params);
				// A non-array result is wrapped as a one-element array, so callbacks always
				// receive an Object[].
				if (res instanceof Object[]) {// default is Object[]
					result = (Object[]) res;
					Log.v(TAG, "result is a Map! ");
				} else {
					result = new Object[] { res };
				}
				final Object[] os = (Object[]) result;

				// The callback runs on the handler's thread. A useCouponCallback also triggers a
				// refresh of the coupon list.
				handler.post(new Runnable() {

					@Override
					public void run() {
						callBack.callFinished(os, (Integer) mission.get("missionID"),NetworkQueueService.this);
						// Sent: no longer in the list that QuitManager saves back.
						missionList.remove(mission);
						if(callBack instanceof useCouponCallback){
							MyCouponManager.refresh();
						}
						
					}
				});

			} catch (XMLRPCFault e) {
				// A server fault is only printed, and the mission is not removed here.
				e.printStackTrace();
			} catch (final XMLRPCException e) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						e.printStackTrace();
					}
				});
			}
		}
	}
	
	/**
	 * return the current missionID and advance it for the next mission
	 * @return
	 */
	public static int getMissionId() {
		// For example, if missionID is 5 this returns 5 and leaves 6.
		return(missionID++);//update new MissionID for next mission
	}
	
	/**
	 * result is the Object[] built in run(), missionID is the id of the mission sent, and context is
	 * the service.
	 */
	public interface XMLRPCMethodCallback{
		public void callFinished(Object result,int missionID,Context context);
		
	}

}
