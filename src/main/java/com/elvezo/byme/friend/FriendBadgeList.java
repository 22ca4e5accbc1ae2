/*
 * Shows a user's badges in nine image slots under five category tabs, either for the logged-in
 * user or for another user named in the launching intent. onCreate wires up the tabs and slots.
 * For the user's own badges it reads the local database first and then refreshes from the network;
 * for another user's badges it uses the network only. Both network paths (Thrift when
 * thriftRPCClient.isEnable() is true, XML-RPC otherwise) clear and refill BadgeSortedList and
 * countNet, copy countNet into countDB, and, for the own user, store each filed badge locally.
 * switchButton draws one category and copies it into currentBadges, which the slot click handler
 * indexes to open a badge's detail screen.
 */
package com.elvezo.byme.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.TabButton;
import com.elvezo.byme.myhome.BadgeDetail;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.customview.DialogMethod;
import com.elvezo.thrift.BadgeResult;
import com.elvezo.thrift.snsBadge;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.thrift.TException;
import org.elvezo.android.R;
import org.wordpress.android.UriAsyncTask;
import org.wordpress.android.WordPressDB;
import org.caltetec.android.XMLRPCThread;

public class FriendBadgeList extends Activity {
	/**
	 * Login credentials from LoginUser. sUsername also keys the local badge tables and is sent
	 * with every network request.
	 */
	String sUsername;
	String sPassword;
	String sURL;
	String user_id;
	/**
	 * Account whose badges are shown. It comes from the intent extra, or is set to sUsername when
	 * myself is true.
	 */
	private String username;
	/**
	 * True when viewing the logged-in user's own badges; only then is the database read first and
	 * network results written back. When extras exist, the "myself" extra replaces this value, and
	 * Bundle.getBoolean gives false if that key is absent.
	 */
	private boolean myself = true;
	// -----用来记录本地数据库获得的勋章
	Vector<String> badgesLocal = new Vector<String>();

	/**
	 * Copy of the selected tab's list in slot order, so slot i opens currentBadges.get(i).
	 * currentCount is how many slots of that tab respond to clicks.
	 */
	private ArrayList<snsBadge> currentBadges = new ArrayList<snsBadge>();
	private int currentCount = 0;


	/**
	 * Category names as sent by the server. Index j matches BadgeSortedList[j], countDB[j],
	 * countNet[j], btns[j] and btnsImage[j], so all of these orders must stay aligned.
	 */
	String[] type = { "system", "cart", "shop", "entertain", "event" };
	//定义徽章分类队列
	@SuppressWarnings("unchecked")
	private ArrayList<snsBadge>[] BadgeSortedList = new ArrayList[5];//5种类型的徽章队列
	int[] countDB = new int[5];//从本地数据库获取的徽章类型数
	int[] countNet = new int[5];//从网络获取的徽章类型数
	/**
	 * Number of badges in the latest network result. It is compared with badgesLocal.size() to
	 * decide whether to redraw the first tab.
	 */
	int badgecount = 0;
	
	
	/**
	 * Nine badge slots. imgs, txts, imgView and mTextViews are parallel, so slot i pairs
	 * imgView[i] with mTextViews[i].
	 */
	private int[] imgs = { R.id.img_badge_01, R.id.img_badge_02,
			R.id.img_badge_03, R.id.img_badge_04, R.id.img_badge_05,
			R.id.img_badge_06, R.id.img_badge_07, R.id.img_badge_08,
			R.id.img_badge_09 };

	private int[] txts = { R.id.txt_badge_01, R.id.txt_badge_02,
			R.id.txt_badge_03, R.id.txt_badge_04, R.id.txt_badge_05,
			R.id.txt_badge_06, R.id.txt_badge_07, R.id.txt_badge_08,
			R.id.txt_badge_09 };

	private TextView[] mTextViews = new TextView[9];

	private ImageView[] imgView = new ImageView[imgs.length];

	
	
	/**
	 * Keys for the image maps handed to UriAsyncTask. The sorting methods pick a key by category
	 * index, and the network code appends all nine names after the category list.
	 */
	private String[] imageTitle = { 
			"badge1", "badge2",
			"badge3", "badge4", "badge5",
			"badge6", "badge7", "badge8",
			"badge9" };
	
	
	private String[] imageFullTitle = { 
			"badgeFull1", "badgeFull2",
			"badgeFull3", "badgeFull4", "badgeFull5",
			"badgeFull6", "badgeFull7", "badgeFull8",
			"badgeFull9" };

	private int[] relativeLayouts = { R.id.r_badged_01, R.id.r_badged_02,
			R.id.r_badged_03 };

	/**
	 * Tab ids in the same order as type, so the matching index in switchButton selects the
	 * category list.
	 */
	private int[] btns = { R.id.btn_badgelist_system,
			R.id.btn_badgelist_repast, R.id.btn_badgelist_shop,
			R.id.btn_badgelist_entertainment, R.id.btn_badgelist_event };

	/**
	 * Pressed backgrounds, parallel to btns. The first and last tabs use end-piece drawables.
	 */
	private int[] btnsImage = { R.drawable.btn_tab_left_press,
			R.drawable.btn_tab_middle_press,
			R.drawable.btn_tab_middle_press,
			R.drawable.btn_tab_middle_press,
			R.drawable.btn_tab_right_press };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Has to run before setContentView, because Android rejects window features requested
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.badgelist);
		new TitleWithReturn(this);

		// 曲线救国，把修改按钮隐去
		this.findViewById(R.id.change_my_info).setVisibility(View.INVISIBLE);

		LoginUser loginUser = LoginUser.getInstance();
		sUsername = loginUser.getUser();
		sPassword = loginUser.getPwd();
		sURL = AllInfoInterface.URL_SNS;
		
		// With no extras, myself stays true and the screen shows the logged-in user.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			myself = extras.getBoolean("myself");
			username = extras.getString("username");
		} 
		if(myself){
			username = sUsername;
		}

		Button btn_badgelist_system = (Button) findViewById(R.id.btn_badgelist_system);
		Button btn_badgelist_repast = (Button) findViewById(R.id.btn_badgelist_repast);
		Button btn_badgelist_shop = (Button) findViewById(R.id.btn_badgelist_shop);
		Button btn_badgelist_entertainment = (Button) findViewById(R.id.btn_badgelist_entertainment);
		Button btn_badgelist_event = (Button) findViewById(R.id.btn_badgelist_event);
		btn_badgelist_system.setOnClickListener(new MyClick());
		btn_badgelist_repast.setOnClickListener(new MyClick());
		btn_badgelist_shop.setOnClickListener(new MyClick());
		btn_badgelist_entertainment.setOnClickListener(new MyClick());
		btn_badgelist_event.setOnClickListener(new MyClick());

		// Each image slot gets the detail click handler, and idToLocation later recovers the slot
		// index from the view id.
		for (int i = 0; i < imgs.length; i++) {
			imgView[i] = (ImageView) findViewById(imgs[i]);
			imgView[i].setOnClickListener(new ImageClick());
			mTextViews[i] = (TextView) findViewById(txts[i]);
		}

		// The lists must exist before any loader runs, because getBadgesFromDB and the sort
		// methods add to them directly.
		for (int i = 0; i < BadgeSortedList.length; i++) {
			BadgeSortedList[i] = new ArrayList<snsBadge>();
		}

		// Own badges come from the database, which then also triggers a network refresh. Another
		// user's badges come only from the network.
		if(myself)
			getBadgesFromDB();
		else{
			if(thriftRPCClient.isEnable()){
				getBadgesThrift();
			}else{
				getBadgesRPC();
			}
		}

		show(3);
	}

	/**
	 * Maps a view id back to its slot index 0 to 8 through imgs, and returns -1 for any other id.
	 */
	private int idToLocation(int id) {

		for (int i = 0; i < imgs.length; i++) {

			if (id == imgs[i])
				return i;
		}

		return -1;
	}

	private void show(int num) {

	}

	/**
	 * Number of groups of three needed for length items, rounding up: 7 gives 7/3 + 1 = 3, and 6
	 * gives 2.
	 */
	private int getNum(int length) {

		return length % 3 == 0 ? length / 3 : length / 3 + 1;
	}

	/**
	 * Resets all five tab backgrounds first. Then, for the id equal to btns[i], it sets that tab's
	 * pressed image, loads category i into the slots and refreshes currentBadges. An id not in
	 * btns leaves every tab unpressed and the slots unchanged.
	 */
	private void switchButton(int id) {

		findViewById(R.id.btn_badgelist_system).setBackgroundResource(
				R.drawable.btn_tab_left_normal);
		findViewById(R.id.btn_badgelist_repast).setBackgroundResource(
				R.drawable.btn_tab_middle_normal);
		findViewById(R.id.btn_badgelist_shop).setBackgroundResource(
				R.drawable.btn_tab_middle_normal);
		findViewById(R.id.btn_badgelist_entertainment).setBackgroundResource(
				R.drawable.btn_tab_middle_normal);
		findViewById(R.id.btn_badgelist_event).setBackgroundResource(
				R.drawable.btn_tab_right_normal);

		for (int i = 0; i < btns.length; i++) {

			if (id == btns[i]) {

				this.findViewById(id).setBackgroundResource(btnsImage[i]);
				// countDB holds database counts until a network result overwrites it with
				// countNet, so this reads whichever source loaded last.
				currentCount = countDB[i];
				// sum is the list size plus three. loadBadgesImage only uses it when the list is
				// empty.
				loadBadgesImage(currentCount, BadgeSortedList[i],
						BadgeSortedList[i].size()+3);
				currentBadges.clear();
				for (snsBadge badge_current : BadgeSortedList[i]) {
					currentBadges.add(badge_current);
				}
				show(BadgeSortedList[i].size()+3);
			}
		}

	}

	private void setBadgesNum() {
	}

	/**
	 * Prefers an image URI stored in the database for this key. If none is found, ImageOperator
	 * loads the image by key into the view.
	 */
	private void setBadgesImage(ImageView v, String value) {
		WordPressDB db = new WordPressDB(this);
		Uri uri = db.queryUriCondition(this, new String[] { value });
		if (uri != null) {
			v.setImageURI(uri);
		} else {
			ImageOperator.loadImage(this, value, v);
		}

	}

	/**
	 * Fills count slots from the start of badgeList, so count must not exceed the list size.
	 * Example: count 4 locks slots 4 to 8, then fills slots 0 to 3.
	 */
	private void loadBadgesImage(int count,
			ArrayList<snsBadge> badgeList, int sum) {

		// Slots below count show the badge, or the locked placeholder when the thumb is empty.
		// Slots at or above count show the locked placeholder.
		for (int i = count; i < imgs.length; i++) {
			imgView[i].setImageResource(R.drawable.badge_unlock);
			mTextViews[i].setText("未开启");
		}
		for (int i = 0; i < count && i < imgs.length; i++) {
			if(badgeList.get(i)!=null && !badgeList.get(i).getThumb_image().equals("")) {
				setBadgesImage(imgView[i], badgeList.get(i).getThumb_image());
				mTextViews[i].setText(badgeList.get(i).getName());
				
			}else{
				imgView[i].setImageResource(R.drawable.badge_unlock);
				mTextViews[i].setText("未开启");		
			}
		}
		// An empty list locks sum slots. Since sum is 0 + 3 here, that covers slots 0 to 2.
		if(badgeList.size()==0){
			for (int i = 0; i<sum; i++) {			
				imgView[i].setImageResource(R.drawable.badge_unlock);
				mTextViews[i].setText("未开启");
			}
		}
	}

	private class MyClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			v.setClickable(false);
			switchButton(v.getId());
			v.setClickable(true);
		}
	}

	private class ImageClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only slots below currentCount hold a badge of the current tab, so clicks on locked
			// slots are ignored. The badge is passed under the extra name "badge".
			if(idToLocation(v.getId())<currentCount){
				int id = idToLocation(v.getId());
				FriendBadgeList.this.startActivity(new Intent(FriendBadgeList.this,
						BadgeDetail.class).putExtra("badge", (Serializable) currentBadges.get(id)));
			}
		}
	}

	/**
	 * Rebuilds the tab lists from the local tables for sUsername. Each stored badge id is looked
	 * up in the badge table, turned into an snsBadge and filed under its category. The first tab
	 * is drawn only if at least one id was stored. Afterwards, when a network is available, the
	 * remote list is fetched and replaces these lists and counts.
	 */
	private void getBadgesFromDB() {
		WordPressDB badgesDB = new WordPressDB(this);
		Vector<HashMap> MybadgesLocal = badgesDB
				.getMyBadge(this, sUsername );

		snsBadge[] myBadges = new snsBadge[MybadgesLocal.size()];

		for (int i = 0; i < MybadgesLocal.size(); i++) {

			String bgId = MybadgesLocal.get(i).get("badge_id").toString();
			badgesLocal.add(bgId);
			Vector badgeDB = badgesDB.getBadge(this, null, bgId);
			// A stored id with no badge row leaves myBadges[i] null, and the loop below skips it.
			if (badgeDB != null && badgeDB.size() != 0) {
				HashMap thisbadge = (HashMap) badgeDB.get(0);
				myBadges[i] = new snsBadge();
				myBadges[i].setCategory(thisbadge.get("type").toString());
				myBadges[i].setThumb_image(thisbadge.get("thumb").toString());
				myBadges[i].setFull_image(thisbadge.get("full").toString());
				myBadges[i].setDesc(thisbadge.get("description").toString());
				myBadges[i].setName(thisbadge.get("name").toString());

			}
			// A badge whose category matches none of type is counted in badgesLocal but lands in
			// no list.
			for (int j = 0; j < BadgeSortedList.length; j++) {
				if (myBadges[i] != null && myBadges[i].getCategory().equals(type[j])) {
					BadgeSortedList[j].add(myBadges[i]);
					countDB[j]++;
				}
			}

		}
		if (badgesLocal.size() != 0) {

			this.switchButton(btns[0]);

		}
		setBadgesNum();
		// getActiveNetworkInfo returns null when no network is active, so netSataus stays false
		// and nothing is fetched.
		boolean netSataus = false;
		// 判断网络是否可用
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		cwjManager.getActiveNetworkInfo();
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}

		if (netSataus) {
			if(thriftRPCClient.isEnable()){
				getBadgesThrift();
			}
			else{
				getBadgesRPC();
			}

		}

	}

	/**
	 * Calls the Thrift getBadges method with the credentials and the viewed username.
	 * dataPreProcess sorts the result and builds the image arrays; onResult starts image loading
	 * and redraws.
	 */
	private void getBadgesThrift() {
		new thriftRPCClient(this){

			@Override
			public Object invoke(thriftClient tc) throws TException {
				BadgeResult badgesResult;
				badgesResult = tc.getThriftClient().getBadges(sUsername,
							sPassword,
							username);
				return badgesResult;
			}

			@Override
			public Object dataPreProcess(Object result) {
				BadgeResult badgesResult = (BadgeResult) result;
				Object[] os = new Object[2];
				Object o = os;
				
				int i;

				// 定义一个新的ArrayList用于存放从网络上获得的勋章

				ArrayList<HashMap<String, Object>> listThumb = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> listFull = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object>[] badgesMap = new HashMap[5];
				HashMap<String, Object>[] badgesMapFull = new HashMap[5];

				// A null status_code means success. Otherwise the code is returned as an Integer
				// in place of the image arrays.
				if (badgesResult.status_code == null) {//正常返回
					List<snsBadge> badges;
					if(badgesResult.badges!=null){
						badges = badgesResult.badges;
						// Clearing before sorting drops any database-built lists, so the network
						// result fully replaces them.
						for (i= 0; i < BadgeSortedList.length; i++) {
							BadgeSortedList[i].clear();
							countNet[i] = 0;
							badgesMap[i] = new HashMap<String, Object>();
							badgesMapFull[i] = new HashMap<String, Object>();
						}
						badgecount = badges.size();
						
						for (i= 0; i < badges.size(); i++) {
							sortBadgesThrift(badges.get(i), badgesMap, badgesMapFull);
						}
						for (i= 0; i < 5; i++) {
							listThumb.add(badgesMap[i]);
							listFull.add(badgesMapFull[i]);
						}
						// Layout expected by UriAsyncTask: index 0 is the list of five category
						// maps, and indexes 1 to 9 are the nine key names, giving length 10.
						Object[] objects = new Object[imgs.length+1];
						Object[] objectsFull = new Object[imgs.length+1];
						objects[0] = listThumb;
						objectsFull[0]=listFull;

						for (i= 1; i < imgs.length + 1; i++) {
							objects[i] = imageTitle[i - 1];
							objectsFull[i] = imageFullTitle[i - 1];
						}
						os[0] = objects;
						os[1] = objectsFull;
						
						// From here on, switchButton and ImageClick use the network counts.
						for (i = 0; i < countNet.length; i++) {

							countDB[i] = countNet[i];
						}	
						return o;						
					}  				
				}else{
					o = Integer.valueOf(badgesResult.status_code);
				}								
				return o;
				
			}


			@Override
			public void onResult(Object result) {
				
				Object[] imageArray = (Object[]) result;
				Object[] objectsThumb = (Object[]) imageArray[0];
				Object[] objectsFull = (Object[]) imageArray[1];
				new UriAsyncTask(FriendBadgeList.this).execute(objectsThumb);
				new UriAsyncTask(FriendBadgeList.this).execute(objectsFull);
				
				
				// If the network count equals the number of locally stored ids, the current
				// drawing is kept; otherwise the first tab is redrawn from the new lists. For
				// another user badgesLocal is empty, so any non-zero result redraws.
				if (badgecount == badgesLocal.size()) {
				} else {
					FriendBadgeList.this.switchButton(btns[0]);
					FriendBadgeList.this.setBadgesNum();

				}
			}
			
			
		}.execute();
		
	}

	/**
	 * XML-RPC form of the fetch, used when Thrift is disabled. It calls sns.getBadges with the
	 * same three parameters while a waiting dialog is shown, and onFinish dismisses that dialog.
	 */
	private void getBadgesRPC() {
		Object[] params = {

		sUsername, sPassword, username };

		final AlertDialog dialog = DialogMethod.createToastDialog(this, "勋章获取中,请稍等...");
		XMLRPCThread xmlrpcThread = new XMLRPCThread(this, "sns.getBadges", AllInfoInterface.URL_SNS) {

			

			@Override
			protected void onResult(Object result) {

				int i;

				// 定义一个新的ArrayList用于存放从网络上获得的勋章

				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				ArrayList<HashMap<String, Object>> listFull = new ArrayList<HashMap<String, Object>>();

				@SuppressWarnings("unchecked")
				HashMap<String, Object>[] badgesMap = new HashMap[5];
				HashMap<String, Object>[] badgesMapFull = new HashMap[5];

				// 在这之前清空所有的BadgeSortedList，重新计算勋章数量
				for (i = 0; i < BadgeSortedList.length; i++) {
					BadgeSortedList[i].clear();
					countNet[i] = 0;
					badgesMap[i] = new HashMap<String, Object>();
					badgesMapFull[i] = new HashMap<String, Object>();
				}
				// badgecount is reset and then counts only the map entries in the result, whereas
				// the Thrift path takes the list size.
				badgecount = 0;

				Object[] BadgeResult = (Object[]) result;

				// Entries that are not maps are skipped and not counted.
				for (Object item : BadgeResult) {
					if (item instanceof HashMap<?, ?>) {
						@SuppressWarnings("unchecked")
						HashMap<String, Object> data = (HashMap<String, Object>) item;

						// 先没有错误的情况下，进行对返回结果的处理
						badgecount++;
						sortBadges(data, badgesMap, badgesMapFull);
					}
				}

				for (i = 0; i < 5; i++) {

					list.add(badgesMap[i]);
					listFull.add(badgesMapFull[i]);

				}

				Object[] objects = new Object[imgs.length+1];
				Object[] objectsFull = new Object[imgs.length+1];
				objects[0] = list;
				objectsFull[0]=listFull;

				for (i = 1; i < imgs.length + 1; i++) {

					objects[i] = imageTitle[i - 1];
					objectsFull[i] = imageFullTitle[i - 1];
					

				}

				// 异步加载勋章图片
				new UriAsyncTask(FriendBadgeList.this).execute(objects);
				new UriAsyncTask(FriendBadgeList.this).execute(objectsFull);

				for (i = 0; i < countNet.length; i++) {

					countDB[i] = countNet[i];

				}

				if (badgecount == badgesLocal.size()) {

				} else {
					FriendBadgeList.this.switchButton(btns[0]);
					FriendBadgeList.this.setBadgesNum();

				}

			}
			protected void onFinish(){				
				dialog.dismiss();
			}
		};

		xmlrpcThread.call(params);

	}

	/**
	 * Builds an snsBadge from one XML-RPC map and files it under the matching category. It also
	 * records the thumb and full image under that category's key. The keys id, category,
	 * thumb_image, full_image, description and name must all be present, because every value is
	 * read with toString(). A category that matches none of type is dropped. For the own user, the
	 * badge and the user's link to it are written to the local database.
	 */
	private void sortBadges(HashMap<String, Object> data,
			HashMap<String, Object>[] badgesMap,
			HashMap<String, Object>[] badgesMapFull) {

		snsBadge myBadge = new snsBadge();

		for (int i = 0; i < type.length; i++) {
			if (data.get("category").toString().equals(type[i])) {
				myBadge.setBadge_id(data.get("id").toString());
				myBadge.setCategory(data.get("category").toString());
				myBadge.setThumb_image(data.get("thumb_image").toString());
				badgesMap[i].put(imageTitle[i], myBadge.getThumb_image());
				myBadge.setFull_image(data.get("full_image").toString());
				badgesMapFull[i].put(imageFullTitle[i], myBadge.getFull_image());
				myBadge.setDesc(data.get("description").toString());
				myBadge.setName(data.get("name").toString());
				BadgeSortedList[i].add(myBadge);
				countNet[i]++;
				if(myself){
				WordPressDB badgesDB = new WordPressDB(this);
				// 数据库操作(将新的勋章信息（包括勋章的信息）update到badges数据库中)
				badgesDB.addMyBadge(this, sUsername, myBadge.getBadge_id());
				badgesDB.addBadge(this, myBadge.getBadge_id(),
						myBadge.getName(), myBadge.getThumb_image(),myBadge.getFull_image(),
						myBadge.getCategory(), myBadge.getDesc());
				}
			}

		}

	}

	/**
	 * Thrift counterpart of sortBadges: the badge arrives already built, so it is filed, counted
	 * and, for the own user, stored as is.
	 */
	private void sortBadgesThrift(snsBadge myBadge,
			HashMap<String, Object>[] badgesMap,
			HashMap<String, Object>[] badgesMapFull){

		for (int i = 0; i < type.length; i++) {
			if (myBadge.getCategory().equals(type[i])) {
				badgesMap[i].put(imageTitle[i], myBadge.getThumb_image());			
				badgesMapFull[i].put(imageFullTitle[i], myBadge.getFull_image());				
				BadgeSortedList[i].add(myBadge);
				countNet[i]++;
				if(myself){
				WordPressDB badgesDB = new WordPressDB(this);
				// 数据库操作(将新的勋章信息（包括勋章的信息）update到badges数据库中)
				badgesDB.addMyBadge(this, sUsername, myBadge.getBadge_id());
				badgesDB.addBadge(this, myBadge.getBadge_id(),
						myBadge.getName(), myBadge.getThumb_image(),myBadge.getFull_image(),
						myBadge.getCategory(), myBadge.getDesc());
				}
			}

		}

	}

	 class TypeButton implements TabButton

	{

		@Override
		public void press() {
			
		}

		@Override
		public void reset() {
			
		}
		
		
	}

}
