/*
 * Holds the local path of one media file, given through setFilePath.
 */
package org.wordpress.android;

/**
 * 要上传的一个媒体文件。
 */
public class MediaFile {
	private String filePath;

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
