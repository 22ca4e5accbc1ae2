/*
 * Application subclass that runs at process start. Unless _DEBUG is true, it installs UEHandler as
 * the default handler for uncaught exceptions. It keeps a static reference to itself for
 * getContext and configures the shared ImageLoader singleton once. need2Exit is a flag that other
 * code sets and reads; it is reset to false only when the handler is installed.
 */
package org.wordpress.android;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.elvezo.util.errlog.UEHandler;

import java.io.File;

public class WordPress extends Application {
    public static boolean _DEBUG = false; //为false时安装UEHandler处理未捕获的异常
	/**
	 * The path is built once, when the class loads, from the external storage directory.
	 */
	public static final String PATH_ERROR_LOG = Environment.getExternalStorageDirectory().toString()+File.separator+"byme"+File.separator+"log"+File.separator+"error.log";
	
	private UEHandler ueHandler;
	private boolean need2Exit;
	
	@Override
	public void onCreate() {
		if(!_DEBUG){
			need2Exit = false;
			ueHandler = new UEHandler(this);
			Thread.setDefaultUncaughtExceptionHandler(ueHandler);
		}
		// getContext returns null until this line runs.
		mContext = this;
		
		// This sets three loader threads, a 1,500,000-byte memory cache and MD5-hashed disc cache
		// file names. Only one size of each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(1500000)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .enableLogging()
                .build();
		ImageLoader.getInstance().init(config);
	}
	
	public void setNeed2Exit(boolean need2Exit){
		this.need2Exit = need2Exit;
	}
	
	public boolean need2Exit(){
		return this.need2Exit;
	}
	
	private static Context mContext;

	public static Context getContext(){
		return mContext;
	}
}
