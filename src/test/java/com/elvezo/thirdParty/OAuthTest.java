/*
 * Drives both sign-in kinds end to end against the backend that StandIn.start() brings up before
 * each test. allow() plays the user's side for either an OAuthQq or an OAuthSina, and each test
 * then trades what allow() returns for the user map. The host built in setUp is what connect
 * starts WebViewActivity from, so the started intent is found on its shadow.
 */
package com.elvezo.thirdParty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

import org.elvezo.android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.wordpress.android.WebViewActivity;

import standin.StandIn;

/**
 * A sign-in as ThirdPartyLogin makes it: connect opens WebViewActivity on the site's authorize page
 * (the sign-in stand-in), the user allows there under a name, WebViewActivity reads the verifier or
 * code from the page it finishes on, and getUserInfo gives the token and the site's user.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuthTest {
	/**
	 * A plain Activity built through its whole lifecycle afresh for each test; the OAuth objects
	 * take it as their context.
	 */
	private Activity host;

	@Before
	public void setUp() {
		StandIn.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** connect, then the user allows on the page as "name": the verifier WebViewActivity returns. */
	private String allow(OAuth oauth, String name) throws Exception {
		oauth.connect(new ProgressDialog(host));
		// The start may come later than connect returns, so the loop sleeps 20 ms and runs the
		// main looper's pending messages between checks, failing once 10 s have passed.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(host).peekNextStartedActivityForResult() == null) {
			assertTrue("authorize page not opened", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Unlike peek, get takes the record off the shadow's list.
		IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
		String url = started.intent.getStringExtra("url");

		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		// A plain GET must answer with a page holding a form, the page the user would fill in.
		assertTrue(new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("<form"));
		HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so the 302 and its Location header, the page the site
		// finishes on, stay readable.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		OutputStream out = post.getOutputStream();
		out.write(("name=" + name).getBytes("UTF-8"));
		out.close();
		assertEquals(302, post.getResponseCode());
		String finish = post.getHeaderField("Location");

		// WebViewActivity is built from the very intent connect started, then told that its
		// WebView finished loading the redirect target, as a WebView does after following it.
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started.intent).setup().get();
		WebView wv = (WebView) web.findViewById(R.id.wv);
		shadowOf(wv).getWebViewClient().onPageFinished(wv, finish);
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		// Both kinds come back under the oauth_verifier extra, the OAuth 2 code included.
		return shadowOf(web).getResultIntent().getStringExtra("oauth_verifier");
	}

	@Test
	public void oauth1SignInGivesTokenAndSecretAndTheSiteUser() throws Exception {
		// An OAuth 1 token carries both a token and a secret, and nickName echoes the name allowed
		// on the page.
		OAuthQq qq = new OAuthQq(host);
		HashMap<String, Object> user = qq.getUserInfo(allow(qq, "lin"));
		OAuth.OAuthToken token = (OAuth.OAuthToken) user.get("token");
		assertEquals("qq", token.type);
		assertFalse(token.getToken().isEmpty());
		assertFalse(token.getSecret().isEmpty());
		assertEquals("lin", user.get("nickName"));
		assertFalse(user.get("userId").toString().isEmpty());
	}

	@Test
	public void oauth2SignInGivesAccessAndRefreshTokenAndTheSiteUser_aCodeServesOnce() throws Exception {
		OAuthSina sina = new OAuthSina(host);
		String code = allow(sina, "wang");
		HashMap<String, Object> user = sina.getUserInfo(code);
		OAuth.OAuth2Token token = (OAuth.OAuth2Token) user.get("token");
		assertEquals("sinav2", token.type);
		assertFalse(token.getToken().isEmpty());
		// The refresh token must be a value of its own, not the access token again.
		assertFalse(token.refresh_token.equals(token.getToken()));
		// 86400 seconds is one day.
		assertEquals("86400", token.expires_in);
		assertEquals("wang", user.get("nickName"));
		assertEquals(user.get("userId"), user.get("thirdPartyUId"));
		// Reusing the code must throw, and OAuthExceptionHandler must map that exception to the
		// authority_limit text.
		try {
			sina.getUserInfo(code);
			fail("a code was taken twice");
		} catch (Exception refused) {
			assertEquals(R.string.authority_limit, OAuthExceptionHandler.getDescriptionId(refused));
		}
	}
}
