/*
 * Shuts the app down from a static registry of contexts. add records each screen; quit starts the
 * page-view upload over Thrift, finishes every registered activity, cancels all notifications,
 * then stops the location, network-queue and comment services and cancels their alarms. exit asks
 * for confirmation first, then calls quit and dumps logcat to a file.
 */
package com.elvezo.tabview;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.elvezo.NetworkQueue.NetworkBroadcastRecevier;
import com.elvezo.NetworkQueue.NetworkQueueService;
import com.elvezo.autoupdate.BymeConfig;
import com.elvezo.bmlocation.BmLocationBroadRecv;
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.util.PvLog;
import com.elvezo.service.CommentService;
import com.elvezo.thrift.ClientInfo;
import com.elvezo.thrift.PageView;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.wordpress.android.WordPressDB;
import org.wordpress.android.broadcastReceiver;

public class QuitManager {
	/**
	 * Entries are cast to Activity when finishing, so only Activity contexts may be added; entries
	 * stay referenced until quit clears the list.
	 */
	private static ArrayList<Context> list = new ArrayList<Context>();

	public static void add(Context c) {

		list.add(c);

	};

	/**
	 * The passed context is used after the registered activities are finished, for cancelling
	 * notifications and stopping services.
	 */
	public static void quit(Context c) {

		commitPVLog(c);
		finishActivityList();
		// 清空状态条
		clearNotification(c);
		stopAllService(c);
	}

	/**
	 * The anonymous thriftRPCClient supplies invoke, which fills in the device ID when the client
	 * info lacks one and then sends all stored page views in one call.
	 */
	public static void commitPVLog(final Context context) {

		new thriftRPCClient(context) {

			@Override
			public Object invoke(thriftClient client) throws TException {

				ClientInfo clientInfo = BymeConfig.getClientInfo(context);

				if (clientInfo.deviceID == null) {

					clientInfo.deviceID = BymeConfig.getDeviceID(context);
				}

				List<PageView> PVs = PvLog.loadPvs(context);

				client.getThriftClient().pvLog(clientInfo, PVs);

				return null;
			}

		}.execute();

	}

	private static void finishActivityList() {
		System.out.println(list.size());
		for (Context c : list) {
			// Activities already finishing are skipped so finish is not called twice, and the list
			// is cleared so a later quit does not touch them.
			if (!((Activity) c).isFinishing()) {
				((Activity) c).finish();
			}
		}
		list.clear();
	}

	private static void clearNotification(Context c) {
		NotificationManager nm = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	private static void stopAllService(Context c) {
		stopLocationService(c);
		stopNetworkService(c);
		stopCommnetService(c);
	}

	private static void stopLocationService(Context c) {
		Intent stopIntent = new Intent(c, BmLocationBroadRecv.class);
		// The intent target and request code 0 must match those used when the alarm was set,
		// otherwise cancel finds nothing.
		PendingIntent stopPIntent = PendingIntent.getBroadcast(c, 0, stopIntent, 0);
		AlarmManager alarmManager = (AlarmManager) c.getSystemService(Activity.ALARM_SERVICE);
		alarmManager.cancel(stopPIntent);

		Intent service = new Intent(c, BmLocationService.class);
		c.stopService(service);
	}

	private static void stopCommnetService(Context c) {
		Intent stopIntent = new Intent(c, broadcastReceiver.class);
		PendingIntent stopPIntent = PendingIntent.getBroadcast(c, 0, stopIntent, 0);
		AlarmManager alarmManager = (AlarmManager) c.getSystemService(Activity.ALARM_SERVICE);
		alarmManager.cancel(stopPIntent);
		Intent service = new Intent(c, CommentService.class);
		c.stopService(service);
	}

	private static void stopNetworkService(Context c) {
		
		WordPressDB db = new WordPressDB(c);		
		
		// The pending mission list is written to the database before the service is stopped.
		db.saveMission(c, NetworkQueueService.missionList);		
		Intent stopIntent = new Intent(c, NetworkBroadcastRecevier.class);
		// Request code 1, as Welcome set the alarm, so that cancel matches it.
		PendingIntent stopPIntent = PendingIntent.getBroadcast(c, 1,
				stopIntent, 0);
		AlarmManager alarmManager = (AlarmManager) c
				.getSystemService(Activity.ALARM_SERVICE);
		alarmManager.cancel(stopPIntent);
		Intent service = new Intent(c, NetworkQueueService.class);
		c.stopService(service);
	}

	public static void exit(final Activity activity) {

		// An activity that is already finishing gets no dialog.
		if (!activity.isFinishing()) {
			new AlertDialog.Builder(activity)
					.setTitle("退出百米")
					.setMessage("请确认是否退出")
					.setNegativeButton("返回", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int whichButton) {

							quit(activity);
							// 导出日志到文件
							try {
								Runtime runtime = Runtime.getRuntime();
								// Dumps the current log buffer with timestamps, keeping
								// Location-Service at warning level and Database and accountDB at
								// error level, silencing all other tags, into a fixed file under
								// /sdcard.
								runtime.exec("logcat -d -v time -f /sdcard/byme/log/byme001.log Location-Service:W Database:E accountDB:E *:S &");
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}).show();
		}
	}

}
