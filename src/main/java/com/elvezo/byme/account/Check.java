/*
 * Validates signup input: username, password, email and a repeated password. Each validator tests
 * one value and, on failure, stores a message in the static error_prompt. check dispatches on
 * which, then shows that message in a toast and shakes the linelayout view of the Activity passed
 * in. checkPwd2 shows the toast and shake itself. Because error_prompt is shared, the toast always
 * shows the message from the most recent failing validator.
 */
package com.elvezo.byme.account;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.elvezo.util.errlog.MyLog;

import java.io.UnsupportedEncodingException;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

/** 验证输入的信息是否为合法
 * */
class Check {

	private static final String TAG = "signup";
	public static final int USERNAME = 0; // 用户名
	public static final int PASSWORD = 1; // 密码
	public static final int EMAIL = 2; // 邮箱
	public static final int PASSWORD_MIN = 6;	// 密码可允许的最小值
	public static final int PASSWORD_MAX = 20;	// 密码可允许的最大值
	public static final int USERNAME_MIN = 4; // 用户名可允许的最小值
	public static final int USERNAME_MAX = 20; // 用户名可允许的最大值
	/**
	 * Written by whichever validator failed last and read by showToast.
	 */
	private static String error_prompt;
	
	/**
	 * 对用户信息进行全面验证
	 * @param param 
	 * @param context
	 * @param which  用户名 / 密码 / 邮箱
	 */
	public static boolean check(String param, Context context, int which) {
		boolean result = true;
		// Null or empty input skips every test and counts as valid; an unknown which also returns
		// true.
		if (StringUtils.isNotEmpty(param)) {
			switch (which) {
			case USERNAME:
				result = checkUser(param, context);
				break;
			case PASSWORD:
				result = checkPassword(param, context);
				break;
			case EMAIL:
				result = checkEmail(param, context);
				break;
			default:break;
			}
			if (!result) {	// 不合法时显示错误原因并抖动
				showToast(context);
				shakeScreen(context);
			}
		}
		return result;
	}

	/** 用户名检验<br>
	 * 按GBK编码的字节长度须在允许的最小值与最大值之间<br>
	 * 只能包含英文/数字/下划线<br>
	 * @param user
	 * @param context 
	 */
	public static boolean checkUser(final String user, Context context) {
		boolean check0 = true;// 较先显示错误
		boolean check1 = true;

		try {
			// Encodes as GBK, then decodes each byte as one ISO-8859-1 char, so length counts GBK
			// bytes. Example: "ab中" is 4 bytes and passes the length test, but then fails the \w
			// regex.
			String strTransfer = new String(user.getBytes("GBK"), "ISO8859_1");
			int length = strTransfer.length();
			if (length < USERNAME_MIN || length > USERNAME_MAX)
				check0 = false;
			if (!check0) {
				error_prompt = String.format(
						context.getResources().getString(R.string.username_length_ineligible),
						USERNAME_MIN, USERNAME_MAX);
				return check0;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} // 对中文转码兼容

		// \w means ASCII letters, digits and underscore, 2 to 20 of them; the byte check above
		// already requires at least 4.
		String regexStr = "\\w{2,20}";
		check1 = user.matches(regexStr);
		if (!check1)
			error_prompt = context.getResources().getString(R.string.username_ineligible);

		MyLog.v(TAG, "checkUser = " + check1);
		return check1;
	}

	/**
	 * 密码检验<br>
	 * 不能包含空格 <br>
	 * 不能包含中文字符 <br>
	 * 只能包含英文/数字/下划线<br>
	 * 长度不能小于指定值
	 * 
	 * @param pwd
	 * @param context
	 * @return
	 */
	public static boolean checkPassword(final String pwd, Context context) {
		boolean check0 = true;// 较先显示错误
		boolean check1 = true;

		// Length is counted in chars. Example: "abc12" (5) gets the length message, while "abc12!"
		// (6) passes length but fails the pattern.
		int length = pwd.length();
		if (length < PASSWORD_MIN || length > PASSWORD_MAX)
			check0 = false;
		if (!check0) {
			error_prompt = String.format(
					context.getResources().getString(R.string.password_length_ineligible),
					PASSWORD_MIN, PASSWORD_MAX);
		} else {
			String regexStr = "[a-zA-Z0-9_]{6,20}";
			check1 = pwd.matches(regexStr);
			if (!check1)
				error_prompt = context.getResources().getString(R.string.password_ineligible);

			MyLog.v(TAG, "checkPwd = " + check1);
		}
		return check0 && check1;
	}
	/**
	 * Compares the password with its repeat and reports a mismatch itself, unlike the other
	 * validators.
	 */
	protected static boolean checkPwd2(Context context, String strpwd, String strpwdRepeat) {
		boolean check = true;
		if (!strpwd.equals(strpwdRepeat)) {
			error_prompt = context.getResources().getString(R.string.password_inconformity);
			showToast(context);
			shakeScreen(context);
			check = false;
		}
		MyLog.v(TAG, "checkPwdRepeat = " + check);
		return check;
	}

	public static boolean checkEmail(final String email, Context context) {
		boolean check = true;
		// 検査するメールアドレス
		String regexStr = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";// 未考慮中文
		if (!email.matches(regexStr)) {
			error_prompt = context.getResources().getString(R.string.email_ineligible);
			check = false;
		}
		return check;
	}

	/**
	 * The context must be an Activity whose layout has linelayout; the animation is posted to its
	 * UI thread.
	 */
	protected static void shakeScreen(final Context context) {
		Thread shake = new Thread() {
			@Override
			public void run() {
				Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
				((Activity) context).findViewById(R.id.linelayout).startAnimation(shakeAnimation);
			}
		};
		((Activity) context).runOnUiThread(shake);
	}
	
	private static void showToast(Context context) {
		Toast.makeText(context, error_prompt, Toast.LENGTH_LONG).show();
	}

}
