/*
 * Shows the user's badges in a nine-slot grid, split into five category tabs. onCreate reads the
 * badge list from the local WordPressDB. When a network is up, it refreshes the list from the
 * server through Thrift or XML-RPC. Both network paths rebuild BadgeSortedList and countNet, copy
 * countNet into countDB and hand thumb and full image maps to UriAsyncTask. switchButton turns one
 * category's list into the grid: it paints the tab, fills the slots through loadBadgesImage and
 * copies the list into currentBadges, which ImageClick indexes to open BadgeDetail.
 */
package com.elvezo.byme.myhome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.byme.util.Utility;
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

public class MyBadge extends MyHomeTab {
	@Override
	public String getTitleName() {
		return "我的勋章";
	}

	/**
	 * Chooses the load path in onCreate and whether sorted network badges are written to the local
	 * database; true means the local database is read first.
	 */
	private boolean myself = true;

	View confirmButton;
	Activity mActivity;
	/**
	 * User whose badges the network calls request; it is passed after the login name and password,
	 * and onCreate sets it to the logged-in user.
	 */
	private String username;
	/**
	 * Badge ids read from the local database, including ids that have no badge row; its size is
	 * compared with badgecount to decide whether a network result redraws the grid.
	 */
	Vector<String> badgesLocal = new Vector<String>();
	/**
	 * Copy of the selected category's list; position i matches grid slot i, which ImageClick
	 * relies on.
	 */
	private ArrayList<snsBadge> currentBadges = new ArrayList<snsBadge>();
	/**
	 * Number of unlocked slots in the selected tab, taken from countDB; ImageClick ignores slots
	 * at or past it.
	 */
	private int currentCount = 0;

	public MyBadge(Context context, View layout, ViewGroup container) {
		super(context,layout,container);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		mActivity=getActivity();
		sURL = AllInfoInterface.URL_SNS;
		username = LoginUser.getInstance().getUser();
		confirmButton = mActivity.findViewById(R.id.confirm);
		// Pressing confirm only hides the no-data marker that the XML-RPC load shows when zero
		// badges arrive.
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mActivity.findViewById(R.id.noData).setVisibility(View.INVISIBLE);

			}
		});

		// reg button event
		final Button btn_badgelist_system = (Button) mActivity
				.findViewById(R.id.btn_badgelist_system);
		final Button btn_badgelist_repast = (Button) mActivity
				.findViewById(R.id.btn_badgelist_repast);
		final Button btn_badgelist_shop = (Button) mActivity
				.findViewById(R.id.btn_badgelist_shop);
		final Button btn_badgelist_entertainment = (Button) mActivity
				.findViewById(R.id.btn_badgelist_entertainment);
		final Button btn_badgelist_event = (Button) mActivity
				.findViewById(R.id.btn_badgelist_event);

		btn_badgelist_system.setOnClickListener(new MyClick());
		btn_badgelist_repast.setOnClickListener(new MyClick());
		btn_badgelist_shop.setOnClickListener(new MyClick());
		btn_badgelist_entertainment.setOnClickListener(new MyClick());
		btn_badgelist_event.setOnClickListener(new MyClick());

		// The nine image and text views are found once here; loadBadgesImage later writes to them
		// by index, so this must run before any load.
		for (int i = 0; i < imgs.length; i++) {
			imgView[i] = (ImageView) mActivity.findViewById(imgs[i]);

			imgView[i].setOnClickListener(new ImageClick());

			mTextViews[i] = (TextView) mActivity.findViewById(txts[i]);
		}
		// Each category list must exist before getBadgesFromDB or a network callback adds to it or
		// clears it.
		for (int i = 0; i < BadgeSortedList.length; i++) {
			BadgeSortedList[i] = new ArrayList<snsBadge>();
		}

		if (myself) {
			getBadgesFromDB();
		} else {
			if (thriftRPCClient.isEnable()) {
				getBadgesThrift();
			} else {
				getBadgesRPC();
			}
		}
		show(3);
	}

	String sURL;

	private class MyClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The tab stops taking clicks while switchButton redraws the grid, then takes them
			// again.
			v.setClickable(false);
			switchButton(v.getId());
			v.setClickable(true);
		}
	}

	private class ImageClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			Utility.OnClickDisable(v, 4000);
			// idToLocation maps the view id to its slot; with currentCount 2, slots 0 and 1 open
			// BadgeDetail with that badge, and slot 2 onward does nothing.
			if (idToLocation(v.getId()) < currentCount) {
				int id = idToLocation(v.getId());
				mActivity.startActivity(new Intent(mActivity, BadgeDetail.class)
						.putExtra("badge", (Serializable) currentBadges.get(id)));
			}

		}
	}

	private TextView[] mTextViews = new TextView[9];
	private ImageView[] imgView = new ImageView[9];
	/**
	 * Keys for the per-category thumb maps, and also the nine slot names placed at indices 1 to 9
	 * of the UriAsyncTask argument; imageFullTitle does the same for full images.
	 */
	private String imageTitle[] = { "badge1", "badge2", "badge3", "badge4",
			"badge5", "badge6", "badge7", "badge8", "badge9" };
	private String imageFullTitle[] = { "badgeFull1", "badgeFull2",
			"badgeFull3", "badgeFull4", "badgeFull5", "badgeFull6",
			"badgeFull7", "badgeFull8", "badgeFull9" };
	/**
	 * Category strings in tab order: index i matches btns[i], BadgeSortedList[i], countDB[i] and
	 * countNet[i].
	 */
	String[] type = { "system", "cart", "shop", "entertain", "event" };
	private ArrayList<snsBadge>[] BadgeSortedList = new ArrayList[5];
	/**
	 * Per-category counts read by switchButton; getBadgesFromDB fills them, and each network load
	 * replaces them with countNet.
	 */
	int[] countDB = new int[5];
	/**
	 * Per-category counts built during a network load before being copied into countDB.
	 */
	int[] countNet = new int[5];
	/**
	 * Total badges in the last network result, compared with badgesLocal.size().
	 */
	int badgecount = 0;

	private int[] imgs = { R.id.img_badge_01, R.id.img_badge_02,
			R.id.img_badge_03, R.id.img_badge_04, R.id.img_badge_05,
			R.id.img_badge_06, R.id.img_badge_07, R.id.img_badge_08,
			R.id.img_badge_09 };

	private int[] txts = { R.id.txt_badge_01, R.id.txt_badge_02,
			R.id.txt_badge_03, R.id.txt_badge_04, R.id.txt_badge_05,
			R.id.txt_badge_06, R.id.txt_badge_07, R.id.txt_badge_08,
			R.id.txt_badge_09 };

	private int[] relativeLayouts = { R.id.r_badged_01, R.id.r_badged_02,
			R.id.r_badged_03 };

	/**
	 * Linear search of imgs; returns the slot index 0 to 8, or -1 when the id is not a badge
	 * image.
	 */
	private int idToLocation(int id) {
		int locationId = -1;
		for (int i = 0; i < imgs.length; i++) {
			if (id == imgs[i]) {
				locationId = i;
				break;
			}
		}
		return locationId;
	}

	private void show(int num) {
	}
	
	/**
	 * Rows needed for size items at three per row, rounded up: 7 gives 7/3 = 2 plus 1 for the
	 * remainder, so 3; 6 gives 2.
	 */
	private int getNum(int size){
		return size % 3 == 0 ? size / 3 : size / 3 + 1;
	}

	private int[] btns = { R.id.btn_badgelist_system,
			R.id.btn_badgelist_repast, R.id.btn_badgelist_shop,
			R.id.btn_badgelist_entertainment, R.id.btn_badgelist_event };

	private int[] btnsImage = { R.drawable.btn_tab_left_press,
			R.drawable.btn_tab_middle_press, R.drawable.btn_tab_middle_press,
			R.drawable.btn_tab_middle_press, R.drawable.btn_tab_right_press };

	/**
	 * All five tabs are reset to their normal drawables first, so only the matched one ends up
	 * pressed; an id not in btns leaves every tab normal and the grid unchanged.
	 */
	private void switchButton(int id) {
		mActivity.findViewById(R.id.btn_badgelist_system).setBackgroundResource(
				R.drawable.btn_tab_left_normal);
		mActivity.findViewById(R.id.btn_badgelist_repast).setBackgroundResource(
				R.drawable.btn_tab_middle_normal);
		mActivity.findViewById(R.id.btn_badgelist_shop).setBackgroundResource(
				R.drawable.btn_tab_middle_normal);
		mActivity.findViewById(R.id.btn_badgelist_entertainment)
		.setBackgroundResource(R.drawable.btn_tab_middle_normal);
		mActivity.findViewById(R.id.btn_badgelist_event).setBackgroundResource(
				R.drawable.btn_tab_right_normal);

		for (int i = 0; i < btns.length; i++) {
			if (id == btns[i]) {
				mActivity.findViewById(id).setBackgroundResource(btnsImage[i]);
				currentCount = countDB[i];
				// The third argument is the list size plus 3; loadBadgesImage uses it only when
				// the list is empty, where it is 3.
				loadBadgesImage(currentCount, BadgeSortedList[i],
						BadgeSortedList[i].size() + 3);
				// currentBadges is rebuilt in grid order so ImageClick's slot index picks the
				// right badge.
				currentBadges.clear();
				for (snsBadge badge_current : BadgeSortedList[i]) {
					currentBadges.add(badge_current);
				}
				show(BadgeSortedList[i].size() + 3);
			}
		}
	}

	private void setBadgesNum() {
}

private void setBadgesImage(ImageView v, String value) {
	// Uses a Uri stored in the database under this image value if there is one; otherwise
	// ImageOperator loads the image.
	WordPressDB db = new WordPressDB(mActivity);
	Uri uri;
	uri = db.queryUriCondition(mActivity, new String[] { value });
	if (uri != null) {
		v.setImageURI(uri);
	} else {
		ImageOperator.loadImage(mActivity, value, v);
	}
}

/**
 * Fills the first count slots from badgeList and the remaining slots as locked. A null entry or an
 * empty thumb shows the locked icon and text in gray.
 */
private void loadBadgesImage(int count, ArrayList<snsBadge> badgeList, int sum) {
	// Only the first nine badges of a list get slots. The i >= count test comes first, so get(i)
	// is not reached past count; count must not exceed badgeList.size().
	int i = 0;
	while (i < imgView.length) {
		if (i >= count || badgeList.get(i) == null || badgeList.get(i).getThumb_image().equals("")) {
			imgView[i].setImageResource(R.drawable.badge_unlock);
			mTextViews[i].setText("未开启");
			mTextViews[i].setTextColor(mActivity.getResources().getColor(
					R.color.gray));
		} else {
			setBadgesImage(imgView[i], badgeList.get(i).getThumb_image());
			mTextViews[i].setText(badgeList.get(i).getName());
			mTextViews[i].setTextColor(mActivity.getResources().getColor(
					R.color.title));
		}
		i++;
	}

	// With an empty list, switchButton passes sum 3, so the first three slots are set to locked
	// again.
	if (badgeList.size() == 0) {
		for (i = 0; i < sum; i++) {
			imgView[i].setImageResource(R.drawable.badge_unlock);
			mTextViews[i].setText("未开启");
			mTextViews[i].setTextColor(mActivity.getResources().getColor(
					R.color.gray));
		}

	}
}

/**
 * Rebuilds the category lists from the local tables, then starts a network refresh if a connection
 * is up.
 */
private void getBadgesFromDB(){
	WordPressDB badgesDB = new WordPressDB(mActivity);
	Vector<HashMap> MybadgesLocal = badgesDB.getMyBadge(mActivity, LoginUser.getInstance().getUser());
	snsBadge myBadges[] = new snsBadge[MybadgesLocal.size()];

	for (int i = 0; i < MybadgesLocal.size(); i++) {
		// Each stored row needs a badge_id, and each badge row needs type, thumb, full,
		// description and name, because toString is called on each.
		String bgId = MybadgesLocal.get(i).get("badge_id").toString();
		badgesLocal.add(bgId);
		Vector badgeDB = badgesDB.getBadge(mActivity,null, bgId);
		// An id with no badge row leaves myBadges[i] null; it still counts in badgesLocal but is
		// skipped by the sort below.
		if (!(badgeDB == null || badgeDB.size() == 0)) {
			HashMap thisbadge = (HashMap) badgeDB.get(0);
			myBadges[i] = new snsBadge();
			myBadges[i].setCategory(thisbadge.get("type").toString());
			myBadges[i].setThumb_image(thisbadge.get("thumb").toString());
			myBadges[i].setFull_image(thisbadge.get("full").toString());
			myBadges[i].setDesc(thisbadge.get("description").toString());
			myBadges[i].setName(thisbadge.get("name").toString());
		}

		// A badge goes into the list whose type string equals its category, and countDB grows with
		// it so count and list size stay equal; a category matching none of the five types is not
		// shown.
		for (int j = 0; j < BadgeSortedList.length; j++) {
			if (myBadges[i] != null && myBadges[i].getCategory().equals(type[j])) {
				BadgeSortedList[j].add(myBadges[i]);
				countDB[j]++;
			}
		}

	}
	// The first tab is drawn only when the local table listed at least one id.
	if (badgesLocal.size() != 0) {
		switchButton(btns[0]);
	}
	setBadgesNum();
	// NetWork

	boolean netSataus = false;
	ConnectivityManager cwjManager = (ConnectivityManager) mActivity
			.getSystemService(Context.CONNECTIVITY_SERVICE);
	cwjManager.getActiveNetworkInfo();
	// getActiveNetworkInfo returns null when no network is active, so the refresh is skipped then.
	if (cwjManager.getActiveNetworkInfo() != null) {
		netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
	}
	if (netSataus) {
		if (thriftRPCClient.isEnable()) {
			getBadgesThrift();
		} else {
			getBadgesRPC();
		}
	}

}

private void getBadgesThrift() {
	new thriftRPCClient(mActivity) {

		@Override
		public Object invoke(thriftClient tc) throws TException {
			// Requests the badges of username, authenticating as the logged-in user.
			BadgeResult badgesResult = tc.getThriftClient().getBadges(
					LoginUser.getInstance().getUser(), LoginUser.getInstance().getPwd(),
					username);
			return badgesResult;
		}

		@Override
		public Object dataPreProcess(Object result) {
			BadgeResult badgesResult = (BadgeResult) result;
			// construct data to execute UriAsyncTask
			Object[] o=new Object[2];
			HashMap[] badgesMap = new HashMap[5];
			HashMap[] badgesMapFull = new HashMap[5];
			ArrayList<HashMap<String, Object>> listThumb = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> listFull = new ArrayList<HashMap<String, Object>>();
			// A non-null status_code is returned as an Integer instead of the image arrays; a null
			// badge list returns o with both entries null.
			if (badgesResult.status_code == null) {
				if (badgesResult.badges!=null) {
					List<snsBadge> badges=badgesResult.badges;

					// Lists and counts are cleared before sorting, so the server result replaces
					// what the local database loaded.
					for (int i = 0; i < BadgeSortedList.length; i++) {
						BadgeSortedList[i].clear();
						countNet[i] = 0;
						badgesMap[i] = new HashMap<String, Object>();
						badgesMapFull[i] = new HashMap<String, Object>();
					}
					badgecount = badges.size();
					for (int i = 0; i < badges.size(); i++) {
						sortBadgesThrift(badges.get(i), badgesMap, badgesMapFull);
					}
					for (int i = 0; i < 5; i++) {
						listThumb.add(badgesMap[i]);
						listFull.add(badgesMapFull[i]);
					}
					// Each UriAsyncTask argument has 10 entries: index 0 holds the list of five
					// per-category maps, and indices 1 to 9 hold the slot names.
					Object[] objects=new Object[10];
					Object[] objectsFull=new Object[10];
					objects[0]=listThumb;
					objectsFull[0]=listFull;
					for (int j = 1; j < 10; j++) {
						objects[j]=imageTitle[j-1];
						objectsFull[j]=imageFullTitle[j-1];
					}
					o[0]=objects;
					o[1]=objectsFull;

					// countDB takes the network counts so switchButton's count matches the
					// refreshed lists.
					for (int i = 0; i < countNet.length; i++) {
						countDB[i] = countNet[i];
					}
					return o;
				}
			}else {
				return Integer.valueOf(badgesResult.status_code);
			}
			return o;
		}

		@Override
		public void onResult(Object result) {
			Object[] imageArray=(Object[]) result;
			Object[] objectsThumb=(Object[])imageArray[0];
			Object[] objectsFull=(Object[])imageArray[1];
			// execute UriAsyncTask
			new UriAsyncTask(mActivity).execute(objectsThumb);
			new UriAsyncTask(mActivity).execute(objectsFull);


			// The grid is redrawn on the first tab only when the network total differs from the
			// number of locally stored ids; equal totals keep the grid from the local load.
			if (badgecount != badgesLocal.size()) {
				switchButton(btns[0]);
				setBadgesNum();
			}
		}
	}.execute();
}

/**
 * Does the same refresh as getBadgesThrift over XML-RPC, with a waiting dialog that onFinish
 * closes.
 */
private void getBadgesRPC() {
	Object[] params = { LoginUser.getInstance().getUser(), LoginUser.getInstance().getPwd(),
			username };
	final AlertDialog dialog = DialogMethod.createToastDialog(mActivity,"勋章获取中,请稍等...");
	XMLRPCThread xmlrpcThread = new XMLRPCThread(mActivity,
			"sns.getBadges", AllInfoInterface.URL_SNS) {

		@Override
		protected void onResult(Object result) {

			HashMap[] badgesMap = new HashMap[5];
			HashMap[] badgesMapFull = new HashMap[5];
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> listFull = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < BadgeSortedList.length; i++) {
				BadgeSortedList[i].clear();
				countNet[i] = 0;
				badgesMap[i] = new HashMap<String, Object>();
				badgesMapFull[i] = new HashMap<String, Object>();
			}
			badgecount = 0;
			Object[] result1 = (Object[]) result;
			// Only HashMap items are counted and sorted; badgecount also includes items whose
			// category matches no type.
			for (Object item : result1) {
				if (item instanceof HashMap) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> data = (HashMap<String, Object>) item;
					badgecount++;
					sortBadges(data, badgesMap, badgesMapFull);
				}
			}
			// Zero badges shows the no-data marker; the confirm button hides it.
			if (badgecount == 0) {
				mActivity.findViewById(R.id.noData).setVisibility(
						View.VISIBLE);
			} else {
				mActivity.findViewById(R.id.noData).setVisibility(
						View.INVISIBLE);
			}
			for (int i = 0; i < 5; i++) {
				list.add(badgesMap[i]);
				listFull.add(badgesMapFull[i]);
			}
			Object[] objects=new Object[10];
			Object[] objectsFull=new Object[10];

			objects[0]=list;
			objectsFull[0]=listFull;
			for (int j = 1; j < 10; j++) {
				objects[j]=imageTitle[j-1];
				objectsFull[j]=imageFullTitle[j-1];
			}
			new UriAsyncTask(mActivity).execute(objects);
			new UriAsyncTask(mActivity).execute(objectsFull);
			
			for (int i = 0; i < countNet.length; i++) {
				countDB[i] = countNet[i];

			}
			if (badgecount != badgesLocal.size()) {
				switchButton(btns[0]);
				setBadgesNum();
			}
		}

		@Override
		protected void onFinish() {
			dialog.dismiss();
		}

	};

	xmlrpcThread.call(params);
}

/**
 * Builds one snsBadge from an XML-RPC map and files it under the matching category; all six keys
 * read here must be present, because toString is called on each.
 */
private void sortBadges(HashMap<String, Object> data, HashMap<String, Object>[] badgesMap ,HashMap<String, Object>[] badgesMapFull) {

	snsBadge myBadge=new snsBadge();

	for (int i = 0; i < type.length; i++) {
		if (data.get("category").toString().equals(type[i])) {
			myBadge.setBadge_id(data.get("id").toString());
			myBadge.setCategory(data.get("category").toString());
			myBadge.setThumb_image(data.get("thumb_image").toString());
			// The key is imageTitle[i], chosen by category index, so each category map holds one
			// entry, and a later badge of the same category replaces it.
			badgesMap[i].put(imageTitle[i], myBadge.getThumb_image());
			myBadge.setFull_image(data.get("full_image").toString());
			badgesMapFull[i].put(imageFullTitle[i], myBadge.getFull_image());

			myBadge.setDesc(data.get("description").toString());
			myBadge.setName(data.get("name").toString());
			BadgeSortedList[i].add(myBadge);

			countNet[i]++;

			// When myself is set, the badge and its link to the logged-in user are written to the
			// local database, so the next getBadgesFromDB finds it.
			if(myself){
				// add badge to the local DB 
				WordPressDB badgesDB = new WordPressDB(mActivity);
				badgesDB.addMyBadge(mActivity,  LoginUser.getInstance().getUser(), myBadge.getBadge_id());
				badgesDB.addBadge(mActivity, myBadge.getBadge_id(),myBadge.getName(), myBadge.getThumb_image(), myBadge.getFull_image(), myBadge.getCategory(), myBadge.getDesc());
	
			}
		}
	}
}

/**
 * Files a badge that Thrift delivered as an snsBadge, the same way sortBadges does; getCategory
 * must not return null.
 */
private void sortBadgesThrift(snsBadge myBadge , HashMap<String, Object>[] badgesMap ,HashMap<String, Object>[] badgesMapFull) {

	for (int i = 0; i < type.length; i++) {
		if (myBadge.getCategory().equals(type[i])) {
			badgesMap[i].put(imageTitle[i], myBadge.getThumb_image());
			badgesMapFull[i].put(imageFullTitle[i], myBadge.getFull_image());
			BadgeSortedList[i].add(myBadge);
			countNet[i]++;

			if(myself){
				// add badge to the local DB 
				WordPressDB badgesDB = new WordPressDB(mActivity);
				badgesDB.addMyBadge(mActivity,  LoginUser.getInstance().getUser(), myBadge.getBadge_id());
				badgesDB.addBadge(mActivity, myBadge.getBadge_id(),myBadge.getName(), myBadge.getThumb_image(), myBadge.getFull_image(), myBadge.getCategory(), myBadge.getDesc());
	
			}
			
		}
	}
}

}
