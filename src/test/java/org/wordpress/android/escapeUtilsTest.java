/*
 * Checks that escapeUtils decodes named and numeric HTML entities and encodes &, <, > and © by
 * name, leaving Chinese text unchanged.
 */
package org.wordpress.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class escapeUtilsTest {
	@Test
	public void namedAndNumericEntitiesAreDecodedAndChineseIsLeftAsItIs() {
		assertEquals("A&B <小明> ©你", escapeUtils.unescapeHtml("A&amp;B &lt;小明&gt; &copy;&#20320;"));
		assertEquals("A&amp;B &lt;小明&gt; &copy;", escapeUtils.escapeHtml("A&B <小明> ©"));
	}
}
