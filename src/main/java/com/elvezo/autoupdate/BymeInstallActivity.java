/*
 * Finishes an update by handing the downloaded APK, saved under BymeConfig.UPDATE_SAVENAME in
 * external storage, to the system package installer. It first stops the update service, then
 * checks BymeConfig.force_uninstall. On "true" it asks the user, clears cached files and database
 * data, and starts both the installer and an uninstall request for the old package. Otherwise it
 * starts the installer at once. The activity has no layout of its own and finishes on every path.
 */
package com.elvezo.autoupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.elvezo.byme.util.FileOperation;

import java.io.File;

import org.wordpress.android.WordPressDB;

public class BymeInstallActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 停止更新服务
		stopService(new Intent("android.intent.action.BymeUpDateService"));
		// 发出提示，要求卸载
		String message = "由于程序内部原因，我们需要卸载旧版本来进行新版本的安装";
		if (BymeConfig.force_uninstall.equals("true")) {
			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle("软件更新")
					.setMessage(message)
					// 设置内容
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							// Cancelling returns RESULT_OK with no returnStatus extra and installs
							// nothing.
							Bundle bundle = new Bundle();
							Intent mIntent = new Intent();
							mIntent.putExtras(bundle);
							BymeInstallActivity.this.setResult(Activity.RESULT_OK,
									mIntent);
							BymeInstallActivity.this.finish();
						}
					})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									//清除所有的目前所有的缓存文件
									new FileOperation().deleteDirs();
									//清除数据库的所有的缓存数据
									new WordPressDB(BymeInstallActivity.this)
											.deleteUriData(BymeInstallActivity.this);
									
									// Cached files and database data are cleared before the
									// installer starts, so they are gone even if the user backs
									// out of the install.
									Bundle bundle = new Bundle();
									bundle.putString("returnStatus", "SAVE");
									Intent mIntent = new Intent();
									mIntent.putExtras(bundle);
									BymeInstallActivity.this.setResult(
											Activity.RESULT_OK, mIntent);
									
									// 触发安装新版本的程序
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									intent.setDataAndType(
											Uri.fromFile(new File(
													Environment
															.getExternalStorageDirectory(),
													BymeConfig.UPDATE_SAVENAME)),
											"application/vnd.android.package-archive");
									// The installer is started first and the uninstall prompt for
									// org.elvezo.android second. The later one lands on top, so
									// the user sees the uninstall prompt first.
									startActivity(intent);
									//删除旧版本的包
									Uri uri = Uri.fromParts("package", "org.elvezo.android", null);
									 Intent it = new Intent(Intent.ACTION_DELETE, uri);
									startActivity(it);
									BymeInstallActivity.this.finish();
								}
							}).create();// 创建
			// 显示对话框
			dialog.show();
		} else {
			// 触发安装新版本的程序
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(),
						BymeConfig.UPDATE_SAVENAME)),
						"application/vnd.android.package-archive");
				// NEW_TASK starts the installer in its own task, and this activity finishes right
				// after without waiting for a result.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				
				BymeInstallActivity.this.finish();
		}
	}
	
}
