/*
 * Runs a swipeable help tour over a ViewFlipper of five images. dispatchTouchEvent feeds every
 * touch to a gesture detector before normal dispatch, so onFling and onSingleTapUp fire even over
 * child views. A horizontal fling moves containDrawableId forward or back, appends a new
 * ImageView, flips to it and removes the view at index 0. A tap, or a forward fling on the last
 * image, ends the tour through finish(), which opens AccountManagement only when the launching
 * intent's "Source" extra is "splashScreen".
 */
package com.elvezo.agreement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.elvezo.byme.account.AccountManagement;
import com.elvezo.byme.util.PvLog;
import com.elvezo.util.errlog.MyLog;

import org.elvezo.android.R;

/**
 * lastChildView is 4, the last valid index of the five-entry drawableId array, and
 * containDrawableId starts at 0. slide_right and slide_left keep the index within 0..4.
 */
public class HelpInterFace extends Activity implements GestureDetector.OnGestureListener,
android.view.View.OnClickListener  { 
	/** 要切换的视图 */
	private ViewFlipper container;
	/** 最后一个子视图索引 */
	private int lastChildView = 4;
	/**
	 * 手势识别
	 */
	private GestureDetector mGestureDetector;
	/** 要切换的图片资源 */
	private int[] drawableId={R.drawable.help_1, R.drawable.help_2, R.drawable.help_3, R.drawable.help_4, R.drawable.help_5};
	/** 当前显示的背景图片索引 */
	private int containDrawableId=0;
	/**
	 * 当拉动长度大于FLING_MIN_DISTANCE像素，视为有效拉动。
	 */
	private static final float FLING_MIN_DISTANCE = 80;
	/**
	 * 垂直方向偏移小于FLING_MIN_VELOCITY像素时，视为水平拉动。
	 */
	private static final float FLING_MIN_VELOCITY = 100;
	private final String TAG="help";
	/**　
	 * 初始化
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		container = (ViewFlipper) findViewById(R.id.container);
		// The activity itself is passed as the listener, so the gesture callbacks below are called
		// on this class.
		mGestureDetector = new GestureDetector(this, this);
		//添加PV值
		PvLog.addPvStart(HelpInterFace.this, TAG);
	}
	/**
	 * 对触摸事件进行拦截，防止滑动过程中子控件消耗
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's return value is ignored, and the event still goes through normal
		// dispatch, so child views keep getting their touches.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * 触摸事件已在dispatchTouchEvent中交给手势识别处理
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	/**
	 * 销毁时清空视图并回收内存
	 */
	protected void onDestroy() {	
		container.removeAllViews();
		// Removing the views first drops the references to their backgrounds; gc() only requests a
		// collection.
		Runtime.getRuntime().gc();
		super.onDestroy();	
	}		
	/**　
	 * 手指在屏幕上轻按
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**　
	 * 当拉动长度大于FLING_MIN_DISTANCE像素，视为有效拉动，切换到前一个，或者后一个。
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// FLING_MIN_VELOCITY is compared with a vertical distance here, not a speed. For
			// example, x going from 300 to 200 gives 100 > 80; if y moves less than 100 either
			// way, the swipe counts as leftward and shows the next image.
			if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
					&& e1.getY() - e2.getY() < FLING_MIN_VELOCITY
					&& e2.getY() - e1.getY() < FLING_MIN_VELOCITY) {
				//切换到下一个
				slide_right();
			} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
					&& e1.getY() - e2.getY() < FLING_MIN_VELOCITY
					&& e2.getY() - e1.getY() < FLING_MIN_VELOCITY) {
				//切换到前一个
				slide_left();
			}		
			// Returns true whenever no exception occurs, even when neither branch matched.
			return true;
		} catch (NullPointerException e) {			
			// A null event lands here, and the fling is reported as unhandled.
			MyLog.i("onFling", "NullPointerException");
		}
		return false;
	}

	/**　
	 * 手指在屏幕上长按
	 */
	public void onLongPress(MotionEvent e) {

	}
	/**　
	 * 手指在屏幕上轻按并后缓慢移动
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
    /**　
	 * 手指在屏幕轻击后抬起。
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		// Any single tap ends the tour, because onClick ignores its view argument.
		onClick(container);
		return true;
	}
    /**　
	 * 手指在屏幕上按下，尚未移动或抬起
	 */
	public void onShowPress(MotionEvent e) {
	}
    /**　
	 *监听事件，设置点击事件
	 */
	public void onClick(View v) {
		this.finish();
    }
    
    /**　
	 *销毁当前activity
	 */
    public void finish() {    
       	// getExtras returns null when the intent carries no extras, hence the check below.
       	Bundle bundle = getIntent().getExtras();
  		if(bundle != null)
  		{
  		    String activityName = bundle.getString("Source");
  			 // Putting the constant first avoids a NullPointerException when the "Source" key is
  			 // missing. Other callers simply close without opening the account screen.
  			 if ("splashScreen".equals(activityName)){
  				 Intent i = new Intent(this, AccountManagement.class);
  					startActivity(i);
  			 }    
  		}
    	super.finish();
    }
    /** 
     * 显示下一张图片,已是最后一张时结束页面.
     */
    private void slide_right(){
    	// At index 3, a fling increments the index to 4 and shows drawableId[4]. At index 4, the
    	// next forward fling ends the tour instead.
    	if(containDrawableId < lastChildView){
    		ImageView imageView = new ImageView(this);
    		++containDrawableId;
    		imageView.setBackgroundResource(drawableId[containDrawableId]);
    		//添加背景图片到容器中，和标准的Adapter绑定一样
            container.addView(imageView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
            //动画效果
            container.setInAnimation(this, R.anim.push_left_in);
            container.setOutAnimation(this, R.anim.push_left_out);
            container.showNext();
            // showNext moved to the newly appended view, so removing index 0 drops the previous
            // one and the container does not grow with each slide.
            container.removeViewAt(0);
    	   }
    	else{
    		this.finish();
    	}
     }
    /** 
     * 向左滑,显示前一张图片,背景图片数组下标为0时不变
     */
    private void slide_left(){
		// At index 0, a backward fling is ignored.
		if(containDrawableId > 0){
		 ImageView imageView = new ImageView(this);
		 --containDrawableId;
    	 imageView.setBackgroundResource(drawableId[containDrawableId]);
    	//添加背景图片到容器中，和标准的Adapter绑定一样
         container.addView(imageView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
         //动画效果
         container.setInAnimation(this, R.anim.push_right_in);
         container.setOutAnimation(this, R.anim.push_right_out);
         // showNext is used here too, because the new view is appended at the end; only the
         // right-push animations make this look like going back.
         container.showNext();
    	 container.removeViewAt(0);
		}
    }
}
