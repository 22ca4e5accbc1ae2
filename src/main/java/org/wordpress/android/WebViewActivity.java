/*
 * Shows an authorization page in a WebView and returns a verifier code to the calling activity.
 * The page address comes from the "url" extra of the launching intent. When a finished page
 * matches one of the configured callback prefixes, the code is cut from the URL. For one prefix it
 * is instead read from the page text through the "Methods" JavaScript bridge and getPin.
 * getPinSuccess then returns RESULT_OK with the code under "oauth_verifier" and closes the
 * activity.
 */
package org.wordpress.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.PvLog;
import com.elvezo.util.errlog.MyLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public class WebViewActivity extends Activity {

		private final String TAG = "oauthWeb";

	String pin;
		@SuppressLint("SetJavaScriptEnabled")
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.byme_webview);
			PvLog.addPvStart(this, TAG);
			new TitleWithReturn(this).setTitle("");
			WebView wv = (WebView) findViewById(R.id.wv);
			wv.setWebViewClient(new MyWebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					// The code is everything after the first marker, so trailing parameters stay
					// in it. For example, "...default.html?code=abc&state=1" yields "abc&state=1".
					// The offset 5 is the length of "code=".
					if(url.contains(authSinaUrl) && url.contains("code=")){
						//新浪的支持
						pin = url.substring(url.indexOf("code=")+5);
						getPinSuccess();
						return;
					}else if(url.contains(authRenrenUrl) && url.contains("code=")){
						//人人的支持
						pin = url.substring(url.indexOf("code=")+5);
						getPinSuccess();
						return;
					}else if(url.contains(authSohuUrl) && url.contains("oauth_verifier")){
						//搜狐的支持
						pin = url.substring(url.indexOf("oauth_verifier=")+15);
						getPinSuccess();
						return;
					}else if(url.contains(authQqUrl) && url.contains("v=")){
						//腾讯的支持
						pin = url.substring(url.indexOf("v=")+2);
						getPinSuccess();
						return;
					}else if(url.contains(authNeteaseUrl)){
						//网易的支持，通过JS从页面内容中读取授权码
						view.loadUrl("javascript:window.Methods.getVerifierNetease('<head>'+" +
								"document.getElementsByTagName('body')[0].innerHTML+'</head>');");
						super.onPageFinished(view, url);
						return;
					}
				}

				@Override
				public void onReceivedSslError(WebView view,
											   SslErrorHandler handler, SslError error) {
					// Every SSL error cancels the load, so such a page never reaches
					// onPageFinished.
					handler.cancel();
				}
			});
			Intent intent = getIntent();
			if(!intent.equals(null)){
				Bundle bundle = intent.getExtras();
				if (bundle != null && bundle.containsKey("url")) {
					String authorizationUrl = bundle.getString("url");
					WebSettings webset = wv.getSettings();
					webset.setJavaScriptEnabled(true);
					webset.setSupportZoom(true);
					webset.setBuiltInZoomControls(true);
					wv.requestFocus();
					wv.loadUrl(authorizationUrl);
				}
			}
			// The name "Methods" must match the object name used in the injected script.
			wv.addJavascriptInterface(new JavaScriptInterface(), "Methods");
		}
		String authSinaUrl = "https://api.weibo.com/oauth2/default.html";
		String authRenrenUrl = "http://graph.renren.com/oauth/login_success.html";
		String authSohuUrl = "http://api.t.sohu.com";
		String authQqUrl = "http://open.t.qq.com/cgi-bin/authorize?";
		String authNeteaseUrl = "http://api.t.163.com/oauth/authorize";
		class MyWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Each navigation is loaded in this same WebView, so redirects to the callback
				// URLs still reach onPageFinished.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		}


		protected void getPinSuccess(){
			// A null or empty code does nothing and leaves the page open.
			if(StringUtils.isNotEmpty(pin)){
				Toast.makeText(this, "请稍加等待，页面将自动跳转", Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("oauth_verifier",pin);
				setResult(RESULT_OK, data);
				finish();//关闭页面
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK){
				WebView wv = (WebView) findViewById(R.id.wv);
				// Back steps through the WebView history first. Only when there is no history does
				// the default handling run.
				if(wv.canGoBack()){
					wv.goBack();
					return true;
				}
			}
			return super.onKeyDown(keyCode, event);
		}

		/**
		 * Digits are searched only when the page contains the label 授权码. The search covers the
		 * whole text and returns the first pinSum consecutive digits, even inside a longer run.
		 * For example, pinSum 6 on "1234567" gives "123456". It returns "" when nothing matches.
		 */
		public String getPin(String content,int pinSum){
			String temp = "";
			String reg = "授权码";
			String regPin = "[0-9]{"+pinSum+"}";
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(content);
			if(matcher.find()){
				MyLog.d("reg", matcher.group());
				Pattern pinPattern = Pattern.compile(regPin);
				Matcher pmMatcher = pinPattern.matcher(content);
				if(pmMatcher.find()){
					temp = pmMatcher.group();
				}
			}
			return temp;
		}
		class JavaScriptInterface {
			@JavascriptInterface
			public void getVerifierSina(String html) {
				pin = getPin(html, 6);
				MyLog.d("testpin", pin);
				getPinSuccess();
			}

			@JavascriptInterface
			public void getVerifierNetease(String html) {
				// The 8-digit search runs first; a page whose code is "1234567" fails it and is
				// then matched by the 7-digit search.
				pin = getPin(html, 8);
				if(StringUtils.isEmpty(pin)){
					pin = getPin(html, 7);
				}
				MyLog.d("testpin", pin);
				if(StringUtils.isNotEmpty(pin)){
					getPinSuccess();
				}
			}
		}

	}
