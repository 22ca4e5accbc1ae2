/*
 * Drives the home page's directory tab: it binds seven entry buttons to sub-page classes, shows
 * the logged-in user's profile and counters, and lets the user change the avatar. initialization
 * asks LoginUser to refresh the profile, and its callback refreshes the labels through upDateUI
 * and starts a background avatar download. Avatar changes run from the context menu into
 * onActivityResult. A picked or cropped bitmap (request 3) is uploaded on a worker thread, a
 * camera shot (request 4) goes to the crop activity first, and request 7 refreshes the signature.
 * Worker threads report back through the static _handler, and sub-pages are built on first use and
 * cached in mTabs by class.
 */
package com.elvezo.byme.myhome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.text.Html;
import android.text.Spanned;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.byme.account.AccountManagement;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.BaseDialog;
import com.elvezo.byme.app.MainTab;
import com.elvezo.byme.app.MainTabManage;
import com.elvezo.byme.app.TwoButtonDialog;
import com.elvezo.byme.util.FileOperation;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.byme.util.ImageUploader;
import com.elvezo.customview.DialogMethod;
import com.elvezo.tabview.Switch;
import com.elvezo.util.errlog.MyLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;

/**
 * 我的页面中央的“】用于展示的TabDirectory
 */
public class MyHomeTabDirectory extends MyHomeTab implements Switch {
	/**
	 * Page identifiers; the values skip 3, and DRAFT is 6 while COMMENT is 7, so they do not
	 * follow the order of the buttons array.
	 */
	public static final int ACTIVITY = 0;
	public static final int FRIENDS = 1;
	public static final int STORE = 2;
	public static final int BADGE = 4;
	public static final int NOTIFICATION = 5;
	public static final int COMMENT = 7;
	public static final int DRAFT = 6;
	
	Activity mActivity;
	LayoutInflater mInflater;
	/**
	 * Sub-page states keyed by their class, filled by getActivity on first use so that later
	 * clicks on the same entry button reuse one State instance.
	 */
	HashMap<Class<?>, com.elvezo.tabview.State> mTabs = new HashMap<Class<?>, com.elvezo.tabview.State>();
	
	private FileOperation fileOperation;
	
	private ImageView mAvatar;
	private Bitmap bmAvatar = null;
	private TextView usernameText,levelText,gradeText,autographText,draftText;
    private Button logout;
	
	private static final String MY_HOME_IMAGE = "myhome"; 
	
	/**
	 * Message code for _handler once bmAvatar is ready to show; code 2 is the upload-failed
	 * message.
	 */
	private final int GET_AVATAR_SUCCESS = 1;
	
	private static final int My_HOME_NUM = 0;
	
	private String[] list_array;
	
	public String SD_CARD_TEMP_DIR = "";
	/**
	 * Count labels in the order upDateUI fills list_array; there are six because the draft count
	 * is shown separately through draftText.
	 */
	private int TextsForButton[] = {R.id.activity_text,R.id.friend_text,R.id.store_text,R.id.badge_text,R.id.notification_text,R.id.comment_text};
	/**
	 * Entry buttons, index-aligned with the class array built in onCreate, so each button's tag
	 * becomes the class it opens.
	 */
	private int buttons[] = {R.id.activity,R.id.friend,R.id.store,R.id.badge,R.id.notification,R.id.draftbox,R.id.comment};
	/**
	 * Static so worker threads can post to it; initialization recreates it, so it must exist
	 * before getMyInfo or an upload thread sends a message.
	 */
	public static Handler _handler;
	private ProgressDialog pBar = null;

	
	/**
	 * Opens ChangeMyInfo with request code 7, whose result makes onActivityResult call
	 * updateAutograph; it is created in initialization.
	 */
	View.OnClickListener changeinfo_listener = null;
	
	@Override
	public boolean isTopLevel() {
		return true;
	}

	@Override
	public boolean isDirectory() {
		return true ;
	}
	
	public MyHomeTabDirectory(Context context, View layout, ViewGroup container){
		super(context, layout, container);
	}
	
	@Override
	public void onCreate() {
		TAG="MyHomeTab";
		mActivity = getActivity();
		mInflater = LayoutInflater.from(mActivity);
		
		View.OnClickListener tabOnClickListener = new TabOnClickListener();
		// Must match the order of buttons: buttons[i] opens cls[i], for example buttons[5], the
		// draft box, opens MyDraft.
		Class[] cls = new Class[]{MyActivity.class,MyBuddy.class,MyStore.class,MyBadge.class,MyMessage.class,MyDraft.class,MyComments.class};
		for(int i=0;i<buttons.length;i++){
			mActivity.findViewById(buttons[i]).setOnClickListener(tabOnClickListener);
			mActivity.findViewById(buttons[i]).setTag(cls[i]);
		}
		
		levelText = (TextView)mActivity.findViewById(R.id.level);
		gradeText = (TextView)mActivity.findViewById(R.id.grade);
		autographText = (TextView)mActivity.findViewById(R.id.autograph);
		draftText = (TextView)mActivity.findViewById(R.id.draftbox_text);
		mAvatar = (ImageView)mActivity.findViewById(R.id.avatar);
        logout=(Button)mActivity.findViewById(R.id.canceled);
        
		//初始化各种按钮
        
		initialization();
	}

	/**
	 * Writes the labels only while this tab is MainTabManage's current state, and needs list_array
	 * filled by upDateUI first. Text with parentheses, such as "Friends(12)", goes through
	 * changeColor so the bracketed part is colored; other text is shown plain.
	 */
	private void setText(){
		if(MainTabManage.getInstance().getState()==this){
			for(int i = 0;i < TextsForButton.length;i ++){
				TextView t = (TextView)mActivity.findViewById(TextsForButton[i]);
				if(list_array[i].trim().indexOf("(")==-1&&list_array[i].trim().indexOf(")")==-1){
					t.setText(list_array[i].trim());
				}else{
					t.setText(changeColor(list_array[i].trim()));
				}
			}
		}	
	}
	
	/**
	 * Shows a waiting dialog and asks LoginUser to refresh the profile; onResult refreshes the
	 * labels and reloads the avatar, and onFinish ends the loading state and cancels the dialog.
	 */
	private void getMyInfo(){
		
		final AlertDialog dialog = DialogMethod.createToastDialog(context, "请求已发出,请等待...");
		LoginUser.getInstance().updateUserInfo(mActivity, new LoginUser.CallBack(){
			@Override
			public void onResult() {
				upDateUI();
				loadAvatar(LoginUser.getInstance().mMyInfo.avatar);
				
			}		
			
			@Override
			public void onFinish() {
				end();
				dialog.cancel();
			}
						
		});
	}
	
	/**
	 * An empty URL shows the default drawable. Otherwise the bitmap is downloaded on a new thread
	 * and, when not null, saved to disk under MY_HOME_IMAGE; _handler is then told to display
	 * bmAvatar.
	 */
	private void loadAvatar(final String avatar){
		if(!avatar.equals("")){
			Runnable action = new Runnable(){
				@Override
				public void run() {
					bmAvatar = ImageOperator.getHttpBitmap(avatar);
					if(bmAvatar != null)
						fileOperation.saveBymeContext(ImageOperator.getBitmapByte(bmAvatar,"png"), MY_HOME_IMAGE);
					_handler.sendEmptyMessage(GET_AVATAR_SUCCESS);
					MyLog.w("Get avatar OK", avatar);
				}
				
			};
			
			new Thread(action).start();
		}
		else{			
			mAvatar.setImageResource(R.drawable.myhome_avatar);
		}		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		MyLog.v(TAG, "requestCode = " + requestCode + "  ; resultCode = " + resultCode);
		
		switch(requestCode){
		// Result from the crop or gallery picker, which return the bitmap in the "data" extra. An
		// image over 96 pixels on either side is rejected with a toast; otherwise a spinner opens
		// and the upload runs on a worker thread.
		case 3:
			if(data != null && data.getParcelableExtra("data") != null){
				final Bitmap photo = (Bitmap) data.getParcelableExtra("data");
				if(photo.getHeight()>96||photo.getWidth()>96)
					Toast.makeText(context,"图片太大请重新选择", Toast.LENGTH_LONG).show();
				else{
					
				Runnable  uploadAvatar = new Runnable(){
					@Override
					public void run() {
						// The bitmap is saved locally before fileUri is read and handed to
						// ImageUploader along with the "sns.changeAvatar" call name.
						fileOperation.saveBymeContext(ImageOperator.getBitmapByte(photo,"png"), MY_HOME_IMAGE);
						
						Uri fileUri = fileOperation.fileUri(0, null, null);
						ImageUploader uploader = new ImageUploader(fileUri, mActivity, "sns.changeAvatar");
						try {
							String resultURL = uploader.start();
								
							// An all-digit reply equal to 406 is treated as a refusal: the spinner
							// closes on the UI thread and the pullblack message is shown. Any
							// other reply is stored as the remote URL mapped to the local file
							// Uri.
							if(resultURL.matches("^\\d+$")&&406==Integer.valueOf(resultURL)){
								mActivity.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										if(pBar != null) {
											pBar.dismiss();
											pBar = null;
										}
										Toast.makeText(context, context.getResources().getString(R.string.pullblack), Toast.LENGTH_LONG).show();
									}
								});
							}else{		
								WordPressDB pdb = new WordPressDB(context);
								pdb.insertUriMappingSingle(context, fileUri.toString(), resultURL); // create a record in our db.
								bmAvatar = photo;
								_handler.sendEmptyMessage(GET_AVATAR_SUCCESS);
							}
						} catch(Exception e){
							e.printStackTrace();
							_handler.sendEmptyMessage(2);
						}
					}
				};	
				pBar =new ProgressDialog(context);
				pBar.setTitle("正在上传头像");
				pBar.setMessage("请稍候...");
				pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				
				pBar.setCancelable(true);  
				pBar.show();
				new Thread(uploadAvatar).start();
			}
			}
			break;
			
		// Camera result. The photo is read from SD_CARD_TEMP_DIR, which onContextItemSelected sets
		// before launching the camera. Only when data is present and the SDK level parses to 4 or
		// lower is the path looked up from the returned content Uri; sdk_int stays 3 if parsing
		// fails.
		case 4:
			if (resultCode == Activity.RESULT_OK) { 
				File f = null;
				
				int sdk_int = 3;
				try {
					sdk_int = Integer.valueOf(Build.VERSION.SDK);
				} catch(Exception e) {
				}
				
				if (data == null || sdk_int > 4) {
					f = new File(SD_CARD_TEMP_DIR);
				}
				else {
					try {
						Uri imagePath = data.getData();
						String[] projection = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.ORIENTATION };
						Cursor cur = mActivity.managedQuery(
								imagePath,
								projection, // Which columns to return
								null,       // WHERE clause; which rows to return (all rows)
								null,       // WHERE clause selection arguments (none)
								null); // Order-by clause (ascending by name)

						if (cur.moveToFirst()) {
							int dataColumn = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

							String thumbData = cur.getString(dataColumn);

							f = new File(thumbData);
						}
					} catch(Exception e) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(context);
						dialog.setTitle(context.getResources().getText(R.string.error));
						dialog.setMessage(e.getMessage());
						dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) { }
						});
						dialog.setCancelable(true);
						dialog.create().show();
					}
				}
				// Sends the photo to the crop activity with a 1:1 ratio and a 96x96 output, so the
				// bitmap comes back under request code 3 and passes the size check there.
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				cropIntent.setDataAndType(Uri.fromFile(f), "image/*");
				cropIntent.putExtra("crop", "true");
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				cropIntent.putExtra("outputX", 96);
				cropIntent.putExtra("outputY", 96);
				cropIntent.putExtra("return-data", true);
				
				mActivity.startActivityForResult(cropIntent, 3);
			} 
			break;
			
		// Return from ChangeMyInfo, which changeinfo_listener starts.
		case 7:
			updateAutograph();
			break;
		default:
				break;
		}// end switch
	}
	
	/**
	 * A null or empty signature shows a placeholder in the minor color; otherwise the signature is
	 * shown in gray.
	 */
	void updateAutograph() {
		String screen_autograph = LoginUser.getInstance().mMyInfo.autograph;
		if (StringUtils.isEmpty(screen_autograph)) {
			autographText.setTextColor(mActivity.getResources().getColor(R.color.minor));
			autographText.setText("这个家伙很懒，什么都没留下");
		} else {
			autographText.setTextColor(mActivity.getResources().getColor(R.color.gray));
			autographText.setText(screen_autograph);
		}
	}
	
	
	
	/**
	 * Wraps only the text between the first '(' and the first ')' in a blue font tag, leaving both
	 * brackets outside it. For example, "Badges(3)" gives "Badges(", a blue "3", then ")", and
	 * Html.fromHtml turns that markup into a styled span.
	 */
	private Spanned changeColor(String str){
		int start = str.indexOf("(");
		int end = str.indexOf(")");
		return Html.fromHtml(str.substring(0, start+1)+"<font color='#239de7'>"+str.substring(start+1, end)+"</font>"+str.substring(end,str.length()));
	}
	
	/**
	 * After an account switch the tab is rebuilt first. The draft count is then recounted from the
	 * posts stored locally for the current user id, or set to 0 when none load, and the labels are
	 * refreshed when profile data is present.
	 */
	@Override
	public void onRestart(){
		if(switchingAccounts){
			initialization();
			start();
			switchingAccounts = false;
		}

		WordPressDB draftDB = new WordPressDB(context);
		Vector<?> localDrafts = draftDB.loadPosts(context, LoginUser.getInstance().getId());
		if (localDrafts != null)
			 LoginUser.getInstance().mMyInfo.setDrafts(String.valueOf(localDrafts.size()));
		else
			 LoginUser.getInstance().mMyInfo.setDrafts("0");
		
		if (!LoginUser.getInstance().mMyInfo.isEmpty())		
			this.upDateUI();
		draftText.setText(LoginUser.getInstance().mMyInfo.drafts);
		usernameText.setText(LoginUser.getInstance().getNickname());
	}



	@Override
	public void select() {
	}

	/**
	 * Rebinds everything that depends on the current user: the FileOperation, the name, the avatar
	 * menu, the logout button (hidden for guests), the message handler and the profile fetch. It
	 * runs from onCreate and again from onRestart after an account switch.
	 */
	@Override
	public void initialization() {
		
		fileOperation = new FileOperation(context,LoginUser.getInstance().getUser());
		
		
		usernameText = (TextView)mActivity.findViewById(R.id.name);
		usernameText.setText(LoginUser.getInstance().getNickname());

		
		mActivity.registerForContextMenu(mAvatar);
		mAvatar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Opens the avatar context menu through a long click, only when checkPrivileges
				// returns false.
				if(!LoginUser.getInstance().checkPrivileges(context))
				mAvatar.performLongClick();
			}		
			
		});
		
		 if(LoginUser.getInstance().isGuest()){			
	        	logout.setVisibility(View.GONE);
	        }else{
	        	logout.setVisibility(View.VISIBLE);
	        }
		
		 logout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					final TwoButtonDialog dialog = new TwoButtonDialog(context);
					dialog.setTitle("系统消息");
					dialog.setContent("确定要注销当前账户？");
					dialog.setOneButton("确认");
					dialog.setTwoButton("取消");
					dialog.setOneButtonListener(new BaseDialog.CallBack() {
						@Override
						public void call() {
							// Confirming opens AccountManagement with ChangeAccount set to true
							// instead of logging out in place.
							Bundle bundle = new Bundle();
							bundle.putBoolean("ChangeAccount", true);
							Intent login = new Intent(mActivity,AccountManagement.class);
							login.putExtras(bundle);
							mActivity.startActivity(login);
							
						}
					});

					dialog.show();
				
					
				}
			});
		
		_handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				// Each message closes any pending upload spinner before it is handled.
				if(pBar != null) {
					pBar.dismiss();
					pBar = null;
				}
				switch(msg.what){
				case GET_AVATAR_SUCCESS:
					MyLog.w("Get avatar OK", "Message received");
					// A bitmap attached to the message is shown first; the senders in this class
					// use sendEmptyMessage, so bmAvatar is the one displayed.
					if(msg.obj != null){
						
						Bitmap photo = (Bitmap)msg.obj;

						mAvatar.setImageBitmap(photo);
					}
					else{
					mAvatar.setImageBitmap(bmAvatar);
					}
					break;
				case 2:				
					Toast.makeText(context, context.getResources().getString(R.string.upload_file_failed),Toast.LENGTH_SHORT).show();				
					break;
				default:break;
				}
			}
		};
		
		//get my home info from internet
		getMyInfo();
		
		changeinfo_listener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!LoginUser.getInstance().checkPrivileges(context)){
				Intent i = new Intent(context,ChangeMyInfo.class);
				mActivity.startActivityForResult(i, 7);
				}
			}
			
		};
		
		end();
	}
	
	@Override
	public void updateUserInfo(){
		fileOperation = new FileOperation(context,LoginUser.getInstance().getUser());
		WordPressDB pdb = new WordPressDB(context);  
		Vector infoVector = pdb.getBasicInfo(context,LoginUser.getInstance().getUser());   
		if (infoVector.isEmpty()) {
			LoginUser.getInstance().mMyInfo.autograph = "这家伙很懒，什么也没留下";
			return;
		} else {
			HashMap fm = (HashMap)infoVector.get(0);
			LoginUser.getInstance().mMyInfo.autograph = fm.get("autograph").toString();
		}
	}



	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		  
        switch(item.getItemId()){
        case 0:
        	Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        	photoPickerIntent.setType("image/*");
        	photoPickerIntent.putExtra("crop", "true");
        	photoPickerIntent.putExtra("aspectX", 1);
        	photoPickerIntent.putExtra("aspectY", 1);
        	photoPickerIntent.putExtra("outputX", 96);
        	photoPickerIntent.putExtra("outputY", 96);
        	photoPickerIntent.putExtra("return-data", true);
        	mActivity.startActivityForResult(photoPickerIntent, 3);
        	return true;  
        case 1:  
        	if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle(context.getResources().getText(R.string.sdcard_title));
				dialog.setMessage(context.getResources().getText(R.string.sdcard_message));
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {}
				});
				dialog.setCancelable(true);
				dialog.create().show();
			}
			else {
				SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + "byme" + File.separator+ "byme-"+System.currentTimeMillis()+".jpg";
	                
				Intent takePictureFromCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (takePictureFromCameraIntent != null) {  
					takePictureFromCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(SD_CARD_TEMP_DIR)));// 将拍取的照片保存到指定URI 
					File f = new File(SD_CARD_TEMP_DIR);
					f = f.getParentFile();
					if( (!f.exists()) && (!f.mkdirs())) {
						try {
							throw new IOException("Path to file could not be created.");
						} catch(IOException e) {
							e.printStackTrace();
						}
					}
					try { 
						mActivity.startActivityForResult(takePictureFromCameraIntent, 4);//用户点击了从相机获取  
					}catch(Exception e){e.printStackTrace();}  
				}// end if  
				return true;
			}// end else
			break; 
				
        default :
        	return false;
		}  
		return false;    
	}
	

	
	
	/**
	 * Copies the six counters from the profile into list_array in TextsForButton order, then sets
	 * the labels, points, level, nickname and signature.
	 */
	public void upDateUI(){
		list_array = new String[TextsForButton.length];
		int index = 0;
		LoginUser loginUser = LoginUser.getInstance();
		list_array[index++] = loginUser.mMyInfo.getActivities();
		list_array[index++] = loginUser.mMyInfo.getFriends();
		list_array[index++] = loginUser.mMyInfo.getStores();
		list_array[index++] = loginUser.mMyInfo.getBadges();
		list_array[index++] = loginUser.mMyInfo.getNotifications();
		list_array[index++] = loginUser.mMyInfo.getComments();
		
		setText();
		
		gradeText.setText(loginUser.mMyInfo.points);
		levelText.setText(loginUser.mMyInfo.level);
		usernameText.setText(loginUser.mMyInfo.nickname);
		updateAutograph();
	}
	
	/**
	 * Resolves the clicked button's tag class to a cached or new State and shows it, only when
	 * checkPrivileges returns false.
	 */
	class TabOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(!LoginUser.getInstance().checkPrivileges(context)){
			Class<?> cls = (Class<?>) v.getTag();
			com.elvezo.tabview.State currentState = null;
			currentState = getActivity(cls);			
		  	currentState.showMySelf();
			}
		}
	}
	
	/**
	 * Matches on simple class names and inflates each page's layout. MyMessage maps to a
	 * MyMessageTab instance, and a class with no match returns null.
	 */
	public com.elvezo.tabview.State getCurrentActivity(Class<?> cls){
		com.elvezo.tabview.State st = null;
		
		if(MyActivity.class.getSimpleName().equals(cls.getSimpleName())){
			st = new MyActivity(mActivity, mInflater.inflate(R.layout.actlist, null), container);
		}
		else if(MyBuddy.class.getSimpleName().equals(cls.getSimpleName())){
			st = new MyBuddy(mActivity, mInflater.inflate(R.layout.buddylist, null), container);
		}
		else if(MyStore.class.getSimpleName().equals(cls.getSimpleName())){
			st = new MyStore(mActivity, mInflater.inflate(R.layout.my_stores, null), container);
		}
		else if(MyMessage.class.getSimpleName().equals(cls.getSimpleName())){
			st = new MyMessageTab(mActivity, mInflater.inflate(R.layout.myhome_two_button, null), container);
		}
		else if(MyBadge.class.getSimpleName().equals(cls.getSimpleName())){
			st = new MyBadge(mActivity, mInflater.inflate(R.layout.badgelist, null), container);
		}
		else if(MyDraft.class.getSimpleName().equals(cls.getSimpleName())){
			st = new MyDraft(mActivity, mInflater.inflate(R.layout.mydraft_list, null), container);
		}
		else if(MyComments.class.getSimpleName().equals(cls.getSimpleName())){
			st = new MyComments(mActivity, mInflater.inflate(R.layout.myhome_two_button, null), container);
		}
		
		return st;
	}
	
	/**
	 * Builds a state on the first request, caches it and links it back to this tab with
	 * setLastState, so later calls return the same instance.
	 */
	public com.elvezo.tabview.State getActivity(Class<?> cls){
		com.elvezo.tabview.State state = mTabs.get(cls);
		if(state == null){
			state = getCurrentActivity(cls);			
			mTabs.put(cls, state);
			state.setLastState(this);
		}
		
		return state;
	}

	/**
	 * Item ids 0 and 1 match the cases handled in onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("修改头像");
		menu.add(0,0,0,"媒体库选择");
		menu.add(0,1,0,"拍照");
	}
	
	@Override
	protected void onRestart(Object param){
		if(param instanceof HashMap){
			HashMap<?,?> m = (HashMap<?,?>)param;
			Class<?> cls = (Class<?>)m.get("class");
			
			com.elvezo.tabview.State state = getActivity(cls);
			
			state.showMyself(m.get("scopes"));
			
		}
		super.onRestart(param);
	}
	
	/**
	 * Forwards results to the hosting MainTab activity.
	 */
	@Override
	public void onResult(Object param){	
		((MainTab)mActivity).onResult(param);
	}
}
