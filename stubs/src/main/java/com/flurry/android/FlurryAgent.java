/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android), outside code that can't be had
 * here. Analytics are not rebuilt: the sessions the app opens and closes are not reported anywhere.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
