/*
 * Shows one checkbox per third-party account and keeps three copies of each account's link in
 * step: the static ThirdPartyInfo arrays (userKey, userSecret, expires_in, userIds, flags), a
 * local oauth table, and the server. On resume the boxes first show the local flags, then a server
 * fetch over Thrift or XML-RPC, chosen by thriftRPCClient.isEnable, overwrites them. Ticking a box
 * starts that provider's OAuth flow, whose result comes back in onActivityResult; unticking clears
 * the stored credentials. Both paths end in commit, which sends every provider's credentials back.
 * The fields flag and oauth carry the chosen provider from onClick to onActivityResult.
 */
package com.elvezo.byme.more;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.BymeActivity;
import com.elvezo.byme.app.ConfirmDialog;
import com.elvezo.byme.myhome.ThirdPartyInfo;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.customview.DialogMethod;
import com.elvezo.thirdParty.OAuth;
import com.elvezo.thirdParty.OAuthExceptionHandler;
import com.elvezo.thirdParty.OAuthNetease;
import com.elvezo.thirdParty.OAuthQq;
import com.elvezo.thirdParty.OAuthRenren;
import com.elvezo.thirdParty.OAuthSina;
import com.elvezo.thirdParty.OAuthSohu;
import com.elvezo.thrift.OAuth2Token;
import com.elvezo.thrift.StatusCode;
import com.elvezo.thrift.SyncResult;
import com.elvezo.thrift.SyncSetting;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;
import com.elvezo.util.errlog.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.thrift.TException;
import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;
import org.caltetec.android.XMLRPCThread;

public class SynSetting extends BymeActivity implements View.OnClickListener{

	/**
	 * Provider flow created in onClick and used again in onActivityResult to turn the returned
	 * verifier into tokens.
	 */
	private OAuth oauth;

	String sURL = AllInfoInterface.URL_SNS;
	String userId = "";
	/**
	 * One box per provider; box i matches index i in ThirdPartyInfo.type and in the credential
	 * arrays, and onCreate stores i in each box's tag.
	 */
	CheckBox[] mSynSettings = new CheckBox[5];
	/**
	 * Progress dialog shown while an OAuth connection opens; the back key dismisses it.
	 */
	public ProgressDialog pd;
	/**
	 * Index of the provider whose authorization is in progress, set in onClick before connect and
	 * read in onActivityResult.
	 */
	int flag;
	private LoginUser loginUser;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.syn_setting);
		
		loginUser=LoginUser.getInstance();
		TitleWithReturn mTitle= new TitleWithReturn(this);		
		mTitle.setTitle("同步设置");
		
		// Binds each box by id and tags it with its index, so onClick can tell which provider was
		// clicked.
		for(int i =0;i<ThirdPartyInfo.synSettingsId.length;++i){
			mSynSettings[i] = (CheckBox) this.findViewById(ThirdPartyInfo.synSettingsId[i]);
			mSynSettings[i].setTag(i);
			mSynSettings[i].setOnClickListener(this);	
		}
	}
	@Override
	protected void onResume() {
		// Local flags are shown first, so the screen is filled even for a guest or when the server
		// call fails.
		setSynSettings();
		// Guests get no server fetch; the else belongs to the inner if and picks XML-RPC when
		// Thrift is off.
		if(!loginUser.isGuest())
			if ( thriftRPCClient.isEnable() ) 
				checkIfOauthThrift();
			else
				checkIfOauthRPC();
		super.onResume();
	}

	
	/*
	 *设置用户的各个同步设置 
	 *
	 */
	void setSynSettings(){
		/*
		 * 初始化 flags 信息
		 * */
		ThirdPartyInfo.initFlags(this);
		// initFlags runs first, so flags reflects the current local data before it is copied onto
		// the boxes.
		for (int i = 0 ; i < mSynSettings.length; ++ i)
			mSynSettings[i].setChecked(ThirdPartyInfo.flags[i]);
				
	}

	/*
	 * 异常提示信息
	 * */
	private void showMyDialog(int msgId) {
		ConfirmDialog dialog =new ConfirmDialog(SynSetting.this);
		dialog.setTitle("错误提示");
		dialog.setContent(getResources().getString(msgId));
		dialog.show();
	}
	
	/*
	 * 点击返回键取消progressDialog
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//cancel the progressDialog while the user presses the back key
		if (keyCode == KeyEvent.KEYCODE_BACK ){
			// pd stays null until the first box is ticked.
			if(pd != null) {
				pd.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*
	 * check if the settings has been tagged
	 * thrift
	 * */
	private void checkIfOauthThrift(){
		thriftRPCClient rpcTest = new thriftRPCClient(SynSetting.this){
			@Override
			public Object invoke(thriftClient tc) throws TException {
				return tc.getThriftClient().getSyncSettings(LoginUser.getInstance().getUser(), LoginUser.getInstance().getPwd());
			}
			@Override
			public Object dataPreProcess(Object result) {
				Object return_obj = result;
				SyncResult result1 = (SyncResult)result;
				int status_code = Integer.valueOf(result1.status_code);
				// Only an OK status updates state; any other code is returned in place of the
				// result.
				if (status_code == ErrorCode.OK){
				
					List<SyncSetting> sync_settings = result1.Syncs;
					SyncSetting sync_setting = new SyncSetting();
					WordPressDB oauthDB = new WordPressDB(SynSetting.this);
					
				// OAuth1 entries: a matching type ticks its box and stores token and secret; a
				// local row is added only when none exists for that type, so an existing row is
				// never replaced.
				if (sync_settings != null){
					for (int i = 0 ; i < sync_settings.size(); ++ i){
						sync_setting = sync_settings.get(i);
						for (int j = 0;j < ThirdPartyInfo.type.length; ++ j){
							if (sync_setting.getType().equals(ThirdPartyInfo.type[j])){
								mSynSettings[j].setChecked(true);
								ThirdPartyInfo.userKey[j] = sync_setting.getToken();
								ThirdPartyInfo.userSecret[j] = sync_setting.getSecret();
								/* database */
								Vector oauthInfo = oauthDB.getOauth(SynSetting.this,ThirdPartyInfo.type[j]);
								if(oauthInfo.isEmpty()){
									oauthDB.addOauth(SynSetting.this, ThirdPartyInfo.userKey[j], ThirdPartyInfo.userSecret[j], 
											LoginUser.getInstance().getUser() , ThirdPartyInfo.type[j], "");
								}
							}
						}
					}
				}
					
				
				// OAuth2 entries store the refresh token in userKey and the access token in
				// userSecret, the same layout the commit methods read back.
				List<OAuth2Token> oauth2 = result1.oauth2;
				OAuth2Token oauth2_setting  = new OAuth2Token();
				if(oauth2 != null)
				for(int i = 0; i<oauth2.size(); ++ i){
					oauth2_setting = oauth2.get(i);
					for(int j = 0 ; j < ThirdPartyInfo.type.length; ++ j){
						if(oauth2_setting.getType().equals(ThirdPartyInfo.type[j])){
							mSynSettings[j].setChecked(true);
							ThirdPartyInfo.userKey[j] = oauth2_setting.getRefresh_token();
							ThirdPartyInfo.userSecret[j] = oauth2_setting.getAccess_token();
							ThirdPartyInfo.expires_in[j] =  oauth2_setting.getExpires_in();
							/*database*/
							Vector oauthInfo = oauthDB.getOauth(SynSetting.this,ThirdPartyInfo.type[j]);
							if(oauthInfo.isEmpty()){
								oauthDB.addOauth(SynSetting.this, ThirdPartyInfo.userKey[j], ThirdPartyInfo.userSecret[j], 
										LoginUser.getInstance().getUser() , ThirdPartyInfo.type[j], ThirdPartyInfo.expires_in[j]);
							}
						}
					}
				}
				}else 
					return_obj = status_code;
				return return_obj;
			}
			@Override
			public void onException(int exceptionDecId) {
				super.onException(exceptionDecId);
				// On failure the boxes fall back to the local flags.
				setSynSettings();
			}
		};
		rpcTest.execute();

	}
	
	/*
	 * check if the settings has been tagged
	 * RPC
	 * */
	private void checkIfOauthRPC() {
		Object[] params = {LoginUser.getInstance().getUser(),
				LoginUser.getInstance().getPwd()};
		String XMLRPCUrl = AllInfoInterface.URL_SNS;
		XMLRPCThread synSettingThread = new XMLRPCThread(this, "sns.getSyncSettings", XMLRPCUrl) {
			@Override
			public void onException(int exceptionInfoId) {
				setSynSettings();
				showMyDialog(exceptionInfoId);
			}

			@Override
			public void onResult(Object result) {
				int i = 0;
				HashMap<Object, Object> sync_setting;
				HashMap<Object, Object> contentHash = (HashMap<Object, Object>) result;

				WordPressDB oauthDB = new WordPressDB(SynSetting.this);
				// The first type.length-2 types use token and secret, and an empty token unticks
				// the box. For example, with five types, indices 0 to 2 are handled here and 3 to
				// 4 in the next loop.
				for(i = 0; i < ThirdPartyInfo.type.length -2; ++i){
					sync_setting = (HashMap<Object, Object>) contentHash.get(ThirdPartyInfo.type[i]);
					
					if(sync_setting != null){
						if(sync_setting.get("token").toString().equals(""))
							mSynSettings[i].setChecked(false);
						else{
							mSynSettings[i].setChecked(true);
							ThirdPartyInfo.userKey[i] = sync_setting.get("token").toString();
							ThirdPartyInfo.userSecret[i] = sync_setting.get("secret").toString();
						}
					}else{
						mSynSettings[i].setChecked(false);
					}
				}
				// The last two types use OAuth2 fields, and an empty access_token marks them as
				// unlinked.
				for(i = ThirdPartyInfo.type.length -2; i < ThirdPartyInfo.type.length; ++i){
					sync_setting = (HashMap<Object, Object>) contentHash.get(ThirdPartyInfo.type[i]);
 
					if(sync_setting != null){
						if(sync_setting.get("access_token").toString().equals(""))
							mSynSettings[i].setChecked(false);
						else{
							mSynSettings[i].setChecked(true);
							ThirdPartyInfo.userKey[i] = sync_setting.get("refresh_token").toString();
							ThirdPartyInfo.userSecret[i] = sync_setting.get("access_token").toString();
							ThirdPartyInfo.expires_in[i] = sync_setting.get("expires_in").toString();
						}
					}
					else{
						mSynSettings[i].setChecked(false);
					}
				}

				// Brings the local table in line with the boxes: ticked types get a row if
				// missing, and unticked types lose theirs. initFlags then reloads flags from that
				// table.
				for(i  = 0; i < ThirdPartyInfo.type.length;++ i){

					if(mSynSettings[i].isChecked()){
						Vector oauthInfo = oauthDB.getOauth(SynSetting.this,ThirdPartyInfo.type[i]);
						if(oauthInfo.isEmpty()){
							oauthDB.addOauth(SynSetting.this, ThirdPartyInfo.userKey[i], ThirdPartyInfo.userSecret[i],
									LoginUser.getInstance().getUser() , ThirdPartyInfo.type[i], ThirdPartyInfo.expires_in[i]);
						}					
					}
					else{
						//delete Oauth information
						oauthDB.deleteOauth(SynSetting.this,ThirdPartyInfo.type[i]);
					}
				}
				ThirdPartyInfo.initFlags(SynSetting.this);
			}
			@Override
			protected void onFinish() {
				
			}

		};
		synSettingThread.call(params);

	}
	/*
	 * 提交各个同步站点设置
	 * */
	public void commit(){
		//thrift|RPC
		if(thriftRPCClient.isEnable())
			commitThrift();
		else
			commitRPC();
	}
	/**
	 * Sends every provider's current credentials, not only the changed one, so a provider unticked
	 * in onClick goes out with empty strings.
	 */
	public void commitThrift(){

		// Wait dialog; it is closed in onFinished.
		final AlertDialog dialog = DialogMethod.createToastDialog(this,
				"请求已发出,请等待...");

		thriftRPCClient rpcTest = new thriftRPCClient(SynSetting.this){
			@Override
			public Object invoke(thriftClient tc) throws TException {

				List<SyncSetting> settings = new ArrayList<SyncSetting>();
				SyncSetting sync_set = new SyncSetting();
				int i  = 0;
				// Same split as the fetch: the first type.length-2 entries go as SyncSetting, and
				// the last two as OAuth2Token.
				for(i  = 0; i < ThirdPartyInfo.type.length-2;++ i){
					sync_set = new SyncSetting();
					sync_set.setType(ThirdPartyInfo.type[i]);
					sync_set.setToken(ThirdPartyInfo.userKey[i]);
					sync_set.setSecret(ThirdPartyInfo.userSecret[i]);
					settings.add(sync_set);
				}
				List<OAuth2Token> oauth2 = new ArrayList<OAuth2Token>();
				OAuth2Token oauth2Token = new OAuth2Token();
				for(i = ThirdPartyInfo.type.length -2; i< ThirdPartyInfo.type.length; ++ i){
					oauth2Token = new OAuth2Token();
					oauth2Token.setType(ThirdPartyInfo.type[i]);
					oauth2Token.setRefresh_token(ThirdPartyInfo.userKey[i]);
					oauth2Token.setAccess_token(ThirdPartyInfo.userSecret[i]);
					oauth2Token.setExpires_in(ThirdPartyInfo.expires_in[i]);
					oauth2.add(oauth2Token);
				}
				return tc.getThriftClient().synSetting(LoginUser.getInstance().getUser(),LoginUser.getInstance().getPwd(),  settings, oauth2);
			}
			@Override
			public Object dataPreProcess(Object result) {
				Object return_obj = result;
				StatusCode code = (StatusCode)result;
				int status_code = Integer.valueOf(code.getStatus_code());
				// Here success is judged against 200 rather than ErrorCode.OK.
				if (200 == status_code){
					WordPressDB oauthDB = new WordPressDB(SynSetting.this);
					// After a save, unticked types lose their local row and every box is reset
					// from checkIfOauth, so the screen shows what is stored.
					for(int i= 0; i<ThirdPartyInfo.type.length; ++i){
					if(!mSynSettings[i].isChecked())
						oauthDB.deleteOauth(SynSetting.this,ThirdPartyInfo.type[i]);
				mSynSettings[i].setChecked(ThirdPartyInfo.checkIfOauth(SynSetting.this ,i));}
				}else
					return_obj = status_code;
				return return_obj;
			}
			@Override
			public void onFinished(Object result) {
				dialog.cancel();
			}
			@Override
			public void onResult(Object result) {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(SynSetting.this,
						"设置成功", 0).show();
			}
			@Override
			public void onException(int exceptionDecId) {
				// Failure restores the boxes from the local flags before the message.
				setSynSettings();
				Toast.makeText(SynSetting.this,
						"未成功设置，请重试", 0).show();
			}
		};
		rpcTest.execute();
	}
	/**
	 * Builds a map from type to that provider's fields: indices 3 and up get refresh_token,
	 * access_token and expires_in, lower ones get token and secret, and every entry also carries
	 * third_party_uid.
	 */
	public void commitRPC(){	
		int i = 0;
		HashMap<String,HashMap<String,String> > oauthInfo = new HashMap<String,HashMap<String,String> >();
		for(i = 0; i<ThirdPartyInfo.type.length; ++i){
			HashMap<String,String> sync_setting = new HashMap<String,String>();
			if(i >= 3){
				sync_setting.put("refresh_token", ThirdPartyInfo.userKey[i]);
				sync_setting.put("access_token", ThirdPartyInfo.userSecret[i]);
				sync_setting.put("expires_in", ThirdPartyInfo.expires_in[i]);
			}
			else{
				sync_setting.put("token", ThirdPartyInfo.userKey[i]);
				sync_setting.put("secret", ThirdPartyInfo.userSecret[i]);
			}
			sync_setting.put("third_party_uid",ThirdPartyInfo.userIds[i]);
			oauthInfo.put(ThirdPartyInfo.type[i], sync_setting);
		}
		final AlertDialog dialog = DialogMethod.createToastDialog(this,
		"请求已发出,请等待...");
		Object[] params  = {LoginUser.getInstance().getUser(),LoginUser.getInstance().getPwd(), oauthInfo};
		String XMLRPCUrl = AllInfoInterface.URL_SNS;
		XMLRPCThread synSettingThread = new XMLRPCThread(this, "sns.synSetting", XMLRPCUrl){

			@Override
			protected void onFinish() {
				// Closes the wait dialog.
				dialog.cancel();
			}
			@Override
			public void onException(int exceptionInfoId) {
				setSynSettings();
				showMyDialog(exceptionInfoId);
			}

			@Override
			public void onResult(Object result) {
				// A null result counts as failure; any non-null result counts as success.
				if(result != null){
					WordPressDB oauthDB = new WordPressDB(SynSetting.this);
					Toast.makeText(SynSetting.this,
							"设置成功", 0).show();
					for(int i= 0; i<ThirdPartyInfo.type.length; ++i){
					if(!mSynSettings[i].isChecked())
						oauthDB.deleteOauth(SynSetting.this,ThirdPartyInfo.type[i]);
					mSynSettings[i].setChecked(ThirdPartyInfo.checkIfOauth(SynSetting.this ,i));}
				}else
					Toast.makeText(SynSetting.this,
							"未成功设置，请重试", 0).show();
			}

		};
		synSettingThread.call(params);
	}
	
	/*
	 * 提交oAuth认证信息
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is examined and requestCode is ignored, so any RESULT_OK return is
		// handled as the OAuth callback for provider flag.
		switch (resultCode){
		case RESULT_OK:
			WordPressDB settingsDB = new WordPressDB(this);
			try{
			// The verifier from the returned intent is exchanged by the same oauth object created
			// in onClick.
			HashMap<String, Object> userInfo = oauth.getUserInfo(data.getStringExtra("oauth_verifier"));
			//set userId
			userId = userInfo.get("userId").toString();
			ThirdPartyInfo.userIds[flag] = userInfo.get("thirdPartyUId").toString();
			//set userKey userSercet
			if(flag < 3){
				OAuth.OAuthToken token_oauth_1 = (OAuth.OAuthToken)userInfo.get("token");
				ThirdPartyInfo.userKey[flag] = token_oauth_1.getToken();
				ThirdPartyInfo.userSecret[flag] = token_oauth_1.getSecret();
			}else{
				OAuth.OAuth2Token token_oauth_2 = (OAuth.OAuth2Token) userInfo.get("token");
				ThirdPartyInfo.userKey[flag] = token_oauth_2.refresh_token;
				ThirdPartyInfo.userSecret[flag] = token_oauth_2.getToken();
				ThirdPartyInfo.expires_in[flag] = token_oauth_2.expires_in;
			}
			if(userId != null){
					settingsDB.addOauth(SynSetting.this, ThirdPartyInfo.userKey[flag],
						ThirdPartyInfo.userSecret[flag], LoginUser.getInstance().getUser(),
						ThirdPartyInfo.type[flag], ThirdPartyInfo.expires_in[flag]);
			}
			// Reloads flags from the local table after the new row is added.
			ThirdPartyInfo.initFlags(this);
			}catch(Exception e){
				showMyDialog(OAuthExceptionHandler.getDescriptionId(e));
			}
			// commit runs after the try block whether or not it threw, sending the arrays' current
			// contents.
			commit();
			break;
		case RESULT_CANCELED:
		default:
			/*
			 * 暂时不处理
			 * */
		}
	}

	@Override
	public void onClick(View v) {
		// A click has already toggled the box, so this is the new state; it is read before the
		// privilege check may undo it.
		boolean isChecked = ((CheckBox)v).isChecked();
		// When checkPrivileges returns true, the tick is undone and nothing else happens.
		if(loginUser.checkPrivileges(this)){
			((CheckBox)v).setChecked(false);
			return;
		}
		int arrayIndex = (Integer)v.getTag();
		if (isChecked){
			// This dialog is passed to connect, which opens the provider's authorization page;
			// flag records the index for onActivityResult.
			pd = ProgressDialog.show(this, "系统提示信息", "正在创建连接,即将进入授权页面", true, false);
			pd.setCancelable(true);
		    flag = arrayIndex;
			// The tag index selects the provider class, with each of indices 0 to 4 mapping to one
			// class.
			switch(arrayIndex){
			case 0:
				oauth = new OAuthSohu(this);
				break;
			case 1:
				oauth = new OAuthQq(this);
				break;
			case 2:
				oauth = new OAuthNetease(this);
				break;
			case 3:
				oauth = new OAuthSina(this);
				break;
			case 4:	
				oauth = new OAuthRenren(this);
				break;
			default:
				
			}
			oauth.connect(pd);
		}else{
			// Unticking clears that provider's credentials and pushes the change at once;
			// expires_in is cleared only for indices 3 and up.
			ThirdPartyInfo.userKey[arrayIndex] = "";
			ThirdPartyInfo.userSecret[arrayIndex] = "";
			if(arrayIndex >= 3)
				ThirdPartyInfo.expires_in[arrayIndex] = "";
			commit();
		}
	}
}
