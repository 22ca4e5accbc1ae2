/*
 * A compound view that inflates prompt_view into itself and exposes setters for its one image and
 * one text line.
 */
package com.elvezo.byme.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.elvezo.android.R;

public class PromptView extends LinearLayout {
	private View mView=null;
	private ImageView mImg=null;
	private TextView mTv=null;

	public PromptView(Context context) {
		this(context,null);
	}

	public PromptView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as the root, the layout's children attach to this LinearLayout, and the root
		// is what comes back.
		mView=mInflater.inflate(R.layout.prompt_view, this);
		mImg=(ImageView)mView.findViewById(R.id.imageview);
		mTv=(TextView)mView.findViewById(R.id.text);

	}

	public void setPromptImage(int resId){
		mImg.setImageResource(resId);
	}

	public void setPromptText(String text){
		mTv.setText(text);
	}

	/**
	 * Resolves the resource through the context's resources, so styled text is kept.
	 */
	public void setPromptText(int textId){
		mTv.setText(getContext().getResources().getText(textId));
	}
}
