/*
 * Renders a feed of social activities as list rows, using a left layout for activities sent by
 * others and a right layout for the logged-in user's own. Each row view gets a ViewHolder as its
 * tag once, and bindView refills that holder on every getView call. bindView resolves the sender
 * from the activity's user map, either from login data when the id is "me" or from the user_table
 * given at construction. It then lets the action string decide which title slots, detail, content
 * and picture to fill. Name, relative time and avatar are set last, from whatever sender the
 * action branch left.
 */
package com.elvezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.Entity.Comments;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.util.TimeOperator;
import com.elvezo.comment.ReplyCommentsActivity;
import com.elvezo.thrift.snsActivity;
import com.elvezo.thrift.snsMsg;
import com.elvezo.thrift.snsObj;
import com.elvezo.thrift.snsUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;

public abstract class activitiesAdapter extends BaseActivityAdapter<snsActivity> {

	protected static final String TAG = "activitiesAdapter";
	
	
	/**
	 * Maps user ids found in each activity's user map to full user records; the constructor
	 * replaces this empty map with the caller's map.
	 */
	Map<String,snsUser> user_table = new HashMap<String, snsUser>();
	/**
	 * Two row layouts, indexed TYPE_1 (others, left) and TYPE_2 (self, right); MYSELF and OTHERS
	 * are checkSenderType results, not view types.
	 */
	final int VIEW_TYPE = 2 ;
	final int TYPE_1 = 0 ;
	final int TYPE_2 = 1 ;
	final int MYSELF = 1;
	final int OTHERS = 2;
	
	/**
	 * Logged-in user's portrait, loaded once; may be null, and then a "me" portrait falls through
	 * to setViewImage.
	 */
	Bitmap myAvatar;
	

	public activitiesAdapter(Context context, List<snsActivity> data,Map<String,snsUser> map) {
		// The cast only succeeds when the caller passes an ArrayList; any other List
		// implementation throws ClassCastException here.
		super(context, (ArrayList<snsActivity>) data);
		this.user_table = map;
		LoginUser loginUser = LoginUser.getInstance();
		myAvatar = loginUser.getPortrait(context);
	}
	@Override
	public int getItemViewType(int position) {		
		// Example: an activity whose user map has sender "me" gives MYSELF, so TYPE_2 and the
		// right layout; a null activity or a missing sender gives TYPE_1.
		return (checkSenderType(position)==MYSELF)?TYPE_2:TYPE_1;
	}
	
	/**
	 * Returns MYSELF only when the activity has a user map whose "sender" entry is exactly "me"; a
	 * null activity, a null map or any other sender gives OTHERS.
	 */
	int checkSenderType(int position){
		snsActivity act = mData.get(position);
		int ret = OTHERS;
		
		if(act==null){
			ret = OTHERS;
		}
		else{
			Map<String, String> users = act.getSns_users();
			if(users != null){
				if(users.get("sender") != null && users.get("sender").equals("me"))
					ret = MYSELF;
			}
		}
		
		return ret;	
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		// New views are inflated from the layout for this row's type and keep their ViewHolder as
		// the tag, so recycled views skip the child lookups.
		if (convertView == null) {
			if(type==TYPE_1){
				convertView = mInflater.inflate(R.layout.activity_item_left, null);
			}
			else if(type == TYPE_2){
				convertView = mInflater.inflate(R.layout.activity_item_right, null);
			}
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}

	/**
	 * A null activity leaves the row untouched; otherwise the recycled row is reset before any
	 * slot is written, so no text or picture from an earlier activity remains.
	 */
	private void bindView(int position, ViewHolder holder) {

		snsActivity data = mData.get(position);
		if (data != null) {

			// for unused view's content:
			holder.resetLayout(position);

			LoginUser loginUser = LoginUser.getInstance();

			String action = data.getAction();
			String time = data.getTime_created();

			data.getActivity_id();
			Map<String, String> users = data.getSns_users();
			List<snsObj> objs = data.getSns_objs();
			// snsSender stays null when there is no user map or no "sender" entry; a non-"me" id
			// missing from user_table also yields null.
			snsUser snsSender = null;
			if (users != null && users.get("sender") != null) {
				snsSender = new snsUser();
				if (users.get("sender").equals("me")) {
					snsSender.setUsername(loginUser.getUser());
					snsSender.setPortrait("me");
					snsSender.setNickname(loginUser.getNickname());
				} else {
					snsSender = user_table.get(users.get("sender"));
				}
			} 

			/*
			 * snsMsg , coupon, store, badge
			 */
			if ("friendship_created".equals(action)) {

				// The receiver is resolved like the sender, but a "me" receiver gets no portrait;
				// its nickname fills the where slot while the sender owns the avatar.
				snsUser snsReceiver = null;
				String receiver = users.get("receiver");
				if (receiver.equals("me")) {
					snsReceiver = new snsUser();
					snsReceiver.setUsername(loginUser.getUser());
					snsReceiver.setNickname(loginUser.getNickname());
				} else {
					snsReceiver = user_table.get(receiver);
				}
				holder.setWhere("和", snsReceiver.getNickname());

				holder.setAction("成为朋友");

				bindUser(holder.getWhere(), snsReceiver);
				bindUser(holder.mAvatar, snsSender);

			} else if ("followed_store".equals(action)) {

				// Store name goes to slot 3 through the two-argument setAction, and the store
				// binding is attached to that same view.
				snsObj snsStore = getSnsObj(objs, "store");

				holder.setAction("关注商铺 ", snsStore.getName());
				bindStore(holder.getObject(), snsStore);
				bindUser(holder.mAvatar, snsSender);

			} else if ("user_checkin".equals(action)) {

				// The description is shown only when the message has a full image; the image URL
				// is also kept as the picture view's tag before bindImgDia runs on it.
				snsMsg snsMessage = data.getSns_msg();
				snsObj snsStore = getSnsObj(objs, "store");
				Map<String, String> info = data.getInfo();
				String comments = null;
				if (info != null) {
					comments = info.get("comments");
				}

				if (StringUtils.isNotEmpty(snsMessage.getFull_image())) {
					setViewImage(holder.getPicture(), snsMessage.getFull_image());
					holder.getPicture().setTag(snsMessage.getFull_image());
					bindImgDia(holder.getPicture());

					holder.setContent(snsMessage.getDesc());
				}

				holder.setWhere("在", snsStore.getName());
				holder.setAction("签到");
				bindStore(holder.getWhere(), snsStore);
				bindUser(holder.mAvatar, snsSender);

			} else if ("reserved_coupon".equals(action)) {

				// Store name fills the where slot and the coupon name the detail row, which
				// setDetail makes visible; bindCoupon is attached to that detail row.
				snsObj snsStore = getSnsObj(objs, "store");
				snsObj snsCoupon = getSnsObj(objs, "coupon");

				holder.setWhere("在", snsStore.getName());
				holder.setAction("预订优惠券");
				holder.setDetail(snsCoupon.getName());

				bindCoupon(holder.getDetail(), snsStore, snsCoupon);
				bindUser(holder.mAvatar, snsSender);
				bindStore(holder.getWhere(), snsStore);

			} else if ("used_coupon".equals(action)) {

				snsObj snsStore = getSnsObj(objs, "store");
				snsObj snsCoupon = getSnsObj(objs, "coupon");

				holder.setWhere("在", snsStore.getName());
				holder.setAction("使用优惠券");
				holder.setDetail(snsCoupon.getName());

				bindCoupon(holder.getDetail(), snsStore, snsCoupon);
				bindUser(holder.mAvatar, snsSender);
				bindStore(holder.getWhere(), snsStore);

			} else if ("recommended_coupon".equals(action)) {

				// Here slot 3 holds the store name and slot 4 a fixed suffix, so the headline
				// reads action, store, suffix, with the coupon name in the detail row.
				snsObj snsStore = getSnsObj(objs, "store");
				snsObj snsCoupon = getSnsObj(objs, "coupon");
				snsMsg snsMessage = data.getSns_msg();
				Map<String, String> info = data.getInfo();

				String comments = null;
				if (info != null) {
					comments = info.get("comments");
				}
				
				holder.setAction("推荐");
				holder.setObject(snsStore.getName(), "的优惠券");
				holder.setDetail(snsCoupon.getName());

				holder.setContent(snsMessage.getDesc());

				bindStore(holder.getObject(), snsStore);
				bindCoupon(holder.getDetail(), snsStore, snsCoupon);
				bindUser(holder.mAvatar, snsSender);

			} else if ("publish_message".equals(action)) {

				// The sender is replaced by a user built from the store: its name as username and
				// its thumbnail as portrait. The final avatar step then loads the store image. The
				// message thumbnail, not the full image, fills the picture.
				snsObj snsStore = getSnsObj(objs, "store");
				snsSender = new snsUser();
				snsSender.setUsername(snsStore.getName());
				snsSender.setPortrait(snsStore.getThumb_image());

				snsMsg snsMessage = data.getSns_msg();

				holder.setAction("发布新消息");
				holder.setContent(snsMessage.getDesc());

				bindStore(holder.mAvatar, snsStore);
				if (StringUtils.isNotEmpty(snsMessage.getThumb_image())) {
					setViewImage(holder.getPicture(), snsMessage.getThumb_image());
					holder.getPicture().setTag(snsMessage.getThumb_image());
					bindImgDia(holder.getPicture());
				}

			} else if ("publish_coupon".equals(action)) {

				// Sender is rebuilt from the store as in publish_message; the coupon name fills
				// slot 3 and the coupon binding goes on slot 1.
				snsObj snsStore = getSnsObj(objs, "store");
				snsObj snsCoupon = getSnsObj(objs, "coupon");

				snsSender = new snsUser();
				snsSender.setUsername(snsStore.getName());
				snsSender.setPortrait(snsStore.getThumb_image());

				holder.setAction("发布优惠券", snsCoupon.getName());
				bindStore(holder.mAvatar, snsStore);
				bindCoupon(holder.getWhere(), snsStore, snsCoupon);

			} else if ("get_badge".equals(action)) {

				snsObj snsBadge = getSnsObj(objs, "badge");
				holder.setAction("得到勋章", snsBadge.getName());
				bindUser(holder.mAvatar, snsSender);

			} else if ("unicast_event".equals(action)) {

				// The sender's username and portrait are both set to a fixed marker string; the
				// final avatar step maps that marker to the app icon.
				snsMsg snsMessage = data.getSns_msg();

				snsSender = new snsUser();

				snsSender.setPortrait("百米网");
				snsSender.setUsername("百米网");

				holder.setAction( snsMessage.getDesc());				
				holder.mAvatar.setImageResource(R.drawable.app_icon);
			} else if ("system_event".equals(action)) {

				// Sender name and portrait come from the activity's info map; when the username
				// equals the marker string, the portrait becomes the marker and so shows the app
				// icon.
				snsMsg snsMessage = data.getSns_msg();
				Map<String, String> info = data.info;

				snsSender = new snsUser();
				snsSender.setUsername(info.get("username"));
				if (snsSender.getUsername().equals("百米网"))
					snsSender.setPortrait("百米网");
				else
					snsSender.setPortrait(info.get("thumb_image"));
				
				if (snsMessage.title != null) {
					holder.setAction(snsMessage.title);
				}

				// An address adds a detail row whose map target uses the info's latitude,
				// longitude and address plus the message thumbnail.
				if (StringUtils.isNotEmpty(info.get("address"))) {
					holder.setDetail(info.get("address"));
					openMap(info.get("latitude"), info.get("longitude"),info.get("address"), snsMessage.thumb_image, holder.getDetail());
				}

				// Both event ends are reformatted from "yyyy-MM-dd HH:mm:ss" to day only and
				// joined by a range separator; a non-empty description follows on a new line.
				String content = TimeOperator.timeFormat(info.get("begin"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "  至  " + TimeOperator.timeFormat(info.get("end"),"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
				if (StringUtils.isNotEmpty(snsMessage.desc)) {
					content = content + "\n" + snsMessage.desc;
				}

				holder.setContent(content);

				if (StringUtils.isNotEmpty(snsMessage.thumb_image)) {
					setViewImage(holder.getPicture(), snsMessage.thumb_image);
					holder.getPicture().setTag(snsMessage.thumb_image);
					bindImgDia(holder.getPicture());
				}
				
			} else {
				// Unknown actions keep the resolved sender. A missing sender shows as a blank
				// name with the default avatar.
				holder.mAvatar.setImageResource(R.drawable.app_icon);
				setViewTextRemoveEnter(holder.getWhere(), context.getResources().getString(R.string.unknown_message));
			}

			// Guarantees the shared steps below have a sender; an empty user gets a null name text
			// and, having no portrait, the default avatar.
			if (snsSender == null) {
				snsSender = new snsUser();
			}

			// Nickname wins; senders built from a store or from info have only a username, so that
			// is shown.
			if (snsSender.getNickname() != null) {
				holder.mName.setText(snsSender.getNickname());
			} else {
				holder.mName.setText(snsSender.getUsername());
			}

			// Guests get no time; for others the creation time is passed through TimeZoneOperate
			// and shown relative to the current time.
			if (loginUser.isGuest()) {
				holder.mTimeCreate.setVisibility(View.INVISIBLE);
			} else {
				holder.mTimeCreate.setVisibility(View.VISIBLE);
				time = TimeOperator.TimeZoneOperate(time, true);
				holder.mTimeCreate.setText(TimeOperator.getTime(getCurrentTime(), time));
			}

			// Runs after every branch, so it replaces any avatar image a branch set. "me" with a
			// loaded bitmap uses that bitmap, and the marker string gives the app icon. Any other
			// value is loaded with setViewImage, and an empty portrait gives the default avatar.
			if (StringUtils.isNotEmpty(snsSender.getPortrait())) {
				if (snsSender.getPortrait().equals("me") && myAvatar!=null) {
					holder.mAvatar.setImageBitmap(myAvatar);
				} else if (snsSender.getPortrait().equals("百米网")) {
					holder.mAvatar.setImageResource(R.drawable.app_icon);
				} else {
					setViewImage(holder.mAvatar, snsSender.getPortrait());
				}
			} else {
				holder.mAvatar.setImageResource(R.drawable.activity_default_avatar);
			}
		}
	}

	/**
	 * Finds the first object of the given type ("coupon", "store", "badge"), or null.
	 */
	private snsObj getSnsObj(List<snsObj> objs, String type) {

		// Both objs and each object's type must be non-null, since the loop dereferences them.
		for (snsObj obj : objs) {
			if (obj.getType().equals(type)) {
				return obj;
			}
		}
		return null;
	}
	
	/**
	 * Caches one row's child views. The five titles form the headline: slot 0 preposition, slot 1
	 * place or person, slot 2 action, slot 3 object, slot 4 suffix. The picture and comment areas
	 * start hidden after resetLayout and are revealed only by the setters below.
	 */
	class ViewHolder {

		public TextView mName;
		public ImageView mAvatar;
		public TextView mTimeCreate;
		public TextView detail;

		private TextView mContent;		
		
		private View background;
		
		private TextView mButtonComment1;
		private TextView mButtonComment2;
		private TextView mCurrentButtonComment;
		private View mLine;
		private View mParentComment;
		private View mParentPicture;
		public static final int NO_PICTRUE = 1;
		public static final int COMMENT_PICTRUE = 2;
		public static final int NO_COMMENT_PICTRUE = 3;
		public final int FIRST = 0;
		public final int SECOND = 1;
		public final int THIRD = 2;
		private ImageView[] mPictures = new ImageView[3];
		private TextView[] mTitles = new TextView[5];
		int[] titleResources = new int[] { R.id.title_1, R.id.title_2, R.id.title_3, R.id.title_4,R.id.title_5 };
		/**
		 * Set by getPicture and cleared by resetLayout; setCommentNumber reads it to pick the
		 * comment button beside the picture or the plain one.
		 */
		boolean isHavePicture = false;
		
		/**
		 * Opens the reply screen with the Comments object that setCommentNumber stored in the
		 * clicked button's tag, passed as the "comment" extra.
		 */
		View.OnClickListener commentListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Comments comment = (Comments) v.getTag();
				
				context.startActivity(new Intent(context, ReplyCommentsActivity.class).putExtra("comment", comment));
				
			}
		};
		
		public ViewHolder(View view) {
			mAvatar = (ImageView) view.findViewById(R.id.avatar);
			mName = (TextView) view.findViewById(R.id.name);
			mTimeCreate = (TextView) view.findViewById(R.id.time_create);
			for(int i=0;i<mTitles.length;i++){
				mTitles[i] = (TextView) view.findViewById(titleResources[i]);
			}
			detail = (TextView) view.findViewById(R.id.detail);
			
			mParentComment = view.findViewById(R.id.parent_comment);
			mContent =(TextView) view.findViewById(R.id.comment);
			mButtonComment1 = (TextView) view.findViewById(R.id.button_comment1);
			mLine =  view.findViewById(R.id.line);
			mParentPicture = view.findViewById(R.id.parent_pictrue);
			mPictures[FIRST] = (ImageView) view.findViewById(R.id.picture1);
			mPictures[SECOND] = (ImageView) view.findViewById(R.id.picture2);
			mPictures[THIRD] = (ImageView) view.findViewById(R.id.picture3);
			mButtonComment2 = (TextView) view.findViewById(R.id.button_comment2);

			background = view.findViewById(R.id.alpha_activity_item);
		}

		/**
		 * Must run before each bind because rows are recycled. It hides the comment, divider and
		 * picture areas, the detail row and both buttons, and clears every image and text.
		 */
		public void resetLayout(int position) {
			mParentComment.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
			mParentPicture.setVisibility(View.GONE);
			for(ImageView img : mPictures){
				img.setImageDrawable(null);
			}
			for(TextView t : mTitles){
				t.setText(null);
			}
			mContent.setText(null);
			detail.setVisibility(View.GONE);	
			mButtonComment1.setVisibility(View.GONE);
			mButtonComment2.setVisibility(View.GONE);
			isHavePicture = false;
		}
		
		/**
		 * Empty text hides only the text view; the parent comment area keeps its current
		 * visibility, which is GONE right after resetLayout.
		 */
		public void setContent(String info){
			if(StringUtils.isEmpty(info)){
				mContent.setVisibility(View.GONE);
			}
			else{
				mParentComment.setVisibility(View.VISIBLE);
				mContent.setVisibility(View.VISIBLE);
				setViewTextRemoveEnter(mContent, info);
			}
		}
		
		/**
		 * With a picture, button 2 is used and the divider and picture area are shown; without
		 * one, button 1. Either way the comment area becomes visible and the button carries the
		 * Comments object for the click listener.
		 */
		public void setCommentNumber(String num,Comments comment){
			if(isHavePicture){
				mLine.setVisibility(View.VISIBLE);
				mParentPicture.setVisibility(View.VISIBLE);				
				mCurrentButtonComment=mButtonComment2;
			}
			else{
				mCurrentButtonComment=mButtonComment1;
			}	
			mParentComment.setVisibility(View.VISIBLE);
			mCurrentButtonComment.setVisibility(View.VISIBLE);
			mCurrentButtonComment.setText(num);
			mCurrentButtonComment.setOnClickListener(commentListener);
			mCurrentButtonComment.setTag(comment);
		}
		
		public ImageView getPicture(){
			return getPicture(FIRST);			
		}
		
		/**
		 * Any call marks the row as having a picture and reveals the divider and picture area, so
		 * call it only when an image will be set.
		 */
		public ImageView getPicture(int i){
			isHavePicture=true;
			mLine.setVisibility(View.VISIBLE);
			mParentPicture.setVisibility(View.VISIBLE);	
			return mPictures[FIRST];
		}

		
		/**
		 * The name is padded with a space on both sides, so "Shop" is shown as " Shop " between
		 * the preposition and the action.
		 */
		public void setWhere(String info,String where){
			mTitles[0].setText(info);
			mTitles[1].setText(" "+where+" ");
		}
		
		public void setAction(String action){
			mTitles[2].setText(action);
		}
		
		public void setAction(String action,String object){
			mTitles[2].setText(action);
			mTitles[3].setText(" "+object+" ");
		}
		
		public void setObject(String object,String info){
			mTitles[3].setText(" "+object+" ");;
			mTitles[4].setText(info);
		}

		/**
		 * The detail row is hidden by resetLayout, so each setter call must make it visible again.
		 */
		public void setDetail(String info){
			detail.setVisibility(View.VISIBLE);
			detail.setText(info);
		}
		
		public TextView getWhere(){
			return mTitles[1];
		}
		
		public TextView getObject(){
			return mTitles[3];
		}
		
		public TextView getDetail(){
			return detail;
		}
	}
}
