package com.elvezo.byme.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.elvezo.android.AppHost;
import org.elvezo.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponJobsTest {
	@Test
	public void explore() throws Exception {
		StandIn.start();
		AppHost host = new AppHost();
		LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9925);
		fix.setLongitude(116.338);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		host.logInFromStart("wangwei", "ww888888");
		host.tap(R.id.button_coupon_tab);
		host.run(3000);
		host.shot("coupon");
		host.tap(R.id.nearby);
		host.run(3000);
		host.shot("nearby");
		dump(host.top().getWindow().getDecorView(), "");
	}

	static void dump(View v, String ind) {
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility()
				+ (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "")
				+ (v instanceof ListView ? " count=" + ((ListView) v).getCount() : ""));
		if (v instanceof ViewGroup && !(v instanceof ListView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}
}
