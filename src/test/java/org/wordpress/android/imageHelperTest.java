/*
 * Builds a 40×20 PNG in memory and checks how imageHelper.createThumbnail rotates and scales it,
 * decoding each result to read its size. Native graphics mode makes Robolectric encode and decode
 * real pixels.
 */
package org.wordpress.android;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class imageHelperTest {
	@Test
	public void theUploadCopyIsTurnedByItsOrientationAndNarrowedToTheWidth() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Orientation "90" with "Original Size" swaps the sides, so 40×20 becomes 20×40.
		byte[] turned = imageHelper.getInstance().createThumbnail(png.toByteArray(), "Original Size", "90", false);
		Bitmap b = BitmapFactory.decodeByteArray(turned, 0, turned.length);
		assertEquals(20, b.getWidth());
		assertEquals(40, b.getHeight());
		// Width "10" with no orientation scales the height in proportion: 10/40 of 20 gives 5, so
		// 40×20 becomes 10×5.
		byte[] narrow = imageHelper.getInstance().createThumbnail(png.toByteArray(), "10", null, false);
		b = BitmapFactory.decodeByteArray(narrow, 0, narrow.length);
		assertEquals(10, b.getWidth());
		assertEquals(5, b.getHeight());
	}
}
