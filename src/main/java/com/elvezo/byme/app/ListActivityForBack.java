/*
 * List screen that finishes itself on the back key, then still passes the key to the default
 * handling.
 */
package com.elvezo.byme.app;

import android.app.ListActivity;
import android.view.KeyEvent;

/**
 *  点击返回键结束界面
 */
public abstract class ListActivityForBack extends ListActivity {
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键结束界面
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
