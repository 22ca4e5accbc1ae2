/*
 * Downloads images from URLs on background threads and passes the resulting UI updates to a
 * Handler, which applies them on its own thread according to the message code. Code 0 shows a
 * downloaded bitmap, scaled to the screen when a context is set, and hides a cell view. Code 1
 * sets text, code 2 swaps in a bitmap and hides a companion view, and code 3 hides views and
 * dismisses a dialog. The overloaded setBitmap methods store the target views, dialog and context
 * in fields that the handler reads later, so an instance keeps only the targets of its latest
 * call. The downloaded bitmap is also kept in a field that is set only when a download completes.
 */
package com.elvezo.byme.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HandlerMessage {
	
	/**
	 * Guards the retrying download loop and is set false after the first successful download,
	 * which ends the loop.
	 */
	private boolean flag = true;

	private ImageView view;
	private View v;
	private Bitmap bitmap;
	private View cell;
	private Dialog dialog;
	private Context context;
	/**
	 * Read only by message 3: when true, the image view and the companion view are set to GONE.
	 */
	private boolean isNotShow = false;
	private TextView text;

	/**
	 * The handler is created with the object, so it binds to the looper of the thread that
	 * constructs this instance, and download threads post their results there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 shows the companion view and the image view. When a context is
				// present, the bitmap is first scaled by zoomOut, which casts the context to
				// Activity.
				if (view != null && bitmap != null) {
					if (v != null) {
						v.setVisibility(View.VISIBLE);
					}
					view.setVisibility(View.VISIBLE);
					if(context!=null){
						view.setImageBitmap(zoomOut(context,bitmap));
					}else{
						view.setImageBitmap(bitmap);
					}
				}
				// The cell view is hidden whether or not a bitmap arrived.
				if(cell!=null){
					cell.setVisibility(View.INVISIBLE);
				}
				break;
			case 1:
				String info = (String)msg.obj;
				if(text != null) {
					text.setText(info);
				}
				break;
			case 2:
				if (view != null && bitmap != null) {
					view.setImageBitmap(bitmap);
					v.setVisibility(View.INVISIBLE);
				}
				break;
			case 3:
				if (view != null && isNotShow) {
					view.setVisibility(View.GONE);
					if (v != null) {
						v.setVisibility(View.GONE);
					}
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Posting the text through the handler lets a background thread update the TextView on the
	 * handler's thread.
	 */
	public void setText(final String info, TextView text) {
		this.text = text;
		Message msg = new Message();
		msg.obj = info;
		msg.what = 1;
		handler.sendMessage(msg);
	}
	
	public Bitmap setBitmap(final String url, ImageView view) {
		this.view = view;
		new Thread() {
			public void run() {
				synchronized (this) {
					// Makes up to five attempts and sleeps 10 ms after each failure. A success
					// sends message 0 and clears flag.
					int num = 0;
					while (flag) {
						if(num==5){
							break;
						}
						num++;
						try {
							URL myFileUrl;
							myFileUrl = new URL(ImageOperator.urlEncode(url, "utf-8"));//图片地址, 不能有中文，否则传过来的总是"?"
							HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
							// A connect timeout of 0 means no timeout, so an attempt can wait on
							// the connection without limit.
							conn.setConnectTimeout(0);
							conn.setDoInput(true);
							conn.connect();

							InputStream is = conn.getInputStream();
							// decodeStream returns null for data it cannot decode. Message 0 then
							// sets no image but still hides the cell.
							bitmap = BitmapFactory.decodeStream(is);
							is.close();
							handler.sendEmptyMessage(0);
							flag = false;
							
							try {
								sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} catch (MalformedURLException e) {
							try {
								sleep(10);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							e.printStackTrace();
						} catch (IOException e) {
							try {
								sleep(10);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							e.printStackTrace();
						}
					}	
					super.run();
				}
			};
		}.start();
		// The thread is usually still running at this point, so the returned value is the bitmap
		// field as it stands now, which may be null.
		return bitmap;
	}

	public Bitmap setBitmap(String url, ImageView view, boolean isNotShow) {
		this.isNotShow = isNotShow;
		setBitmap(url, view);
		return bitmap;
	}
	
	

	public Bitmap setBitmap(String url, ImageView view, View v,
			boolean isNotShow) {
		this.isNotShow = isNotShow;
		this.v = v;
		setBitmap(url, view);
		return bitmap;
	}
	
	public Bitmap setBitmap(String url, ImageView view, View cell,
			Dialog dialog,Context context) {
		this.cell = cell;
		this.dialog = dialog;
		this.context = context;
		setBitmap(url, view);
		return bitmap;
	}
	

	/**
	 * Makes a single attempt. v is shown at once; on success, message 2 sets the image and hides
	 * v, while a failure only prints a stack trace and leaves v visible.
	 */
	public void setBitmap(final String url, ImageView view, final View v) {
		this.view = view;
		this.v = v;
		v.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				try {

					URL myFileUrl = new URL(ImageOperator.urlEncode(url, "utf-8"));// 不能有中文，否则传过来的总是"?"
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setConnectTimeout(0);
					conn.setDoInput(true);
					conn.connect();

					InputStream is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
					handler.sendEmptyMessage(2);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				super.run();
			};
		}.start();
	}

	/**
	 * Sets the image from a resource synchronously. The returned bitmap field is not changed by
	 * this call.
	 */
	public Bitmap setBitmap(int sourceId, ImageView view) {
		view.setImageResource(sourceId);
		return bitmap;
	}
	
	/**
	 * 根据当前屏幕分辨率，对bitmap进行缩放
	 */
	public Bitmap zoomOut(Context context,Bitmap bm) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		float scale = 0F;
		//获取手机分辨率
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Wide or square images narrower than two thirds of the screen width are scaled to the
		// screen width, and wider ones to 1.5 times it. Portrait images shorter than half the
		// screen height are scaled to the screen width, and taller ones to 80% of the screen
		// height. Example: 400x300 on a 1080x1920 screen has 400 < 720, so scale = 1080/400 = 2.7.
		if(w >= h) {
			scale = w < 2 * dm.widthPixels /3 ? (float)dm.widthPixels / w :(float)dm.widthPixels / w * 1.5F;
		} else {
			scale = h < 0.5 * dm.heightPixels ? (float)dm.widthPixels / w :(float)dm.heightPixels * 0.8F / h;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		return Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
	}
	
}
