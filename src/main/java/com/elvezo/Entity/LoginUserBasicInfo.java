/*
 * Holds the logged-in user's editable profile (nickname, birthday, sex code, signature text and
 * city) and keeps nickname changes in step with the LoginUser singleton. The constructor fills in
 * defaults: today's date, the singleton's user name and fixed placeholder strings. The three
 * updata overloads then overwrite the fields from a Vector of maps, a plain map or a thrift
 * BasicInfo. Sex is stored as a code (female, male, secret or unknown), and getSex and setSex
 * translate between those codes and display labels.
 */
package com.elvezo.Entity;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.thrift.BasicInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;

public class LoginUserBasicInfo extends BymeEntity{
	private static final long serialVersionUID = 1L;

	public String nickname;

	public String birthday;

	public String sex;

	public String autograph;

	public String city;

	/**
	 * Maximum signature length kept by the map and BasicInfo updates; longer text is cut, so a
	 * 45-character signature keeps only its first 30 characters.
	 */
	private int autographLen = 30;

	public LoginUserBasicInfo(){
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added. The parts are joined without padding,
		// so the fifth of March gives year-3-5.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		birthday = year + "-" + month + "-" + day;
		nickname = LoginUser.getInstance().getUser();
		autograph = "这家伙很懒，什么也没留下";
		sex = "unknown";
		city = "请选择城市";
	}

	@Override
	public void setParameter(Object result){
	}

	public String getNickname(){
		return nickname;
	}

	public void setNickname(String nickname){

		LoginUser mLoginUser = LoginUser.getInstance();
		this.nickname = nickname;
		// Also pushes the new nickname into the LoginUser singleton, so other code reading it
		// there sees the change.
		mLoginUser.setNickname(nickname);
	}

	public String getBirthday(){
		return birthday;
	}

	public void setBirthday(String birthday){
		this.birthday = birthday;
	}

	public String getSex(){
		String result;
		if("female".equals(sex)){
			result = "美女";
		}else if("male".equals(sex)){
			result = "帅哥";
		}else if("secret".equals(sex)){
			result = "不告诉你";
		}else{
			// Any code other than the three known ones, including unknown and null, falls through
			// to the fallback label.
			result = "美女还是帅哥嘞";
		}
		return result;
	}

	public void setSex(String sex){
		if("美女".equals(sex)){
			this.sex = "female";
		}else if("帅哥".equals(sex)){
			this.sex = "male";
		}else if("不告诉你".equals(sex)){
			this.sex = "secret";
		}else{
			// Labels other than the three known ones, including null, are stored as unknown, so
			// getSex then returns the fallback label.
			this.sex = "unknown";
		}

	}

	public String getAutograph(){
		return autograph;
	}

	public void setAutograph(String autograph){
		this.autograph = autograph;
	}

	public String getCity(){
		return city;
	}

	public void setCity(String city){
		this.city = city;
	}

	@Override
	public String toString(){
		return "LoginUserBasicInfo [nickname=" + nickname + ", birthday=" + birthday + ", sex=" + sex + ", autograph="
				+ autograph + ", city=" + city + "]";
	}

	public void updata(Vector mbasicinfo){
		// Only the first element is read, and it must be a map. Every key below must be present,
		// because toString is called on each value. Here the sex code comes from the gender key.
		HashMap<?, ?> userinfo = (HashMap<?, ?>)mbasicinfo.get(0);

		nickname = userinfo.get("nickname").toString();
		autograph = userinfo.get("autograph").toString();
		sex = userinfo.get("gender").toString();
		birthday = userinfo.get("birthday").toString();
		city = userinfo.get("city").toString();

	}

	public void updata(HashMap<?, ?> mbasicinfo){

		// Missing values fall back to the same defaults the constructor uses. Only birthday is
		// left unchanged when absent, rather than reset.
		nickname = StringUtils.defaultString((String)mbasicinfo.get("nickname"), LoginUser.getInstance().getUser());
		autograph = StringUtils.defaultString((String)mbasicinfo.get("autograph"), "这家伙很懒，什么也没留下");
		if(autograph.length() > autographLen){
			autograph = autograph.substring(0, autographLen);
		}
		sex = StringUtils.defaultString((String)mbasicinfo.get("sex"), "unknown");
		if (mbasicinfo.get("birthday") != null) {
			birthday = (String)mbasicinfo.get("birthday");
		}
		city = StringUtils.defaultString((String)mbasicinfo.get("city"), "请选择城市");
	}

	/**
	 * Follows the same rules as the map overload, reading BasicInfo getters instead of map keys.
	 */
	public void updata(BasicInfo mbasicinfo){
		nickname = StringUtils.defaultString(mbasicinfo.getNickname(), LoginUser.getInstance().getUser());
		autograph = StringUtils.defaultString(mbasicinfo.getAutograph(), "这家伙很懒，什么也没留下");
		if(autograph.length() > autographLen){
			autograph = autograph.substring(0, autographLen);
		}
		sex = StringUtils.defaultString(mbasicinfo.getSex(), "unknown");
		if (mbasicinfo.getBirthday() != null) {
			birthday = mbasicinfo.getBirthday();
		}
		city = StringUtils.defaultString(mbasicinfo.getCity(), "请选择城市");
	}

}
