/*
 * Binds an XListView to an IListData adapter and switches between the list, loading, no-data and
 * error views. startInit fetches the views through the abstract hooks and must run before any
 * other method. Pull-refresh resets request to 0 and calls mData.refresh, and load-more calls
 * loadMoreData. Outcomes arrive as Handler messages, RESULT or EXCEPTION with arg1, which hide the
 * loading view and call onPostResult or onPostException. request decides whether an outcome is
 * treated as a first page or a further page.
 */
package com.elvezo.byme.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

public abstract class ViewListData<T> implements XListView.IXListViewListener {
  public static final String TAG = "ViewListData";
  /**
   * Message codes for mHandler; with EXCEPTION, arg1 carries a string resource id.
   */
  public static final int EXCEPTION = 0;
  public static final int RESULT = 1;
  public IListData mData;
  public View mDataLoading;
  public PromptView mMessage;
  public XListView mListView;
  /**
   * Tracks which view is shown, so onStart and onRefresh can hide it before showing another.
   */
  public View mCurrentView;
  public View mNoDataView;
  public Activity mActivity;

  public Activity getActivity() {
    return mActivity;
  }


  public View getNoDataView() {
    return null;
  }

  public int request = 0;// # 0 下拉刷新 1 上拉获取下一页

  public abstract View getDataLoading();

  public abstract ListView getListView();

  public abstract IListData getAdapter();

  public abstract PromptView getPromptView();

  /**
   * A Handler made without a Looper binds to the creating thread's Looper, so this object must be
   * built on a looper thread.
   */
  public Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      // The loading view is hidden only when it is the current view.
      if (mCurrentView == mDataLoading) {
        mDataLoading.setVisibility(View.GONE);
      }
      switch (msg.what) {
        case EXCEPTION:
          onPostException(msg.arg1);
          break;
        case RESULT:
          onPostResult();

          break;
      }


    }

  };


  public ViewListData(Activity activity) {
    mActivity = activity;
  }


  private void initListView() {
    mListView.setXListViewListener(this);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header views. Example: with 1 header and 10 items, positions 1–10 map to
        // indexes 0–9, and positions 0 and 11 are ignored.
        int headViewCount = mListView.getHeaderViewsCount();
        int currentCount = mData.getCount();
        int index = position - headViewCount;

        if (position >= headViewCount && headViewCount <= position && position < currentCount + headViewCount) {
          listViewOnClick(index);
        }
      }
    });

    mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int headViewCount = mListView.getHeaderViewsCount();
        int currentCount = mData.getCount();
        if (headViewCount <= position && position < currentCount + headViewCount) {
          position = position - headViewCount;
          mData.listViewOnLongClick(position);
        }
        // Returns true for every long press, including those on headers and footers.
        return true;
      }
    });
  }

  public void startInit() {
    mListView = (XListView) getListView();
    mDataLoading = getDataLoading();
    mMessage = getPromptView();
    mNoDataView = getNoDataView();
    // The list is the first current view, before any data arrives.
    mCurrentView = mListView;

    mData = getAdapter();
    mListView.setAdapter(mData);
    initListView();

  }


  public void onStart() {
    setVisibility(mCurrentView, View.GONE);
    // Loading comes before the empty state: a refreshing adapter with 0 items shows the loading
    // view. mNoDataView may be null, and then nothing is shown.
    if (mData.isRefreshing()) {
      mCurrentView = mDataLoading;
    }
    else if (mData.getCount() == 0) {
      mCurrentView = mNoDataView;
    }
    else {
      mCurrentView = mListView;
    }
    setVisibility(mCurrentView, View.VISIBLE);
  }


  public void onPostResult() {
    Log.i("onPostResult", "request =" + request + "currentCount = " + mData.getCount());
    mData.notifyDataSetChanged();
    mListView.stopRefresh();
    // For a first page, no items hides the list and shows the no-data view, then returns. With
    // items and more pages, pull-load is turned on and the adapter is set again.
    if (request == 0) {
      if (mData.getCount() == 0) {

        setListViewVisibility(View.INVISIBLE);

        setVisibility(mNoDataView, View.VISIBLE);
        return;
      }
      else {
        setListViewVisibility(View.VISIBLE);
        if (mData.hasMore()) {
          mListView.setPullLoadEnable(true);
          mListView.setAdapter(mData);
        }
      }
    }
    else {
      // For a further page, only the footer's loading state stops.
      mListView.stopLoadMore();
    }
    Log.v("onPostResult", "hasMore  =" + (mData.hasMore()));
    Log.v("onPostResult", "isLoading  =" + (mData.isLoading()));
    // With no more pages, pull-load is turned off and a toast reports that everything has loaded.
    if (!mData.hasMore()) {
      mListView.setPullLoadEnable(false);
      Toast.makeText(mActivity,
          "数据已全部加载".toString(), Toast.LENGTH_SHORT).show();
      return;
    }
    // With more pages and no load running, the next fetch starts.
    if (!mData.isLoading()) {
      mData.loadFromNet();
    }

  }

  void setListViewVisibility(int visibility) {
    // The parent is hidden or shown too, so a container around the list follows it.
    if (mListView.getParent() != null) {
      ((View) mListView.getParent()).setVisibility(visibility);
    }
    mListView.setVisibility(visibility);


  }

  public void onPostException(int resID) {
    Log.i("onPostException", "request = " + request);
    // An error on the first page shows the PromptView with the message; a later-page error stops
    // the footer and shows a toast instead.
    if (request == 0) {

      mMessage.setVisibility(View.VISIBLE);
      mMessage.setPromptText(resID);
    }
    else {
      mListView.stopLoadMore();
      Toast.makeText(mActivity,
          resID,
          Toast.LENGTH_SHORT)
          .show();

    }
  }


  public void onRefresh() {
    setVisibility(mCurrentView, View.GONE);
    setListViewVisibility(View.INVISIBLE);
    mDataLoading.setVisibility(View.VISIBLE);
    mMessage.setVisibility(View.GONE);
    setVisibility(mNoDataView, View.GONE);
    // The data is cleared before the refresh starts, so the old items are not shown while loading.
    mData.clearData();
    onPullRefresh();
  }

  public void setAdapter(IListData data) {
    mData = data;
    mListView.setAdapter(mData);
  }

  public void listViewOnClick(int position) {
    mData.listViewOnClick(position);
  }

  /**
   * Tolerates null, as getNoDataView may return.
   */
  void setVisibility(View v, int visibility) {
    if (v != null) {
      v.setVisibility(visibility);
    }
  }


  @Override
  public void onLoadMore() {
    mData.loadMoreData();
  }


  @Override
  public void onPullRefresh() {
    // Marks the loading view as current so the handler hides it when the response arrives.
    mCurrentView = mDataLoading;
    request = 0;
    mData.refresh();

    mListView.setPullLoadEnable(true);
  }

}
