/*
 * Shows a check-in result screen built from the launching intent's extras: one picture item per
 * URL, then score items laid out three per row with a total item last. onCreate reads the extras
 * into fields, after which showImage and showPointText fill two separate containers. The score
 * methods share the pointLayouts map, so rows are created lazily and appended to mContainer in the
 * order indices arrive. It also asks LoginUser to refresh user info, and the close view finishes
 * the activity.
 */
package com.elvezo.byme.nearby;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.util.ImageOperator;

import java.util.HashMap;

import org.elvezo.android.R;

public class CheckSucessActivity extends Activity {
	LinearLayout mContainer;
	View mClose;
	LinearLayout mContainerPicture;
	// 以下数据都可能为空
	private int[] points = null;
	private int total_points = 0;
	private int checkins = 0;
	private String[] messages = null;
	private String[] urls = null;
	/**
	 * Maps a row number (item index / 3) to the horizontal layout holding that row's items.
	 */
	HashMap<Integer, ViewGroup> pointLayouts = new HashMap<Integer, ViewGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_sucess);
		mContainer = (LinearLayout) this.findViewById(R.id.container);
		mContainerPicture = (LinearLayout) this
				.findViewById(R.id.container_picture);
		mClose = this.findViewById(R.id.close);
		mClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckSucessActivity.this.finish();
			}
		});

		LoginUser.getInstance().updateUserInfo(this);

		Bundle bundle = this.getIntent().getExtras();
		// Without extras every field keeps its default, so only a "+0" total item is shown and no
		// pictures.
		if (bundle != null) {
			checkins = bundle.getInt("checkins");
			total_points = bundle.getInt("total_points");
			messages = bundle.getStringArray("messages");
			points = bundle.getIntArray("points");
			urls = bundle.getStringArray("urls");
		}

		this.showImage();
		this.showPointText();
	}

	/**
	 * 每三个换行显示
	 */
	private void showPointText() {
		int i = 0;
		// messages[i] is read for each point, so messages must have at least as many entries as
		// points.
		if (points != null) {
			for (i = 0; i < points.length; i++) {
				setPointText(addSign(points[i]), messages[i], i);
			}
		}
		// After the loop i equals points.length (0 when points is null), so the total lands in the
		// next slot; with 4 points it takes index 4, the second item of row 1.
		setPointText("+" + total_points, "总分", i);
	}

	/**
	 * 设置分数文本
	 */
	void setPointText(String point, String message, int i) {
		View view = this.getLayoutInflater().inflate(
				R.layout.checking_sucess_point_item, null);
		View line = view.findViewById(R.id.line);
		TextView tresultView = (TextView) view.findViewById(R.id.point);
		TextView contentView = (TextView) view.findViewById(R.id.content);
		tresultView.setText(point);
		contentView.setText(message);

		// Hides the divider on the first item of each row (indices 0, 3, 6...), so dividers appear
		// only between items.
		if (i % 3 == 0) {
			line.setVisibility(View.INVISIBLE);
		}

		ViewGroup lay = this.getPointLayout(i);
		lay.addView(view);
	}

	/**
	 * 获得一个HorizontalLinearLayout
	 */
	ViewGroup getPointLayout(int i) {
		// Index 5 gives row 1, shared with indices 3 and 4.
		int j = i / 3;
		ViewGroup lay = this.pointLayouts.get(j);
		if (lay == null) {
			lay = new LinearLayout(this);
			lay.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			this.pointLayouts.put(j, lay);
			// A new LinearLayout defaults to horizontal orientation, and each new row is followed
			// by a 2-pixel divider in mContainer.
			mContainer.addView(lay);

			View line = new View(this);
			line.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 2));
			line.setBackgroundResource(R.drawable.line_list_item);
			mContainer.addView(line);
		}
		return lay;
	}

	private String addSign(int num) {
		return "+" + num;
	}

	void showNoPicture() {

	}

	private void showImage() {
		if (urls != null) {
			for (int i = 0; i < urls.length; i++) {
				View view = this.getLayoutInflater().inflate(
						R.layout.checking_sucess_picture_item, null);
				// Each inflated item is attached to the container before its image starts loading
				// from urls[i].
				mContainerPicture.addView(view);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.imageview);
				ImageOperator.loadImage(this, urls[i], imageView);
			}
		}
	}
}
