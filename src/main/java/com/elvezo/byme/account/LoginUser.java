/*
 * Keeps the signed-in account as one lazily created shared instance whose fields hold the
 * credentials, nickname and cached portrait. updateUserInfo fetches the profile over Thrift when
 * thriftRPCClient.isEnable() is true and over XML-RPC otherwise. Either way the result fills
 * mMyInfo, is written to WordPressDB through insertMyHome, and may start a background avatar
 * download. getPortrait later reads that saved image. Guest mode sets fixed credentials, and
 * checkPrivileges uses them to stop guests and show a login prompt.
 */
package com.elvezo.byme.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.elvezo.Entity.MyHome;
import com.elvezo.autoupdate.BymeConfig;
import com.elvezo.byme.app.BaseDialog;
import com.elvezo.byme.app.TwoButtonDialog;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.FileOperation;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.security.Cipher_XOR;
import com.elvezo.thrift.UserInfo;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;
import com.elvezo.util.errlog.MyLog;

import org.apache.thrift.TException;
import org.wordpress.android.WordPressDB;
import org.caltetec.android.XMLRPCThread;

public class LoginUser {
	
	/**
	 * Filled by setParameter from each successful profile fetch; saveData writes its fields to the
	 * database.
	 */
	public MyHome mMyInfo = new MyHome();
	private static LoginUser mLoginUser;
	private String id;				/*User's ID*/
	private String user;			/*User's name*/
	private String pwd;				/*User's password*/
	private String nickname;		/*User's nick name*/
	private String userID;			/*User's send id for match terminal*/
	private boolean myself;
	private Bitmap portrait;
	
	
	private LoginUser(){
	}

	/**
	 * The first call creates the instance; after clear() the next call builds a new one with every
	 * field empty.
	 */
	public static LoginUser getInstance(){
		if(mLoginUser==null){
			mLoginUser = new LoginUser();
		}

		return mLoginUser;
	}
	
	/**
	 * Only drops the shared reference; callers that still hold the old instance keep its state.
	 */
	public static void clear(){
		mLoginUser = null;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setMyself(boolean myself) {
		this.myself = myself;
	}

	public boolean getMyself() {
		return myself;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}
	
	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserID() {
		return userID;
	}
	
	/**
	 * Returns the cached bitmap if present; otherwise, if file slot 0 exists for the current user,
	 * it decodes the bytes saved under "myhome" and caches them. Returns null when neither is
	 * available.
	 */
	public Bitmap getPortrait(Context context){
		FileOperation fileOperation = new FileOperation(context, getInstance().getUser());
		if(portrait == null && fileOperation.isExist(0)){
			portrait = ImageOperator.getBitmapFromByte(fileOperation.getBymeContext("myhome"));
		}
		return portrait;
	}

	
	/**
	 * Same transport choice as the overload taking a CallBack, but it reuses the caller's database
	 * and reports to no callback.
	 */
	public void updateUserInfo(Context context,
			WordPressDB wordPressDB){

		if(thriftRPCClient.isEnable()){
			getUserInfoThrift(context, wordPressDB, null);
		}else{
			getUserInfo(context, wordPressDB, null);
		}


	}
	
	/**
	 * get user information from bweme server through xmlrpc, and store them into database.
	 * 
	 */
	private void getUserInfo(final Context context, 
			final WordPressDB wordPressDB,
			final CallBack call){

		// Argument order is user, password, user again, device type id, device id; the remote
		// "sns.getMyInfo" method reads them by position.
		Object[] params = new Object[]{user, pwd, user, 
        		BymeConfig.getDevice_type_id(context), 
        		BymeConfig.getDeviceID(context)};

        XMLRPCThread xmlrpcThread = new XMLRPCThread(context, "sns.getMyInfo", AllInfoInterface.URL_SNS){
            @Override
            protected void onResult(Object result) {
                // Order matters: mMyInfo must be filled before saveData reads it. The callback's
                // onResult fires only after the avatar step has been started.
                mMyInfo.setParameter(result);
                saveData(context, wordPressDB);
                updateAvatar(mMyInfo.avatar, context, wordPressDB);
                if(call != null){
                	call.onResult();
                }
            }

            @Override
            protected void onFinish() {
            	if(call != null){
            		call.onFinish();
            	}
            }
        };

        xmlrpcThread.call(params);

	}
	
	private void getUserInfoThrift(final Context context, 
			final WordPressDB wordPressDB,
			final CallBack call){
		new thriftRPCClient(context) {
			
			@Override
			public void onFinished(Object result) {
				if(call != null){
	        		call.onFinish();
	        	}
			}
			
			@Override
			public Object invoke(thriftClient tc) throws TException {
				// Runs the remote call with the same user, password, user triple as the XML-RPC
				// path.
				return tc.getThriftClient().getMyInfo(user, pwd, user);
			}
			
			@Override
			public void onResult(Object result) {
				mMyInfo.setParameter(result);
                saveData(context, wordPressDB);
                // Takes the avatar straight from the UserInfo rather than from mMyInfo.
                updateAvatar(((UserInfo)result).avatar, context, wordPressDB);
                if(call != null){
                	call.onResult();
                }
            }

			@Override
			public Object dataPreProcess(Object result) {
				UserInfo info = (UserInfo)result;
				Object o = info;
				int status_code = Integer.valueOf(info.status_code);
				if(200 == status_code){
					wordPressDB.insertMyHome(context, 
							   info.activities,
							   info.friends,
							   info.stores,
							   info.coupons,
							   info.groups, info.notifications, 
							   info.badges, id, info.points, 
							   info.nickname, info.level, 
							   info.autograph, info.comments);	
					LoginUser.this.setNickname(info.nickname);
				}else{
					o = status_code;
				}
				return o;
			}
		}.execute();
		
	}
	
	/**
	 * Update the user's avatar
	 * 
	 * @param avatar
	 *           url of the avatar to be updated
	 * @param context
	 * @param wordPressDB
	 */
	private void updateAvatar(final String avatar, final Context context, final WordPressDB wordPressDB){
		// A null or empty URL leaves the avatar untouched.
		if(avatar != null && !avatar.equals("")){
			final FileOperation fileOperation = new FileOperation(context, user);
			Uri avatarUri = wordPressDB.queryUriCondition(context, new String[]{avatar});

			// Downloads only when this URL has no stored file mapping or the local image file is
			// missing; otherwise the saved copy is kept.
			if(avatarUri == null || !fileOperation.isExist(0)){
				// Network fetch runs off the calling thread; portrait is assigned from that
				// thread. On success it saves PNG bytes under "myhome" and maps the file URI to
				// the URL, so a later call with the same URL skips the download.
				Thread action = new Thread(){
					public void run(){
						portrait = ImageOperator.getHttpBitmap(avatar);
						if(portrait != null){
							fileOperation.saveBymeContext(ImageOperator.getBitmapByte(portrait, "png"), "myhome");
							wordPressDB.insertUriMappingSingle(context, fileOperation.fileUri(0, null, null).toString(), avatar);
							MyLog.w("Get avatar OK", avatar);
						}
					}
				};
				action.start();
			}
		}
	}
	
	/**
	 * user is "guest" and password is distinct devices' infomation.
	 * 
	 * @param context
	 * 
	 */
	public void setGuestInfo(Context context){
		// Fixed guest identity with id "-1"; the password is derived from this device's id.
		user = "guest";
		id = "-1";
		nickname = "游客";
		pwd = Cipher_XOR.compose(BymeConfig.getDeviceID(context));
	    guestLogin(context);
	}
	
	/**
	 * Send guest's information to bweme server
	 * 
	 */
	private void guestLogin(final Context context){
		String deviceId = BymeConfig.getDeviceID(context);
		
        // Sends device type id, device id and the client's channel, in that order.
        Object[] params = new Object[]{BymeConfig.getDevice_type_id(context), 
        		deviceId,
        		BymeConfig.getClientInfo(context).channel};
        
        XMLRPCThread xmlrpcThread = new XMLRPCThread(context, "sns.guestTour", AllInfoInterface.URL_SNS){

        };

        xmlrpcThread.call(params);

	}
	
	/**
	 * 
	 * @return true if current is guest
	 */
	public boolean checkPrivileges(Context context){
		// Returns true for a guest and also shows the login prompt, so callers treat true as "do
		// not proceed".
		boolean flag = isGuest();
		if(flag){
			promptUserLoginDialog(context);
		}
		
		return flag;
	}
	
	/**
	 * 
	 * @return true if current is guest
	 */
	public boolean isGuest(){
		// Exact match on "guest"; a null user counts as not a guest.
		return "guest".equals(user)?true:false;
	}
	
	/**
	 * Asks the guest to register or log in.
	 */
	private void promptUserLoginDialog(final Context context){
		// The cast inside the first button's listener requires context to be an Activity. That
		// button opens AccountManagement with ChangeAccount set to true, and the second button
		// sets no listener here.
		TwoButtonDialog dialog = new TwoButtonDialog(context);
		dialog.setTitle("系统提示");
        dialog.setContent("请您先注册或登录账号");
        dialog.setOneButton("注册/登录");
        dialog.setTwoButton("返回");
        dialog.setOneButtonListener(new BaseDialog.CallBack() {
			
			@Override
			public void call() {
				((Activity)context).startActivity(new Intent(context, AccountManagement.class).putExtra("ChangeAccount", true));
			}
		});
        dialog.show();
	}
	
	/**
	 * 
	 * @param user  name
	 * @return  true if the name is the logged-in user's
	 */
	public boolean isMyself(Object user){
		// A null argument throws; if no user is set, any non-null argument gives false.
		return user.equals(this.user);
	}


	/**
	 * onResult runs after the profile is saved; onFinish is the completion notice from each
	 * transport.
	 */
	public static interface CallBack{
		
		public void onResult();
		
		public void onFinish();
	}
	
	public void updateUserInfo(Context context){
		// The cast selects the CallBack overload rather than the WordPressDB one.
		updateUserInfo(context, (CallBack) null);
	}

	public void updateUserInfo(Context context, CallBack call){
		// A fresh database helper is created for each call.
		WordPressDB wordPressDB = new WordPressDB(context);
		if(thriftRPCClient.isEnable()){
			getUserInfoThrift(context, wordPressDB, call);
		}else{
			getUserInfo(context, wordPressDB, call);
		}
	}
	
	/**
	 * Stores the current mMyInfo values under this instance's id, so it should run only after
	 * mMyInfo has been filled.
	 */
	public void saveData(Context context, WordPressDB wordPressDB){
		wordPressDB.insertMyHome(context, 
				   mMyInfo.activities,
				   mMyInfo.friends,
				   mMyInfo.stores,
				   mMyInfo.coupons,
				   mMyInfo.groups, 
				   mMyInfo.notifications, 
				   mMyInfo.badges, 
				   id, 
				   mMyInfo.points, 
				   mMyInfo.nickname, 
				   mMyInfo.level, 
				   mMyInfo.autograph, 
				   mMyInfo.comments);	
	}
}
