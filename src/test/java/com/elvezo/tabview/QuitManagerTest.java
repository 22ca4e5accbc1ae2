package com.elvezo.tabview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elvezo.autoupdate.BymeConfig;
import com.elvezo.byme.util.PvLog;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class QuitManagerTest {
	@Test
	public void pageViewsReachTheBackendOverThrift() throws Exception {
		StandIn.start();
		List<HashMap<String, Object>> received = StandIn.model().list("page_views");
		int before = received.size();
		Context ctx = RuntimeEnvironment.getApplication();
		BymeConfig.initSystemInfo(ctx); // as Welcome does at the start
		PvLog.record = true;
		PvLog.addPvStart(ctx, "mainTab");

		QuitManager.commitPVLog(ctx);
		for (int i = 0; i < 100 && received.size() == before; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// page views other tests left in PvLog go along with this one
		assertEquals("mainTab", received.get(received.size() - 1).get("page"));
	}
}
