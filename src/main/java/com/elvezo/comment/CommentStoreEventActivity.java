/*
 * Comment screen for one store activity-feed entry, passed as a serialized map. After the base
 * setup finds views and loads comments, loadDataToView fills a header with the store's name,
 * avatar, time, the kind of event and its content or picture. Submitting posts through
 * sns.commentStoreEvent with the entry's activity id, and each load shows the comment count.
 */
package com.elvezo.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.Entity.Comments;
import com.elvezo.adapter.CommentStoreEventAdapter;
import com.elvezo.adapter.ListData;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.byme.util.TimeOperator;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public class CommentStoreEventActivity extends CommentObjectActivity {

	TextView mName;
	TextView mTime;
	TextView mAction;
	TextView mContent;
	TextView mCommentNumber;
	ImageView mAvatar;
	/**
	 * Three picture slots. findViews fills imgs in the same order, and showPictures never uses
	 * more slots than this.
	 */
	int[] imgsId = new int[] { R.id.picture1, R.id.picture2, R.id.picture3 };
	ImageView[] imgs = new ImageView[imgsId.length];

	HashMap<String, Object> mStoreEvent;

	/**
	 * Values of the entry's action field that loadDataToView recognizes.
	 */
	public static final String PUBLIC_COUPON = "publish_coupon";
	public static final String PUBLIC_MESSAGE = "publish_message";

	@Override
	protected String getTitleName() {
		return "发表评论";
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so the map is set during the base setup. The header is filled
		// only afterwards, once findViews has run.
		mStoreEvent = (HashMap<String, Object>) getIntent().getExtras().getSerializable("StoreEvent");
		super.onCreate(savedInstanceState);
		loadDataToView();
	}

	@SuppressWarnings("unchecked")
	protected void loadDataToView() {
		HashMap<String, Object> store = (HashMap<String, Object>) mStoreEvent.get("store");
		mName.setText((String) store.get("name"));
		
		// The creation time goes through two TimeOperator steps before display, the second one
		// given the current time.
		String time = TimeOperator.TimeZoneOperate((String) mStoreEvent.get("time_created"), true);
		time = TimeOperator.getTime(TimeOperator.getCurrentTime(), time);
		mTime.setText(time);
		ImageOperator.loadImage(this, (String) store.get("thumb_image"), mAvatar);
		String action = null;
		String content = null;
		String activity_type = (String) mStoreEvent.get("action");
		// For any other action, both action and content stay null, so the action label is cleared
		// and the content view keeps its layout visibility.
		if (PUBLIC_COUPON.equals(activity_type)) {
			action = "发布优惠券";
			content = (String) ((HashMap<String, Object>) mStoreEvent.get("coupon")).get("name");
		} else if (PUBLIC_MESSAGE.equals(activity_type)) {
			action = "发布消息";
			HashMap<String, Object> message = (HashMap<String, Object>) mStoreEvent.get("message");
			content = (String) message.get("description");
			String thumb_image = (String) message.get("thumb_image");
			// A message's single thumbnail goes to the first picture slot.
			showPictures(new Object[] { thumb_image });
		}
		if (StringUtils.isNotEmpty(content)) {
			mContent.setVisibility(View.VISIBLE);
			mContent.setText(content);
		}
		mAction.setText(action);
	}

	@Override
	protected void findViews() {
		super.findViews();
		mName = (TextView) findViewById(R.id.name);
		mTime = (TextView) findViewById(R.id.time);
		mAction = (TextView) findViewById(R.id.where);
		mContent = (TextView) findViewById(R.id.content);
		mAvatar = (ImageView) findViewById(R.id.avatar);
		mCommentNumber = (TextView) findViewById(R.id.comment_number);
		for (int i = 0; i < imgsId.length; i++) {
			imgs[i] = (ImageView) findViewById(imgsId[i]);
			imgs[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

	@Override
	protected ListData<Comments> getAdapter(ViewListData<Comments> view) {
		return new CommentStoreEventAdapter(view, mStoreEvent);
	}

	@Override
	protected void submit(String description) {
		// activity_id arrives as a string and is parsed here; a non-numeric value throws
		// NumberFormatException.
		int activity_id = Integer.valueOf((String) mStoreEvent.get("activity_id"));
		Object[] params = new Object[] { getUserName(), getPassword(), activity_id, description };
		XMLRPCThread thread = new XMLRPCThread(this, "sns.commentStoreEvent", AllInfoInterface.URL_SNS) {
			@Override
			protected void onResult(Object result) {
				CommentStoreEventActivity.this.mViewListData.onRefresh();
				LoginUser.getInstance().updateUserInfo(CommentStoreEventActivity.this.mActivity);
				super.onResult(result);
			}
		};
		thread.call(params);
	}

	@Override
	protected void setCommentNumber() {
		mCommentNumber.setText(mViewListData.mData.getCount() + "条");
	}

	@Override
	protected int getContentView() {
		return R.layout.reply_comment;
	}

	/**
	 * Fills slots in order, capped at the slot count, so five URLs show only the first three.
	 * Empty URLs are skipped, and a slot's parent is made visible only for a non-empty URL.
	 */
	protected final void showPictures(Object[] imgUrls) {
		if (imgUrls != null) {
			int size = imgUrls.length;
			if (size > imgs.length) {
				size = imgs.length;
			}
			for (int i = 0; i < size; i++) {
				String imgUrl = (String) imgUrls[i];
				if (StringUtils.isNotEmpty(imgUrl)) {
					ImageOperator.loadImage(this, imgUrl, imgs[i]);
					((View) imgs[i].getParent()).setVisibility(View.VISIBLE);
				}
			}
		}
	}

}
