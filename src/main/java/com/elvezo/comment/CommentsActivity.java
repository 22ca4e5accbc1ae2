/*
 * Shows one comment handed over by the previous screen in a header (sender, relative time, HTML
 * text, action line and up to three pictures), above a list of related items and an input box for
 * posting new text. onCreate reads the comment, sets the layout and starts the list refresh, then
 * fills the header and wires the submit button. The list is driven by a ViewListData built in
 * getViewListData: it looks up its views by id in this layout, and its post-result hook refreshes
 * the count label. Subclasses supply the adapter, the submit call and the title.
 */
package com.elvezo.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.Comments;
import com.elvezo.adapter.ListData;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.app.ViewListDataActivity;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.byme.util.TimeOperator;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

/**
 * 在前一个页面点击一条评论项后，跳转到该页
 */
public abstract class CommentsActivity<T> extends ViewListDataActivity<T> {
	protected Comments mComment; // 上页获取的一条评论信息
	// 顶部标题栏item
	TextView mName, mTime, mAction, mContent,mCommentNumber,mPrompt;
	ImageView mAvatar;

	/**
	 * Ids of the three picture slots; findViews fills imgs in the same order, and showPictures
	 * shows at most this many pictures.
	 */
	int[] imgsId = { R.id.picture1, R.id.picture2, R.id.picture3 };
	ImageView[] imgs = new ImageView[imgsId.length];

	View submitLayout;//提交评论

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The previous screen must put a Comments object under the key "comment"; with no extras
		// this line throws, and loadDataToView relies on mComment being set.
		mComment = (Comments) getIntent().getExtras().getSerializable("comment");
		setContentView(R.layout.reply_comment);
		// The refresh runs after setContentView because the ViewListData below finds its list,
		// loading, prompt and empty views by id in this layout.
		mViewListData.onRefresh();
		new TitleWithReturn(this).setTitle(getTitleName());
		findViews();
		loadDataToView();
		initListener();
	}
	
	private final void initListener(){
		final InputMethodManager	imm= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		final EditText submit =(EditText)findViewById(R.id.submit);
		View btnSubmit =findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String content = submit.getText().toString();
				// The toast echoes whatever was typed, even an empty string. Only non-empty text
				// is passed to submit, but the box is cleared and the keyboard hidden in every
				// case.
				Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
				if(StringUtils.isNotEmpty(content)){
					submit(content);
				}
				submit.setText(null);
				imm.hideSoftInputFromWindow(submit.getWindowToken(), 0);
			}
		});
	}

	private final void findViews() {
		mName = (TextView) findViewById(R.id.name);
		mTime = (TextView) findViewById(R.id.time);
		mAction = (TextView) findViewById(R.id.where);
		mContent = (TextView) findViewById(R.id.content);
		mAvatar = (ImageView) findViewById(R.id.avatar);
		submitLayout =findViewById(R.id.submit_layout);
		mCommentNumber = (TextView) findViewById(R.id.comment_number);
		mPrompt = (TextView) findViewById(R.id.prompt);
		for (int i = 0; i < imgsId.length; i++) {
			imgs[i] = (ImageView) findViewById(imgsId[i]);
			imgs[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}
	/**
	 *  跟新评论数据
	 */
	protected final void  initCommentNumber(){
		// Shows how many items the list data currently holds, so 4 items gives "4条"; onPostResult
		// calls this after each load result.
		mCommentNumber.setText(mViewListData.mData.getCount()+"条"); 	
	}

	protected void loadDataToView() {
		mName.setText(mComment.sender.nickname);
		// Placeholder text in the minor color, replaced below only when the comment has a
		// non-empty description.
		mContent
				.setText("这家伙很懒，什么都没有说...");
		mContent.setTextColor(getResources().getColor(R.color.minor));
		// The recorded date is first converted by TimeZoneOperate, then turned into a display
		// string relative to the current time.
		String time = TimeOperator.TimeZoneOperate(mComment.date_recorded, true);
		time = TimeOperator.getTime(TimeOperator.getCurrentTime(), time);
		mTime.setText(time);
		if (StringUtils.isNotEmpty(mComment.description)) {
			mContent.setVisibility(View.VISIBLE);
			mContent.setText(Html.fromHtml(mComment.description));
			mContent.setTextColor(getResources().getColor(R.color.gray));
		}
		// A null action becomes an empty string before Html.fromHtml renders it.
		mAction.setText(Html.fromHtml(StringUtils.defaultString(
				mComment.mAction, "")));
		ImageOperator.loadImage(this, mComment.sender.thumb_image, mAvatar);
		showPictures(mComment.imgUrls);
	}

	private final void showPictures(Object[] imgUrls) {
		if (imgUrls != null) {
			int size = imgUrls.length;
			// Extra URLs are dropped: with five URLs only the first three fill the three slots.
			if (size > imgs.length)
				size = imgs.length;

			for (int i = 0; i < size; i++) {
				String url = (String) imgUrls[i];
				// An empty entry leaves its slot's parent at the visibility the layout gives it;
				// only slots that get an image are made visible.
				if (StringUtils.isNotEmpty(url)) {
					ImageOperator.loadImage(this, url, imgs[i]);
					((View) imgs[i].getParent()).setVisibility(View.VISIBLE);
				}
			}

		}
	}
	
	@Override
	public ViewListData<T> getViewListData() {
		return new ViewListData<T>(this) {
			
			@Override
			public void onPostResult(){
				// The count label is updated before the base handling of the result runs.
				CommentsActivity.this.initCommentNumber();
				super.onPostResult();
			}

			@Override
			public ListData<T> getAdapter() {
				return CommentsActivity.this.getAdapter(this);
			}

			@Override
			public View getDataLoading() {
				return CommentsActivity.this.findViewById(R.id.loading);
			}

			@Override
			public ListView getListView() {
				return (ListView) CommentsActivity.this.findViewById(R.id.listview);
			}

			@Override
			public PromptView getPromptView() {
				return (PromptView) CommentsActivity.this.findViewById(R.id.info_error);
			}

			@Override
			public View getNoDataView() {
				return CommentsActivity.this.findViewById(R.id.noComments);
			}
		};
	}

	/**
	 * 回复评论或者 根据评论信息显示评论（留给子类实现）
	 * @param viewListData
	 * @return
	 */
	protected abstract ListData<T> getAdapter(ViewListData<T> viewListData);
	/**
	 * 提交评论留给子类
	 * @param content
	 */
	protected abstract void submit(String content);

	/**
	 * 获得标题内容
	 * @return
	 */
	protected abstract String getTitleName();

}
