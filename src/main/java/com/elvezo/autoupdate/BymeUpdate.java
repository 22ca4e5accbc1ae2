/*
 * Checks a server version file for a newer build and, as an activity, asks the user whether to
 * download it. The static getServerVerCode fetches ver.json and stores the code, name and file
 * name from its first entry in static fields. It also copies the file name and force_uninstall
 * into BymeConfig and returns whether the server code exceeds the code passed in. The activity
 * shows a dialog with the stored name; only choosing update starts BymeUpDateService. Each choice,
 * including cancel, sets RESULT_OK with returnStatus SAVE and finishes.
 */
package com.elvezo.autoupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import org.json.JSONArray;
import org.json.JSONObject;
import org.elvezo.android.R;

/**
 * @comments <类功能描述>检测更新入口
 */

public class BymeUpdate extends Activity {

	private static final String TAG = "Update";
	String version;
	int code;
	public ProgressDialog pBar;
	public BymeUpdate() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.update);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// code and version from the extras are only logged; the dialog uses the static
			// newVerName instead.
			this.code = bundle.getInt("code");
			this.version = bundle.getString("version");
			Log.v(TAG, "code = " + this.code);
			Log.v(TAG, "version = " + this.version);
		}
		doNewVersionUpdate();
	}

	/* 远程数据Version */
	private static int newVerCode = 0;
	/**
	 * These statics hold the last server reply and are shared process-wide. The dialog reads
	 * newVerName, so getServerVerCode must run first for the message to show a version.
	 */
	private static String newVerName = "";
	private static String newVerFileName = "";
	/**
	 * 检查更新
	 * 
	 * @return
	 */
	public static boolean getServerVerCode(int app_code) {
		boolean result = false;
		try {
			// 取得更新
			String json_update = BymeNettool
					.getContent(BymeConfig.UPDATE_SERVER
							+ BymeConfig.UPDATE_VERJSON);
			// The reply must be a JSON array. Network or parse errors fall to the outer catch,
			// which returns false and leaves the earlier statics unchanged.
			JSONArray jsonarr_update = new JSONArray(json_update);
			if (jsonarr_update.length() > 0) {
				// Only the first element is used. An empty array leaves the statics as they were,
				// so the comparison below uses the old newVerCode.
				JSONObject app_update = jsonarr_update.getJSONObject(0);
				try {
					// 取得更新信息
					newVerCode = Integer.parseInt(app_update.getString("code"));
					newVerName = app_update.getString("version");
					newVerFileName = app_update.getString("filename");
					// 设置下载APK文件全名
					BymeConfig.setUPDATE_APKNAME(newVerFileName);
					// 是否需要卸载旧版本后再安装
					BymeConfig.force_uninstall = app_update
							.getString("force_uninstall");
				} catch (Exception e) {
					// Resetting to -1 makes getCode report no valid version after a malformed
					// entry.
					newVerCode = -1;
					newVerName = "";
					return result;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}

		// The test is strictly greater: server code 12 against app_code 11 gives true, and against
		// 12 gives false.
		if (newVerCode > app_code)
			result = true;
		return result;
	}

	public static int getCode() {
		return newVerCode;
	}

	public static String getVersion() {
		return newVerName;
	}

	/*
	 * 升级对话框
	 */
	private void doNewVersionUpdate() {
		// 构建对话框
		StringBuilder sb = new StringBuilder();
		sb.append("发现新版本:");
		sb.append(newVerName);
		sb.append("，是否更新？");
		String message = sb.toString();
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新")
				.setMessage(message)
				// 设置内容
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						Bundle bundle = new Bundle();
						bundle.putString("returnStatus", "SAVE");
						Intent mIntent = new Intent();
						mIntent.putExtras(bundle);
						BymeUpdate.this
								.setResult(Activity.RESULT_OK, mIntent);
						BymeUpdate.this.finish();

					}
				})
				.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {
							// 设置确定按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only this button starts the download service; its result extras
								// match those of the other two choices.
								startService(new Intent(BymeUpdate.this,
										BymeUpDateService.class));
								Bundle bundle = new Bundle();
								bundle.putString("returnStatus", "SAVE");
								Intent mIntent = new Intent();
								mIntent.putExtras(bundle);
								BymeUpdate.this.setResult(Activity.RESULT_OK,
										mIntent);
								BymeUpdate.this.finish();

							}

						})
				.setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								Bundle bundle = new Bundle();
								bundle.putString("returnStatus", "SAVE");
								Intent mIntent = new Intent();
								mIntent.putExtras(bundle);
								BymeUpdate.this.setResult(Activity.RESULT_OK,
										mIntent);
								BymeUpdate.this.finish();

							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}

}
