/*
 * Percent-encodes in UTF-8 only the part after the last slash, or the whole string if there is no
 * slash. It then turns every + in the result into %20, so a/b c.jpg becomes a/b%20c.jpg.
 */
package com.elvezo.byme.util;

import java.io.UnsupportedEncodingException;

public class URLEncoder {
	// 根据文件名进行编码，utf-8
	public static String fileNameEncode(String fileName) throws UnsupportedEncodingException {
		fileName = (fileName.substring(0, fileName.lastIndexOf("/") + 1) + java.net.URLEncoder.encode(fileName.substring(fileName.lastIndexOf("/") + 1), "utf-8")).replaceAll("\\+", "%20");
		
		return fileName;
	}
}
