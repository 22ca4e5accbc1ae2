/*
 * Restarts NetworkQueueService whenever a broadcast arrives: stopping before starting gives a
 * fresh instance, whose onCreate reloads stored missions before they are resent.
 */
package com.elvezo.NetworkQueue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkBroadcastRecevier extends BroadcastReceiver {

	protected static Intent svc;

	@Override
	public void onReceive(Context context,Intent intent)
	{
			context.stopService(new Intent(context, NetworkQueueService.class));
			context.startService(new Intent(context, NetworkQueueService.class));
	}
	/**
	 * Stops the queue service without starting it again.
	 */
	public void onCancel(Context context,Intent intent)
	{
		context.stopService(new Intent(context, NetworkQueueService.class));
	}
}
