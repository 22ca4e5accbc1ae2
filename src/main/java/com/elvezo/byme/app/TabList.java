/*
 * A screen state that shows a paged list. onCreate builds a ViewListData whose hooks forward to
 * this class's view lookups and to the subclass's adapter, then binds the views with startInit. On
 * restart, the matching view is shown again, and the list reloads when it holds no items. The
 * loading, list and error views are found by fixed ids in the activity, and a missing one throws.
 */
package com.elvezo.byme.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvezo.adapter.ListData;

import org.elvezo.android.R;

public abstract class TabList<T> extends TitleOfTab {
  protected Activity mActivity;

  public TabList(Context context, View layout, ViewGroup container) {
    super(context, layout, container);
    // The context must be an Activity, or this cast throws.
    mActivity = (Activity) context;
  }


  protected ViewListData<T> mViewListData;

  @Override
  public void onCreate() {
    mViewListData = getViewListData();
    // mViewListData must be built here, because onRestart and onRefresh dereference it.
    mViewListData.startInit();
    super.onCreate();
  }

  @Override
  public void onRestart() {
    mViewListData.onStart();
    // An empty adapter triggers a full reload instead of showing the empty state.
    if (mViewListData.mData.getCount() == 0) {
      mViewListData.onRefresh();
    }
    super.onRestart();
  }

  public void onRefresh() {
    mViewListData.onRefresh();
  }

  public abstract ListData<T> getCurrentAdapter(ViewListData<T> viewListData);

  public View getDataLoading() {
    View v = mActivity.findViewById(R.id.loading);
    if (v == null) {
      throw new RuntimeException("你必须给数据加载提供一个有效的View");
    }
    return v;
  };

  public ListView getListView() {
    View v = mActivity.findViewById(R.id.listview);
    if (v == null) {
      throw new RuntimeException("你必须提供一个有效的listview");
    }
    return (ListView) v;
  };


  public PromptView getErrorInfoView() {
    View v = mActivity.findViewById(R.id.info_error);
    if (v == null) {
      throw new RuntimeException("你必须提供一个有效的PromptView");
    }
    return (PromptView) v;
  }


  /**
   * Null means no empty-state view; ViewListData skips null views when it changes visibility.
   */
  public View getNoDataView() {
    return null;
  }

  /**
   * Returns a new instance on each call, and its hooks call back into this TabList.
   */
  public final ViewListData<T> getViewListData() {
    return new ViewListData<T>(mActivity) {

      @Override
      public ListData<T> getAdapter() {
        // Passes the ViewListData so the adapter can reach the controller that owns it.
        return getCurrentAdapter(this);
      }


      @Override
      public View getDataLoading() {
        return TabList.this.getDataLoading();
      }


      @Override
      public ListView getListView() {
        return TabList.this.getListView();
      }


      @Override
      public PromptView getPromptView() {
        return getErrorInfoView();
      }


      @Override
      public View getNoDataView() {

        return TabList.this.getNoDataView();
      }
    };

  }
}
