/*
 * Stand-in for CommonsWare's cwac-cache (com.commonsware.cwac.cache), outside code that can't be
 * had here. A small working replacement: the download and the memory and disc caches are handed on
 * to Universal Image Loader, which org.wordpress.android.WordPress configures (its own cache sizes
 * and folder apply, so the root, policy and size given here are not used).
 */
package com.commonsware.cwac.cache;

import android.widget.ImageView;

import com.commonsware.cwac.thumbnail.ThumbnailBus;
import com.commonsware.cwac.thumbnail.ThumbnailMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class SimpleWebImageCache<B extends ThumbnailBus, M extends ThumbnailMessage> {

	private final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory()
			.cacheOnDisc().build();

	public SimpleWebImageCache(File cacheRoot, Object policy, int maxSize, B bus) {
	}

	/** Shows the picture at url in image once it is loaded (at once when cached). */
	public void handleImageView(ImageView image, String url) {
		ImageLoader.getInstance().displayImage(url, image, options);
	}
}
