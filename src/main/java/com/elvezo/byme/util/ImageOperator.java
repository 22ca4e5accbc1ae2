/*
 * Static helpers for images: showing remote images in views through the shared ImageLoader with
 * caching, decoding local files and byte arrays, downloading and scaling bitmaps over
 * HttpURLConnection, and encoding bitmaps to bytes. The imageEnable flag gates only loadImage; the
 * other helpers ignore it.
 */
package com.elvezo.byme.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的下载、显示和转换。网络图片的显示交给Universal Image Loader（内存和SD卡缓存）；
 * “设置”里关掉图片下载后，loadImage不再下载图片。
 */
public class ImageOperator {
	private static boolean imageEnable = true;
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc().build();

	public static void setImageEnable(boolean enable) {
		imageEnable = enable;
	}

	public static boolean imageEnable() {
		return imageEnable;
	}

	/** 显示网络图片（v须是ImageView） */
	public static void loadImage(Context context, String url, View v) {
		if (imageEnable) {
			// When disabled, the view is left untouched.
			ImageLoader.getInstance().displayImage(url, (ImageView) v, options);
		}
	}

	/** 显示本地缓存的图片，uri为文件路径或file://地址 */
	public static void loadBitmap(String uri, ImageView v) {
		Bitmap bitmap = BitmapFactory.decodeFile(Uri.parse(uri).getPath());
		if (bitmap != null) {
			v.setImageBitmap(bitmap);
		}
	}

	/** 下载图片，失败返回null */
	public static Bitmap getHttpBitmap(String url) {
		try {
			// The URL is encoded first so that non-ASCII characters and spaces can go into the
			// request.
			HttpURLConnection conn = (HttpURLConnection) new URL(urlEncode(url, "utf-8")).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream is = null;
			try {
				is = conn.getInputStream();
				// decodeStream returns null instead of throwing when the body is not an image, so
				// null also covers non-image responses.
				return BitmapFactory.decodeStream(is);
			} finally {
				if (is != null) {
					is.close();
				}
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 下载图片并缩放为width x height，失败返回null */
	public static Bitmap getBitmapFromUrl(String url, int width, int height) {
		Bitmap bitmap = getHttpBitmap(url);
		if (bitmap == null) {
			return null;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap can return the source itself when the size already matches; the
		// source is recycled only when a new bitmap was made.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	public static Bitmap getBitmapFromByte(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** format为"png"时存成PNG，其余（jpg、空串等）存成JPEG */
	public static byte[] getBitmapByte(Bitmap bitmap, String format) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 applies to JPEG; PNG is lossless and ignores it.
		bitmap.compress("png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** 把地址中的中文、空格等非ASCII字符按charset编码，其余字符（: / ? & = %等）不变 */
	public static String urlEncode(String url, String charset) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Printable ASCII (0x21 to 0x7E) is copied unchanged, '%' included, so already-encoded
			// sequences are not encoded twice. A space is mapped to %20 by hand, since URLEncoder
			// would give '+'. With utf-8, "a b/中" becomes "a%20b/%E4%B8%AD".
			if (c > 0x20 && c < 0x7f) {
				sb.append(c);
			} else if (c == ' ') {
				sb.append("%20");
			} else {
				sb.append(java.net.URLEncoder.encode(String.valueOf(c), charset));
			}
		}
		return sb.toString();
	}
}
