package org.elvezo.android;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's rule for every run (src/test/resources/robolectric.properties, shadows=): Android lets
 * an app that targets SDK 20 or lower (this one targets 10) name its own service by action alone,
 * as BymeInstallActivity does; Robolectric refuses that whatever the target.
 */
@Implements(className = "android.app.ContextImpl")
public class ServiceIntentsByAction extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 21)
			super.validateServiceIntent(service);
	}
}
