/*
 * A dialog with a title, HTML content and two buttons. getLayout inflates the layout, binds the
 * four text views, and gives both buttons listeners that only cancel the dialog.
 * setOneButtonListener and setTwoButtonListener replace those with listeners that run the
 * callback, then cancel.
 */
package com.elvezo.byme.app;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public class TwoButtonDialog extends BaseDialog {
	public TwoButtonDialog(Context context) {
		this(context,R.layout.two_button_dialog);
		// The delegated constructor has already built the layout; this runs getLayout again,
		// replacing mLayout and the four view fields with a fresh inflation.
		mLayout = getLayout();
	}

	TextView mTitle;
	TextView mContent;
	TextView mOneButton;
	TextView mTwoButton;

	public TwoButtonDialog(Context context, int layoutId) {
		super(context);
		// mLayoutId must be set before getLayout, which reads it.
		mLayoutId = layoutId;
		mLayout = getLayout();
	}

	public void setTitle(String title) {
		mTitle.setText(title);
		// The title view is made visible only once a title is set.
		mTitle.setVisibility(View.VISIBLE);
	}

	public void setContent(String content) {
		// Null or empty content leaves the current text unchanged.
		if (StringUtils.isNotEmpty(content)) {
			mContent.setText(Html.fromHtml(content));
		}
	}

	public void setOneButton(String info) {
		mOneButton.setText(info);
	}

	public void setTwoButton(String info) {
		mTwoButton.setText(info);
	}

	public void setOneButtonListener(final CallBack callBack) {
		setButtonOnClickListener(mOneButton, callBack);
	}

	public void setTwoButtonListener(final CallBack callBack) {
		setButtonOnClickListener(mTwoButton, callBack);
	}

	private void setButtonOnClickListener(View view,final CallBack callBack) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.call();
				}
				// The dialog closes whether or not a callback was given.
				mDialog.cancel();
			}
		});
	}

	@Override
	public View getLayout() {
		View view = mInflater.inflate(mLayoutId, null);
		mTitle = (TextView) view.findViewById(R.id.title);
		mContent = (TextView) view.findViewById(R.id.content);
		mOneButton = (TextView) view.findViewById(R.id.one_button);
		mTwoButton = (TextView) view.findViewById(R.id.two_button);

		setButtonOnClickListener(mOneButton,null);
		setButtonOnClickListener(mTwoButton,null);


		return view;
	}

}
