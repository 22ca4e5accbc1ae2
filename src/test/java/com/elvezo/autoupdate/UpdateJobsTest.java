/*
 * Drives the update job end to end through AppHost against StandIn's model. The first test raises
 * the model's update row so the splash offers version 1.1.0, accepts the offer, and checks the
 * install intent and the saved file. The second leaves the row as installed and checks that More
 * reports the version as current. The first test copies the row before changing it and restores it
 * in finally, so the second sees the original version whichever runs first.
 */
package com.elvezo.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.Callable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.byme.account.NewAccount;
import com.elvezo.byme.more.MoreTab;

import org.elvezo.android.AppHost;
import org.elvezo.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * Job 2 from the app's start: the splash finds a newer version on the update server, the user
 * takes it, the download is handed to the package installer; from More an equal version is not
 * offered.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
	final AppHost host = new AppHost();

	@Test
	public void aNewerVersionFoundAtTheStartIsDownloadedAndHandedToTheInstaller() throws Exception {
		StandIn.start();
		HashMap<String, Object> update = StandIn.model().row("update");
		HashMap<String, Object> installed;
		// The model is locked while it is edited because it is read while the app runs.
		synchronized (StandIn.model()) {
			installed = new HashMap<String, Object>(update);
			update.put("code", "11");
			update.put("version", "1.1.0");
			update.put("filename", "byme-1.1.0.apk");
		}
		// the device's free space
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		try {
			host.launch(0);
			// the update server answers before the splash's 1250 ms are up
			long end = System.currentTimeMillis() + 10000;
			// Polls for up to 10 s in 20 ms steps until the splash has started an activity for a
			// result, the BymeUpdate prompt.
			while (shadowOf(host.app).peekNextStartedActivityForResult() == null && System.currentTimeMillis() < end)
				Thread.sleep(20);
			host.await(BymeUpdate.class, 5000);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本:1.1.0，是否更新？", shadowOf(dialog).getMessage().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// After the prompt is accepted, the app moves on to the first-run choice while the
			// download goes on.
			host.await(NewAccount.class, 5000);
			// host.outside collects intents sent out of the app; the first one is expected to be
			// the hand-off to the installer.
			host.runUntil(new Callable<Boolean>() {
				public Boolean call() {
					return !host.outside.isEmpty();
				}
			}, 15000);
			Intent install = host.outside.get(0);
			File apk = new File(Environment.getExternalStorageDirectory(), BymeConfig.UPDATE_SAVENAME);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(apk), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The saved APK holds exactly what StandIn serves for version 1.1.0, code 11.
			assertEquals("stand-in apk 1.1.0 (11)", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
			assertFalse(host.running(BymeUpDateService.class));
		} finally {
			synchronized (StandIn.model()) {
				update.putAll(installed);
			}
		}
	}

	@Test
	public void anEqualVersionIsNotOffered_fromMore() {
		StandIn.start();
		host.logInFromStart("wangwei", "ww888888");
		host.tap(R.id.button_more_tab);
		ViewGroup rows = (ViewGroup) host.top().findViewById(R.id.parent);
		View check = null;
		for (int i = 0; i < rows.getChildCount(); i++)
			if (Integer.valueOf(MoreTab.CHECK_FOR_UPDATES).equals(rows.getChildAt(i).findViewById(R.id.type).getTag()))
				check = rows.getChildAt(i).findViewById(R.id.type);
		check.performClick();
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "您的版本已是最新版".equals(ShadowToast.getTextOfLatestToast());
			}
		}, 10000);
		assertFalse(host.top() instanceof BymeUpdate);
	}
}
