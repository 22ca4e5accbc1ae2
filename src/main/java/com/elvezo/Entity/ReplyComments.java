/*
 * Models one reply to a comment, parsed from a HashMap into an id, text, date, a Sender and the
 * Activity it answers, and opens ReplyCommentsActivity to show it. Each instance owns a
 * CommentIntent created during field initialisation, before any constructor body runs. That intent
 * carries the instance itself under the comment extra. show only sets the intent's target class
 * and starts it.
 */
package com.elvezo.Entity;

import android.content.Context;
import android.content.Intent;

import com.elvezo.comment.ReplyCommentsActivity;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class ReplyComments extends BymeEntity {
	private static final long serialVersionUID = 1L;

	public static final String UESR_CHECKING = "user_checkin";

	public static final String RECOMMENDED_OFFER = "recommended_offer";

	public static final String RECOMMENDED_COUPON = "recommended_coupon";

	public static final String COMMENTED_STORE = "commented_store";

	public int id;
	public String comment;
	public String date_recorded;
	public Sender sender;
	public Activity activity;

	/**
	 * putExtra returns the same Intent, which is why the cast to CommentIntent holds. The extra is
	 * attached while the fields are still unset; setHashMap later fills them on the same object.
	 */
	CommentIntent mIntent = (CommentIntent) new CommentIntent().putExtra("comment", this);

	public ReplyComments(Object result) {
		this();
		setParameter(result);
	}

	@Override
	public void setParameter(Object result) {
		if (result instanceof HashMap<?, ?>) {
			setHashMap((HashMap<?, ?>) result);
		}
	}

	public ReplyComments() {

	}

	public Intent getIntent() {
		return mIntent;
	}

	public void setHashMap(HashMap<?, ?> contentHash) {
		// id must already be an Integer here. Unlike Sender, a string id is not converted and
		// fails the cast.
		id = (Integer) contentHash.get("id");
		comment = (String) contentHash.get("comment");
		date_recorded = (String) contentHash.get("date_recorded");
		// The sender and activity sub-maps are required, because their constructors call get on
		// them.
		sender = new Sender((HashMap<?, ?>) contentHash.get("sender"));
		activity = new Activity((HashMap<?, ?>) contentHash.get("activity"));
	}

	public final class Sender implements Serializable {
		private static final long serialVersionUID = 1L;

		public int id;
		public String name;
		public String thumb_image;
		public String nickname;

		@Override
		public String toString() {
			return "Sender [id=" + id + ", name=" + name + ", thumb_image=" + thumb_image + ", nickname=" + nickname
					+ "]";
		}

		public Sender(HashMap<?, ?> map) {
			Object objId = map.get("id");
			// A missing id leaves 0. An Integer is unboxed and anything else is parsed from its
			// text, so "42" and 42 both give 42.
			if (objId != null) {
				if (objId instanceof Integer)
					this.id = (Integer) objId;
				else
					this.id = Integer.valueOf(objId.toString());
			}
			this.name = (String) map.get("name");
			this.thumb_image = (String) map.get("thumb_image");
			this.nickname = (String) map.get("nickname");
		}
	}

	public final class Activity implements Serializable {
		private static final long serialVersionUID = 1L;

		public int id;
		public String username;
		public String description;
		public String type;

		public Activity(HashMap<?, ?> contentHash) {
			id = (Integer) contentHash.get("id");
			username = (String) contentHash.get("username");
			description = (String) contentHash.get("description");
			type = (String) contentHash.get("type");
		}

		public Activity(String activity_id, String receiver, String action) {
			// A null or empty id gives 0; otherwise it is parsed, so non-numeric text throws
			// NumberFormatException. type stays null in this constructor.
			if (StringUtils.isEmpty(activity_id)) {
				this.id = 0;
			} else {
				this.id = Integer.valueOf(activity_id);
			}
			this.username = receiver;
			this.description = action;
		}

		@Override
		public String toString() {
			return "Activity [id=" + id + ", username=" + username + ", description=" + description + "]";
		}
	}

	public void show(Context context) {
		mIntent.setClass(context, ReplyCommentsActivity.class);
		context.startActivity(mIntent);
	}

	class CommentIntent extends Intent implements Serializable {
		private static final long serialVersionUID = 1L;

	}

	@Override
	public String toString() {
		return "ReplyComments [id=" + id + ", comment=" + comment + ", date_recorded=" + date_recorded + ", sender="
				+ sender + ", activity=" + activity + ", mIntent=" + mIntent + "]";
	}
}
