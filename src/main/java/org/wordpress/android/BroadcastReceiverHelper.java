/*
 * Base receiver that registers itself with its context for a single action. On a matching
 * broadcast it keeps the intent and calls the subclass's refresh(). registerAction must run before
 * broadcasts can arrive. mGetIntent returns the last matched intent, or null before the first one.
 */
package org.wordpress.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 广播接受Receiver,当发送"action"的"广播"时起作用，需要在实现类中讲刷新的方法重写，
 * 并将刷新的方法写在refresh()中
 */
public abstract class BroadcastReceiverHelper extends BroadcastReceiver {
	private static final String TAG = BroadcastReceiverHelper.class.getSimpleName() ;
	BroadcastReceiverHelper receiver=null;
	Context ct=null;
	public BroadcastReceiverHelper(Context c) {
		ct = c;
		receiver = this;
	}
	private String action = null;
	public void registerAction(String intentAction){
		this.action = intentAction;
		IntentFilter filter = new IntentFilter();
		filter.addAction(intentAction);
		ct.registerReceiver(receiver, filter);
	}

	public void startViewMaps(){

	}

	private Intent intent;
	
	public Intent mGetIntent(){
		return intent;
	}
	
	public abstract void refresh();
	@Override
	public void onReceive(Context context, Intent intent1) {
		// The intent is stored before refresh() runs, so refresh() can read it through mGetIntent.
		// Intents whose action differs from the registered one are ignored.
		if(action != null && action.equals(intent1.getAction())){
			intent= intent1;
			refresh();
		}
	}

}
