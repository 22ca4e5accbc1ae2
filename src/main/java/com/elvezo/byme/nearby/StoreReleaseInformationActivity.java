/*
 * Shows a single layout with a title and list, and does nothing beyond setting it as content.
 */
package com.elvezo.byme.nearby;

import android.app.Activity;
import android.os.Bundle;

import org.elvezo.android.R;

/**
 * 商铺信息发布界面
 * */
public class StoreReleaseInformationActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.only_one_list_title_back);
	}
}
