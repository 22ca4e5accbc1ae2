/*
 * Shows a crash report screen whose error text and hint come from the launching intent's "error"
 * and "by" extras, and lets the user mail that text through a chooser or dismiss it. The "by"
 * source decides both the hint wording and whether closing the screen marks the application as
 * needing to exit. onStart checks that same application flag, so once it is set any later instance
 * closes at once.
 */
package com.elvezo.util.errlog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.elvezo.android.R;
import org.wordpress.android.WordPress;

public class ActErrorReport extends Activity {
	private WordPress softApplication;
	private BtnListener btnListener;
	private Button btnReport, btnCancel;
	private String info, by;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report);
		// The cast assumes the application object is WordPress; its exit flag is shared by onStart
		// and finish.
		softApplication = (WordPress) this.getApplication();
		by = getIntent().getStringExtra("by");
		info = getIntent().getStringExtra("error");
		
		TextView txtHint = (TextView) findViewById(R.id.txtErrorHint);
		txtHint.setText(getErrorHint(by));
		
		EditText editError = (EditText) findViewById(R.id.editErrorContent);
		editError.setText(info);
		
		btnListener = new BtnListener();
		btnReport = (Button) findViewById(R.id.btnREPORT);
		btnCancel = (Button) findViewById(R.id.btnCANCEL);
		btnReport.setOnClickListener(btnListener);
		btnCancel.setOnClickListener(btnListener);
		
	}
	
	/**
	 * Any other source, including null, leaves the suffix empty; the suffix and the number 1 are
	 * passed as format arguments to the errorHint string.
	 */
	private String getErrorHint(String by) {
		String append = "";
		if("uehandler".equals(by)) {
			append = " when the app running";
		} else if("error.log".equals(by)) {
			append = " when last time the app running";
		}
		return String.format(getResources().getString(R.string.errorHint), append, 1);
	}
	
	class BtnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(v == btnReport) {
				// Both buttons end the screen through finish, so either choice can set the exit
				// flag for a "uehandler" report.
				Intent mailIntent = new Intent(Intent.ACTION_SEND);
				mailIntent.setType("plain/text");
				String[] arrReceiver = {"bugreport@mail.example"};
				String mailSubject = "App Error Info[" + getPackageName() + "]";
				String mailBody = info;
				mailIntent.putExtra(Intent.EXTRA_EMAIL, arrReceiver);
				mailIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
				mailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);
				startActivity(Intent.createChooser(mailIntent, "Mail Sending..."));

				finish();
			} else if(v == btnCancel) {
				finish();
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Once a "uehandler" report has set the flag, every later start of this screen finishes
		// immediately.
		if(softApplication.need2Exit()) {
			Log.d("ANDROID_LAB", "ActErrorReport.finish()");
			finish();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Only a report raised by the uncaught-exception handler sets the flag; one from
		// "error.log" or any other source does not.
		if(!"error.log".equals(by)) {
			if("uehandler".equals(by)) {
				softApplication.setNeed2Exit(true);
			}
		}
	}
	
	
	
}
