/*
 * Fetches a whole HTTP response body as UTF-8 text, with 10-second connect and read timeouts.
 */
package com.elvezo.autoupdate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检测更新用的网络工具
 */
public class BymeNettool {
	/**
	 * GET url，返回应答内容（UTF-8）；连接失败或应答不是200时抛出IOException
	 */
	public static String getContent(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// Any final status other than 200 becomes an IOException that carries the code and the
			// URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();
			// The bytes are decoded only after the whole body is read, so a multi-byte character
			// split across two 1024-byte reads stays intact.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
