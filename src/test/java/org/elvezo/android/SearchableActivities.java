package org.elvezo.android;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

/**
 * The host's part of search: Android's search service reads a searchable activity's
 * "android.app.searchable" meta-data, so that the platform's search dialog opens for it; Robolectric
 * knows no searchable activity. Registered for every run in robolectric.properties.
 */
@Implements(SearchManager.class)
public class SearchableActivities extends ShadowSearchManager {
	@Implementation
	protected SearchableInfo getSearchableInfo(ComponentName activity) {
		Context app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		try {
			XmlPullParser xml = pm.getActivityInfo(activity, PackageManager.GET_META_DATA).loadXmlMetaData(pm,
					"android.app.searchable");
			return xml == null ? null : ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
					from(Context.class, app), from(XmlPullParser.class, xml), from(ComponentName.class, activity));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
