package org.wordpress.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvezo.service.CommentService;

/**
 * Target of the repeating alarm that AccountManagement and SystemConfig set: each broadcast runs
 * one check for new messages.
 */
public class broadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, CommentService.class));
	}
}
