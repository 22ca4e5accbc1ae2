/*
 * Account chooser screen: it loads saved accounts from WordPressDB and either logs straight into
 * the stored auto-login user or lists the accounts with avatars so the user can pick, remove or
 * add one. Each login path ends in intoAccountByBlogName. That method fills the LoginUser
 * singleton, schedules or cancels the repeating comment alarm, records the chosen account through
 * LoginInfoContentProvider, may save the default user in the "BymeConfig" preferences, starts
 * MainTab and finishes this activity. Child screens are opened with request code 1, and their
 * result extras go back into the same login path through onActivityResult. The doStart flag stops
 * onStart from loading accounts again after such a result.
 */
package com.elvezo.byme.account;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.commonsware.cwac.thumbnail.ThumbnailAdapter;
import com.commonsware.cwac.thumbnail.ThumbnailBus;
import com.flurry.android.FlurryAgent;
import com.elvezo.DBOperation.DBService;
import com.elvezo.byme.app.BaseDialog;
import com.elvezo.byme.app.ConfirmDialog;
import com.elvezo.byme.app.LoginInfoContentProvider;
import com.elvezo.byme.app.MainTab;
import com.elvezo.byme.app.MainTabManage;
import com.elvezo.byme.app.TwoButtonDialog;
import com.elvezo.byme.more.UpdateOauth;
import com.elvezo.byme.util.FileOperation;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.byme.util.PvLog;
import com.elvezo.service.CommentService;
import com.elvezo.util.errlog.MyLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.elvezo.android.R;
import org.wordpress.android.WordPress;
import org.wordpress.android.WordPressDB;
import org.wordpress.android.broadcastReceiver;
import org.wordpress.android.escapeUtils;

public class AccountManagement extends Activity {

	protected static final String TAG = "accountManager";
	private final static int[] IMAGE_IDS = { R.id.avatar };
	/**
	 * Static, so it counts onStart account loads across all instances of this activity in the
	 * process; it is read only by the verbose log.
	 */
	private static int count = 0;
	// for Account log in failed
	private String unAnthorizedAccount;
	/**
	 * Account id of the long-pressed row, set by the context menu listener and read by
	 * onContextItemSelected; it stays empty until a row is long-pressed.
	 */
	private String selectedID = "";
	/**
	 * Username of the account last tapped or chosen for removal.
	 */
	private String selectedAccount = "";

	/**
	 * Raw rows from WordPressDB.getAccounts; the parallel arrays below are filled from it by
	 * index, so slot i of each array describes the same account.
	 */
	private Vector<HashMap<String, Object>> accounts;
	private ListView listView;

	// saved values
	public String[] nickNames;
	public String[] accountIDs;
	public String[] userNames;
	public String[] passwords;
	public String[] blavatars;
	/**
	 * Integer blogId column per account, passed on to LoginUser as its user ID.
	 */
	public int[] blogId;

	/**
	 * Wraps HomeListAdapter so the views whose ids are in IMAGE_IDS can be filled by the web image
	 * cache; rebuilt each time the list is shown.
	 */
	private ThumbnailAdapter thumbs = null;

	private WordPressDB wordPressDB;

	private SharedPreferences sharedPreferences;
	/**
	 * Username saved under "autoLogin"; null means no default yet, and then the first non-guest
	 * login becomes the default.
	 */
	private String defaultUsername;
	String StrInterval = null;
	/**
	 * Set from the ChangeAccount extra; when true it blocks auto-login into the default account
	 * and clears notifications at login.
	 */
	private boolean ChangeAccount = false;
	/**
	 * "created" until onActivityResult sets "return", after which onStart no longer loads
	 * accounts.
	 */
	private String doStart = "created";

	public void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		// Must come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		wordPressDB = new WordPressDB(this);
		PvLog.addPvStart(this, TAG);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		this.setContentView(R.layout.wp_android);

		// Resets the LoginUser state before any account is chosen on this screen.
		LoginUser.clear();

		// Each button's tag holds the activity class it opens, so one listener serves all three;
		// the two arrays must keep the same length and order.
		int[] btnIds = new int[] { R.id.thrid_part, R.id.register, R.id.login };
		Class<?>[] clazzs = new Class<?>[] { ThirdPartyLogin.class, Signup.class, AddAccount.class };

		JumpActivityOnClickListener onClickListener = new JumpActivityOnClickListener();
		for (int i = 0; i < btnIds.length; i++) {
			View v = findViewById(btnIds[i]);
			v.setTag(clazzs[i]);
			v.setOnClickListener(onClickListener);
		}

		sharedPreferences = getSharedPreferences("BymeConfig", Context.MODE_PRIVATE);
		defaultUsername = sharedPreferences.getString("autoLogin", null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Skipped once onActivityResult has run, because that path already logs in, shows the list
		// or finishes.
		if (this.doStart.equals("created")) {
			Log.d(TAG, WordPress.PATH_ERROR_LOG);

			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				// 当更改账户时，将默认账户自动登陆功能去掉
				ChangeAccount = bundle.getBoolean("ChangeAccount", false);
				// 当登陆失败时，删除该账户
				unAnthorizedAccount = bundle.getString("userName");
				String autoLogin = bundle.getString("returnStatus");
				// A "SAVE" returnStatus means the intent already carries a full account, so login
				// happens at once and no list is shown.
				if ("SAVE".equals(autoLogin)) {
					directAcross(bundle);
					return;
				}
			}
			displayAccounts(ChangeAccount);

			count++;
			MyLog.v(TAG, "wpAndroid count = " + count);

			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
			Log.d(TAG, "FlurryAgent Session Start:YOUR_FLURRY_API_KEY");

		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		Log.d(TAG, "FlurryAgent Session Stop:YOUR_FLURRY_API_KEY");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so this screen closes itself only through finish after a login or when
		// no accounts remain.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Drops the "myshopcache" table when it exists, so the account being entered starts without
	 * the previous cached table.
	 */
	private void dropCacheDB() {
		DBService dbs = new DBService(this);
		if (dbs.tabIsExist("myshopcache")) {
			dbs.dropDB("myshopcache");
		}
	}

	/*
	 * 根据选择的更新间隔构建应用空间的AlarmService
	 */
	private void startCommentService(String updateInterval) {

		// One hour is the default when no label below matches. Labels are compared exactly,
		// spacing included; for example "30  分钟" gives 30 * 60 * 1000 = 1,800,000 ms.
		int UPDATE_INTERVAL = 60 * 60 * 1000;
		if (updateInterval.equals("1 分钟"))
			UPDATE_INTERVAL = 60 * 1000;

		// The largest value, "每日", is 24 * 60 * 60 * 1000 = 86,400,000 ms, well inside int range.
		if (updateInterval.equals("5  分钟"))
			UPDATE_INTERVAL = 5 * 60 * 1000;
		else if (updateInterval.equals("10  分钟"))
			UPDATE_INTERVAL = 10 * 60 * 1000;
		else if (updateInterval.equals("15  分钟"))
			UPDATE_INTERVAL = 15 * 60 * 1000;
		else if (updateInterval.equals("30  分钟"))
			UPDATE_INTERVAL = 30 * 60 * 1000;
		else if (updateInterval.equals("1 小时"))
			UPDATE_INTERVAL = 60 * 60 * 1000;
		else if (updateInterval.equals("3 小时"))
			UPDATE_INTERVAL = 3 * 60 * 60 * 1000;
		else if (updateInterval.equals("6 小时"))
			UPDATE_INTERVAL = 6 * 60 * 60 * 1000;
		else if (updateInterval.equals("12 小时"))
			UPDATE_INTERVAL = 12 * 60 * 60 * 1000;
		else if (updateInterval.equals("每日"))
			UPDATE_INTERVAL = 24 * 60 * 60 * 1000;

		if (UPDATE_INTERVAL > 0) {
			// Request code 0 and no extras make this PendingIntent match the one cancelled in
			// intoAccountByBlogName, and a new setRepeating with it replaces any earlier alarm.
			Intent intent = new Intent(this, broadcastReceiver.class);
			PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
			// Start service every UPDATE_INTERVAL, first run in 5 seconds
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm fires.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, UPDATE_INTERVAL,
					pIntent);
		}

	}

	/**
	 * removeDefault true forces the list to be shown even when a default account exists; otherwise
	 * a matching default logs in at once.
	 */
	public void displayAccounts(boolean removeDefault) {

		this.setTitle(getResources().getText(R.string.app_name));

		accounts = wordPressDB.getAccounts(this);
		int numAccounts = accounts.size();

		if (numAccounts == 0) {
			// this will open the new account dialog if the user has no accounts
			Intent i = new Intent();
			i.setClass(this, NewAccount.class);
			i.putExtra("autoExperience", !ChangeAccount);
			// Execution goes on after this call, so an empty list is still built behind the new
			// activity; the new account's extras come back through onActivityResult as request
			// code 1.
			this.startActivityForResult(i, 1);
		}

		nickNames = new String[numAccounts];
		accountIDs = new String[numAccounts];
		userNames = new String[numAccounts];
		passwords = new String[numAccounts];
		blavatars = new String[numAccounts];
		blogId = new int[numAccounts];

		for (int i = 0; i < numAccounts; i++) {
			// Each row map must hold blogName, username, password, id and blogId; a missing key
			// throws NullPointerException on toString or on unboxing.
			HashMap<?, ?> curHash = (HashMap<?, ?>) accounts.get(i);
			nickNames[i] = curHash.get("blogName").toString();
			userNames[i] = curHash.get("username").toString();
			passwords[i] = curHash.get("password").toString();
			accountIDs[i] = curHash.get("id").toString();
			blogId[i] = (Integer) curHash.get("blogId");
			// The first username equal to the saved default logs in and ends the method, leaving
			// later array slots null.
			if (userNames[i].equals(defaultUsername) && !removeDefault) {
				intoAccountByBlogName(userNames[i], passwords[i], accountIDs[i], nickNames[i], blogId[i], true);
				return;
			}
		}

		// start affichage liste des blogs affich comptes
		if (removeDefault || defaultUsername == null || !Arrays.asList(userNames).contains(defaultUsername)) {
			listView = (ListView) findViewById(R.id.listview);

			// The divider footer is added only once, because displayAccounts runs again after each
			// removal or returned result.
			if (listView.getFooterViewsCount() == 0) {
				ImageView iv = new ImageView(this);
				iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_divider));
				listView.addFooterView(iv);
			}

			listView.setVerticalScrollBarEnabled(true);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
					// HomeListAdapter sets each row's id to its account id, so Stringid is the
					// database id of the tapped account.
					String Stringid = String.valueOf(row.getId());
					int headListSize = listView.getHeaderViewsCount();
					int selectedPosition = position - headListSize;
					// header or footer row, not an account
					if (selectedPosition < 0 || selectedPosition >= userNames.length) {
						return;
					}
					selectedAccount = userNames[selectedPosition];
					// Tapping the account whose login just failed asks to delete it and then
					// reopens AddAccount for that name, instead of logging in.
					if ((unAnthorizedAccount != null)
							&& (unAnthorizedAccount.equals(selectedAccount))) {
						deleteAccounts(selectedAccount, Stringid, "您的账户密码错误，是否删除此账户", true);
					} else {
						intoAccountByBlogName(selectedAccount, passwords[selectedPosition],
								accountIDs[selectedPosition], nickNames[selectedPosition], blogId[selectedPosition],
								true);
					}
				}
			});

			listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
					AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
					View row = info.targetView;

					// Kept for onContextItemSelected, which runs after the user picks the menu
					// item.
					selectedID = String.valueOf(row.getId());
					Vector<HashMap<String, Object>> currentAccount;
					currentAccount = wordPressDB.getAccount(AccountManagement.this, selectedID);
					if (selectedAccount.equals("")) {
						String account = (String) currentAccount.get(0).get("username");
					}
					Log.v("Selected:", selectedID);
					// Item id 0 is the one onContextItemSelected handles as removal.
					menu.add(0, 0, 0, getResources().getText(R.string.remove_account));
				}
			});

			this.setTitle(getResources().getText(R.string.app_name) + " - " + getResources().getText(R.string.blogs));
			ScrollView sv = new ScrollView(this);
			sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout ll = new LinearLayout(this);
			ll.setPadding(10, 10, 10, 0);
			ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			ll.setOrientation(LinearLayout.VERTICAL);

			ThumbnailBus bus = new ThumbnailBus();
			thumbs = new ThumbnailAdapter(this, new HomeListAdapter(accounts),
					new SimpleWebImageCache<>(null, null, 101, bus), IMAGE_IDS);
			listView.setAdapter(thumbs);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		PvLog.addPvStart(this, TAG);
		// Read again so that a default saved while the child activity ran is seen here.
		defaultUsername = sharedPreferences.getString("autoLogin", null);
		super.onActivityResult(requestCode, resultCode, intent);
		// Marks the return, so the onStart that follows does not load accounts a second time.
		this.doStart = "return";

		// Data with request code 1 counts as a finished login; without data, the activity finishes
		// when no accounts remain and otherwise shows the list without auto-login.
		if (intent != null) {
			/*
			 * 当登陆成功，将新建的账户的登陆信息退出到该页面上
			 */
			switch (requestCode) {
			case 1:
				directAcross(intent.getExtras());
				break;
			default:
				break;
			}
		} else {
			// Show the current accounts
			if (wordPressDB.getAccountsCount(this) == 0) {
				finish();
			} else
				displayAccounts(true);
		}

	}

	/**
	 * Missing string extras give null and a missing blogId gives 0; valid false reaches MainTab as
	 * isCheckAccount.
	 */
	private void directAcross(Bundle bundle) {

		String username = bundle.getString("username");
		String password = bundle.getString("password");
		String id = bundle.getString("id");
		String blogName = bundle.getString("blogName");
		int blogId = bundle.getInt("blogId");
		intoAccountByBlogName(username, password, id, blogName, blogId, false);
	}

	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			Vector<HashMap<String, Object>> contentVector;
			contentVector = wordPressDB.getAccount(AccountManagement.this, selectedID);
			// The name comes from the database record of the long-pressed row.
			selectedAccount = (String) contentVector.get(0).get("username");

			// isJumpAddAccount is false, so after a deletion the list is redrawn instead of
			// opening AddAccount.
			deleteAccounts(selectedAccount, selectedID, getResources().getText(R.string.sure_to_remove_account), false);
			return true;
		}

		// Returning false leaves unknown item ids to other handlers.
		return false;
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/* 删除账户的方法抽出 */
	protected void deleteAccounts(String accountName, final String selectId, CharSequence message,
			final boolean isJumpAddAccount) {

		// Final copy so the dialog callback can still read the name after this method returns.
		final String nameUse = accountName;

		TwoButtonDialog dialog = new TwoButtonDialog(this);
		dialog.setTitle(getResources().getText(R.string.remove_account).toString());
		dialog.setContent(message.toString());
		dialog.setOneButton(getResources().getText(R.string.yes).toString());
		dialog.setTwoButton(getResources().getText(R.string.no).toString());
		dialog.setOneButtonListener(new BaseDialog.CallBack() {
			public void call() {
				// Deletion is keyed by account id; the name is used only to clear the default and
				// to prefill AddAccount.
				boolean deleteSuccess = wordPressDB.deleteAccount(AccountManagement.this, selectId);
				if (deleteSuccess) {
					// Removing the default account clears autoLogin, so the next non-guest login
					// becomes the new default.
					if (nameUse.equals(defaultUsername)) {
						sharedPreferences.edit().putString("autoLogin", null).commit();
						defaultUsername = null;
					}
					Toast.makeText(AccountManagement.this,
							getResources().getText(R.string.account_removed_successfully), Toast.LENGTH_SHORT).show();
					if (isJumpAddAccount) {
						Intent i = new Intent(AccountManagement.this, AddAccount.class).putExtra("accountName",
								nameUse);
						startActivityForResult(i, 1);
					} else {
						displayAccounts(true);
					}
				} else {
					ConfirmDialog dialog = new ConfirmDialog(AccountManagement.this);

					dialog.setTitle(getResources().getText(R.string.error).toString());
					dialog.setContent(getResources().getText(R.string.could_not_remove_account).toString());
					dialog.show();
					dialog.setCancelable(true);
				}
			}
		});
		dialog.show();
	}

	// 添加的根据blogid登陆
	private void intoAccountByBlogName(String accountName, String password, String selectId, String blogName,
			int blogId, boolean valid) {

		// Both stay false for a guest, which sends guests into the branch that cancels the alarm.
		boolean HBsetting = false;
		boolean BMHB = false;

		Bundle extras = new Bundle();
		LoginUser loginUser = LoginUser.getInstance();

		// The username "guest" skips stored credentials and uses LoginUser.setGuestInfo.
		if (!accountName.equals("guest")) {

			loginUser.setUser(accountName);
			loginUser.setPwd(password);
			loginUser.setNickname(escapeUtils.unescapeHtml(blogName));
			loginUser.setId(selectId);
			loginUser.setUserID(String.valueOf(blogId));

			// 并且新装客户的话，自动把alarm打开
			boolean FirstDownloadHB = wordPressDB.getEULA(this, selectId);
			// On an account's first login, notifications are switched on and setEULA records it,
			// so later logins keep the user's own choice.
			if (FirstDownloadHB == false) {
				wordPressDB.updateNotificationFlag(this, selectId, true);
				wordPressDB.setEULA(this, selectId);
			}
			HBsetting = wordPressDB.checkEULA(this, selectId);
			BMHB = wordPressDB.getNotificationFlag(this, selectId);

		} else {
			loginUser.setGuestInfo(this);
		}

		// The alarm is cancelled and CommentService stopped for a guest, or when checkEULA is true
		// and the notification flag is off; otherwise the stored interval restarts the alarm.
		if ((HBsetting && !BMHB) || loginUser.isGuest()) {
			if ((HBsetting && !BMHB) || loginUser.isGuest()) {
				// 注销更新定时器并停止评论服务
				Intent intent = new Intent(this, broadcastReceiver.class);
				// Same receiver class and request code as in startCommentService, so this cancel
				// matches that alarm.
				PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pIntent);
				Intent svIntent = new Intent(this, CommentService.class);
				stopService(svIntent);
			}

		} else {
			StrInterval = wordPressDB.getInterval(this, selectId);
			// With no stored interval, no alarm is set or changed.
			if (null != StrInterval) {
				Log.w("accountManager", "Interval: " + StrInterval);
				// The new thread reads the StrInterval field only when it starts running.
				new Thread(new Runnable() {
					public void run() {
						startCommentService(StrInterval);
					}
				}).start();
			}
		}

		ContentValues values = new ContentValues();
		values.put("id", selectId);
		values.put("accountName", escapeUtils.unescapeHtml(blogName));
		// Stores the chosen account id and unescaped name in LoginInfoContentProvider, with no
		// selection.
		this.getContentResolver().update(LoginInfoContentProvider.CONTENT_URI, values, null, null);

		// 启动post列表窗口
		Intent intent = new Intent(this, MainTab.class);
		intent.putExtra("switchingAccounts", true);
		intent.putExtra("isCheckAccount", valid);

		// With a saved default, MainTab learns whether this login is that default; with none, the
		// first non-guest login is saved as the default and a toast says so.
		if (defaultUsername != null) {
			intent.putExtra("defaultUser", accountName.equals(defaultUsername));
		} else if (!loginUser.isGuest()) {
			// android 默认账户为第一登陆的用户
			sharedPreferences.edit().putString("autoLogin", accountName).commit();
			intent.putExtra("defaultUser", true);

			Toast.makeText(this, accountName + this.getResources().getString(R.string.set_defaultuser), Toast.LENGTH_LONG)
					.show();
		}

		if (ChangeAccount) {
			// cancelAll removes every notification this app has shown, so alerts from the previous
			// account go away.
			NotificationManager nm = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
			nm.cancelAll();
		}

		MainTabManage.getInstance().switchingState();

		intent.putExtras(extras);
		// The cache is dropped before MainTab starts.
		dropCacheDB();
		startActivity(intent);

		// Finishing takes this screen off the back stack, so returning from MainTab does not show
		// the chooser again.
		this.finish();
		UpdateOauth.run();
	}

	/*
	 * --------------------------------------------- Inner Class
	 * ---------------------------------------------
	 */

	private class HomeListAdapter extends BaseAdapter {
		private Vector<HashMap<String, Object>> vector;
		/**
		 * Keeps one inflated row per position and ignores convertView, so each row is built once
		 * and never rebound while this adapter lives.
		 */
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();
		private String username;
		private String initialBlavatars;// 头像

		public HomeListAdapter(Vector<HashMap<String, Object>> vector) {
			this.vector = vector;
		}

		public int getCount() {
			return this.vector.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not the account map.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View pv = viewMap.get(position);
			if (pv == null) {
				pv = getLayoutInflater().inflate(R.layout.item_account_management, parent, false);// 加载main中的listview
																									// item
				ViewWrapper wrapper = new ViewWrapper(pv);

				// username and initialBlavatars are fields shared by all rows and hold the current
				// row's values only during this call.
				username = userNames[position];
				initialBlavatars = blavatars[position];

				// The numeric account id becomes the row id, which both list listeners read back;
				// a non-numeric id throws NumberFormatException.
				pv.setId(Integer.valueOf(accountIDs[position]));

				if (userNames[position].equals(defaultUsername)) {
					wrapper.getDefaultAccountImg().setVisibility(View.VISIBLE);
				} else {
					wrapper.getDefaultAccountImg().setVisibility(View.GONE);
				}
				wrapper.getBlogName().setText(nickNames[position]);
				wrapper.getBlogUsername().setText(username);
				// The default avatar shows first and is replaced below by the saved file or the
				// image loaded by URL.
				wrapper.getBlavatar().setImageResource(R.drawable.activity_default_avatar);

				if (wrapper.getBlavatar() != null) {
					try {
						FileOperation fileOperation = new FileOperation(AccountManagement.this, username);

						// An avatar file saved for this username takes priority over loading by
						// URL.
						if (fileOperation.isExist(0)) {
							byte[] blavatar = fileOperation.getBymeContext("myhome");
							Bitmap bitmap = BitmapFactory.decodeByteArray(blavatar, 0, blavatar.length);
							wrapper.getBlavatar().setImageBitmap(bitmap);
						} else {
							// 根据url加载图片
							ImageOperator.loadImage(AccountManagement.this, initialBlavatars, wrapper.getBlavatar());
						}
					} catch (Throwable e) {
						// Failures are printed and the row is still cached and returned.
						e.printStackTrace();
					}
				}

				viewMap.put(position, pv);

			}
			return pv;

		}
	}

	/**
	 * Opens the class held in the clicked view's tag with request code 1, so whatever that screen
	 * returns is treated as a login result in onActivityResult.
	 */
	class JumpActivityOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			Class<?> cls = (Class<?>) v.getTag();

			Intent intent = new Intent(AccountManagement.this, cls);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * View包装类，用于帮助自定义View的子View布
	 */
	class ViewWrapper {
		/**
		 * Each getter looks up its child view on first use and keeps it, so later calls skip
		 * findViewById.
		 */
		View base;
		View background;
		View arrow;
		TextView blogName = null;
		TextView blogUsername = null;
		ImageView blavatar = null;
		View defaultAccountImg = null;

		ViewWrapper(View base) {
			this.base = base;
		}

		public View getBackground() {
			if (background == null) {
				background = base.findViewById(R.id.background);
			}
			return (background);
		}

		public View getArrow() {
			if (arrow == null) {
				arrow = base.findViewById(R.id.arrow);
			}
			return (arrow);
		}

		public View getDefaultAccountImg() {
			if (defaultAccountImg == null) {
				defaultAccountImg = base.findViewById(R.id.default_user);
			}
			return (defaultAccountImg);
		}

		TextView getBlogName() {
			if (blogName == null) {
				blogName = (TextView) base.findViewById(R.id.time);
			}
			return (blogName);
		}

		TextView getBlogUsername() {
			if (blogUsername == null) {
				blogUsername = (TextView) base.findViewById(R.id.username);
			}
			return (blogUsername);
		}

		ImageView getBlavatar() {
			if (blavatar == null) {
				blavatar = (ImageView) base.findViewById(R.id.avatar);
			}
			return (blavatar);
		}

	}

}
