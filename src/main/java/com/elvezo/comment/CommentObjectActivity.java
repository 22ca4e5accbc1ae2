/*
 * Shared base for comment screens: subclasses supply the layout, adapter and submit call. This
 * class lays out the screen, wires the submit button and builds the ViewListData that loads the
 * comments. Each subclass layout must contain every view id looked up here: submit, btn_submit,
 * loading, listview, info_error and noComments.
 */
package com.elvezo.comment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.elvezo.Entity.Comments;
import com.elvezo.adapter.ListData;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.app.ViewListDataActivity;
import com.elvezo.byme.title.TitleWithReturn;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public abstract class CommentObjectActivity extends ViewListDataActivity<Comments> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews and the refresh, because both look up views by
		// id.
		setContentView(getContentView());
		findViews();
		mViewListData.onRefresh();
		TitleWithReturn title = new TitleWithReturn(this);
		title.setTitle(getTitleName());
		initListener();
	}

	abstract protected int getContentView();

	protected String getTitleName() {
		return "评论";
	}

	EditText mSubmit;

	protected void findViews() {
		mSubmit = (EditText) findViewById(R.id.submit);

	}

	abstract protected void submit(String description);

	void initListener() {
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View btnSubmit = findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String description = mSubmit.getText().toString();
				// The text is toasted even when empty. Only non-empty text is submitted, but the
				// field is cleared and the keyboard hidden in either case.
				Toast.makeText(mActivity, description, Toast.LENGTH_SHORT).show();
				if (StringUtils.isNotEmpty(description)) {
					submit(description);

				}
				mSubmit.setText(null);
				imm.hideSoftInputFromWindow(mSubmit.getWindowToken(), 0);
			}
		});
	}

	/**
	 * Hook run after each list load; subclasses override it to show the count.
	 */
	protected void setCommentNumber() {
	}

	@Override
	public ViewListData<Comments> getViewListData() {
		ViewListData<Comments> mViewListData = new ViewListData<Comments>(this) {
			@Override
			public void onPostResult() {
				// The count is updated before the base post-result handling, after every load.
				CommentObjectActivity.this.setCommentNumber();
				super.onPostResult();
			}

			@Override
			public ListData<Comments> getAdapter() {
				// Delegates to the subclass so each screen's adapter can be built from its own
				// object.
				return CommentObjectActivity.this.getAdapter(this);
			}

			@Override
			public View getDataLoading() {
				return CommentObjectActivity.this.findViewById(R.id.loading);
			}

			@Override
			public ListView getListView() {
				return (ListView) CommentObjectActivity.this.findViewById(R.id.listview);
			}

			@Override
			public PromptView getPromptView() {
				return (PromptView) CommentObjectActivity.this.findViewById(R.id.info_error);
			}

			@Override
			public View getNoDataView() {
				return CommentObjectActivity.this.findViewById(R.id.noComments);
			}
		};
		return mViewListData;
	}

	abstract protected ListData<Comments> getAdapter(ViewListData<Comments> view);
}
