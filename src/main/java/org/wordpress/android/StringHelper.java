/*
 * Plain case-sensitive replacement: "<b>x</b>" becomes "<strong>x</strong>", but "<B>" or "<b
 * class=a>" stay unchanged.
 */
package org.wordpress.android;

/**
 * 上传前把编辑器生成的<b>、<i>标签换成服务器发布用的<strong>、<em>。
 */
public class StringHelper {
	public static String convertHTMLTagsForUpload(String source) {
		return source.replace("<b>", "<strong>").replace("</b>", "</strong>")
				.replace("<i>", "<em>").replace("</i>", "</em>");
	}
}
