/*
 * Keeps a single selected tab among the registered views, each carrying its TabButton in the view
 * tag. Selecting a view resets the previous button and gives it its click listener back. It then
 * presses the new button, calls tabButtononClick, and removes the new view's listener, so tapping
 * the selected tab again does nothing.
 */
package com.elvezo.byme.app;

import android.view.View;

import java.util.ArrayList;

public abstract class TabButtonOnClickListener implements View.OnClickListener {

  View mLastView;
  TabButton mLastButton;

  public TabButton getCurrentTabButton() {
    return mLastButton;
  }

  ArrayList<View> views = new ArrayList<View>();

  public void add(View view) {
    views.add(view);
    view.setOnClickListener(this);
  }

  /**
   * An index at or past the end is ignored; a negative index makes ArrayList.get throw.
   */
  public final void setDefault(int index) {
    if (index < views.size()) {
      View view = views.get(index);
      setDefault(view);
    }
  }

  @Override
  public final void onClick(View v) {
    setDefault(v);
  }

  public final void setDefault(View v) {
    Object o = v.getTag();
    // A view with a null tag is ignored, and a tag that is not a TabButton throws.
    if (o != null) {

      if (o instanceof TabButton) {
        TabButton current = (TabButton) v.getTag();
        if (mLastButton != null) {
          mLastView.setOnClickListener(this);
          mLastButton.reset();
        }

        current.press();
        tabButtononClick(v);
        v.setOnClickListener(null);
        mLastButton = current;
        mLastView = v;
      } else {

        throw new RuntimeException("请将TabButton放进View的Tag中");
      }
    }

  }


  public abstract void tabButtononClick(View view);
}
