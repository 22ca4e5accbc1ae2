/*
 * Feeds BmLocationService one simulated device fix with a primed geocoder answer. It then checks
 * that the service keeps the fix and its address in static fields, calls the registered updater
 * once, and ignores fixes after it is destroyed.
 */
package com.elvezo.bmlocation;

import static org.elvezo.android.AppHost.fix;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BmLocationServiceTest {

	@Test
	public void aDeviceFixIsKeptWithItsAddressAndTheUpdatersAreTold() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// "locate" 1 is Google: the address comes from the platform's geocoder.
		app.getSharedPreferences("BymeConfig", Context.MODE_PRIVATE).edit().putInt("locate", 1).commit();
		// A one-slot array lets the anonymous updater count its calls.
		final int[] told = { 0 };
		BmLocationService.RegisterLocationUpdater(new BmLocationService.LocationUpdater() {
			public void update() {
				told[0]++;
			}
		});

		ServiceController<BmLocationService> service = Robolectric.buildService(BmLocationService.class).create();
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "北京市海淀区中关村大街1号");
		// The service's geocoder is read by reflection so its shadow can be told which address to
		// return.
		Geocoder geocoder = ReflectionHelpers.getField(service.get(), "geocoder");
		shadowOf(geocoder).setFromLocation(Arrays.asList(address));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix(39.98, 116.31));
		// Waits up to 500 rounds of 10 ms, idling the main looper each round so queued work runs,
		// until the updater is called.
		for (int i = 0; i < 500 && told[0] == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one call: a single fix must not notify twice.
		assertEquals(1, told[0]);
		assertEquals(39.98, BmLocationService.getLocation().getLatitude(), 1e-9);
		assertEquals(116.31, BmLocationService.getLocation().getLongitude(), 1e-9);
		assertEquals("北京市海淀区中关村大街1号", BmLocationService.getAdd());

		// Once stopped, the service takes no more fixes.
		service.destroy();
		shadowOf(lm).simulateLocation(fix(31.23, 121.47));
		shadowOf(Looper.getMainLooper()).idle();
		// The second fix, at latitude 31.23, leaves the kept latitude at 39.98.
		assertEquals(39.98, BmLocationService.getLocation().getLatitude(), 1e-9);
	}
}
