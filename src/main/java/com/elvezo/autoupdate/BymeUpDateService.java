/*
 * Downloads the update APK on a background thread, writes it to external storage and reports
 * progress in a status-bar notification. onStart builds the URL from BymeConfig's APK name and
 * calls downFile. That thread checks free space, streams the body to disk, and hands progress,
 * completion and failure to handlers created on the main thread, where toasts and notification
 * updates run. On success it broadcasts a package-install action and removes the notification.
 * Progress, completion and failure all use notification id 0.
 */
package com.elvezo.autoupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elvezo.util.errlog.MyLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.elvezo.android.R;

public class BymeUpDateService extends Service {

	protected static final String TAG = "BymeUpDateService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private RemoteViews view = null;
	/**
	 * Reused for every progress update; only its icon, content view and content intent are set.
	 */
	private Notification notification = new Notification();
	private NotificationManager manager = null;
	private PendingIntent pIntent = null;
	private Intent intent = null;

	@Override
	public void onCreate() {
		Toast.makeText(this, "请稍候,即将开始下载", Toast.LENGTH_SHORT).show();
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 显示下载进度的View视图
		view = new RemoteViews(getPackageName(), R.layout.custom_notifity);

		intent = new Intent(this, BymeUpdate.class);
		// Tapping the progress notification opens BymeUpdate.
		pIntent = PendingIntent.getActivity(this, 0, intent, 0); // 点击跳转

		m_NotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		m_Intent = new Intent(this, BymeInstallActivity.class);
		m_PendingIntent = PendingIntent.getActivity(this, 0, m_Intent, 0);

		m_Notification = new Notification();

		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Uses the same prefix as BymeConfig.UPDATE_SERVER, with the APK name set by the last
		// BymeUpdate.getServerVerCode call. Each start request begins a separate download thread.
		downFile("http://updates.example/download/"+ BymeConfig.getUPDATE_APKNAME());
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	Notification m_Notification;
	NotificationManager m_NotificationManager;
	Intent m_Intent;
	PendingIntent m_PendingIntent;

	public boolean isEnoughForDownload(long downloadSize) {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		int avCounts = statFs.getAvailableBlocks(); // 存储可用的block数目
		long blockSize = statFs.getBlockSize(); // byte size of each block
		// The int block count is multiplied by a long, so the product is computed in long: 100000
		// blocks of 4096 bytes give 409600000 bytes without overflow.
		long spaceLeft = avCounts * blockSize;
		// An unknown content length arrives as -1, and any free space satisfies that, so the check
		// passes.
		if (spaceLeft >= downloadSize) {
			// enough space for download
			return true;
		} else {
			return false;
		}

	}

	void downFile(final String url) {

		// Created on the thread that calls downFile, which is the main thread via onStart, so its
		// messages and posted Runnables run there.
		final Handler handlerMethod = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Toast.makeText(BymeUpDateService.this, "开始下载", Toast.LENGTH_SHORT)
						.show();
				super.handleMessage(msg);
			};
		};
		new Thread() {
			public void run() {
				notification.icon = R.drawable.app_icon; // 设置通知栏图标

				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The length is -1 when the server sends no length.
					long length = entity.getContentLength();

					if (isEnoughForDownload(length) == false) {
						// Toast 只能在主线程显示
						handlerMethod.post(new Runnable() {
							public void run() {
								Toast.makeText(BymeUpDateService.this, "空间不足",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						InputStream is = entity.getContent();
						RandomAccessFile randomAccessFile = null;
						try {
						if (is != null) {

							File file = new File(Environment.getExternalStorageDirectory(), BymeConfig.UPDATE_SAVENAME);
							// Mode "rwd" writes each chunk's content to storage synchronously.
							// setLength sizes the file to the announced length, trimming or
							// extending any earlier file with the same name.
							randomAccessFile = new RandomAccessFile(file, "rwd");
							if (length >= 0) {
								randomAccessFile.setLength(length);
							}
							byte[] buf = new byte[1024];
							int ch = -1;
							int count = 0;
							double pPercent = 0.0;
							// Shows the "开始下载" toast on the main thread; handlerMethod ignores the
							// message contents.
							handlerMethod.sendEmptyMessage(0);
							while ((ch = is.read(buf)) != -1) {
								randomAccessFile.write(buf, 0, ch);
								count += ch;
								// With an unknown length of -1 this ratio is negative, and the
								// length > 0 test below then suppresses every progress update.
								double percent = (double) count / length;

								// A report goes out when progress has grown by more than 3 points
								// since the last one. Example: with length 1000000, thirty full
								// 1024-byte reads make count 30720 and percent 0.03072, so iPer 3
								// is sent. The next report waits until percent passes 0.06072.
								double deltaPercent = percent - pPercent;
								// 每增加3%以上才更新一次进度
								if (length > 0 && deltaPercent > 0.03) {
									int iPer = (int) (percent * 100);
									MyLog.d(TAG, "已经下载了" + iPer + "%");
									Message msg = new Message();
									msg.what = 1;// 消息（一个标识符）
									msg.arg1 = iPer;
									// what is set, but handler reads only arg1.
									handler.sendMessage(msg);
									pPercent = percent;
								}

							}
						}
						} finally {
							// Runs whether or not the copy loop throws, closing the file before
							// the stream.
							if (randomAccessFile != null) {
								randomAccessFile.close();
							}
							if (is != null) {
								is.close();
							}
						}

						// Reached only after both streams closed without error, so the install
						// broadcast follows a complete write.
						_handler.sendEmptyMessage(0);
						// 如果完成，更改notifity的view显示界面,去掉进度条
						Message msg = new Message();
						// arg1 of 100 makes handler show a full bar and then cancel the
						// notification straight away.
						msg.arg1 = 100;
						handler.sendMessage(msg);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					notifyDownloadFailed();
				} catch (IOException e) {
					e.printStackTrace();
					notifyDownloadFailed();
				}

			};
		}.start();
	}

	private void notifyDownloadFailed() {
		// Posted to handler so the cancel and toast run on the main thread rather than on the
		// download thread that calls this.
		handler.post(new Runnable() {
			public void run() {
				manager.cancel(0);
				Toast.makeText(BymeUpDateService.this, "下载失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Field initialisers run while the service object is constructed on the main thread, so both
	 * handlers deliver there.
	 */
	private Handler _handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// 下载完成，通知进入安装程序
			BymeUpDateService.this.sendBroadcast(new Intent(
					"com.elvezo.intent.action.PACKAGE_INSTALL"));

		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The bar's maximum is 100, so arg1 is read as a whole percentage.
			view.setProgressBar(R.id.pb, 100, msg.arg1, false);
			view.setTextViewText(R.id.tv, "下载" + msg.arg1 + "%");
			notification.contentView = view;
			notification.contentIntent = pIntent;
			manager.notify(0, notification);
			// The 100% update is posted once and then cancelled, so no notification remains when
			// the download ends.
			if (msg.arg1 == 100) {
				manager.cancel(0);
			}
			super.handleMessage(msg);
		}
	};
}
