/*
 * Checks, under Robolectric, that LoginInfoContentProvider starts with no rows and keeps only one.
 * Two updates through the application's ContentResolver, for ids 3 and then 7, leave a single row.
 * That row holds the later id in column 1 and its account name in column 2.
 */
package com.elvezo.byme.app;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoContentProviderTest {
	@Test
	public void theAccountUpdatedIsReadBackWithItsIdInColumnOne() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Cursor none = resolver.query(LoginInfoContentProvider.CONTENT_URI, null, null, null, null);
		assertEquals(0, none.getCount());
		none.close();

		// Both updates pass no selection, so the second one must replace the first rather than add
		// a row; the later query must count 1, not 2, and hold the values for 7.
		for (String id : new String[] { "3", "7" }) {
			ContentValues values = new ContentValues();
			values.put("id", id);
			values.put("accountName", "小明" + id);
			resolver.update(LoginInfoContentProvider.CONTENT_URI, values, null, null);
		}
		Cursor cur = resolver.query(LoginInfoContentProvider.CONTENT_URI, null, null, null, null);
		assertEquals(1, cur.getCount());
		cur.moveToFirst();
		assertEquals("7", cur.getString(1));
		assertEquals("小明7", cur.getString(2));
		cur.close();
	}
}
