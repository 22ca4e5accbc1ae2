/*
 * Parses one check-in record (comment text, pictures, date and sender) from a HashMap, the form
 * Store.UserActions uses for a store's last check-in. A null map leaves every field null.
 * Otherwise the sender sub-map must be present, because Sender reads from it directly.
 */
package com.elvezo.Entity;

import java.io.Serializable;
import java.util.HashMap;

public class UserChecking implements Serializable {

	private static final long serialVersionUID = 1L;

	public String comments;
	public Object[] comment_pics;
	public String date_recorded;
	public Sender sender;

	public UserChecking(HashMap<String, Object> contentHash) {
		if (contentHash != null) {
			comments = (String) contentHash.get("comments");
			// The pictures must arrive as an array or null; the element type is not checked.
			comment_pics = (Object[]) contentHash.get("comment_pics");
			date_recorded = (String) contentHash.get("date_recorded");
			sender = new Sender((HashMap<String, Object>) contentHash.get("sender"));
		}
	}

	public class Sender implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public String nickname;
		public String avatar;
		public String last_activity;

		public Sender(HashMap<String, Object> contentHash) {
			// Every sender field is cast to String, so a numeric id would fail the cast.
			id = (String) contentHash.get("id");
			name = (String) contentHash.get("name");
			nickname = (String) contentHash.get("nickname");
			avatar = (String) contentHash.get("avatar");
			last_activity = (String) contentHash.get("last_activity");
		}
	}

}
