/*
 * Holds the counters and profile fields shown on a user's home page, all kept as strings except
 * the isFriend flag. setParameter picks one of three private loaders by the runtime type of its
 * argument: a HashMap keyed by name, a thrift UserInfo, or a positional List of strings. Other
 * argument types are ignored. isEmpty reports whether data has been loaded by checking activities,
 * and drafts is set only through setDrafts, never by the loaders.
 */
package com.elvezo.Entity;

import com.elvezo.thrift.UserInfo;

import java.util.HashMap;
import java.util.List;

public class MyHome extends BymeEntity{
	private static final long serialVersionUID = 1L;

	public String activities;

	public String friends;

	public String stores;

	public String coupons;

	public String badges;

	public String notifications;

	public String groups;

	public String comments;

	public String points;

	public String nickname;

	public String level;

	public String autograph;

	public String avatar;

	public boolean isFriend;

	public String drafts;

	public boolean isEmpty(){
		// True while activities is null. That is the state before any loader has run, or after a
		// loader stored null there.
		boolean result = false;
		if(activities == null){
			result = true;
		}
		return result;
	}

	@Override
	public void setParameter(Object result){
		if(result instanceof HashMap){
			setParameter((HashMap<?, ?>)result);
		}else if(result instanceof UserInfo){
			setParameter((UserInfo)result);
		}else if(result instanceof List<?>){
			// The cast is unchecked; the elements are assumed to be strings in the fixed order
			// read by the list loader.
			setParameter((List<String>)result);
		}
	}

	public void setDrafts(String num){
		this.drafts = num;
	}

	private void setParameter(HashMap<?, ?> contentHash){
		// Every key must be present, because toString is called on each value; numeric values
		// become their decimal text.
		activities = contentHash.get("activities").toString();
		friends = contentHash.get("friends").toString();
		stores = contentHash.get("stores").toString();
		coupons = contentHash.get("coupons").toString();
		badges = contentHash.get("badges").toString();
		notifications = contentHash.get("notifications").toString();
		comments = contentHash.get("comments").toString();
		groups = contentHash.get("groups").toString();
		points = contentHash.get("points").toString();
		level = contentHash.get("level").toString();
		nickname = contentHash.get("nickname").toString();
		autograph = contentHash.get("autograph").toString();
		avatar = contentHash.get("avatar").toString();
		// Unboxed directly, so is_friend must be present and a Boolean, or this line throws.
		isFriend = (Boolean)contentHash.get("is_friend");

	}

	private void setParameter(UserInfo myInfo){
		activities = myInfo.getActivities();
		friends = myInfo.getFriends();
		stores = myInfo.getStores();
		coupons = myInfo.getCoupons();
		badges = myInfo.getBadges();
		notifications = myInfo.getNotifications();
		comments = myInfo.getComments();
		groups = myInfo.getGroups();
		points = myInfo.getPoints();
		level = myInfo.getLevel();
		nickname = myInfo.getNickname();
		autograph = myInfo.getAutograph();
		avatar = myInfo.getAvatar();
		isFriend = myInfo.isIs_friend();
	}

	private void setParameter(List<String> myhomeList){
		// Positions do not follow field order: index 4 is groups, 5 notifications, 6 badges, 8
		// nickname and 11 comments. The list therefore needs at least 12 entries. Avatar and
		// isFriend are not read from it.
		activities = myhomeList.get(0);
		friends = myhomeList.get(1);
		stores = myhomeList.get(2);
		coupons = myhomeList.get(3);
		badges = myhomeList.get(6);
		notifications = myhomeList.get(5);
		comments = myhomeList.get(11);
		groups = myhomeList.get(4);
		points = myhomeList.get(7);
		level = myhomeList.get(9);
		nickname = myhomeList.get(8);
		autograph = myhomeList.get(10);
	}

	public String getGroups(){
		return groups;
	}

	public String getBadges() {
		return badges;
	}

	public String getActivities() {
		return activities;
	}

	public String getFriends() {
		return friends;
	}

	public String getStores() {
		return stores;
	}

	public String getCoupons() {
		return coupons;
	}

	public String getNotifications() {
		return notifications;
	}

	public String getDrafts() {
		return drafts;
	}

	public String getComments() {
		return comments;
	}

	@Override
	public String toString(){
		return "MyHome [activities=" + activities + ", autograph=" + autograph + ", avatar=" + avatar + ", badges="
				+ badges + ", comments=" + comments + ", coupons=" + coupons + ", drafts=" + drafts + ", friends="
				+ friends + ", groups=" + groups + ", isFriend=" + isFriend + ", level=" + level + ", nickname="
				+ nickname + ", notifications=" + notifications + ", points=" + points + ", stores=" + stores + "]";
	}
}
