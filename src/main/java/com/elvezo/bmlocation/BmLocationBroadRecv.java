/*
 * Restarts BmLocationService on every broadcast it receives, and offers onCancel to only stop it.
 */
package com.elvezo.bmlocation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BmLocationBroadRecv extends BroadcastReceiver {
	protected static Intent svc;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stopping before starting makes each broadcast restart the service instead of only
		// sending a start command to a running one.
		context.stopService(new Intent(context, BmLocationService.class));
		context.startService(new Intent(context, BmLocationService.class));
	}

	public void onCancel(Context context,Intent intent){
		context.stopService(new Intent(context, BmLocationService.class));
	}

}
