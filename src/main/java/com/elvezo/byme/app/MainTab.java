/*
 * Hosts the app's bottom tab bar. onCreate loads the logged-in user's id and stored settings into
 * the LoginUser singleton, then wires five tab buttons to TabOnClickListener. A tab click saves
 * the tab's position in preferences and gets that tab's State through getActivity, which builds it
 * once via getCurrentActivity and caches it in mTabs. The click then shows the State inside the
 * shared ViewFlipper. onResume and onNewIntent read intent extras to restore the saved tab, offer
 * to make the account the default, or open MyMessage under the my-home tab. Key, menu,
 * context-menu and activity-result events go to whichever State MainTabManage currently holds.
 */
package com.elvezo.byme.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.elvezo.bmlocation.BmLocationBroadRecv;
import com.elvezo.byme.account.AccountManagement;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.coupon.CouponTabDirectory;
import com.elvezo.byme.more.MoreTab;
import com.elvezo.byme.myhome.MyHomeTabDirectory;
import com.elvezo.byme.myhome.MyMessage;
import com.elvezo.byme.myhome.ThirdPartyInfo;
import com.elvezo.byme.nearby.NearbyTab;
import com.elvezo.byme.search.SearchActivity;
import com.elvezo.byme.util.PvLog;
import com.elvezo.service.StoreCategoryService;
import com.elvezo.tabview.QuitManager;
import com.elvezo.tabview.State;
import com.elvezo.util.errlog.MyLog;

import java.util.HashMap;
import java.util.Vector;

import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;

public class MainTab extends TabFrame{
	
	/**
	 * Tab last shown by a button click; onRestart calls showMySelf on it so coming back to the
	 * activity redisplays the same tab.
	 */
	public State mState;

	/**
	 * Shared ViewFlipper passed as the container argument to every tab State that
	 * getCurrentActivity builds.
	 */
	public ViewFlipper container;
	public TabOnClickListener tabOnClickListener = new TabOnClickListener();
	/**
	 * Starts true so the first onResume selects the saved tab, then turns false; after that only a
	 * switchingAccounts extra triggers the selection again.
	 */
	private boolean isExit = true;
	private WordPressDB settingsDB;
	
	/**
	 * Static flag checked in onDestroy; when it is set, destroying this activity ends the whole
	 * process with System.exit(0).
	 */
	public static boolean quitAll = false;
	
	private static final String TAG = "mainTab";
	private static final int NEARBY = 0;
	private static final int COUPON = 1;
	private static final int MYACTIVITY = 2;
	private static final int MYHOME = 3;
	private static final int MORE = 4;
	/**
	 * Position of the selected tab, -1 until the first click. onSearchRequested and
	 * onPrepareOptionsMenu allow search only at position 0, the nearby tab.
	 */
	private int index = -1;
	
	/**
	 * Tab button ids in tab order. The int saved under "mainTab" is an index into this array, and
	 * initTabButton pairs entry i with the class and views at the same position.
	 */
	private int[] btnId = {
			R.id.button_nearby_tab, 		R.id.button_coupon_tab, 	R.id.button_search_tab, 
			R.id.button_myhome_tab, 		R.id.button_more_tab
	};
	
	View mNearbyTab, mCouponTab, mSearchTab, mMyhomeTab,
			mMoreTab;
	
	LayoutInflater mInflater;

	/**
	 * One State per tab class, filled by getActivity so each tab's layout is inflated only once
	 * per activity.
	 */
	HashMap<Class<?>, State> mTabs = new HashMap<Class<?>, State>();
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature (Window.FEATURE_NO_TITLE );
		
		setContentView(R.layout.bottomtab);
        
		// Kept for getCurrentActivity, which inflates each tab's layout on its first selection.
		mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		

		
		QuitManager.add(this);
		 
		PvLog.record = true;	
		PvLog.addPvStart(this,TAG);
		// The container must be set before any tab is built; the first build happens when onResume
		// selects a tab.
		container = (ViewFlipper) findViewById(R.id.tabview_container);
		initialization();

		initSearchManager();
		initTabButton();
		
		LoginUser.getInstance().updateUserInfo(this);
	}
    
	void initSearchManager(){
		
		SearchManager searchManager =
               (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		searchManager.setOnDismissListener(new SearchManager.OnDismissListener() {
			public void onDismiss() {
				InputMethodManager inputMgr = 
					(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
			                InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}
     
	/**
	 * If LoginUser has no id, reads one from column 1 of the first row of
	 * LoginInfoContentProvider. It then loads that id's settings from WordPressDB and copies
	 * entries 1, 2, 3 and 10 into LoginUser as nickname, username, password and user id.
	 * StoreCategoryService is constructed on a new thread, so that work runs off the UI thread.
	 */
	private void initialization(){
		LoginUser mLoginUser = LoginUser.getInstance();
		String id = mLoginUser.getId();
		// Both a null id and an empty id fall back to the stored login row.
		if(id==null || "".equals(id)){
			Cursor cur = getContentResolver().query(LoginInfoContentProvider.CONTENT_URI, null,null, null, null);
			cur.moveToFirst();
			id = cur.getString(1);
			mLoginUser.setId(id);
			cur.close();
		}
		MyLog.v(TAG, "id = "+id);
		Vector<?> settings = null;
		settings = new Vector<Object>();
		
		// settingsDB stays in a field because onResume passes it to LoginUser.updateUserInfo.
		settingsDB = new WordPressDB(this);
		settings = settingsDB.loadSettings(this,id);
		// When loadSettings returns null, the user fields keep whatever LoginUser already had.
		if(settings!=null){

			String sNickname = settings.get(1).toString();
			String sUsername = settings.get(2).toString();
			String sPassword = settings.get(3).toString(); 
			String userID = settings.get(10).toString();
			mLoginUser.setUser(sUsername);
			mLoginUser.setPwd(sPassword);
			mLoginUser.setNickname(sNickname);
			mLoginUser.setUserID(userID);
			MyLog.v(TAG, "sUsername = "+sUsername);
			MyLog.v(TAG, "sNickname = "+sNickname);
		}
		
		mLoginUser.setMyself(true);
		
		initThirdPartyInfo();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				new StoreCategoryService(MainTab.this);
			}
		}).start();
		
	}
	
	void initThirdPartyInfo(){
		ThirdPartyInfo.initFlags(this);
	}

	@Override
	protected void onResume() {
		Bundle b = getIntent().getExtras();
		boolean switchingAccounts = false;
		boolean isCheckAccount = false;
		if(b != null){
			switchingAccounts = b.getBoolean("switchingAccounts", false);
			// isCheckAccount defaults to true when extras exist but lack the key. It stays false
			// when the intent has no extras at all, so a plain resume skips the account refresh at
			// the end.
			isCheckAccount = b.getBoolean("isCheckAccount",true);
			boolean defaultUser = b.getBoolean("defaultUser", true);
			// A caller passing defaultUser=false makes a non-guest user see the prompt to make
			// this account the auto-login one.
			if(!defaultUser){
				if( !LoginUser.getInstance().isGuest())
					setDefaultUser(LoginUser.getInstance().getUser());
			}
			// Replacing the intent drops these extras, so later resumes don't repeat the prompt;
			// the local b still serves the notification check below.
			setIntent(new Intent());
		}
		// Restores the tab saved by record. A saved index past the end falls back to the first
		// button: for example, a stored 7 with five buttons selects btnId[0].
		if(switchingAccounts || isExit){
			SharedPreferences sharedPreferences = getSharedPreferences("userChoiceConfig", Context.MODE_PRIVATE);  
			int btnID = btnId[0];
			int index = sharedPreferences.getInt("mainTab", 0);
			if(index < btnId.length)
				btnID = btnId[index];
			tabOnClickListener.setDefault(findViewById(btnID));
			isExit = false;
		}
		
		
		MyLog.v(TAG, "mainTab = onResume");
		
		// Schedules a repeating RTC_WAKEUP broadcast to BmLocationBroadRecv, first after 500 ms
		// and then every 5 * 1000 * 60 = 300000 ms. The static Welcome.startLocation flag keeps
		// the alarm from being scheduled twice.
		if(!Welcome.startLocation){
			Intent intent = new Intent(this, BmLocationBroadRecv.class);
			PendingIntent pIntent = PendingIntent.getBroadcast(MainTab.this, 0, intent, 0);
			
			AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+1000/2, 5 * 1000 * 60, pIntent);
			Welcome.startLocation = true;
		}
		if(b != null){
			boolean  fromHBNotification  = b.getBoolean("fromHBNotification", false);
			// A notification launch selects the my-home tab and asks its State to show MyMessage,
			// passing the notification's scopes (0 when absent).
			if(fromHBNotification){
				MyLog.v(TAG, "fromHBNotification = true");
				tabOnClickListener.setDefault(findViewById(R.id.button_myhome_tab));
				State tab = getActivity(MyHomeTabDirectory.class);
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("class", MyMessage.class);
				data.put("scopes", b.getInt("scopes", 0));
				
				tab.showMyself(data);
			}
		}	
		Log.d("testTime", "Start.................................................");
		if(isCheckAccount){
			if( !LoginUser.getInstance().isGuest())
				LoginUser.getInstance().updateUserInfo(this, settingsDB);
		}
		
		// Runs after any tab selection above, so the refresh reaches the State that is current by
		// then.
		MainTabManage.getInstance().getState().refresh();
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(mState != null){
			// Redisplays the last clicked tab; nothing happens if no tab was clicked before the
			// activity stopped.
			mState.showMySelf();
		}
		PvLog.addPvStart(this, "mainTab");
	}



	@Override
	protected void onNewIntent(Intent intent) {
		MyLog.v(TAG, "onNewIntent");
		
		setIntent(intent);
		String action = intent.getAction();
		
		
		
		// A query from the search dialog goes into the recent-suggestions provider, and it
		// refreshes the current tab only when that tab is a NearbyTab.
		if(Intent.ACTION_SEARCH.equals(action)){
			//由startSearch调用的Intent
			String query = intent.getStringExtra(SearchManager.QUERY);
			
			
			//将搜索记录填入SuggestionProvider中
			SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
					"com.elvezo.provider.searchprovider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
			suggestions.saveRecentQuery(query, null);
			
			if(MainTabManage.getInstance().getState() instanceof NearbyTab)
				MainTabManage.getInstance().getState().refresh(query);
		}
		
		Bundle b = intent.getExtras();
		// Handled here, so onResume must not open MyMessage a second time.
		intent.removeExtra("fromHBNotification");
		if(b != null){
			boolean  fromHBNotification  = b.getBoolean("fromHBNotification", false);
			if(fromHBNotification){
				MyLog.v(TAG, "fromHBNotification = true");
				tabOnClickListener.setDefault(findViewById(R.id.button_myhome_tab));
				State tab = getActivity(MyHomeTabDirectory.class);
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("class", MyMessage.class);
				data.put("scopes", b.getInt("scopes", 0));
				
				tab.showMyself(data);
			}
		}
		
		super.onNewIntent(intent);
	}

	/**
	 * Returns the cached State for a tab class, building and caching it on the first request.
	 */
	public State getActivity(Class<?> obj){
		State tab = mTabs.get(obj);
		if(tab == null){
			tab = getCurrentActivity(obj);
			mTabs.put(obj, tab);
		}
		return tab;
	}
	
	
	
	
	@Override
	public boolean onSearchRequested() {
		// Refuses search everywhere except the nearby tab (index 0), matching the menu item's
		// visibility.
		if(index != 0){
			return false;
		}
		return super.onSearchRequested();
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.d("mainTab","key:"+keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			
			break;

		case KeyEvent.KEYCODE_BACK:
			// Back is forwarded to the current State; the method returns false for every key,
			// reporting the event as not consumed.
			MainTabManage.getInstance().getState().onBackPressed();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// The process exits only after the normal teardown in super.onDestroy.
		if(quitAll){
			System.exit(0);
		}
	}
	//------------------关于设置的----------------------------
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item 0 opens account management; item 1 is search, whose visibility onPrepareOptionsMenu
		// ties to the nearby tab.
		menu.add(0, 0, 0, "切换账户");
		menu.findItem(0).setIcon(R.drawable.ic_menu_prefs);
		
		menu.add(0, 1, 0, "搜索");
		menu.findItem(1).setIcon(R.drawable.ic_menu_search);
		
		return true;
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item2 = menu.findItem(1);
		// The menu is prepared again each time it opens, so the search item follows the tab
		// selected at that moment.
		if(index == 0){
			item2.setVisible(true);
		}else
			item2.setVisible(false);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case 0:
        	Intent intent = new Intent(this, AccountManagement.class);
        	// The ChangeAccount extra is set to true on the AccountManagement launch.
        	intent.putExtra("ChangeAccount", true);
        	startActivity(intent);
        	
            return true;
            case 1:
            	// Goes through onSearchRequested so the nearby-tab check applies here too; the
            	// item reports handled even when search is refused.
            	onSearchRequested();
            	return true;
        }
        return false;
	}
	
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Context menus are built and handled entirely by the current State.
		MainTabManage.getInstance().getState().onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		State mState = MainTabManage.getInstance().getState();
		return mState.onContextItemSelected(item);
	}
	
//	设置默认账户
	private void setDefaultUser(final String accountName){
		
		// Asks whether to make accountName the default. Only the first button has a listener: it
		// stores the name under autoLogin in BymeConfig and shows a toast.
		final TwoButtonDialog dialog=new TwoButtonDialog(MainTab.this);
		dialog.setTitle("系统提示");
		dialog.setContent("该账户不是默认账户，是否设置为默认账户？");
		dialog.setOneButton(getResources().getText(R.string.yes).toString());
		dialog.setTwoButton(getResources().getText(R.string.no).toString());
		dialog.setOneButtonListener(new BaseDialog.CallBack() { 
			
			@Override
			public void call() {
				SharedPreferences sp=getSharedPreferences("BymeConfig", MODE_PRIVATE);
				sp.edit().putString("autoLogin", accountName).commit();
				Toast.makeText(MainTab.this, "设置成功", Toast.LENGTH_SHORT).show();
			}
		});
		dialog.show();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the State that is current when the result arrives.
		MainTabManage.getInstance().getState().onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Tag stored on each tab button view, pairing a tab position with the State class to open.
	 * press and reset swap two overlay views between visible and invisible, and do nothing until
	 * setSelector has supplied both.
	 */
	class MainTabButton implements TabButton{
		int id;
		public Class<?> cls;
		public View resetView, pressView;
		public MainTabButton(int id, Class<?> cls) {
			this.id=id;
			this.cls=cls;
		}
		public void setSelector(View reset, View press){
			this.pressView 	= press;
			this.resetView 	= reset;
		}
		
		@Override
		public void press() {
			if(pressView != null && resetView != null){
				pressView.setVisibility(View.VISIBLE);
				resetView.setVisibility(View.INVISIBLE);
			}
			
		}
		@Override
		public void reset() {
			if(pressView != null && resetView != null){
				resetView.setVisibility(View.VISIBLE);
				pressView.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Expects the clicked view's tag to be the MainTabButton that initTabButton set. It saves the
	 * position for the next launch, then shows the tab's State and remembers it as mState.
	 */
	public class TabOnClickListener extends TabButtonOnClickListener{
		@Override
		public void tabButtononClick(View v) {
			final MainTabButton tb = (MainTabButton) v.getTag();

			index = tb.id;			
			record(index);
			
			State tab = getActivity(tb.cls);
			tab.showMySelf();
			mState = tab;
		}
	}
	
	
	
	
	/**
	 * Stores the tab position under "mainTab" in userChoiceConfig, the value onResume reads back;
	 * commit writes it synchronously.
	 */
	public void record(int index) {
		SharedPreferences sharedPreferences = getSharedPreferences("userChoiceConfig", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器 
		editor.putInt("mainTab", index); 
		editor.commit(); 
	}
	
	/*
	 * 以下TabView部分
	 */
	public void initTabButton(){
		// The arrays are parallel, so position i pairs btnId[i] with class, tab id, reset view and
		// press view i. For example, position 2 is the search button, SearchActivity, and
		// search_reset/search_press. The loop runs cls.length times, so every array needs at least
		// that many entries.
		View[] views = new View[]{
			mNearbyTab, mCouponTab, mSearchTab, mMyhomeTab, mMoreTab
		};
		Class[] cls = new Class[]{
			NearbyTab.class, CouponTabDirectory.class, SearchActivity.class, MyHomeTabDirectory.class, MoreTab.class
		};
		int[] id = new int[]{
			0, 1, 
			2, 
			3, 
			4
		};
		MainTabButton[] tabButtons = new MainTabButton[cls.length];
		int[] resetViewIds = new int[]{
			R.id.nearby_reset, 		R.id.coupon_reset, 			R.id.search_reset,
			R.id.myhome_reset, 		R.id.more_reset
		};
		int[] pressViewIds = new int[]{
			R.id.nearby_press, 		R.id.coupon_press, 			R.id.search_press,
			R.id.myhome_press, 		R.id.more_press
		};
		for (int i = 0; i < cls.length; i++) {
			views[i] = findViewById(btnId[i]);
			tabButtons[i] = new MainTabButton(id[i], cls[i]);
			tabButtons[i].setSelector(findViewById(resetViewIds[i]), findViewById(pressViewIds[i]));
			views[i].setTag(tabButtons[i]);
			tabOnClickListener.add(views[i]);
		}
	}
	
	

	/**
	 * Matches the class by simple name and inflates that tab's layout with no parent. A class
	 * outside the five tabs gives null.
	 */
	public State getCurrentActivity(Class<?> cls){
		return NearbyTab.class.getSimpleName().equals(cls.getSimpleName()) ? 	new NearbyTab(this, mInflater.inflate(R.layout.nearby_tab, null), container) :
		CouponTabDirectory.class.getSimpleName().equals(cls.getSimpleName()) ? 	new CouponTabDirectory(this, mInflater.inflate(R.layout.coupon_tab, null), container) :
		SearchActivity.class.getSimpleName().equals(cls.getSimpleName()) ? 			new SearchActivity(this, mInflater.inflate(R.layout.search_tab, null), container) :
		MyHomeTabDirectory.class.getSimpleName().equals(cls.getSimpleName()) ? 	new MyHomeTabDirectory(this, mInflater.inflate(R.layout.homepage, null), container) :
		MoreTab.class.getSimpleName().equals(cls.getSimpleName()) ? 					new MoreTab(this, mInflater.inflate(R.layout.viewother, null), container) :
		null;
	}

	/**
	 * Selects the nearby tab or the coupon tab for the strings "NearbyTab" or "CouponTab"; any
	 * other object, null included, changes nothing.
	 */
	public void onResult(Object object) {
		if("NearbyTab".equals(object)){
			tabOnClickListener.setDefault(findViewById(R.id.button_nearby_tab));
		}else if("CouponTab".equals(object)){
			tabOnClickListener.setDefault(findViewById(R.id.button_coupon_tab));
		}
	}
}
