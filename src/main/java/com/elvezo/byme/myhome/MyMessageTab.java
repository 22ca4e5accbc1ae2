/*
 * A two-button tab for messages. The first button shows system messages and the second shows
 * friend messages, and each is a MyMessage page inflated from the same layout that differs only in
 * the scope passed in.
 */
package com.elvezo.byme.myhome;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvezo.tabview.State;

import org.elvezo.android.R;

public class MyMessageTab extends MyhomeTwoButtonTab {
	
	@Override
	public String getTitleName() {
		return "我的消息";
	}
	
	public MyMessageTab(Context context, View view, ViewGroup container) {
		super(context, view, container);
	}
	
	@Override
	public String getFirstText() {
		return "系统消息";
	}

	@Override
	public String getSecondText() {
		return "好友消息";
	}

	@Override
	public State getFirstActivity() {
		return new MyMessage(mActivity , mInflater.inflate(R.layout.my_message_list, null), mContainer, MyMessage.SYSTEM);
	}

	@Override
	public State getSecondActivity() {
		return new MyMessage(mActivity , mInflater.inflate(R.layout.my_message_list, null), mContainer, MyMessage.FRIEND);
	}
	@Override
	protected void onRestart(Object data) {
		// An Integer passed on restart picks the selected tab, 0 for system messages and 1 for
		// friend messages. Values of 2 or more are skipped, and data that is not an Integer leaves
		// the selection as it is.
		if(data instanceof Integer){
			int i = (Integer)data;
			if(i < 2)	setDefaultActivity(i);
		}
		super.onRestart(data);
	}
	
}
