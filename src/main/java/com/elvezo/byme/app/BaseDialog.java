/*
 * Base for custom dialogs: it wraps an AlertDialog and fills it with the view a subclass builds in
 * getLayout. getView inflates that view once and reuses it on each show, and the other methods
 * forward to the wrapped dialog.
 */
package com.elvezo.byme.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseDialog  {
	protected Dialog mDialog;
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected int mLayoutId;
	protected View mLayout;

	public BaseDialog(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDialog = new AlertDialog.Builder(context).create();
	}
	public static interface CallBack {
		void call();
	}
	public final void show() {
		// AlertDialog installs its own content when shown, so the custom view is set afterwards to
		// replace it.
		mDialog.show();
		mDialog.setContentView(getView());
	}
	
	public View getView(){
		if(mLayout == null){
			// Runs only while mLayout is null, so a subclass that sets mLayout itself is never
			// inflated again here.
			mLayout = getLayout();
		}
		return mLayout;
	};
	
	public int getLayoutId(){
		return mLayoutId;
	};
	
	protected abstract View getLayout();

	public final void setCancelable(boolean isFlag){
		mDialog.setCancelable(isFlag);
	}

	/** Called when the dialog closes, by either button or the back key. */
	public final void setOnCancelListener(DialogInterface.OnCancelListener listener){
		mDialog.setOnCancelListener(listener);
	}
	
	public void cancel(){
		mDialog.cancel();
	}
}
