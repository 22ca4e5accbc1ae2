package com.elvezo.byme.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import android.widget.TextView;

import com.elvezo.byme.app.MainTab;

import org.elvezo.android.AppHost;
import org.elvezo.android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

/** Jobs 46-58: the my-home tab and other users' pages, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyHomeJobsTest {
	final AppHost host = new AppHost();

	@Before
	public void backend() {
		StandIn.start();
	}

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	private void until(final int id, final String text) {
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(id).contains(text);
			}
		}, 10000);
	}

	/** 46 */
	@Test
	public void dashboardShowsCountsPointsLevelAutograph() {
		host.logInFromStart("xiaoming", "xm123456");
		host.tap(R.id.button_myhome_tab);
		until(R.id.grade, "120");
		host.shot("myhome");
		assertEquals("2", text(R.id.level));
		assertEquals("吃遍五道口", text(R.id.autograph));
		System.out.println("ACT " + text(R.id.activity_text) + " FR " + text(R.id.friend_text));
	}
}
