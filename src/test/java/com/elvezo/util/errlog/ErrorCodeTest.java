/*
 * Checks that ErrorCode.getErrorCodeMessage maps codes to string resource ids: known codes get
 * their own text, while OAUTH_OVERDUE falls back to the generic error string. The last check
 * resolves an id through the app's resources, so it also holds the default-locale text.
 */
package com.elvezo.util.errlog;

import static org.junit.Assert.assertEquals;

import org.elvezo.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ErrorCodeTest {
	@Test
	public void knownCodesNameTheirTextAndOthersFallBackToError() {
		assertEquals(R.string.username_already_exists, ErrorCode.getErrorCodeMessage(ErrorCode.USERNAME_EXISTS));
		assertEquals(R.string.coupon_robbed, ErrorCode.getErrorCodeMessage(ErrorCode.COUPON_ROBBED));
		assertEquals(R.string.error, ErrorCode.getErrorCodeMessage(ErrorCode.OAUTH_OVERDUE));
		assertEquals("用户名已存在", RuntimeEnvironment.getApplication()
				.getString(ErrorCode.getErrorCodeMessage(ErrorCode.USERNAME_EXISTS)));
	}
}
