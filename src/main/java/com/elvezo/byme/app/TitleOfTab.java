/*
 * Adds a title bar to the BymeState lifecycle. Before creation it takes the title from the
 * subclass, falling back to EmptyTitle, and for a directory it hides the back button. Before each
 * restart it sets the title text and registers this state with the title. On restart, isDirectory
 * picks which of the onDirectory and onNotDirectory hooks runs.
 */
package com.elvezo.byme.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.byme.title.EmptyTitle;
import com.elvezo.byme.title.TitleBack;

public abstract class TitleOfTab extends BymeState {


  TitleBack mTitle;

  public TitleOfTab(Context context, View layout, ViewGroup container) {
    super(context, layout, container);
  }

  public final void initTitle() {
    mTitle = getTitle();
    if(mTitle == null){
      mTitle = new EmptyTitle(getActivity());
    }

    if (isDirectory()) {
      mTitle.HiddenButtonOfBack();
    }
  }

  protected abstract TitleBack getTitle();

  public String getTitleName() {
    return null;
  }

  @Override
  public void onRestart() {
    super.onRestart();
    if (isDirectory()) {
      onDirectory();
    } else {
      onNotDirectory();
    }
  }

  public void onDirectory() {

  }

  public void onNotDirectory() {

  }


  /**
   * Uses mTitle, which initTitle sets, so beforeOnCreate must have run first.
   */
  private void setTitleName() {
    mTitle.setTitle(getTitleName());
    mTitle.setCurrentState(this);
  }

  public boolean isDirectory() {
    return false;
  }

  /**
   * Final, so subclasses cannot skip the title setup.
   */
  @Override
  protected final void beforeOnCreate() {
    initTitle();
    super.beforeOnCreate();
  }



  @Override
  protected final void beforeOnRestart() {
    setTitleName();
    super.beforeOnRestart();
  }



}
