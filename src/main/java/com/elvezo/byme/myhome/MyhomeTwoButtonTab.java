/*
 * A base for pages with two tab buttons, where each button shows a child State in a shared
 * container. onCreate looks up the inflater and the container, asks subclasses for the two states,
 * and tags each button with a CommentButton that holds its state and its left or right
 * backgrounds. It then registers each button with a TabOnClickListener and selects the first tab.
 * A click reads the tag back and shows that button's state. setDefaultActivity works only after
 * onCreate, because the listener is created there.
 */
package com.elvezo.byme.myhome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvezo.byme.app.TabButton;
import com.elvezo.byme.app.TabButtonOnClickListener;
import com.elvezo.tabview.State;

import org.elvezo.android.R;

public abstract class MyhomeTwoButtonTab extends MyHomeTab {
	public MyhomeTwoButtonTab(Context context, View view, ViewGroup container) {
		super(context, view, container);
	}
	/**
	 * btnIds and mTabs run in parallel: index 0 is FIRST and index 1 is SECOND, in the same order
	 * as the states from getTabStates.
	 */
	private int[] btnIds = {R.id.first,R.id.second};
	private TextView[] mTabs = new TextView[btnIds.length];
	ViewGroup mContainer;
	LayoutInflater mInflater ;
	TabButtonOnClickListener onClickListener;
	
	
	public final void onCreate() {
		mInflater = LayoutInflater.from(context);
		mContainer = (ViewGroup) mActivity.findViewById(R.id.container);
		
		onClickListener = new TabOnClickListener();
		// mInflater and mContainer must already be set here, because subclasses use them to
		// inflate and place each state.
		State states[] = getTabStates();
		for (int i = 0; i < mTabs.length; i++ ) {
			mTabs[i] = (TextView)mActivity.findViewById(btnIds[i]);
			if(i == FIRST){
				mTabs[i].setText(getFirstText());
				mTabs[i].setTag(new CommentButton(states[i], mTabs[i], R.drawable.btn_tab_left_normal, R.drawable.btn_tab_left_press));
			}else if(i == SECOND){
				mTabs[i].setText(getSecondText());
				mTabs[i].setTag(new CommentButton(states[i], mTabs[i], R.drawable.btn_tab_right_normal, R.drawable.btn_tab_right_press));
			}
			onClickListener.add(mTabs[i]);
		}
		setDefaultActivity(FIRST);
	}
	
	public static final int FIRST = 0;
	public static final int SECOND = 1;
	
	public void setDefaultActivity(int i){
		onClickListener.setDefault(i);
	}
	
	public String getFirstText() {
		return "第一个";
	}

	public String getSecondText() {
		return "第二个";
	}

	final State[] getTabStates() {
		State[] states = {getFirstActivity() ,getSecondActivity() };
		for(State s : states){
			s.setLastState(getLastState());
		}
		return states;
	}
	
	public abstract State getFirstActivity();

	public abstract State getSecondActivity();
	
	class TabOnClickListener extends TabButtonOnClickListener  {
		@Override
		public void tabButtononClick(View view) {
			CommentButton b = ((CommentButton) view.getTag());
			b.state.showMyself(null);
		}
	}
	
	class CommentButton implements TabButton{
		State state;
		View mView;
		int residReset;
		int residPress;

		public CommentButton(State state, View view, int residReset, int residPress) {
			this.state = state;
			mView = view;
			this.residReset = residReset;
			this.residPress = residPress;
		}

		public void press() {
			mView.setBackgroundResource(this.residPress);
		}

		public void reset() {
			mView.setBackgroundResource(this.residReset);
		}

	}
	

}
