/*
 * Prepares a picture for upload: getExifOrientation turns the file's EXIF orientation tag into a
 * degree string, and createThumbnail takes that string to rotate the decoded bitmap, shrink it to
 * a width and encode it again as JPEG.
 */
package org.wordpress.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 上传图片前的处理：读EXIF方向，按方向旋转并按宽度缩放。
 */
public class imageHelper {
	/**
	 * Created when the class loads; the class keeps no other state, so getInstance always hands
	 * back this same object.
	 */
	private static imageHelper instance = new imageHelper();

	public static imageHelper getInstance() {
		return instance;
	}

	/**
	 * 图片文件EXIF里的方向（"0"、"90"、"180"、"270"）；读不到时返回传入的orientation
	 */
	public String getExifOrientation(String path, String orientation) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED)) {
			case ExifInterface.ORIENTATION_NORMAL:
				return "0";
			case ExifInterface.ORIENTATION_ROTATE_90:
				return "90";
			case ExifInterface.ORIENTATION_ROTATE_180:
				return "180";
			case ExifInterface.ORIENTATION_ROTATE_270:
				return "270";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Also reached for tag values outside the four cases, such as mirrored orientations or an
		// absent tag, not only when reading fails.
		return orientation;
	}

	/**
	 * 把图片旋转orientation度，宽度大于width（像素数，"Original Size"为原大小）时等比缩小，存成JPEG；
	 * tiny时质量降为50。图片解不开时原样返回。
	 */
	public byte[] createThumbnail(byte[] bytes, String width, String orientation, boolean tiny) {
		Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bm == null) {
			return bytes;
		}
		Matrix matrix = new Matrix();
		// The scale is applied before the rotation and is measured on the unrotated width: a
		// 2000-pixel-wide image with width "800" gets scale 0.4. width must be non-null, while a
		// null orientation is skipped.
		if (width.matches("\\d+") && bm.getWidth() > Integer.parseInt(width)) {
			float scale = Float.parseFloat(width) / bm.getWidth();
			matrix.postScale(scale, scale);
		}
		if (orientation != null && orientation.matches("\\d+")) {
			matrix.postRotate(Integer.parseInt(orientation));
		}
		Bitmap result = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		result.compress(Bitmap.CompressFormat.JPEG, tiny ? 50 : 85, out);
		return out.toByteArray();
	}
}
