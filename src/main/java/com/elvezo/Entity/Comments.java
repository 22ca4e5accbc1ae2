/*
 * Models one comment or feed entry with its sender and related activity, built from a decoded map,
 * from a ReplyComments or MyComments object, or from a feed map keyed by action. The Object
 * constructor hands its argument to setParameter, which picks a converter by runtime type, while
 * the Map constructor reads the action and builds the sender, description and action text for
 * three known actions. Each instance also carries an Intent holding the instance itself as its
 * "comment" extra.
 */
package com.elvezo.Entity;

import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Comments extends BymeEntity {

	private static final long serialVersionUID = 1L;
	public int thread_id;
	public String description;
	public String date_recorded;
	public Sender sender;
	public Activity activity;

	public Comments(Object object) {
		this();
		setParameter(object);
	}

	@Override
	public void setParameter(Object object) {
		// Checks run in order and only the first match applies; any other type, or null, leaves
		// every field at its default.
		if (object instanceof HashMap<?, ?>) {
			setHashMap((HashMap<?, ?>) object);
		} else if (object instanceof ReplyComments) {
			setComments((ReplyComments) object);
		} else if (object instanceof MyComments) {
			setComments((MyComments) object);
		}

	}

	void setComments(MyComments mComments) {
		// thread_id arrives as a string here and is parsed, so a non-numeric value throws
		// NumberFormatException; the activity id is fixed at 0.
		this.thread_id = Integer.valueOf(mComments.thread.thread_id);
		this.description = mComments.thread.description;
		this.date_recorded = mComments.thread.date_created;
		this.sender = new Sender(mComments.sender);
		this.activity = new Activity("0", mComments.thread.activity_type);
	}

	void setComments(ReplyComments rComments) {
		this.thread_id = rComments.id;
		this.description = rComments.comment;
		this.date_recorded = rComments.date_recorded;
		this.sender = new Sender(rComments.sender);
		this.activity = new Activity(rComments.activity);
	}

	public Comments() {
	}

	public final class Sender implements Serializable {
		private static final long serialVersionUID = 1L;
		public int id;
		public String name;
		public String thumb_image;
		public String nickname;

		@Override
		public String toString() {
			return "Sender [id=" + id + ", name=" + name + ", thumb_image="
					+ thumb_image + ", nickname=" + nickname + "]";
		}

		public Sender(ReplyComments.Sender mSender) {
			this.id = mSender.id;
			this.name = mSender.name;
			this.thumb_image = mSender.thumb_image;
			this.nickname = mSender.nickname;
		}

		public Sender(MyComments.Sender mSender) {
			this.id = Integer.valueOf(mSender.user_id);
			this.name = mSender.username;
			this.thumb_image = mSender.thumb_image;
			this.nickname = mSender.nickname;
		}

		public Sender(int id, String name, String thumb_image, String nickname) {
			this.id = id;
			this.name = name;
			this.thumb_image = thumb_image;
			this.nickname = nickname;

		}

		/**
		 * id may be an Integer or any value whose text is a decimal number, such as the string
		 * "42"; when it is missing the id stays 0.
		 */
		public Sender(HashMap<?, ?> ms) {
			Object id = ms.get("id");
			if (id != null) {
				if (id instanceof Integer) {
					this.id = (Integer) id;
				} else {
					this.id = Integer.valueOf(id.toString());
				}
			}
			this.name = (String) ms.get("name");
			this.thumb_image = (String) ms.get("thumb_image");
			this.nickname = (String) ms.get("nickname");
		}
	}

	public final class Activity implements Serializable {
		private static final long serialVersionUID = 1L;
		public int activity_id;
		public String activity_type;

		public Activity(HashMap<?, ?> map) {
			// activity_id must be present and an Integer, since a missing value fails when
			// unboxed.
			this.activity_id = (Integer) map.get("activity_id");
			this.activity_type = (String) map.get("activity_type");
		}

		public Activity(ReplyComments.Activity aCcomments) {
			this.activity_id = aCcomments.id;
			this.activity_type = aCcomments.type;
		}

		public Activity(String id, String type) {
			// A null or empty id maps to 0; otherwise the text must parse as an integer, for
			// example "15" gives 15.
			if (StringUtils.isEmpty(id)) {
				this.activity_id = 0;
			} else {
				this.activity_id = Integer.valueOf(id);
			}
			this.activity_type = type;

		}

		@Override
		public String toString() {
			return "Activity [activity_id=" + activity_id
					+ ", activity_type=" + activity_type + "]";
		}
	}

	public void setHashMap(HashMap<?, ?> map) {
		this.thread_id = (Integer) map.get("thread_id");
		this.description = (String) map.get("description");
		this.date_recorded = (String) map.get("date_recorded");
		// The sender and activity entries must both be nested maps; a missing one makes the Sender
		// or Activity constructor fail on its map lookup.
		HashMap<?, ?> ms = (HashMap<?, ?>) map.get("sender");
		this.sender = new Sender(ms);
		HashMap<?, ?> aCcomments = (HashMap<?, ?>) map.get("activity");
		this.activity = new Activity(aCcomments);
	}

	@Override
	public String toString() {
		return "StoreComments [thread_id=" + thread_id + ", description="
				+ description + ", date_recorded=" + date_recorded
				+ ", sender=" + sender + ", activity=" + activity + "]";
	}

	/** 签到 */
	public static final String UESR_CHECKING = "user_checkin";
	/** 优惠券推荐 */
	public static final String RECOMMENDED_COUPON = "recommended_coupon";
	/** 优惠信息推荐 */
	public static final String RECOMMENDED_OFFER = "recommended_offer";
	/** 评论门店 */
	public static final String COMMENTED_STORE = "commented_store";
	/** 评论优惠券 */
	public static final String COMMENTED_COUPON = "commented_coupon";
	/** 评论优惠信息 */
	public static final String COMMENTED_STOREEVENT = "commented_storeevent";
	/** 回复评论 */
	public static final String REPLY_COMMENT = "reply_comment";
	
	public String mAction;
	/** 签到图片 */
	public Object[] imgUrls;
	class CommentIntent extends Intent implements Serializable {

		private static final long serialVersionUID = 1L;

	}

	/**
	 * Runs as part of every construction, before the constructor bodies; putExtra returns the same
	 * Intent, so the cast to CommentIntent holds.
	 */
	CommentIntent mIntent = (CommentIntent) new CommentIntent().putExtra(
			"comment", this);

	public Intent getIntent() {
		return mIntent;
	}

	public Comments(Map<String, ?> map) {
		this();
		// thread_id and activity_id are read as strings here, and the action becomes the activity
		// type, so entries with other actions still get an activity but no sender or description.
		final String action = (String) map.get("action");
		date_recorded=(String) map.get("time_created");
		String activity_id=(String) map.get("activity_id");
		if(map.get("thread_id")!=null){
			this.thread_id=Integer.valueOf((String) map.get("thread_id"));
		}
		activity=new Activity(activity_id, action);
		// For a check-in the description comes from the nested message map together with its image
		// array, and the store name goes into the action text.
		if (UESR_CHECKING.equals(action)) {
			HashMap<String, Object> _message = (HashMap<String, Object>) map
					.get("message");
			HashMap<String, Object> _sender= (HashMap<String, Object>) map
					.get("sender");
			HashMap<String, Object> _store = (HashMap<String, Object>) map
					.get("store");
			sender=new Sender(_sender);
			description = (String) _message.get("description");
			imgUrls = (Object[]) _message.get("images");
			mAction ="在"+changeColor((String) _store.get("name")) + "签到";
		} else if (RECOMMENDED_COUPON.equals(action)) {
			// Both recommendation cases read the description from a nested description map rather
			// than a plain string; the coupon case takes the item's name, the offer case its
			// title.
			HashMap<String, Object> _description = (HashMap<String, Object>) map
					.get("description");
			HashMap<String, Object> _sender= (HashMap<String, Object>) map
					.get("sender");
			HashMap<String, Object> _coupon = (HashMap<String, Object>) map
					.get("coupon");
			sender=new Sender(_sender);
			description = (String) _description.get("description");
			mAction ="推荐" + changeColor((String) _coupon.get("name"))+ "优惠券";
		} else if (RECOMMENDED_OFFER.equals(action)) {
			HashMap<String, Object> _sender= (HashMap<String, Object>) map
					.get("sender");
			HashMap<String, Object> _offer = (HashMap<String, Object>) map
					.get("offer");
			HashMap<String, Object> _description = (HashMap<String, Object>) map
					.get("description");
			sender=new Sender(_sender);
			description = (String) _description.get("description");
			mAction ="推荐" + changeColor((String) _offer.get("title")) + "优惠信息";
		}
	}

	/**
	 * Pads the text with a leading space and a trailing space and semicolon, so "Cafe" becomes "
	 * Cafe ;".
	 */
	String changeColor(String info) {
		return " " + info + " ;";
	}

	public void setAction(String action) {
		mAction = action;
	}
}
