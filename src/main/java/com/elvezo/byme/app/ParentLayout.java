/*
 * A RelativeLayout that reports every touch-down passing through it to one registered callback,
 * optionally skipping touches that fall inside one excluded view. onInterceptTouchEvent fires the
 * callback on ACTION_DOWN but returns false, so children still get the whole gesture. onTouchEvent
 * returns true, so touches no child consumes stop here. The exclusion test uses the screen height
 * read in the two-argument constructor, which also requires the context to be an Activity.
 */
package com.elvezo.byme.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class ParentLayout extends RelativeLayout {

	private static final boolean isDebug = false;

	private static final String TAG="ParentLayout";

	/**
	 * Prints only when isDebug is true; with it false every call is a no-op.
	 */
	private static void Log(String info){
		if(isDebug){
			Log.i(TAG, info);
		}
	}

	public ParentLayout(Context context) {
		super(context);
	}

	private OnTouchDown mOnTouchDown;
	private View mNotClickableArea;
	/**
	 * Set only by the two-argument constructor; with the one-argument constructor it stays 0.
	 */
	private int mScreenHeight;

	public ParentLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		// A context that is not an Activity makes this cast throw ClassCastException.
		WindowManager wm = ((Activity) context).getWindowManager();
		Display display =  wm.getDefaultDisplay();
		mScreenHeight =display.getHeight();
	}

	public interface OnTouchDown{
		public void onTouch();
	}

	public void onTouchDown(OnTouchDown onTouchDown){
		mOnTouchDown = onTouchDown;
	}

	/**
	 * Setting an area makes the callback run only for touches outside it.
	 */
	public void onTouchDown(View notClickableArea,OnTouchDown onTouchDown){
		mNotClickableArea =notClickableArea;
		mOnTouchDown = onTouchDown;
	}

	/**
	 * Returns true when the touch is outside the area. It compares raw screen coordinates with the
	 * view's layout bounds, and for height it counts only the distance of the area's bottom edge
	 * from the screen bottom. Example: screen height 800 and area bottom 100 give a threshold of
	 * 700. A touch at rawY 750, between left and right, counts as inside and returns false.
	 */
	private boolean checkClickableArea(MotionEvent ev){
		float rawX=ev.getRawX();
		float rawY= ev.getRawY();
		Log( "rawX = "+rawX  +";rawY = "+rawY);
		Log( "left = "+mNotClickableArea.getLeft()  +";right = "+mNotClickableArea.getRight());
		Log( "top = "+mNotClickableArea.getTop()  +";bottom = "+mNotClickableArea.getBottom());
		boolean rightPosition =
				rawX>mNotClickableArea.getLeft()
				&& rawX<mNotClickableArea.getRight()
				&& rawY>( mScreenHeight - mNotClickableArea.getBottom());

		return !rightPosition ? true : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action =ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The callback fires when no area is set, or when the touch is outside it.
			if(mOnTouchDown != null && (mNotClickableArea == null || checkClickableArea(ev))){
				mOnTouchDown.onTouch();
			}
			Log( "onInterceptTouchEvent action:ACTION_DOWN");
			break;
		case MotionEvent.ACTION_UP:
			Log( "onInterceptTouchEvent action:ACTION_UP");
			break;

		case MotionEvent.ACTION_MOVE:
			Log( "onInterceptTouchEvent action:ACTION_MOVE");
			break;

		case MotionEvent.ACTION_CANCEL:
			Log( "onInterceptTouchEvent action:ACTION_CANCEL");
		}
		// The layout never takes the gesture from its children.
		return false;
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action =ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log( "onTouchEvent action:ACTION_DOWN");
			break;
		case MotionEvent.ACTION_UP:
			Log( "onTouchEvent action:ACTION_UP");
			break;

		case MotionEvent.ACTION_MOVE:
			Log( "onTouchEvent action:ACTION_MOVE");
			break;

		case MotionEvent.ACTION_CANCEL:
			Log( "onTouchEvent action:ACTION_CANCEL");
		}
		// Claims any touch that reaches this layout, so it does not pass on to views behind it.
		return true;
	}
}
