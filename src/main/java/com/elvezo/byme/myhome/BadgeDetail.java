/*
 * Shows one badge passed as the serializable "badge" extra, with a title, the badge name, its
 * description and its full image, and a back view that closes the screen. onCreate runs findViews
 * before initTxt and initImage because both of those write to the view fields it fills.
 */
package com.elvezo.byme.myhome;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.byme.app.BymeActivity;
import com.elvezo.customview.DialogMethod;
import com.elvezo.thrift.snsBadge;

import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;

public class BadgeDetail extends BymeActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		mActivity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.badge_detail);
		
		mBadge = (snsBadge) getIntent().getExtras().getSerializable("badge");
		
		findViews();
		
		initTxt();
		
		initImage();
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void findViews() {
		mImage = (ImageView) findViewById(R.id.image);
		
		mName = (TextView) findViewById(R.id.name);
		
		mDetail = (TextView) findViewById(R.id.detail);
		
		mTypeName = (TextView) findViewById(R.id.type_name);
		
		mTypeDetail = (TextView) findViewById(R.id.type_detail);
		
		mTitle = (TextView) findViewById(R.id.title);
		
		mBack = findViewById(R.id.btn_back);
	}
	
	void initImage() {
		String value = mBadge.getFull_image();
		WordPressDB db = new WordPressDB(mActivity);
		// When the database returns a Uri for the image value, that Uri's string replaces the
		// original value; otherwise the value from the badge is shown as it is.
		Uri uri = db.queryUriCondition(mActivity, new String[] {value});
		if (uri != null) {
			value = uri.toString();
		}
		DialogMethod.setViewImage(mActivity, mImage, value);
	}
	
	void initTxt() {
		mTitle.setText("勋章详情");
		mName.setText(mBadge.getName());
		mDetail.setText(mBadge.getDesc());
	}
	
	Activity mActivity;
	
	snsBadge mBadge;
	
	View mBack;
	
	ImageView mImage;
	
	TextView mName, mDetail, mTypeName, mTypeDetail, mTitle;
	
}
