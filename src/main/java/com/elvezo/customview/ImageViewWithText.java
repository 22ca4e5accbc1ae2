/*
 * A compound view that inflates imageview_with_text into itself and offers setters for its icon
 * and label. Because attachToRoot is true, the inflated children sit under this LinearLayout, and
 * view refers to this layout itself rather than a separate child.
 */
package com.elvezo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.elvezo.android.R;

/**
 * 定义一个带文字的按钮
 */
public class ImageViewWithText extends LinearLayout {

	private View view = null;
	private ImageView mImg = null;
	private TextView mTv = null;

	public ImageViewWithText(Context context) {
		// Instances built in code go through the attribute constructor with null attributes, so
		// both paths inflate the same layout.
		this(context, null);
	}

	public ImageViewWithText(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = LayoutInflater.from(context).inflate(
				R.layout.imageview_with_text, this, true);

		mImg = (ImageView) view.findViewById(R.id.img_imageview_with_text);
		mTv = (TextView) view.findViewById(R.id.text_imageview_with_text);
	}

	/**
	 * 设置按钮上的图片
	 */
	public void setButtonImageResource(int resId) {
		mImg.setImageResource(resId);
	}

	/**
	 * 设置按钮的文字
	 */
	public void setTextViewText(String text) {
		mTv.setText(text);
	}

	public void setTextViewText(int textId) {
		mTv.setText(textId);
	}
}
