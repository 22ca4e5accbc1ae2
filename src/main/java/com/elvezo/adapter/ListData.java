/*
 * Base adapter for paged lists loaded from the network. mList holds the rows shown, and mMore
 * holds a page that arrived before the view asked for it. loadMoreData either moves mMore into
 * mList or calls the subclass's loadFromNet. processResult stores each result, sets mHasMore and
 * moves offset to the total row count. It also sends message 1 to mView.mHandler when the result
 * answers the view's request, and processException sends message 0 with the error code. Images
 * queued in mImageViews load when the list stops scrolling. checkUrl sets a bitmap only if the
 * ImageView's tag still holds that URL, so recycled rows keep the right image.
 */
package com.elvezo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.IListData;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AsyncImageLoader;
import com.elvezo.byme.util.URLEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class ListData<T> extends BaseAdapter implements IListData {
	protected static final String TAG = "ListData";
	
	boolean mHasMore;
	boolean mIsLoading;
	protected ArrayList<T> mList;

	protected LayoutInflater mInflater;
	/**
	 * This is the index of the next row to request. processResult moves it to the total number of
	 * rows held.
	 */
	protected int  offset;
	protected int perpage = 10;
	boolean isFrist=true;

	/**
	 * These are ImageViews waiting for the list to stop scrolling. Each is loaded from the URL in
	 * its tag, not from the map value.
	 */
	HashMap<ImageView, String> mImageViews = new HashMap<ImageView, String>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	ViewListData<T> mView;
	protected Activity mActivity;
	private AbsListView mAbsListView;


	public void removeData(T del){
		mList.remove(del);
	}

	public void addData(T add){
		mList.add(0, add);
	}
	public String getUser(){
		return LoginUser.getInstance().getUser();
	}
	public ArrayList<T> getList()
	{
		return mList;
	}
	public String getPassword(){
		return LoginUser.getInstance().getPwd();
	}
	public int getCount() {
		return mList.size();
	}
	public T getItem(int position) {
		return mList.get(position);
	}
	public long getItemId(int position) {
		return position;
	}

	public boolean isRefreshing() {
		// Counts as refreshing only while loading with nothing shown yet.
		return (mList.size() == 0 && mIsLoading);
	}

	/**
	 * Restarts from offset 0. processResult then clears both lists when the first page comes back.
	 */
	public void refresh() {
		offset = 0;
		mIsLoading = false;
		mHasMore = false;
		loadFromNet();
	}

	public boolean hasMore() {
		return mHasMore;
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	ArrayList<T> mMore;
	public void loadMoreData() {
		// Records how many rows the view already holds. processResult matches this against its
		// offset to decide whether to show a result at once.
		mView.request = mList.size();
		Log.i(TAG, "Load more data: request = "+mView.request);
		// A prefetched page is shown without a network call.
		if (mMore.size() > 0) {
			mList.addAll(mMore);
			mMore.clear();
			mView.mHandler.sendEmptyMessage(1);
			Log.i(TAG, "Load more data from pre-cache, cacheSize = "
					+ mMore.size());
		} else {
			Log.i(TAG, "hasMore: " + mHasMore + "; isLoading: " + mIsLoading);
			// With no more pages, the view is still sent message 1 so it can stop waiting. A load
			// already in flight is not started twice.
			if (!mHasMore)
			{
				mView.mHandler.sendEmptyMessage(1);
			}
			else if (!mIsLoading)
			{
				loadFromNet();
			}
		}
	}
	abstract public void loadFromNet() ;

	public void clearData() {
		mList.clear();
		mMore.clear();
	}
	protected void clearAllData() {
	}

	protected void insertData(ArrayList<T> l) {
		
	}

	public void setIsSave(boolean value) {
		isSave = value;
	}
	boolean isSave =true;
	protected int getListCount(ArrayList<T> l) {
		return l.size();
	}

	public void processResult(ArrayList<T> l) {
		// An offset of 0 means a fresh first page, so old rows, and stored data when isSave is
		// true, are dropped first.
		if (offset == 0) {
			clearData();
			if (isSave == true) {
				clearAllData();
			}
		}
		
		int count = getListCount(l); 
		// The first page goes straight into the shown list, and later pages wait in mMore until
		// requested.
		if (mList.size() == 0) {
			mList.addAll(l);
		} else {
			mMore.addAll(l);
		}

		if (isSave == true) {
			insertData(l);
		}

		// A short page ends paging. With perpage 10, getting 10 rows keeps mHasMore true, while
		// getting 7 sets it false.
		if (count < perpage) {
			mHasMore = false;
		} else {
			mHasMore = true;
		}
		Log.v(TAG,"mView.request = "+mView.request);
		Log.v(TAG,"offset= "+offset);
		// Notifies only when this result answers the view's pending request. A page that arrives
		// after the user asked for it is shown at once, not kept back in the cache.
		if(mView.request==offset){
			mList.addAll(mMore);
			mMore.clear();
			mView.mHandler.sendEmptyMessage(1);
			Log.v(TAG,"send msg: 'result'");
		}
		
		// With 10 rows shown and 10 waiting in mMore, the next offset is 20.
		offset = mList.size() + mMore.size();
	}



	/**
	 * A null view leaves the lists, inflater and activity unset, so the caller must set them.
	 */
	public ListData(ViewListData<T> view) {
		this();
		if (view != null) {
			mView = view;
			mList = new ArrayList<T>();
			mMore = new ArrayList<T>();
			mInflater = (LayoutInflater) view.getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			mActivity = view.getActivity();
		}
	}
	/**
	 * Every constructor runs this one first, so options is always set before images are shown.
	 */
	public ListData() {
		// Cache the images on the disc and in memory
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
	}
	
	public void processException(int arg1) {
		Message msg = new Message();
		msg.what = 0;
		msg.arg1 = arg1;
		mView.mHandler.sendMessage(msg);
	}
	
	
	public void listViewOnLongClick(int position) {
	}

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Queued images load only once scrolling stops, which avoids loading images for rows
			// that fly past.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				isFrist = false;
				loadImage();
			}

		}
	};
	public ListData(ViewListData<T> view, AbsListView absListView) {
		this(view);
		mAbsListView = absListView;
		mAbsListView.setOnScrollListener(onScrollListener);
		
	}


	final void loadImage() {
		Iterator<ImageView> it = mImageViews.keySet().iterator();
		while(it.hasNext()) {
			ImageView v = it.next();
			String url = (String)v.getTag();
			// The URL comes from the view's tag, which must be a String.
			loadImage(v, url);
		}
		mImageViews.clear();
	}
	
	final protected void loadImage(final ImageView v, final String url) {
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		Bitmap cacheImage = asyncImageLoader.loadDrawable(v.getContext(), url,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageBitmap) {
						checkUrl(v, imageBitmap, url);
					}
			}
		);
		if (cacheImage != null) {
			checkUrl(v, cacheImage, url);
		}
	}

	/**
	 * A bitmap is set only if the view's tag still equals the URL it was loaded for. A row
	 * recycled for another item in the meantime keeps its new image.
	 */
	final synchronized void checkUrl(ImageView v, Bitmap imageBitmap, String currentUrl) {
		String url = (String)v.getTag();
		if (url != null && url.equals(currentUrl)) {
			v.setImageBitmap(imageBitmap);
		}
	}


	protected DisplayImageOptions options;
	protected final void updataImageView(ImageView imageView, String url) {
  		// A failed encoding is only printed, and the unencoded URL is then used.
  		if(null!=url){
  				try {
					url=URLEncoder.fileNameEncode(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
   		imageLoader.displayImage(url, imageView, options);
	}
	
	
	public abstract void listViewOnClick(int position);
}
