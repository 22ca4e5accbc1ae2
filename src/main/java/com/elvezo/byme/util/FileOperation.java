/*
 * Stores and finds the app's cached JPEG images. It uses the shared FOLDER when external storage
 * is mounted and the app's private files directory otherwise, and every method checks the storage
 * state again on each call. File names come from the fields: username for the my-home image,
 * userId plus time for the check-in image, and folder plus filename for coupon images. Readers,
 * writers, isExist and fileUri therefore agree only when called with the same field values.
 * deleteDirs removes everything under FOLDER.
 */
package com.elvezo.byme.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileOperation {
	/**
	 * Type codes for isExist and fileUri; a code that matches no case leaves their result at false
	 * or null.
	 */
	public static final int My_HOME_NUM = 0;
	private static final int CHECKIN_NUM = 1;
	private static final int COUPON_NUM = 2;
	/**
	 * Keys for the temp argument of getBymeContext and saveBymeContext, compared with equals.
	 */
	private static final String MY_HOME_IMAGE = "myhome";
	private static final String CHECKIN__IMAGE = "checkin";
	private static final String MY_COUPON_IMAGE = "mycoupon";

	/**
	 * Read once when the class loads, so FOLDER keeps this path for the life of the process.
	 */
	public static String sdFile = Environment.getExternalStorageDirectory()
			.getPath();
	public static final String FOLDER = sdFile + "/byme/";
	private Context context;
	private String username;
	private String userId;
	/**
	 * Appended right after userId, with no separator, to name the check-in image; for example,
	 * userId "12" and time "0930" give "120930_dp.jpg".
	 */
	String time;

	/**
	 * Enough for the my-home image, which is named from username alone; userId and time stay null.
	 */
	public FileOperation(Context context, String username) {
		this.context = context;
		this.username = username;
	}

	/**
	 * Leaves context and names null; deleteDirs uses FOLDER alone and needs none of them.
	 */
	public FileOperation() {
		super();
	}

	public FileOperation(Context context, String username, String cid,
			String time) {
		this.context = context;
		this.username = username;
		this.userId = cid;
		this.time = time;
	}

	/*
	 * read the image text
	 */
	public byte[] getBymeContext(String temp) {
		// 判断系统中是否存在可用的SD卡
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		FileInputStream fis = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (sdCardExist) {
			try {

				// External storage: the image is read from FOLDER, where saveBymeContext writes it
				// while the card is mounted.
				if (temp.equals(MY_HOME_IMAGE)) {
					fis = new FileInputStream(new File(FOLDER + username
							+ "_mp.jpg"));
				} else if (temp.equals(CHECKIN__IMAGE)) {
					fis = new FileInputStream(new File(FOLDER + userId + time
							+ "_dp.jpg"));
				}
				baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = fis.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				try {
					baos.close();
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {

				// No card mounted: the same names are opened in the app's private files directory.
				if (temp.equals(MY_HOME_IMAGE)) {
					fis = context.openFileInput(username + "_mp.jpg");
				} else if (temp.equals(CHECKIN__IMAGE)) {
					fis = context.openFileInput(userId + time + "_dp.jpg");
				}
				baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = fis.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					baos.close();
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Closing a ByteArrayOutputStream has no effect, so the bytes read before any failure are
		// still returned; a missing file gives an empty array.
		return baos.toByteArray();
	}

	/*
	 * save the image text
	 */
	public void saveBymeContext(byte[] text, String temp) {
		// 判断系统中是否存在可保存图片的SD卡
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		FileOutputStream fos = null;
		if (sdCardExist) {
			try {
				// Creates FOLDER and any missing parents on first save, so the FileOutputStream
				// below can open the file.
				File folder = new File(FOLDER);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				if (temp.equals(MY_HOME_IMAGE)) {
					fos = new FileOutputStream(new File(FOLDER + username
							+ "_mp.jpg"));
				} else if (temp.equals(CHECKIN__IMAGE)) {
					fos = new FileOutputStream(new File(FOLDER + userId + time
							+ "_dp.jpg"));
				}
				// Writes the whole array; opening the stream has already truncated any earlier
				// image of the same name.
				fos.write(text);
				fos.flush();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {

				if (temp.equals(MY_HOME_IMAGE)) {
					// MODE_PRIVATE replaces an existing file of this name and keeps it readable
					// only by this app.
					fos = context.openFileOutput(username + "_mp.jpg",
							Context.MODE_PRIVATE);
				} else if (temp.equals(CHECKIN__IMAGE)) {
					fos = context.openFileOutput(userId + time + "_dp.jpg",
							Context.MODE_PRIVATE);
				}
				fos.write(text);
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * save the image text based on filename and folder.
	 */
	public void saveFileContext(byte[] text, String filename, String foldername) {
		// 判断系统中是否存在可保存图片的SD卡
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		FileOutputStream fos = null;
		if (sdCardExist) {
			try {
				// Only FOLDER plus foldername is created, and the image path just appends
				// filename, so the image lands inside that folder only when foldername ends in
				// '/'. fileUri's coupon case builds the same path.
				File folder = new File(FOLDER + foldername);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				fos = new FileOutputStream(new File(FOLDER + foldername
						+ filename + "_bp.jpg"));
				fos.write(text);
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				// The file goes under getFilesDir, where fileUri looks for it; filename up to its
				// first '/' is dropped; e.g. "a/b" gives "b", and with no '/' indexOf returns -1
				// and the whole name stays.
				File file = new File(context.getFilesDir(), foldername
						+ filename.substring(filename.indexOf("/") + 1)
						+ "_bp.jpg");
				// Creates any folders named in foldername, so opening the file does not fail for a
				// missing parent.
				file.getParentFile().mkdirs();
				fos = new FileOutputStream(file);
				fos.write(text);
				fos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Filled by deleteDirs with FOLDER and everything under it, each parent before its children;
	 * it is null until deleteDirs first runs.
	 */
	private ArrayList<File> m_dirs;

	/**
	 * Appends every entry of one folder, then recurses into each one; listFiles returns null for
	 * plain files, which ends the recursion.
	 */
	private void visitAll(File tempRoot) {
		File[] fileArray = tempRoot.listFiles();
		if (fileArray != null) {
			List<File> tempList = Arrays.asList(fileArray);

			// add all
			m_dirs.addAll(tempList);
			for (int n = 0; n < tempList.size(); n++) {
				visitAll(tempList.get(n));
			}
		}
	}

	/**
	 * Deletes from the end of the list, so children, which are added after their parent, go first;
	 * File.delete fails on a folder that still has entries.
	 */
	public void rootDelete() {
		if (m_dirs == null) {
			return;
		}
		// per el elemento del array list

		for (int n = (m_dirs.size() - 1); n >= 0; n--) {
			File emp = m_dirs.remove(n);
			emp.delete();
		}
	}

	/**
	 * Adding the root first makes it the last deleted. For example, FOLDER holding a/ and b.jpg,
	 * with a/x.jpg, lists [FOLDER, a, b.jpg, a/x.jpg] and deletes x.jpg, b.jpg, a, then FOLDER.
	 */
	public void deleteDirs() {
		m_dirs = new ArrayList<File>();
		File tempRoot = new File(FOLDER);
		m_dirs.add(tempRoot);
		visitAll(tempRoot);
		rootDelete();
	}

	/*
	 * check the file is exist or not
	 */
	public boolean isExist(int type) {
		// Only My_HOME_NUM and CHECKIN_NUM are checked; COUPON_NUM or any other type returns
		// false.
		boolean result = false;
		// 判断系统中是否存在可保存图片的SD卡
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			switch (type) {
			case My_HOME_NUM:// my home
				File myFile = new File(FOLDER + username + "_mp.jpg");
				result = myFile.exists();
				break;
			case CHECKIN_NUM:// check in
				File trendFile = new File(FOLDER + userId + time + "_dp.jpg");
				result = trendFile.exists();
				break;
			}
		} else {
			// Looks in the private files directory, where the writers put images when no card is
			// mounted.
			switch (type) {
			case My_HOME_NUM:// my home
				File myFile = new File(context.getFilesDir(), username
						+ "_mp.jpg");
				result = myFile.exists();
				break;
			case CHECKIN_NUM:// check in
				File trendFile = new File(context.getFilesDir(), userId + time
						+ "_dp.jpg");
				result = trendFile.exists();
				break;
			}
		}
		return result;
	}

	/**
	 * Builds the path where the matching writer puts the image, without checking that it exists;
	 * Uri.parse of an absolute path gives a URI with no scheme.
	 */
	public Uri fileUri(int type, String filename, String folder) {
		Uri result = null;
		// 判断系统中是否存在可保存图片的SD卡
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File tempFile;
			switch (type) {
			case My_HOME_NUM:// my home
				File myFile = new File(FOLDER + username + "_mp.jpg");
				result = Uri.parse(myFile.getAbsolutePath());
				break;
			case CHECKIN_NUM:// check in
				File trendFile = new File(FOLDER + userId + time + "_dp.jpg");
				result = Uri.parse(trendFile.getAbsolutePath());
				break;
			case COUPON_NUM:// coupon
				tempFile = new File(FOLDER + folder + filename + "_bp.jpg");
				result = Uri.parse(tempFile.getAbsolutePath());
				break;
			}
		} else {
			File tempFile;
			switch (type) {
			case My_HOME_NUM:// my home
				tempFile = new File(context.getFilesDir(), username
						+ "_mp.jpg");
				result = Uri.parse(tempFile.getAbsolutePath());

				break;
			case CHECKIN_NUM:// check in
				tempFile = new File(context.getFilesDir(), userId + time
						+ "_dp.jpg");
				result = Uri.parse(tempFile.getAbsolutePath());
				break;
			case COUPON_NUM:// coupon
				// Drops filename up to its first '/', as saveFileContext does here, so both name
				// the same file.
				tempFile = new File(context.getFilesDir(), folder
						+ filename.substring(filename.indexOf("/") + 1)
						+ "_bp.jpg");
				result = Uri.parse(tempFile.getAbsolutePath());
				break;
			}
		}
		return result;
	}
}
