/*
 * Exercises XListView's pull-to-refresh and load-more gestures on a measured 480 by 800 list of
 * three rows. The listener counts each callback in refreshes and loads. A pull asks once and then
 * not again until stopRefresh or stopLoadMore. Load-more fires only after setPullLoadEnable(true).
 */
package com.elvezo.byme.app;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	int refreshes, loads;

	/**
	 * Sends a down, four evenly spaced moves 10 ms apart and an up; from 100 to 500 the moves land
	 * at 200, 300, 400 and 500.
	 */
	void drag(XListView list, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			list.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 4, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void pullDownRefreshesOnceAndPullUpAtTheBottomLoadsMoreOnlyWhenEnabled() {
		XListView list = new XListView(RuntimeEnvironment.getApplication());
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		// Measuring and laying out at 480 by 800 gives the list a real size, so the drags in y
		// from 100 to 500 and back fall inside it.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onPullRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});

		drag(list, 100, 130);	// too short: no refresh
		drag(list, 100, 500);
		drag(list, 100, 500);	// still refreshing: not asked again
		assertEquals(1, refreshes);
		list.stopRefresh();
		drag(list, 100, 500);
		assertEquals(2, refreshes);
		list.stopRefresh();

		drag(list, 500, 100);	// load-more is off until the list says there are more pages
		assertEquals(0, loads);
		list.setPullLoadEnable(true);
		drag(list, 500, 100);
		drag(list, 500, 100);
		assertEquals(1, loads);
		list.stopLoadMore();
		drag(list, 500, 100);
		assertEquals(2, loads);
		// Pull-ups never add refreshes: the count is still the 2 reached before load-more was
		// tried.
		assertEquals(2, refreshes);
	}
}
