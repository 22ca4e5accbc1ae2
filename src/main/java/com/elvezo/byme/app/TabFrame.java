/*
 * An ActivityGroup that wires a three-view control. Tapping the small view slides it off the
 * bottom, slides the second view up, rotates the third, and records that the control is shown. The
 * animations are built once per setAnimation call and chained through start offsets measured from
 * the click.
 */
package com.elvezo.byme.app;

import android.app.ActivityGroup;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import org.elvezo.android.R;

public class TabFrame extends ActivityGroup {
  protected static final String TAG = "TabFrame";


  /**
   * Set to true by the click handler; nothing in this class sets it back.
   */
  private boolean isShowControlButton = false;


  protected void setAnimation(final View semicircleControlSmall,
      final View semicircleControlDenim,
      final View semicircleControl)
  {
    // If any of the three views is null, no animation is built and no listener is attached.
    if (semicircleControlSmall != null && semicircleControlDenim != null && semicircleControl != null) {
      WindowManager wm = this.getWindowManager();
      final Display display = wm.getDefaultDisplay();


      // The full display height is the slide distance, so the views start or end off-screen.
      final int height = display.getHeight();

      final Animation semicircle_rotate = AnimationUtils.loadAnimation(this,
          R.anim.semicircle_rotate);
      final Animation semicircle_rotate_reverse = AnimationUtils.loadAnimation(this,
          R.anim.semicircle_rotate_reverse);



      // The push-up animations move from y = height to 0, into place; the push-bottom ones move
      // from 0 to height, away.
      final TranslateAnimation sc_d_push_up = new TranslateAnimation(0, 0, height, 0);
      final TranslateAnimation sc_d_push_bottom = new TranslateAnimation(0, 0, 0, height);



      final TranslateAnimation sc_s_push_up = new TranslateAnimation(0, 0, height, 0);
      final TranslateAnimation sc_s_push_bottom = new TranslateAnimation(0, 0, 0, height);


      semicircle_rotate.setAnimationListener(new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {

        }
        public void onAnimationRepeat(Animation animation) {

        }
        // After the rotation ends, the small view is hidden, and clearing its animation first
        // removes the filled-after transform.
        public void onAnimationEnd(Animation animation) {
          semicircleControlSmall.clearAnimation();
          semicircleControlSmall.setVisibility(View.GONE);
        }
      });
      sc_s_push_up.setAnimationListener(new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }
        // When the small view finishes sliding back up, both larger views are hidden.
        public void onAnimationEnd(Animation animation) {
          semicircleControlDenim.clearAnimation();
          semicircleControl.clearAnimation();
          semicircleControlDenim.setVisibility(View.GONE);
          semicircleControl.setVisibility(View.GONE);
        }
      });
      // Fill-after keeps each end position; without it, views that slid away would jump back when
      // the animation finishes.
      semicircle_rotate.setFillAfter(true);
      semicircle_rotate_reverse.setFillAfter(true);
      sc_d_push_up.setFillAfter(true);
      sc_d_push_bottom.setFillAfter(true);
      sc_s_push_up.setFillAfter(true);
      sc_s_push_bottom.setFillAfter(true);

      // Show sequence after a click: the small view slides down in 0–100 ms, the second view rises
      // in 100–500 ms, and the rotation runs in 500–900 ms. The hide timings are reverse rotation
      // 0–400, second view down 400–800 and small view up 800–900.
      sc_s_push_bottom.setDuration(100);
      sc_d_push_up.setStartOffset(100);
      sc_d_push_up.setDuration(400);
      semicircle_rotate.setStartOffset(500);
      semicircle_rotate.setDuration(400);
      semicircle_rotate_reverse.setDuration(400);
      sc_d_push_bottom.setStartOffset(400);
      sc_d_push_bottom.setDuration(400);
      sc_s_push_up.setStartOffset(800);
      sc_s_push_up.setDuration(100);
      semicircleControlSmall.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
          // Both views are made visible before their animations start, so the animations show on
          // screen.
          semicircleControlDenim.setVisibility(View.VISIBLE);
          semicircleControl.setVisibility(View.VISIBLE);
          semicircleControlSmall.startAnimation(sc_s_push_bottom);
          semicircleControlDenim.startAnimation(sc_d_push_up);
          semicircleControl.startAnimation(semicircle_rotate);
          TabFrame.this.isShowControlButton = true;
          Log.v(TAG, "isShowControlButton = " + TabFrame.this.isShowControlButton);
        }
      });

    }

  }

}
