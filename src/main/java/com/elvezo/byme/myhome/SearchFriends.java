package com.elvezo.byme.myhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.byme.app.BymeActivity;
import com.elvezo.byme.title.TitleWithReturn;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

/**
 * Find friends: by a key (SearchFriendsDetail) or among a third-party site's contacts
 * (SearchFriendsResult, one button per site).
 */
public class SearchFriends extends BymeActivity {

	/**
	 * Paired by position: the button of each site and its index in the ThirdPartyInfo arrays.
	 */
	static final int[] SITE_IDS = { R.id.sina, R.id.sohu, R.id.qq, R.id.renren, R.id.netease };
	static final int[] SITE_INDEX = { 3, 0, 1, 4, 2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friends);
		new TitleWithReturn(this).setTitle("找好友");

		for (int i = 0; i < SITE_IDS.length; i++) {
			final int index = SITE_INDEX[i];
			findViewById(SITE_IDS[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(mActivity, SearchFriendsResult.class).putExtra("index", index));
				}
			});
		}

		final TextView searchInfo = (TextView) findViewById(R.id.search_info);
		findViewById(R.id.search_friend).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// As in MyBuddy: whitespace-only input counts as empty.
				String key = searchInfo.getText().toString().trim();
				if (StringUtils.isEmpty(key)) {
					Toast.makeText(mActivity, "请填上关键字", Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(mActivity, SearchFriendsDetail.class).putExtra("key", key));
				}
			}
		});
	}
}
