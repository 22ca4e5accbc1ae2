/*
 * Lets the signed-in user edit their profile (nickname, autograph, password, sex, birthday, city)
 * and replace their avatar. onCreate first shows the copy cached in the local WordPressDB, then
 * fetches the server copy over Thrift or XML-RPC, depending on thriftRPCClient.isEnable(). Every
 * edit dialog writes into mBasicInfo or the nickname/password1 fields and calls refreshUI, which
 * rebuilds list_array and pushes it into the views. The save button sends those fields to the
 * server; changeSuccess then stores them locally and in LoginUser. Avatar changes go from a
 * context menu through crop, upload and _handler.
 */
package com.elvezo.byme.myhome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.LoginUserBasicInfo;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.MainTab;
import com.elvezo.byme.app.MainTabManage;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.FileOperation;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.byme.util.ImageUploader;
import com.elvezo.customview.BymeTextWatcher;
import com.elvezo.customview.DialogMethod;
import com.elvezo.thrift.BasicInfo;
import com.elvezo.thrift.BasicInfoResult;
import com.elvezo.thrift.StatusCode;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;
import com.elvezo.util.errlog.MyLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.thrift.TException;
import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;
import org.caltetec.android.XMLRPCThread;

public class ChangeMyInfo extends Activity {
	public static final String TAG = "ChangeMyInfo";

	private static final int My_HOME_NUM = 0;
	private static final String MY_HOME_IMAGE = "myhome";

	/**
	 * Maximum lengths handed to BymeTextWatcher for the nickname and autograph editors; the
	 * autograph value also appears in the "n/30" counter.
	 */
	private int nameLen = 10;
	private int autographLen = 30;

	private View dialogLayout;

	private TextView text_change_info_pet;
	private TextView text_change_info_password;
	private TextView text_change_info_sex;
	private TextView text_change_info_birthday;
	private TextView text_change_info_city;
	EditText mEditTextAutograph;

	private Button btn_change_info_pet;
	private Button btn_change_info_password;
	private Button btn_change_info_sex;
	private Button btn_change_info_birthday;
	private Button btn_change_info_city;

	private EditText editPassword1;
	private EditText editPassword2;
	String getAutograph() {
		return mEditTextAutograph.getText().toString();
	}

	/**
	 * Six display strings in the fixed order nickname, autograph, masked password, sex, birthday,
	 * city; refreshUI fills it and setBtnTabBackground reads it by index.
	 */
	private String[] list_array;

	private String nickname;
	/**
	 * password1 is the value sent to the server as the new password; it starts as the stored
	 * password and falls back to it whenever the dialog input is rejected.
	 */
	private String password1;
	private String password2;

	int styleStart = -1;
	int cursorLoc = 0;
	/**
	 * Absolute path of the file the camera app is asked to write; set when the camera item is
	 * chosen and read again when request 4 returns.
	 */
	public String SD_CARD_TEMP_DIR = "";

	Activity mActivity;
	FileOperation fileOperation;
	ImageView mAvatar;
	LoginUserBasicInfo mBasicInfo;
	/**
	 * Upload spinner shared by the upload thread's UI callback and _handler; each dismisses it and
	 * sets it to null, so only the first of them acts.
	 */
	private ProgressDialog pBar = null;
	
	/**
	 * Message code for a finished avatar load or upload; _handler also handles code 2 as upload
	 * failure.
	 */
	private final int GET_AVATAR_SUCCESS = 1; 
	LoginUser mLoginUser = LoginUser.getInstance();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mActivity =this;
		mBasicInfo = new LoginUserBasicInfo();
		// requestWindowFeature has to come before setContentView, so the order of these three
		// calls matters.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_info);
		mAvatar= (ImageView) mActivity.findViewById(R.id.avatar);

		password1 = mLoginUser.getPwd();
		nickname = mLoginUser.getNickname();

		// Loads the locally cached profile before any network call, so the screen has values at
		// once; an empty Vector leaves mBasicInfo at its defaults.
		WordPressDB basicinfoLocal = new WordPressDB(mActivity);
		Vector<HashMap<String, String>> basicInfo = basicinfoLocal.getBasicInfo(
				mActivity, mLoginUser.getUser());
		if (!basicInfo.isEmpty()) {
			mBasicInfo.updata(basicInfo);
		}

		text_change_info_pet = (TextView) findViewById(R.id.text_change_info_pet);
		text_change_info_password = (TextView) findViewById(R.id.text_change_info_password);
		text_change_info_sex = (TextView) findViewById(R.id.text_change_info_sex);
		text_change_info_birthday = (TextView) findViewById(R.id.text_change_info_birthday);
		text_change_info_city = (TextView) findViewById(R.id.text_change_info_city);
		mEditTextAutograph = (EditText) findViewById(R.id.autograph);

		btn_change_info_pet = (Button) findViewById(R.id.btn_change_info_pet);
		btn_change_info_password = (Button) findViewById(R.id.btn_change_info_password);
		btn_change_info_sex = (Button) findViewById(R.id.btn_change_info_sex);
		btn_change_info_birthday = (Button) findViewById(R.id.btn_change_info_birthday);
		btn_change_info_city = (Button) findViewById(R.id.btn_change_info_city);

		btn_change_info_pet.setOnClickListener(new MyOnClick());
		btn_change_info_password.setOnClickListener(new MyOnClick());
		btn_change_info_sex.setOnClickListener(new MyOnClick());
		btn_change_info_birthday.setOnClickListener(new MyOnClick());
		btn_change_info_city.setOnClickListener(new MyOnClick());
		// The views must be looked up before this call, because refreshUI writes into them through
		// setBtnTabBackground.
		refreshUI();
		if (thriftRPCClient.isEnable()) {
			getMyInfoThrift();
		} else {
			getMyInfo();
		}

		Button save = (Button) findViewById(R.id.btn_change_info_ok);
		// The button is made unclickable only while the request is being started; the reply
		// arrives later in the request object's callbacks.
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setClickable(false);
				String autograph = getAutograph();
				// Copies the edit box into mBasicInfo first, because the request builders read
				// mBasicInfo.autograph rather than the view.
				mBasicInfo.setAutograph(autograph);
				if (thriftRPCClient.isEnable()) {
					changeBasicInfoThrift();
				} else {
					changeBasicInfo();
				}
				v.setClickable(true);
			}
		});

		initTitle();
		// fileOperation has to exist before getAvatarFromDb, which calls isExist on it.
		fileOperation = new FileOperation(this,mLoginUser.getUser());
		registerForContextMenu(mAvatar);
		mAvatar.setOnClickListener(new View.OnClickListener()
		{
			// When checkPrivileges returns false, a simulated long click opens the context menu
			// registered for the avatar just above.
			public void onClick(View v) {
				if(!mLoginUser.checkPrivileges(mActivity))
					mAvatar.performLongClick();
			}
		});
		getAvatarFromDb();

	}
	


	
	  /**
	   * Shows the stored avatar when the DB lists a my-home entry for this user id. If the file is
	   * present, getPortrait runs on a worker thread and the bitmap goes to _handler as
	   * GET_AVATAR_SUCCESS; if it is missing the image is cleared. An empty list leaves the view
	   * untouched.
	   */
	  void getAvatarFromDb()
	
	  { WordPressDB wordPressDB= new WordPressDB(mActivity);
	  List<String>myhomeList=wordPressDB.queryMyHome(mActivity,LoginUser.getInstance().getId());
	   if (myhomeList.size()!=0) { 
	    if(fileOperation.isExist(My_HOME_NUM)) 
	    { Thread th = new Thread() 
	    { public void run() 
	      { 
		       Bitmap
		       photo=LoginUser.getInstance().getPortrait(mActivity);
		       _handler.obtainMessage(GET_AVATAR_SUCCESS,photo).sendToTarget();
	      } 
  	   }; 
  	   th.start(); } else { //本地无图片 
  	   mAvatar.setImageResource(0); 
  	   	    } 
	  	   }
	  }
	 	 

	void initTitle() {
		TitleWithReturn title = new TitleWithReturn(this);
		title.setTitle("编辑资料");
	}

	/**
	 * Sends the edited profile through Thrift. The request authenticates with the stored password
	 * from mLoginUser, while password1 in the payload is the value to store, so a password change
	 * and a login check go in one call.
	 */
	protected void changeBasicInfoThrift() {
		final AlertDialog dialog = DialogMethod.createToastDialog(mActivity,
				"请求已发出,请等待...");

		new thriftRPCClient(this) {
			@Override
			public Object invoke(thriftClient tc) throws TException {
				BasicInfo basic_info = new BasicInfo();
				basic_info.setSex(mBasicInfo.sex);
				basic_info.setAutograph(mBasicInfo.autograph);
				basic_info.setCity(mBasicInfo.city);
				basic_info.setBirthday(mBasicInfo.birthday);
				basic_info.setPassword(password1);
				basic_info.setNickname(nickname);
				StatusCode changeResult = tc
						.getThriftClient()
						.changeMyInfo(mLoginUser.getUser(),
								mLoginUser.getPwd(),
								basic_info);
				return changeResult;
			}

			@Override
			public void onFinished(Object result) {
				dialog.cancel();
			}

			// On success the result intent carries ChangeToMe=true for MainTab, and the activity
			// closes.
			@Override
			public void onResult(Object result) {
				changeSuccess();
				setBtnTabBackground();
				// 返回MainTab主框架,并选择直接回到ME,这里添加传递参数ChangeToMe
				Intent myInfoIntent = new Intent();
				myInfoIntent.putExtra("ChangeToMe", true);
				myInfoIntent.setClass(mActivity, MainTab.class);
				mActivity.setResult(Activity.RESULT_OK, myInfoIntent);
				mActivity.finish();
			}
		}.execute();
	}

	/**
	 * XML-RPC version of changeBasicInfoThrift with the same six fields in a HashMap; params are
	 * user, current stored password, then the map.
	 */
	protected void changeBasicInfo() {
		final AlertDialog dialog = DialogMethod.createToastDialog(mActivity,
				"请求已发出,请等待...");

		HashMap<String, String> basicInfo = new HashMap<String, String>();
		basicInfo.put("sex", mBasicInfo.sex);
		basicInfo.put("autograph", mBasicInfo.autograph);
		basicInfo.put("city", mBasicInfo.city);
		basicInfo.put("birthday", mBasicInfo.birthday);
		basicInfo.put("password", password1);
		basicInfo.put("nickname", nickname);
		Object[] params = { mLoginUser.getUser(), mLoginUser.getPwd(),basicInfo };
		XMLRPCThread xmlrpcThread = new XMLRPCThread(mActivity,
				"sns.changeMyInfo", AllInfoInterface.URL_SNS) {
			@Override
			protected void onResult(Object result) {
				// XMLRPCThread sends any status_code but 200 to onErrorCode, so one here means success.
				// Either way the activity finishes with ChangeToMe set.
				if (((HashMap<?, ?>) result).get("status_code") != null) {
					changeSuccess();
				} 
				else {
					Toast.makeText(mActivity, "未成功修改", Toast.LENGTH_SHORT)
							.show();
				}
				setBtnTabBackground();
				Intent myInfoIntent = new Intent();
				myInfoIntent.putExtra("ChangeToMe", true);
				myInfoIntent.setClass(mActivity, MainTab.class);
				ChangeMyInfo.this.setResult(Activity.RESULT_OK, myInfoIntent);
				ChangeMyInfo.this.finish();
			}

			@Override
			protected void onFinish() {
				dialog.cancel();
			}
			@Override
			protected void onErrorCode(int errorCode, String msg){
				// Status 406 shows the pullblack string; other error codes show nothing here.
				if(406==errorCode){
					Toast.makeText(mActivity, getResources().getString(R.string.pullblack), Toast.LENGTH_SHORT).show();
				}
			}
		};
		xmlrpcThread.call(params);

	}

	/**
	 * Runs after the server accepts the change: it refreshes the screen, writes the profile,
	 * nickname and new password to the local DB, then updates the LoginUser singleton and asks
	 * MainTabManage to refresh the user info.
	 */
	private void changeSuccess() {
		Toast.makeText(mActivity, "修改成功", Toast.LENGTH_LONG).show();
		refreshUI();
		WordPressDB basicinfo = new WordPressDB(mActivity);
		basicinfo.saveBasicInfo(mActivity, mLoginUser.getUser(),nickname, mBasicInfo.autograph, mBasicInfo.sex,mBasicInfo.birthday,
				mBasicInfo.city);
		basicinfo.updateAccount(mActivity,mLoginUser.getUser(),nickname);
		basicinfo.updateSettingsPwd(mActivity,LoginUser.getInstance().getId(),password1);
		
		mLoginUser.setNickname(nickname);
		mLoginUser.setPwd(password1);

		MainTabManage.getInstance().updateUserInfo();
	}

	// 记录单选列表的选中项
	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {
		private int which = 0;

		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// 性别选择
			AlertDialog.Builder genderBuilder = new AlertDialog.Builder(mActivity);
			genderBuilder.setTitle("确定要改性别?");

			final ChoiceOnClickListener genderChoiceListener = new ChoiceOnClickListener();
			genderBuilder.setSingleChoiceItems(R.array.gender, 0,
					genderChoiceListener);

			DialogInterface.OnClickListener genderListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					int which = genderChoiceListener.getWhich();
					// The index from the listener selects the string itself from the same array
					// resource, so the stored value is the display text.
					String gender = getResources().getStringArray(R.array.gender)[which];
					mBasicInfo.setSex(gender);
					// The autograph is copied out of the edit box before refreshUI, because
					// setBtnTabBackground overwrites that box from mBasicInfo and would otherwise
					// discard unsaved typing.
					mBasicInfo.setAutograph(getAutograph());
					refreshUI();
				}
			};
			genderBuilder.setPositiveButton("确定", genderListener);
			genderBuilder.setNegativeButton("取消", null);

			return genderBuilder.create();
		case 1:
			// 省市选择
			AlertDialog.Builder provinceBuilder = new AlertDialog.Builder(mActivity);
			provinceBuilder.setTitle("选择省市");

			final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			provinceBuilder.setSingleChoiceItems(R.array.province, 0,
					choiceListener);

			DialogInterface.OnClickListener provinceListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialogInterface, int i) {
					int which = choiceListener.getWhich();
					String city = getResources()
							.getStringArray(R.array.province)[which];
					mBasicInfo.setCity(city);
					mBasicInfo.setAutograph(getAutograph());
					refreshUI();
				}
			};
			provinceBuilder.setPositiveButton("确定", provinceListener);
			provinceBuilder.setNegativeButton("取消", null);

			return provinceBuilder.create();
		default:
			break;
		}
		return dialog;
	}

	/**
	 * The password slot is a fixed mask, so the real password never reaches the screen.
	 */
	private void refreshUI() {
		int ctr = 0;
		list_array = new String[6];
		list_array[ctr++] = nickname;
		list_array[ctr++] = mBasicInfo.getAutograph();
		list_array[ctr++] = "********";
		list_array[ctr++] = mBasicInfo.getSex();
		list_array[ctr++] = mBasicInfo.getBirthday();
		list_array[ctr++] = mBasicInfo.getCity();
		setBtnTabBackground();
	}

	// 得到相关控件,并设定列表内容
	private void setBtnTabBackground() {
		text_change_info_pet.setText(list_array[0]);
		mEditTextAutograph.setText(list_array[1]);
		text_change_info_password.setText(list_array[2]);
		text_change_info_sex.setText(list_array[3]);
		text_change_info_birthday.setText(list_array[4]);
		text_change_info_city.setText(list_array[5]);
		// Moves the caret to the end of the autograph text after it is replaced.
		mEditTextAutograph.setSelection(mEditTextAutograph.length());
	}

	/**
	 * Fetches the server profile through Thrift. dataPreProcess applies and caches the data only
	 * when status_code is 200; otherwise it replaces the result with the integer code. onResult
	 * redraws the screen either way.
	 */
	private void getMyInfoThrift() {
		new thriftRPCClient(this) {
			public Object invoke(thriftClient tc) throws TException {
				BasicInfoResult basicInfoResult = tc.getThriftClient()
						.getBasicInfo(mLoginUser.getUser(),
								mLoginUser.getPwd(), null);
				return basicInfoResult;
			}

			@Override
			public Object dataPreProcess(Object result) {
				BasicInfoResult basicInfoResult = (BasicInfoResult) result;
				int status_code = Integer.valueOf(basicInfoResult
						.getStatus_code());
				if (200 == status_code) 
				{
					BasicInfo basicInfo = basicInfoResult.getBasic_info();
					mBasicInfo.updata(basicInfo);
					saveBasicInfo();
				} else {
					result = status_code;
				}
				return result;
			}

			@Override
			public void onResult(Object result) {
				refreshUI();
			}
		}.execute();
	}

	private void getMyInfo() {
		// The user name appears twice: once as the login and once as the user whose info is
		// requested, here the same account.
		Object[] params = { mLoginUser.getUser(), mLoginUser.getPwd(), mLoginUser.getUser() };
		XMLRPCThread xmlrpcThread = new XMLRPCThread(mActivity,
				"sns.getBasicInfo", AllInfoInterface.URL_SNS) {
			@Override
			protected void onResult(Object result) {
				// Results that are not a HashMap are ignored, leaving the cached values on screen.
				if (result instanceof HashMap<?, ?>) {
					mBasicInfo.updata((HashMap<String, String>) result);
					refreshUI();
					saveBasicInfo();
				}
			}
		};
		xmlrpcThread.call(params);
	}

	/**
	 * Caches the profile and nickname locally and updates the LoginUser nickname; used after both
	 * fetch paths.
	 */
	void saveBasicInfo() {
		WordPressDB basicinfo = new WordPressDB(mActivity);
		basicinfo.saveBasicInfo(mActivity, mLoginUser.getUser(),nickname, mBasicInfo.autograph, mBasicInfo.sex,
				mBasicInfo.birthday, mBasicInfo.city);
		basicinfo.updateAccount(mActivity, mLoginUser.getUser(),nickname);
		mLoginUser.setNickname(nickname);
		// The stored password is left as is; it changes only in changeSuccess.

	}

	/**
	 * Dispatches a button id to its editor. Nickname, autograph and password use inflated
	 * AlertDialogs; sex and city go to onCreateDialog; birthday uses a DatePickerDialog. Every
	 * confirmed edit ends in refreshUI.
	 */
	private void switchButton(int id) {
		LayoutInflater pwInflater = getLayoutInflater();

		int day, month, year;
		switch (id) {

		// 修改昵称
		case R.id.btn_change_info_pet:
			dialogLayout = pwInflater.inflate(R.layout.input_name,
					(ViewGroup) findViewById(R.id.dialog));
			final EditText name = (EditText) dialogLayout
					.findViewById(R.id.set_name);
			name.setText(nickname);
			name.addTextChangedListener(new BymeTextWatcher(this, name,
					null, nameLen));
			new AlertDialog.Builder(mActivity).setTitle("修改昵称")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(dialogLayout)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String temp = name.getText().toString();
							// An empty entry resets the nickname to the login name, so the
							// nickname is never saved empty.
							if (!(temp.equals("")))
								nickname = temp;
							else
								nickname = mLoginUser.getUser();
							mBasicInfo.setAutograph(getAutograph());
							refreshUI();
							MyLog.d("username", nickname);
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.btn_change_info_autograph:
			dialogLayout = pwInflater.inflate(R.layout.input_autograph,
					(ViewGroup) findViewById(R.id.dialog));
			final EditText text_autograph = (EditText) dialogLayout
					.findViewById(R.id.edit_autograph);
			text_autograph.setText(getAutograph());
			final TextView check_len = (TextView) dialogLayout
					.findViewById(R.id.text_autograph_len);
			text_autograph.addTextChangedListener(new BymeTextWatcher(this,
					text_autograph, check_len, autographLen));
			// Starts the counter at the current length, for example a 12-character autograph shows
			// "12/30".
			check_len.setText(new StringBuilder().append(getAutograph().length())
					.append("/").append(autographLen).toString());

			new AlertDialog.Builder(mActivity).setTitle("个人描述")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(dialogLayout)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String autograph = text_autograph.getText()
									.toString();
							mBasicInfo.setAutograph(autograph);
							refreshUI();
							MyLog.d("autograph", autograph);
						}
					}).setNegativeButton("取消", null).show();
			break;

		case R.id.btn_change_info_sex:
			showDialog(0);

			break;
		case R.id.btn_change_info_birthday:
			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based, so monthOfYear + 1 is stored; picking 3
					// May 1990 gives "1990-5-3".
					String birthday = new StringBuilder().append(year).append("-")
							.append(monthOfYear + 1).append("-")
							.append(dayOfMonth).toString();
					mBasicInfo.setBirthday(birthday);
					mBasicInfo.setAutograph(getAutograph());
					refreshUI();
				}
			};
			// Expects birthday to be year-month-day as three dash-separated integers. For
			// "1990-5-3" the picker opens at 1990, month index 4, day 3, undoing the +1 applied
			// when the date is stored.
			String []dateDetail = mBasicInfo.birthday.split("-");
			year = Integer.valueOf(dateDetail[0]);
			month = Integer.valueOf(dateDetail[1]);
			day = Integer.valueOf(dateDetail[2]);
			new DatePickerDialog(mActivity, dateListener, year, month - 1, day)
					.show();
			break;
		case R.id.btn_change_info_city:
			showDialog(1);
			break;

		case R.id.btn_change_info_password:
			//第三方登录无法修改密码
			if(mLoginUser.getUser().contains("@")){
				Toast.makeText(this, R.string.thirdPartyChangePwdForbidden, Toast.LENGTH_SHORT).show();
			}else{
				dialogLayout = pwInflater.inflate(R.layout.input_password,
						(ViewGroup) findViewById(R.id.dialog));

				editPassword1 = (EditText) dialogLayout
						.findViewById(R.id.set_password);
				editPassword2 = (EditText) dialogLayout
						.findViewById(R.id.twicepw);

				editPassword1.addTextChangedListener(new BymeTextWatcher(this,
						editPassword1, null, 20));
				new AlertDialog.Builder(mActivity)
						.setTitle("修改密码")
						.setView(dialogLayout)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								password1 = editPassword1.getText().toString();
								password2 = editPassword2.getText().toString();
								// Any rejected input, bad format or mismatch, resets password1 to
								// the stored password, so a later save sends the old value
								// unchanged.
								if (!checkPwd(password1)) {
									Toast.makeText(mActivity, "密码格式不正确，请重新输入",
											Toast.LENGTH_SHORT).show();
									password1 = mLoginUser.getPwd();
								} else {
									if (!password1.equals(password2)) {
										Toast.makeText(mActivity,
												"两次密码不一致，请重新输入", Toast.LENGTH_SHORT)
												.show();
										password1 = mLoginUser.getPwd();
									}
								}
								MyLog.d("password", "password input handled");

							}
						}).setNegativeButton("取消", null).show();
			}
			break;
		}

	}

	// 六到二十位只包括数字字母或下划线
	private static boolean checkPwd(String info) {
		// matches() must cover the whole string, and \w here means letters, digits and underscore:
		// "abc_12" passes, "abc12" (five characters) fails, and so does any string over 20
		// characters.
		String regex = "\\w{6,20}";
		return info.matches(regex);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case 0:
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 96);
			intent.putExtra("outputY", 96);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 3);
			return true;
		case 1:

			String state = android.os.Environment.getExternalStorageState();
			// Without mounted external storage there is nowhere for the camera to write, so a
			// dialog is shown and the break reaches return false.
			if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						mActivity);
				dialogBuilder.setTitle(getResources().getText(R.string.sdcard_title));
				dialogBuilder.setMessage(getResources().getText(R.string.sdcard_message));
				dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				dialogBuilder.setCancelable(true);
				dialogBuilder.create().show();
				break;
			}

			File dir = Environment
					.getExternalStorageDirectory();
			dir = new File(dir, "byme");
			// A timestamp in the file name gives each capture its own file, under a byme folder in
			// external storage.
			SD_CARD_TEMP_DIR = dir + File.separator + "byme-"
					+ System.currentTimeMillis() + ".jpg";
			Intent takePictureFromCameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			if (takePictureFromCameraIntent != null) {
				takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
				File out = new File(SD_CARD_TEMP_DIR);
				File outDir = out.getParentFile();
				// mkdirs runs only when the folder is missing; if it fails, a stack trace is
				// printed and the camera is still started.
				if (!(outDir.exists()) && !(outDir.mkdirs()))
				{
				try
				{
				throw new IOException("Path to file could not be created.");
				}
				catch (IOException e)
				{
				e.printStackTrace();
				}
				}
				try {
					startActivityForResult(takePictureFromCameraIntent, 4);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return false;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("修改头像");
		menu.add(0, 0, 0, "媒体库选择");
		menu.add(0, 1, 0, "拍照");

	}

	/**
	 * Request 3 carries the cropped bitmap in the "data" extra; request 4 only sets up a crop of
	 * the captured image, which comes back as request 3.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.v(TAG, "requestCode = " + requestCode + "  ; resultCode = "
				+ resultCode);
		switch (requestCode) {
		case 3:
			if (data != null && data.getParcelableExtra("data") != null) {
				  final Bitmap photo = (Bitmap) data.getParcelableExtra("data");
				  // Bitmaps larger than 96 on either side are refused with a toast, matching the
				  // crop size requested.
				  if (photo.getHeight() <= 96 && photo.getWidth() <= 96) {
				  Thread th=new Thread() {
					  public void run()
					  {
					  // The worker thread saves the bitmap as PNG under the my-home name, then
					  // uploads that file with sns.changeAvatar.
					  fileOperation.saveBymeContext(ImageOperator.getBitmapByte(photo,"png"),MY_HOME_IMAGE);
					  Uri fileUri=fileOperation.fileUri(My_HOME_NUM,null,null);
					  ImageUploader uploader=new ImageUploader(fileUri,mActivity,"sns.changeAvatar");
					  try{
						  String resultURL = uploader.start();
							// An all-digit reply equal to 406 is a refusal and shows the pullblack
							// toast on the UI thread. Any other reply is kept as the uploaded URL
							// and mapped to the local file URI in the DB.
							if(resultURL.matches("^\\d+$")&&406==Integer.valueOf(resultURL)){
								mActivity.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										if(pBar != null) {
											pBar.dismiss();
											pBar = null;
										}
										Toast.makeText(mActivity, getResources().getString(R.string.pullblack), Toast.LENGTH_LONG).show();
									}
								});
							}
							else{
								 WordPressDB wordPressDB= new WordPressDB(mActivity);
								 wordPressDB.insertUriMappingSingle(mActivity,fileUri.toString(),resultURL);
								 _handler.obtainMessage(GET_AVATAR_SUCCESS,photo).sendToTarget();
							}
					}catch(Exception e){
						e.printStackTrace();
						// Any exception during upload becomes message 2, which dismisses the
						// spinner and shows the upload-failed toast.
						_handler.sendEmptyMessage(2);
					}
					  }
					  };
				  // The spinner is shown before the thread starts, so the worker's callbacks find
				  // pBar already set.
				  pBar = new ProgressDialog(mActivity);
				  pBar.setTitle("正在上传头像");
				  pBar.setMessage("请稍候...");
				  pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				  pBar.setCancelable(true);
				  pBar.show();
				  th.start(); 
				  } 
				  else Toast.makeText(mActivity, "图片太大请重新选择", Toast.LENGTH_LONG).show();
			}
			break;
		case 4:
			if (resultCode==RESULT_OK) {
				Uri imagePath;
				File f = null;
				// Defaults to 3 when Build.VERSION.SDK cannot be parsed. On SDK 4 and below the
				// photo path comes from the MediaStore row of the returned URI; on later versions
				// the file from SD_CARD_TEMP_DIR is used.
				int sdk_int = 3;
				try {
				sdk_int = Integer.valueOf(Build.VERSION.SDK);
				} catch (Exception e) {}
				if (data != null && sdk_int <= 4) {
				try {
				imagePath = data.getData();
				
				// get the image file path
				String[] projection = { MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.ImageColumns.MIME_TYPE,
                        MediaStore.Images.ImageColumns.ORIENTATION
                		};
				Cursor cur = managedQuery(imagePath, projection, null, null,	
						null);

				// If the query returns no row, f stays null and the crop intent below is still
				// built from it.
				if (cur.moveToFirst())
				{
				int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
				String thumbData = cur.getString(dataColumn);
				f =  new File(thumbData);
				}
				} catch (Exception e) {AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
				dialogBuilder.setTitle(getResources().getText(R.string.error));
				dialogBuilder.setMessage(e.getMessage());
				dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				//Just close the window.
				}
				});
				dialogBuilder.setCancelable(true);
				dialogBuilder.create().show();
				}
				} else {
				f = new File(SD_CARD_TEMP_DIR);
				}

				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				cropIntent.setDataAndType(Uri.fromFile(f), "image/*");
				cropIntent.putExtra("crop", "true");
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				cropIntent.putExtra("outputX", 96);
				cropIntent.putExtra("outputY", 96);
				cropIntent.putExtra("return-data", true);
				startActivityForResult(cropIntent, 3);
				}
				break;
		default:
			break;
		}

	}
	
	 /**
	  * Runs on the main thread. It first closes any spinner, then shows a new avatar and forwards
	  * it to MyHomeTabDirectory as message 1, or shows the upload-failed toast for code 2.
	  */
	 Handler _handler = new Handler() { 
		  @Override public void handleMessage(Message msg) {
			  if(pBar!=null){
				  pBar.dismiss();
				  pBar=null;
			  }
			  switch(msg.what){ 
			  case GET_AVATAR_SUCCESS: 
			  MyLog.w("Get avatar OK","Message received");

			  Bitmap photo=(Bitmap) msg.obj;
			 
			  mAvatar.setImageBitmap(photo);
			  MyHomeTabDirectory._handler.obtainMessage
			  (1,photo).sendToTarget(); 
			  break;
			  case 2:
				  Toast.makeText(mActivity, getResources().getString(R.string.upload_file_failed),Toast.LENGTH_SHORT).show();
				  break;
			  }
		  } 
	  }; 

	/**
	 * Shared by the five edit buttons. The view is unclickable only for the duration of
	 * switchButton, which returns as soon as its dialog is shown.
	 */
	private class MyOnClick implements View.OnClickListener {
		public void onClick(View v) {
			v.setClickable(false);
			switchButton(v.getId());
			v.setClickable(true);
		}
	}

}
