/*
 * Checks two util helpers under Robolectric: ImageOperator.urlEncode, and DensityUtil's
 * dip-to-pixel conversion once a density is set.
 */
package com.elvezo.byme.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ImageOperatorTest {
	@Test
	public void urlEncodeEncodesOnlyChineseAndSpaces() throws Exception {
		// Only the non-ASCII character and the space are percent-encoded as UTF-8. Slashes, '?',
		// '&', '=' and the already encoded %41 stay as they are.
		assertEquals("http://h/a/%E5%9B%BE%20b.jpg?x=1&y=%41",
				ImageOperator.urlEncode("http://h/a/图 b.jpg?x=1&y=%41", "utf-8"));
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dipsBecomePixelsAtTheScreenDensitySetAtStart() {
		// hdpi means a density of 1.5, so 26 dp times 1.5 gives 39 px.
		DensityUtil.setDensity(Robolectric.buildActivity(Activity.class).setup().get());
		assertEquals(39, DensityUtil.format(26));
	}
}
