package com.elvezo.byme.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.TextView;

import com.elvezo.byme.account.NewAccount;

import org.elvezo.android.AppHost;
import org.elvezo.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import standin.StandIn;

/**
 * The start (README): the stand-in backend up, the app launched from its launcher activity on a new install, its
 * timers, handlers and threads left to run, a picture of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
	@Test
	public void splashShowsTheVersionSetsItsAlarmsThenTheFirstRunChoice() throws Exception {
		StandIn.start();
		final AppHost host = new AppHost();
		host.autoShots = true;
		Welcome splash = (Welcome) host.launch(0);
		assertEquals("1.0.0", ((TextView) splash.findViewById(R.id.versionNumber)).getText().toString());
		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		assertTrue(alarms.get(0).interval == 300000 && alarms.get(1).interval == 300000);

		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return host.top() instanceof NewAccount;
			}
		}, 15000);
		assertTrue(splash.isFinishing());
	}
}
