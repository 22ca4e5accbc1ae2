/*
 * Fetches a bitmap by URL through the shared ImageLoader, with memory and disk caching, and hands
 * it to a callback.
 */
package com.elvezo.byme.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * 异步加载图片，交给Universal Image Loader下载和缓存；图片到了在UI线程回调imageLoaded。
 */
public class AsyncImageLoader {
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory().cacheOnDisc().build();

	public interface ImageCallback {
		void imageLoaded(Bitmap imageBitmap);
	}

	/**
	 * 不立刻返回图片（返回null），图片到了由callback送出，内存里有缓存时callback在本次调用中就被调用
	 */
	public Bitmap loadDrawable(Context context, String imageUrl, final ImageCallback callback) {
		// Only onLoadingComplete is overridden, so a failed or cancelled load never reaches the
		// callback.
		ImageLoader.getInstance().loadImage(imageUrl, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				callback.imageLoaded(loadedImage);
			}
		});
		// Always null; callers must take the image from the callback.
		return null;
	}
}
