/*
 * Pages one store's activity feed from the SNS service through the ListDataAdapter hooks
 * getMethod, getURL, getParams and handleData. Each row is a HashMap from the server showing a
 * published message or coupon, a relative time, a comment count and four score buttons. Tapping a
 * score sends an XML-RPC review with the button's score code and disables the row's buttons until
 * the call finishes. On success the count in the row's own map is incremented, so the list data is
 * edited in place. bindView also writes the store name and address into that map, and those values
 * travel with it to the comment screen.
 */
package com.elvezo.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.Store;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.TimeOperator;
import com.elvezo.comment.CommentStoreEventActivity;
import com.elvezo.customview.DialogMethod;
import com.elvezo.util.errlog.ErrorCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public class StoreActivityAdapter extends ListDataAdapter<HashMap<String, Object>> {
	/**
	 * Sent as "size" in getParams; getPerpage returns the literal 10 separately, so the two must
	 * be kept equal.
	 */
	int num = 10;
	/**
	 * Score codes sent to the server and used as the switch keys in getScore and updataUI; BAD is
	 * negative.
	 */
	static final int NORMAL = 0;
	static final int GOOD = 1;
	static final int LIKE = 2;
	static final int BAD = -1;
	
	/**
	 * Stays 0, with the other store fields null, when the store id is empty; a non-numeric id
	 * makes parseInt throw in the constructor.
	 */
	int storeid; // store's id
	String thumb_url;
	String storeName;
	String storeAddress;
	/**
	 * Caches one row's child views so a recycled row is rebound without repeating findViewById.
	 */
	class ViewHolder {
		public ImageView avatar = null;
		public TextView name = null;
		public TextView comments = null;
		public TextView time = null;
		public View btnComment;
		public View layoutComment;
		public View scoreLike;
		public View scoreGood;
		public View scoreNormal;
		public View scoreBad;
		public TextView scoreLikeNum;
		public TextView scoreGoodNum;
		public TextView scoreNormalNum;
		public TextView scoreBadNum;
		public TextView commentsNum;

		public ViewHolder(View convertView) {
			avatar = (ImageView) convertView.findViewById(R.id.avatar);
			name = (TextView) convertView.findViewById(R.id.name);
			comments = (TextView) convertView.findViewById(R.id.comments);
			time = (TextView) convertView.findViewById(R.id.time);
			btnComment = convertView.findViewById(R.id.btn_comment);
			layoutComment = convertView.findViewById(R.id.layout_comment);
			scoreLike = convertView.findViewById(R.id.score_like);
			scoreGood = convertView.findViewById(R.id.score_good);
			scoreNormal = convertView.findViewById(R.id.score_normal);
			scoreBad = convertView.findViewById(R.id.score_bad);
			scoreLikeNum = (TextView) convertView.findViewById(R.id.score_like_num);
			scoreGoodNum = (TextView) convertView.findViewById(R.id.score_good_num);
			scoreNormalNum = (TextView) convertView.findViewById(R.id.score_normal_num);
			scoreBadNum = (TextView) convertView.findViewById(R.id.score_bad_num);
			commentsNum = (TextView) convertView.findViewById(R.id.btn_comment_num);
		}
	}
	
	public StoreActivityAdapter(ViewListData<HashMap<String, Object>> view,
			Store store) {
		super(view);
		if (StringUtils.isNotEmpty(store.id)) {
			storeid = Integer.parseInt(store.id);
			thumb_url = store.thumb_url;
			storeName = store.name;
			storeAddress = store.address;
		}
	}

	@Override
	protected int getPerpage() {
		return 10;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.store_activity_item, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindView(viewHolder, position);
		return convertView;
	}
	
	@Override
	public void listViewOnClick(final int position) {

	}

	/**
	 * Shared by all four score buttons of every row; which row and score apply comes from the
	 * clicked view's tag and id.
	 */
	View.OnClickListener scoreStoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			scoreStore(v);
		}
	};
	
	/**
	 * The tag is the row's HashMap, which is Serializable, so the whole activity record, including
	 * the store fields added in bindView, is passed to the comment screen.
	 */
	View.OnClickListener gotoCommentStoreEvent = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Object storeEvent = v.getTag();
			mActivity.startActivity(new Intent(mActivity, CommentStoreEventActivity.class).
					putExtra("StoreEvent", (Serializable)storeEvent));
		}
	};
	
	void bindView(final ViewHolder viewHolder, final int position) {
		final Map<String, Object> map = (Map<String, Object>) getItem(position);
		if (map == null)
			return;
		// Copied into the row map so the comment screen opened from this row receives the store
		// name and address with it.
		map.put("store_name", storeName);
		map.put("store_address", storeAddress);
		String action = (String)map.get("action");
		String time_created = (String)map.get("time_created");
		String info = null;
		// Only the two known actions set info; any other action leaves it null, so the row's text
		// is cleared.
		if ("publish_message".equals(action)) {
			String system_description = (String)((HashMap)map.get("message")).get("description");
			info = "发布新消息\n"+system_description;
		} else
		if ("publish_coupon".equals(action)) {
			HashMap<String, Object> coupon = (HashMap)map.get("coupon");
			info = "发布优惠券\n"+(String)coupon.get("name");
		} 
		String time = TimeOperator.TimeZoneOperate(time_created, true);
		viewHolder.time.setText(TimeOperator.getTime(TimeOperator.getCurrentTime(), time));
		viewHolder.comments.setText(info);		
		viewHolder.name.setText(storeName);
		updataImageView(viewHolder.avatar, thumb_url);
		viewHolder.btnComment.setTag(map);
		viewHolder.btnComment.setOnClickListener(gotoCommentStoreEvent);
		
		viewHolder.layoutComment.setTag(map);
		viewHolder.layoutComment.setOnClickListener(gotoCommentStoreEvent);
		View[] views = {viewHolder.scoreLike, viewHolder.scoreGood, viewHolder.scoreNormal, viewHolder.scoreBad};
		for(View v: views) {
			// Storing position and holder lets scoreStore find the row when the click happens;
			// since holders are recycled, position is rewritten on every bind.
			v.setTag(new Object[] { position, viewHolder });
			v.setOnClickListener(scoreStoreListener);
		}
		showScoreNumber(viewHolder, map.get("score"));
		// num_threads is shown as the comment count; a missing value shows "0".
		String comment = StringUtils.defaultString((String) map.get("num_threads"), "0");
		viewHolder.commentsNum.setText(comment);
	}
	
	/**
	 * Returns -1 when the row has no numeric activity_id; scoreStore then sends nothing.
	 */
	int getStoreeventId(int position) {
		int storeevent_id = -1;
		String activity_id = (String)((Map)getItem(position)).get("activity_id");
		if (StringUtils.isNotEmpty(activity_id)) {
			try {
				storeevent_id = Integer.valueOf(activity_id);
			} catch (NumberFormatException e) {
				storeevent_id = -1;
			}
		}
		return storeevent_id;
	}
	
	/**
	 * Maps the clicked button's id to a score code; an id not listed falls through to NORMAL.
	 */
	int getScore(View v) {
		int score = NORMAL;
		switch (v.getId()) {
		case R.id.score_like:
			score = LIKE;
			break;
		case R.id.score_good:
			score = GOOD;
			break;
		case R.id.score_normal:
			score = NORMAL;
			break;
		case R.id.score_bad:
			score = BAD;
			break;
			
		}
		return score;
	}
	
	/**
	 * Runs after a successful review. It creates the score map if the row has none and increments
	 * the matching count. The numbers are redrawn only if the holder still shows this position: if
	 * row 3 was scored and the holder was recycled to row 12 during the request, the tag reads 12
	 * and no redraw happens, but row 3's map is updated and shows the new count when it is bound
	 * again.
	 */
	void updataUI(ViewHolder viewHolder, int position, int score) {
		Map<String, Object> map = (Map<String, Object>) getItem(position);
		HashMap<String, Object> data;
		if (map.get("score") != null) {
			data = (HashMap<String, Object>) map.get("score");
		} else {
			data = new HashMap<String, Object>();
			map.put("score", data);
		}
		switch(score) {
		case LIKE: 
			data.put("count_like", add((String)data.get("count_like")));
			break;
		case GOOD: 
			data.put("count_good", add((String)data.get("count_good")));
			break;
		case NORMAL: 
			data.put("count_normal", add((String)data.get("count_normal")));
			break;
		case BAD: 
			data.put("count_bad", add((String)data.get("count_bad")));
			break;
		}	
		if (position == (Integer)((Object[])viewHolder.scoreLike.getTag())[0])
			showScoreNumber(viewHolder, map.get("score"));
	}
	
	/**
	 * Treats a missing count as "0": null gives "1" and "5" gives "6"; a non-numeric string throws
	 * NumberFormatException.
	 */
	String add(String num) {
		return String.valueOf(Integer.valueOf(StringUtils.defaultString(num, "0")) + 1);
	}
	
	/**
	 * Reads position and holder from the tag set in bindView. When the row has no numeric
	 * activity_id, nothing is sent and no dialog appears.
	 */
	void scoreStore(View v) {
		Object[] result = (Object[])v.getTag();
		final ViewHolder viewHolder = (ViewHolder)result[1];
		final int position = (Integer)result[0];
		int storeevent_id = getStoreeventId(position);
		final int score = getScore(v);
		if (storeevent_id != -1) {
			final AlertDialog dialog = DialogMethod.createToastDialog(mActivity, "正在提交信息,请等待...");
			// Buttons stay disabled while the request is in flight so the same row cannot submit
			// twice; onFinish re-enables them and closes the progress dialog.
			setScoreClickable(viewHolder, false);
			
			Object[] params = {
					getUser(),
					getPassword(),
					storeevent_id,
					score
			};
			XMLRPCThread getCouponThread = new XMLRPCThread(mActivity, "sns.reviewStoreEvent", AllInfoInterface.URL_SNS) {

				@Override
				protected void onFinish() {
					dialog.dismiss();
					setScoreClickable(viewHolder, true);
				}
				
				@Override
				protected void onErrorCode(int Code, String msg) {
					// BAD_REQUEST is reported as "already scored"; every other error code gets the
					// base thread's handling.
					if (Code == ErrorCode.BAD_REQUEST) {
						Toast.makeText(mActivity, "您已经打过分了！", Toast.LENGTH_SHORT).show();		
					} else
						super.onErrorCode(Code, msg);
				}
				
				@Override
				public void onResult(Object result) {
					Toast.makeText(mActivity, "成功评分", Toast.LENGTH_SHORT).show();
					// The local count changes only after the server accepts the score.
					updataUI(viewHolder, position, score);
				}
			};
			getCouponThread.call(params);
		}
	}
	
	/**
	 * Shows "0" for any missing count, and for all four when the score data is absent or not a
	 * HashMap.
	 */
	void showScoreNumber(ViewHolder viewHolder, Object data) {
		String like = "0";
		String good = "0";
		String normal = "0";
		String bad = "0";
		if (data != null && data instanceof HashMap) {
			HashMap<String, Object> nums = (HashMap<String, Object>) data;
			like = StringUtils.defaultString((String)nums.get("count_like"), "0");
			good = StringUtils.defaultString((String)nums.get("count_good"), "0");
			normal = StringUtils.defaultString((String)nums.get("count_normal"), "0");
			bad = StringUtils.defaultString((String)nums.get("count_bad"), "0");
		}
		viewHolder.scoreLikeNum.setText(like);
		viewHolder.scoreGoodNum.setText(good);
		viewHolder.scoreNormalNum.setText(normal);
		viewHolder.scoreBadNum.setText(bad);
	}
	
	void setScoreClickable(ViewHolder viewHolder, boolean enable) {
		viewHolder.scoreLike.setClickable(enable);
		viewHolder.scoreGood.setClickable(enable);
		viewHolder.scoreNormal.setClickable(enable);
		viewHolder.scoreBad.setClickable(enable);
	}

	/**
	 * Wraps the text in HTML strike-through and font-color tags.
	 */
	protected String changeStrickOut(String str) {
		return "<s><font color='#239de7' >"+str+"</font></s>";
	}
	

	@Override
	protected ArrayList<HashMap<String, Object>> handleData(Object object) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for(int i=1;i<((HashMap)object).size()+1;i++) {
			Object activity =((HashMap)object).get(""+i);
			if (activity !=null) 
				list.add((HashMap<String, Object>) activity);
		}
		return list;
	}

	
	@Override
	protected Object[] getParams() {
		// "from" is the id of the last loaded activity, so each page continues after the previous
		// one; the first page uses "0".
		String from = getLastActivityId(mList);
		HashMap<String, Object> hPost = new HashMap<String, Object>();
		hPost.put("scope", "store");
		hPost.put("from", from);
		hPost.put("size", num);
		hPost.put("item_id", storeid);	
		
		Object[] params = { LoginUser.getInstance().getUser(),
				LoginUser.getInstance().getPwd(), hPost };
		return params;
	}

	/**
	 * Returns "0" at offset 0 or for an empty list. Otherwise it scans from the end for the first
	 * all-digit activity_id: with ids ["41","40",null] the null is skipped and "40" is returned,
	 * and if none match it returns "0".
	 */
	String getLastActivityId(ArrayList<HashMap<String, Object>> list) {

		String temp = "0";
		if (0 == offset)
			temp = "0";
		else if (list.size() == 0) {
			return temp;
		} else {
			for (int i = 1; i <= list.size(); i++) {
				Object id = list.get(list.size() - i).get("activity_id");
				if (id == null || !id.toString().matches("^\\d+$")) { 
					continue;
				} else {
					temp = id.toString();
					break;
				}
			}
		}
		return temp;
	}
	
	@Override
	protected String getMethod() {
		return "sns.getActivity";
	}

	@Override
	protected String getURL() {
		return AllInfoInterface.URL_SNS;
	}
}
