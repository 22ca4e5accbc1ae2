/*
 * Opens BymeInstallActivity each time the broadcast this receiver is registered for arrives.
 */
package com.elvezo.autoupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BymeUpDateService下载完新版本后广播"com.elvezo.intent.action.PACKAGE_INSTALL"，这里打开安装界面
 */
public class BymeInstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent install = new Intent(context, BymeInstallActivity.class);
		// A receiver's context is not an activity, so startActivity needs the new-task flag.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}
}
