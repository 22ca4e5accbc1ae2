/*
 * Wraps the commons-lang3 HTML 4 translators in one shared instance; escape and unescape stream
 * the converted text into the caller's Writer instead of returning it.
 */
package org.wordpress.android;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang3.text.translate.CharSequenceTranslator;
import org.apache.commons.lang3.StringEscapeUtils;

/**
 * HTML 4.0实体表（&amp;amp; &amp;lt; &amp;nbsp; &amp;copy; ...），转义和反转义交给commons-lang3。
 * 中文等没有实体名的字符转义时保持原样；反转义也认&amp;#20320;、&amp;#x4f60;这样的数字实体。
 */
public class Entities {
	/**
	 * HTML40_escape is this same object, so both names use one pair of tables.
	 */
	public static final Entities HTML40 = new Entities(StringEscapeUtils.ESCAPE_HTML4,
			StringEscapeUtils.UNESCAPE_HTML4);
	/** escapeUtils.escapeHtml所用的表 */
	public static final Entities HTML40_escape = HTML40;

	private final CharSequenceTranslator escaper;
	private final CharSequenceTranslator unescaper;

	/**
	 * Private, so the two constants name the only instance.
	 */
	private Entities(CharSequenceTranslator escaper, CharSequenceTranslator unescaper) {
		this.escaper = escaper;
		this.unescaper = unescaper;
	}

	public void escape(Writer writer, String str) throws IOException {
		escaper.translate(str, writer);
	}

	public void unescape(Writer writer, String str) throws IOException {
		unescaper.translate(str, writer);
	}
}
