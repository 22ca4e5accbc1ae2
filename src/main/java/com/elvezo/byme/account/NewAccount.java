package com.elvezo.byme.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import org.elvezo.android.R;

/**
 * First-run screen, opened by AccountManagement when no account is saved. It offers log in, sign
 * up, third-party login and, when "autoExperience" is set, the guest tour. A login or sign-up
 * result is handed back unchanged; the guest tour returns the reserved user name "guest".
 */
public class NewAccount extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_account);

		// Paired by index: button i opens class i for request code 1.
		int[] btnIds = new int[] { R.id.dotcomExisting, R.id.createWPAccount, R.id.dotorgExisting };
		final Class<?>[] clazzs = new Class<?>[] { AddAccount.class, Signup.class, ThirdPartyLogin.class };
		for (int i = 0; i < btnIds.length; i++) {
			final Class<?> cls = clazzs[i];
			findViewById(btnIds[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivityForResult(new Intent(NewAccount.this, cls), 1);
				}
			});
		}

		// The guest tour is offered on first run only, not when an account is being changed.
		View experience = findViewById(R.id.experience_relative);
		if (getIntent().getBooleanExtra("autoExperience", false)) {
			experience.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("username", "guest");
					bundle.putString("password", "");
					bundle.putString("id", "-1");
					bundle.putString("blogName", "游客");
					bundle.putInt("blogId", 0);
					setResult(RESULT_OK, new Intent().putExtras(bundle));
					finish();
				}
			});
		} else {
			experience.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without data nothing was logged in, so this screen stays.
		if (data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
