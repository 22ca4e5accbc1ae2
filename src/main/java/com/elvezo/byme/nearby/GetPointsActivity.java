/*
 * Shows a store's points screen: check-in, push-up and comment counts, the most recent check-in,
 * and buttons to check in, comment, push the store up or close. onCreate reads the Store passed in
 * the intent extras and sets mIsLastChecking. It then runs findViews, initListener and initViews
 * in that order, because the last two use the fields findViews fills. The check-in and comment
 * buttons share one JumpToTargetListener, which starts the activity kept in the button's tag and
 * passes the same Store on. A push-up goes through a three-minute throttle kept in the pusuUp_time
 * preferences, then calls either the Thrift or the XML-RPC service.
 */
package com.elvezo.byme.nearby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.Friends;
import com.elvezo.Entity.Store;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.BymeActivity;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.byme.util.TimeOperator;
import com.elvezo.comment.CommentStoreActivity;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public class GetPointsActivity extends  BymeActivity {
	
	/**
	 * Store taken from the intent extras under its simple class name; the counts and the last
	 * check-in are read from it, and it is forwarded to the activities this screen starts.
	 */
	Store mStore;
	Activity mActivity;
	
	TextView mCheckingNum;		
	TextView mPushupNum;
	TextView mCommentNum;
		
	View mChecking;
	View mPushup;
	View mComment;
	ViewGroup mCommentDetail;
	
	View mClose;
	
	/**
	 * True only when the store's user actions include a last check-in; initViews relies on this to
	 * read lastUserChecking without checking it for null.
	 */
	boolean mIsLastChecking = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_points);
		mActivity = this;
		
		Bundle bundle = getIntent().getExtras();
		// getExtras must be non-null and carry the Store, since mStore is used unchecked right
		// after.
		mStore = (Store)bundle.getSerializable(Store.class.getSimpleName());
		
		if(mStore.mUserActions != null){
			if(mStore.mUserActions.lastUserChecking != null){
				mIsLastChecking = true;
			}
		}
		
		findViews();
		initListener();
		initViews();
	}
	
	void initViews(){
		String num_comments = null;
		String num_checkings = null;
		if(mStore.mUserActions != null){
			num_comments = mStore.mUserActions.num_comments;
			num_checkings = mStore.mUserActions.num_checkins;
		}
			
		// Missing counts show as "0"; defaultString replaces only null, so an empty string stays
		// empty.
		num_comments = StringUtils.defaultString(num_comments, "0");
		mCommentNum.setText(num_comments);
		
		num_checkings = StringUtils.defaultString(num_checkings, "0");
		mCheckingNum.setText(num_checkings);
		
		// The push-up count comes from the store itself, not from mUserActions.
		String numPushup = StringUtils.defaultString(mStore.pushup_num, "0");
		mPushupNum.setText(numPushup);
		
		//store got last checking,show it
		if(!mIsLastChecking){
			// With no last check-in, the no_check_info text gets a prompt and is made visible, and
			// no row is added.
			TextView info = (TextView)findViewById(R.id.no_check_info);
			info.setText("还没有人在此签到呢，快点来签到吧！~");
			info.setVisibility(View.VISIBLE);
		}else{
			LayoutInflater inflater = LayoutInflater.from(this);
			// The row is inflated without a parent, so layout params are set explicitly before it
			// is added to mCommentDetail.
			View view = inflater.inflate(R.layout.store_last_comment, null);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT));
		    
			
			mCommentDetail.addView(view);
			
			TextView name = (TextView)view.findViewById(R.id.name);
			TextView checkingTime = (TextView)view.findViewById(R.id.checking_time);
			ImageView avatarView = (ImageView)view.findViewById(R.id.avatar);
			
			String username = null;
			String nickname = null;
			String time = null;
			String avatar = null;
			if(mStore.mUserActions != null){
				username = mStore.mUserActions.lastUserChecking.sender.name;
				nickname = mStore.mUserActions.lastUserChecking.sender.nickname;
				time = mStore.mUserActions.lastUserChecking.date_recorded;
				// The recorded date is converted with TimeOperator.TimeZoneOperate, and the result
				// is shown with a check-in suffix.
				time = TimeOperator.TimeZoneOperate(time,true);
				avatar = mStore.mUserActions.lastUserChecking.sender.avatar;
			}
			
			ImageOperator.loadImage(this, avatar, avatarView);
			
			name.setText(nickname);
			checkingTime.setText(time + " 在此签到");
			// These are copied into finals so the click listener can build a Friends from the last
			// checker's name and nickname and show it.
			final String _username = username;
			final String _nickname = nickname;
			view.setClickable(true);
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					final Friends friend = new Friends(_username,_nickname);
					friend.show(mActivity);
				}			
		    });
		}
	}
	
	void findViews(){
		mChecking = findViewById(R.id.checking);
		mCheckingNum = (TextView)findViewById(R.id.checking_num);
		mPushup = findViewById(R.id.pushup);
		mPushupNum = (TextView)findViewById(R.id.pushup_num);
		mComment = findViewById(R.id.comment);
		mCommentNum = (TextView)findViewById(R.id.comment_num);
		mCommentDetail = (ViewGroup)findViewById(R.id.comment_detail);
		
		mClose = findViewById(R.id.close);
	}
	
	void initListener(){
		mPushup.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				pushUp();			
			}
		});
		
		// One listener serves both buttons: the loop pairs buttons and targers by index and stores
		// each target class as the view's tag, which JumpToTargetListener reads on click.
		JumpToTargetListener jumpListener = new JumpToTargetListener(mStore);
		View[] buttons = {mChecking, mComment};
		Class[] targers = {CheckingActivity.class, CommentStoreActivity.class};
		
		for(int i = 0; i < buttons.length; i++){
			buttons[i].setOnClickListener(jumpListener);
			buttons[i].setTag(targers[i]);
		}
		
		mClose.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				GetPointsActivity.this.finish();
				
			}
		});
	}
	
	void pushUp(){   
		// The push-up goes ahead only when checkPrivileges returns false for this activity.
		if(!LoginUser.getInstance().checkPrivileges(mActivity)){
			SharedPreferences sharedPreferences = getSharedPreferences("pusuUp_time",
					Context.MODE_PRIVATE);
			long now = System.currentTimeMillis();
			// Defaulting to now lets a missing entry pass the check below. Example: a push-up
			// stored 100 s ago gives 100000 <= 180000 and is blocked; one stored 200 s ago gives
			// 200000 and goes through.
			long last_pushup_time  = sharedPreferences.getLong("time",
					now);
			if(now - last_pushup_time <= 3*60*1000l && last_pushup_time != now){
				Toast.makeText(mActivity, "您的操作过于频繁，请稍等几分钟",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(thriftRPCClient.isEnable()){
				pushUpStoreThrift();
			}else{
				pushUpStore();
			}
			// The thank-you toast is shown right after the request starts, before any result
			// arrives.
			Toast.makeText(mActivity, "感谢您的支持!", Toast.LENGTH_SHORT)
			.show();
		}		
	}
	
	/**
	 * RPC提追加操作
	 */
	private void pushUpStore() {
		// The store id is parsed to an int for XML-RPC, so a non-numeric id throws here; the
		// Thrift path sends the string as it is.
		Object[] params = {
				Integer.parseInt(mStore.id),
				getUserName(),
				getPassword()};
		XMLRPCThread xmlrpcThread = new XMLRPCThread(
				mActivity, "pushupStore", AllInfoInterface.URL_STORE){

			@Override
			protected void onResult(Object result) {
				// On success the shown count goes up by one, or is set to 1 when the text is
				// empty. The push-up time is saved so the next three minutes are throttled.
				String num = mPushupNum.getText().toString();
				if(StringUtils.isNotEmpty(num)){
					mPushupNum.setText("" + (Integer.valueOf(num) + 1));
				}else{
					mPushupNum.setText(1+"");
				}
				SharedPreferences settings = getSharedPreferences("pusuUp_time",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putLong("time", System.currentTimeMillis());
				editor.commit();
			}
			
		};
		xmlrpcThread.call(params);
	}
	
	private void pushUpStoreThrift() {
		new thriftRPCClient(mActivity){

			@Override
			public Object invoke(thriftClient tc) throws TException {
				// The server returns the new count, but onResult only records the push-up time;
				// the displayed count is not changed on this path.
				int push_num = tc.getThriftClient().pushupStore(mStore.id, getUserName(), getPassword());
				return String.valueOf(push_num);
			}
			
			@Override
			public void onResult(Object result) {
				SharedPreferences settings = getSharedPreferences("pusuUp_time", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putLong("time", System.currentTimeMillis());
				editor.commit();
			}
			
		}.execute();
	}
	
	class JumpToTargetListener implements View.OnClickListener{

		Store store;
		public JumpToTargetListener(Store store){
			this.store = store;
		}
		@Override
		public void onClick(View v) {
			// initListener sets the tag to CheckingActivity or CommentStoreActivity; the Store
			// goes under the same extra key that onCreate reads.
			Class<?> target = (Class<?>)v.getTag();
			startActivity(new Intent(mActivity, target).putExtra(
					Store.class.getSimpleName(), mStore));
		}
		
	}
}
