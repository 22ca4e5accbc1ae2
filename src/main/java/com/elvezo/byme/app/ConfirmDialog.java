/*
 * Dialog with a title, a message and one confirm button, built from confirm_dialog or a given
 * layout. The constructor inflates the layout at once so the setters can reach its views before
 * show, and BaseDialog.getView then reuses that view.
 */
package com.elvezo.byme.app;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import org.elvezo.android.R;

public class ConfirmDialog extends BaseDialog {
	TextView mConfirmButton;
	TextView mContent;
	OnClickListener onClickListener;
	TextView mTitle;

	public ConfirmDialog(Context context, int layoutId) {
		super(context);
		mLayoutId = layoutId;
		mLayout = getLayout();
	}

	public ConfirmDialog(Context context) {
		this(context, R.layout.confirm_dialog);
		mLayout = getLayout();
	}

	public void setTitle(String title) {
		mTitle.setText(title);
		// Makes the title visible whenever one is set, whatever the layout's initial visibility.
		mTitle.setVisibility(View.VISIBLE);
	}

	public void setContent(String content) {
		mContent.setText(content);
	}

	public void setConfirmButton(String info) {
		mConfirmButton.setText(info);
	}

	public void setConfirmButtonOnClickListener(OnClickListener l) {
		onClickListener = l;
	}

	@Override
	public View getLayout() {
		View view = mInflater.inflate(mLayoutId,null); 
		mTitle = (TextView) view.findViewById(R.id.title);
		mContent = (TextView) view.findViewById(R.id.content);
		mConfirmButton = (TextView) view.findViewById(R.id.confirm);
		mConfirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickListener != null) onClickListener.onClick(v); 
				// Cancelling after the caller's listener also fires any listener set through
				// setOnCancelListener.
				mDialog.cancel();
			}
		});
		return view;
	}
}
