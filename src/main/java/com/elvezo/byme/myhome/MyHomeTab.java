/*
 * Base for the my-home tabs. getTitle builds a TitleOfMyHomePage and keeps its change-info view,
 * and onNotDirectory hides that view.
 */
package com.elvezo.byme.myhome;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.byme.app.TitleOfTab;
import com.elvezo.byme.title.TitleBack;
import com.elvezo.byme.title.TitleOfMyHomePage;

public class MyHomeTab extends TitleOfTab {
  View mChangeMyInfo;
  Activity mActivity;

  public MyHomeTab(Context context, View layout, ViewGroup container) {
    super(context, layout, container);
    mActivity=getActivity();
  }

  @Override
  protected TitleBack getTitle() {
    TitleOfMyHomePage title = new TitleOfMyHomePage(mActivity);
    mChangeMyInfo = title.mChangeMyInfo;
    return title;
  }

  @Override
  public void onNotDirectory() {
    // mChangeMyInfo is set only after getTitle has run, so this guard avoids a null dereference
    // before then.
    if (mChangeMyInfo != null) {
      mChangeMyInfo.setVisibility(View.INVISIBLE);
    }

  }
}
