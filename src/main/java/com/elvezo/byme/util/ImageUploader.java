/*
 * Uploads one image to the server over XML-RPC. start resolves the Uri to a file path, a MIME type
 * and an orientation, then reads the whole file into memory and passes it through
 * imageHelper.createThumbnail. It sends the result with the logged-in user's name and password,
 * under the method name given to the constructor. It returns the url from a status 200 reply,
 * "406" for status 406, and an empty string for any other status, while read and XML-RPC errors
 * are rethrown to the caller.
 */
package com.elvezo.byme.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.util.Log;

import com.elvezo.byme.account.LoginUser;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.wordpress.android.MediaFile;
import org.wordpress.android.imageHelper;
import org.caltetec.android.XMLRPCClient;
import org.caltetec.android.XMLRPCException;

/**
 * 向Server端上传图片 Android自带的图片是由content provider来管理，需要从那里取出图片，再向服务器发送
 * 
 */
public class ImageUploader {
	private final String TAG = "ImageUploader";
	Uri imageUri;
	Activity ctnx;
	String imageTitle;
    String sMaxImageWidth;
	private XMLRPCClient client;
	String sMethod;
	public final static int IMAGE_UPLOAD_SUCCESS = 1;
	public final static int IMAGE_UPLOAD_FAILED = 2;

	public ImageUploader(Uri imageUri, Activity ctnx, String sMethod) {
		this.imageUri = imageUri;
		this.ctnx = ctnx;
		this.sMethod = sMethod;
	}
	
	
	
	public String start() throws Exception {
        //Android下，获取图片的路径
		
		String path = "";
		File jpeg = null;
		String type = "";
		String orientation = "";
		if (imageUri.toString().contains("content:")) {
			String imgID = imageUri.getLastPathSegment();
			// The parsed value is discarded, so this line only checks the segment: a non-numeric
			// last segment throws NumberFormatException out of start.
			Long.parseLong(imgID);
			String[] thumbColumns = new String[] {
					Images.Thumbnails._ID,
					Images.Thumbnails.DATA,
					Images.Media.MIME_TYPE,
					Images.Media.ORIENTATION
			};

			// 从数据库里 取出记录图片路径和角度的字段
			Cursor cur = ctnx.managedQuery(imageUri, thumbColumns, null, null,
					null);
			if (cur.moveToFirst()) {
				cur.getColumnIndex(Images.Thumbnails._ID);
				int dataColumn = cur.getColumnIndex(Images.Thumbnails.DATA);
				int mimeTypeColumn = cur
						.getColumnIndex(Images.Media.MIME_TYPE);
				int thumbOrientation = cur
						.getColumnIndex(Images.Media.ORIENTATION);

				MediaFile mf = new MediaFile();
				// 图片的角度
				orientation = cur.getString(thumbOrientation);
				String thumbData = cur.getString(dataColumn);
				type = cur.getString(mimeTypeColumn);
				jpeg = new File(thumbData);
				path = thumbData;
				mf.setFilePath(jpeg.getPath());
			}
		} else {
			path = imageUri.toString().replace("file://", "");
			jpeg = new File(path);
		}
		Log.d(TAG, "image path:" + path);
		
		// 获取图片的EXIF方向
		imageHelper ih = imageHelper.getInstance();
		// The provider's orientation, which stays empty for file Uris, is passed in, and the
		// helper's result replaces it.
		orientation = ih.getExifOrientation(path, orientation);
		imageTitle = jpeg.getName();

		Log.d(TAG, "image title:" + imageTitle);
		
		// 用图片路径，创建一个File   把它读到一个数组里
		byte[] bytes = new byte[(int) jpeg.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(jpeg));
			try {
				in.readFully(bytes);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		
	
		sMaxImageWidth = "Original Size";
		imageHelper imghelper = imageHelper.getInstance();
	
		byte[] finalBytes = imghelper.createThumbnail(bytes, sMaxImageWidth, orientation, false);

		// 将图片数组封装到数据结构中
		Map<String, Object> file = new HashMap<String, Object>();
		file.put("name", imageTitle);
		file.put("type", type);
		file.put("bits", finalBytes);
		file.put("overwrite", true);
		
		// 准备XMLRPC里的一个实体
		client = new XMLRPCClient(AllInfoInterface.URL_SNS);
		Object result = null;
		//sns.uploadFile(pid接口，用户名，用户密码，文件内容) 
		

		LoginUser loginUser = LoginUser.getInstance();
		try {
			
			// sns.uploadFile takes a leading 1 before the credentials, while sns.changeAvatar
			// takes only the credentials and the file.
			if (sMethod.equals("sns.uploadFile")) {		
				Object[] myParams = { 1, loginUser.getUser(),
						loginUser.getPwd(), file };
				result = client.call(sMethod, myParams);
			} else if (sMethod.equals("sns.changeAvatar")) {
				Object[] myParams = {loginUser.getUser(),
						loginUser.getPwd(), file };
				result = client.call(sMethod, myParams);
			} 
		
		} catch (XMLRPCException e) {
			e.printStackTrace();
			throw e;
		}
		
		String resultURL = "";
		HashMap<?, ?> contentHash = (HashMap<?, ?>) result;
		// The reply is cast to a map, and the string form of its status_code entry is parsed as an
		// int.
		int status = Integer.valueOf(contentHash.get("status_code").toString())
				.intValue();
		
		if (200 == status) {
			// A 200 reply is expected to carry a url entry, which becomes the return value.
			if (contentHash.get("url").toString() != null) {
				resultURL = contentHash.get("url").toString();
				Log.d(TAG, "UPload OK.image URL:" + resultURL);
			}

		} else if (406 == status) {
			resultURL = "406";
		}

		return resultURL;
	}
	
}
