/*
 * Drives the nearby tab, store pages, check-in, drafts and maps from the app's start through
 * AppHost, checking screens against StandIn's model and what the model holds after each action.
 * Most tests call start(), which starts the backend, mounts external storage, sets a location near
 * Wudaokou, logs in, and waits until BmLocationService has a location. rows() polls the top list
 * until enough rows carry a given view id and returns their texts. tapRow() and tapCategory() find
 * a view by its text. Drafts are counted in WordPressDB for LoginUser's id. The map tests read
 * values back through the WebView's JavaScript interfaces or the Baidu MapView's overlays.
 */
package com.elvezo.byme.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.bmlocation.BmLocationService;

import org.elvezo.android.AppHost;
import org.elvezo.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Jobs 37-45: the nearby tab, stores, check-in and maps, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobsTest {
	final AppHost host = new AppHost();

	/** The device: a position fix near Wudaokou and a mounted card; then the start, logged in. */
	void start(String user, String password) {
		// The order matters: the backend comes up before the login, and the location is set before
		// it. Waiting for BmLocationService means every later distance sort or filter has a
		// position to work from.
		StandIn.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		host.positionFix(39.9925, 116.3380);
		host.logInFromStart(user, password);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return BmLocationService.getLocation() != null;
			}
		});
	}

	void until(Callable<Boolean> condition) {
		host.runUntil(condition, 10000);
	}

	String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	ListView list() {
		return (ListView) host.top().findViewById(R.id.listview);
	}

	/** The text of the view of that id in each row of the top screen's list, once it shows that many. */
	List<String> rows(final int textId, final int count) {
		// Holds the texts outside the callback, so the caller receives what the last successful
		// poll collected.
		final List<String> texts = new ArrayList<String>();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Cleared on each poll, so the rows of an earlier partial pass are not counted
				// twice. Rows without the view id, such as a header or footer, are skipped. A
				// count of 0 returns after the first pass.
				texts.clear();
				ListView l = list();
				for (int i = 0; l != null && l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
					TextView t = (TextView) l.getAdapter().getView(i, null, l).findViewById(textId);
					if (t != null)
						texts.add(t.getText().toString());
				}
				return texts.size() >= count;
			}
		});
		return texts;
	}

	/** Taps the list row that shows the text. */
	void tapRow(int textId, String text) {
		ListView l = list();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			TextView t = (TextView) row.findViewById(textId);
			if (t != null && t.getText().toString().equals(text)) {
				// i indexes the ListView's own adapter, which includes any headers, so it is also
				// the list position passed to the click.
				l.performItemClick(row, i, i);
				host.run(300);
				return;
			}
		}
		// Fails the test when no row shows exactly that text.
		throw new AssertionError("no row " + text);
	}

	/** The nearby tab's category, then the store's detail from its list. */
	StoreDetailActivity store(int category, String name) {
		host.tap(category);
		host.await(NeaybySubTab.class, 5000);
		rows(R.id.store_name, 1);
		tapRow(R.id.store_name, name);
		final StoreDetailActivity detail = host.await(StoreDetailActivity.class, 5000);
		// Waits for the followers count, whose "(" marks the store's details as loaded.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.user_followed_num).contains("(");
			}
		});
		return detail;
	}

	/** The texts of the category buttons of the store list. */
	List<String> categories() {
		ViewGroup row = (ViewGroup) host.top().findViewById(R.id.linearLayout_nearby_category);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < row.getChildCount(); i++)
			names.add(((TextView) ((ViewGroup) ((ViewGroup) row.getChildAt(i)).getChildAt(0)).getChildAt(0)).getText().toString());
		return names;
	}

	void tapCategory(String name) {
		ViewGroup row = (ViewGroup) host.top().findViewById(R.id.linearLayout_nearby_category);
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView t = (TextView) ((ViewGroup) ((ViewGroup) row.getChildAt(i)).getChildAt(0)).getChildAt(0);
			if (t.getText().toString().equals(name)) {
				t.performClick();
				host.run(300);
				return;
			}
		}
		throw new AssertionError("no category " + name);
	}

	HashMap<String, Object> backendStore(int id) {
		return StandIn.model().find("stores", "id", id);
	}

	/** What the backend keeps of the store: its followers, or the activities of that action there, the latest last. */
	List<Object> atStore(int id, String action) {
		// With no action, returns a copy of the store's followers.
		if (action == null)
			return new ArrayList<Object>((List<?>) backendStore(id).get("followers"));
		List<Object> rows = new ArrayList<Object>();
		for (HashMap<String, Object> a : StandIn.model().list("activities"))
			if (action.equals(a.get("action")) && ("" + id).equals("" + a.get("store_id")))
				rows.add(a);
		return rows;
	}

	/** The last n of the list. */
	static String last(List<String> list, int n) {
		// Throws when the list holds fewer than n entries.
		return list.subList(list.size() - n, list.size()).toString();
	}

	@Test
	public void job38StoresByCategoryOrderAndDistance() {
		start("xiaoming", "xm123456");
		openGourmet();
		// The default order lists 豆香咖啡 first; ordering by distance reverses the pair.
		assertEquals("[豆香咖啡(五道口店), 蜀香园(五道口店)]", rows(R.id.store_name, 2).toString());

		host.tap(R.id.btn_nearby_order);
		host.tap(R.id.nearby_order_distance);
		assertEquals("[蜀香园(五道口店), 豆香咖啡(五道口店)]", rows(R.id.store_name, 2).toString());

		// A wider distance brings in 蜀香园(中关村店) as a third store, and the 川菜 subcategory then
		// leaves only the two 蜀香园 branches.
		host.tap(R.id.store_distance_parent_05);
		assertEquals("[蜀香园(五道口店), 豆香咖啡(五道口店), 蜀香园(中关村店)]", rows(R.id.store_name, 3).toString());
		tapCategory("川菜");
		until(new Callable<Boolean>() {
			public Boolean call() {
				// rows() with a count of 0 returns at once, so the outer until does the waiting
				// for the filtered list.
				return rows(R.id.store_name, 0).toString().equals("[蜀香园(五道口店), 蜀香园(中关村店)]");
			}
		});
	}

	@Test
	public void job39RecommendedStores() {
		start("xiaoming", "xm123456");
		host.tap(R.id.store_recommend);
		host.await(RecommendStoresActivity.class, 5000);
		// Each recommended row holds two stores, one in first_name and one in second_name.
		assertEquals("[豆香咖啡(五道口店), 蜀香园(中关村店)]", rows(R.id.first_name, 2).toString());
		assertEquals("[蜀香园(五道口店), 五道口服装城]", rows(R.id.second_name, 2).toString());
		// The position is one past the headers, so this is the second data row, whose second store
		// is 五道口服装城.
		list().getAdapter().getView(list().getHeaderViewsCount() + 1, null, list()).findViewById(R.id.second).performClick();
		host.run(300);
		host.await(StoreDetailActivity.class, 5000);
		assertEquals("五道口服装城", text(R.id.name));
	}

	@Test
	public void job40StoreDetailCallFollowUnfollowAndWhoDidWhat() {
		start("sunhao", "sh123456");
		store(R.id.store_agourmet, "豆香咖啡(五道口店)");
		assertEquals("豆香咖啡(五道口店)", text(R.id.name));
		assertEquals("成府路28号", text(R.id.address));
		// Store 3 is 豆香咖啡(五道口店). final lets the callbacks below read the count.
		final int followers = atStore(3, null).size();
		assertEquals("有谁签到(" + atStore(3, "user_checkin").size() + ")", text(R.id.user_checking_num));
		assertEquals("有谁关注(" + followers + ")", text(R.id.user_followed_num));
		assertEquals("关注(" + followers + ")", text(R.id.followers));

		host.tap(R.id.btn_tel);
		Intent dial = host.outside.get(host.outside.size() - 1);
		// The phone button must hand the app off to the dialer.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());

		host.tap(R.id.followers);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Following adds one to the count and turns the button into its unfollow label.
				// The model must list the follower on the store and the store on the user.
				return text(R.id.followers).equals("取消关注(" + (followers + 1) + ")");
			}
		});
		assertTrue(((List<?>) backendStore(3).get("followers")).contains("sunhao"));
		assertTrue(((List<?>) StandIn.model().user("sunhao").get("stores")).contains(3));
		host.tap(R.id.followers);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.followers).equals("关注(" + followers + ")");
			}
		});
		assertTrue(!((List<?>) backendStore(3).get("followers")).contains("sunhao"));
	}

	@Test
	public void job41EventsWithScoringCouponsCheckinsAndFollowers() {
		start("sunhao", "sh123456");
		store(R.id.store_agourmet, "豆香咖啡(五道口店)");
		host.tap(R.id.btn_activity);
		host.await(StoreListActivity.class, 5000);
		assertEquals("[发布优惠券\n蛋糕九折, 发布优惠券\n拿铁买一送一]", rows(R.id.comments, 2).toString());
		assertEquals("[0, 0]", rows(R.id.score_like_num, 2).toString());
		View first = null;
		// Finds the on-screen row of the 蛋糕九折 event, keeping the first match only, because its
		// buttons must be clicked on the real view.
		for (int i = 0; i < list().getChildCount(); i++) {
			TextView t = (TextView) list().getChildAt(i).findViewById(R.id.comments);
			if (first == null && t != null && t.getText().toString().equals("发布优惠券\n蛋糕九折"))
				first = list().getChildAt(i);
		}
		first.findViewById(R.id.score_like).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "成功评分".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("[1, 0]", rows(R.id.score_like_num, 2).toString());
		// The like is stored against sunhao in activity 11's scores map, and its value is 2.
		assertEquals(2, ((java.util.Map<?, ?>) StandIn.model().find("activities", "id", 11).get("scores")).get("sunhao"));
		// A second score on the same event is refused with a toast.
		first.findViewById(R.id.score_bad).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "您已经打过分了！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		host.tap(R.id.btn_back);

		host.tap(R.id.btn_coupon);
		host.await(StoreListActivity.class, 5000);
		assertEquals("[拿铁买一送一, 蛋糕九折]", rows(R.id.coupon_name, 2).toString());
		host.tap(R.id.btn_back);
		host.tap(R.id.btn_who_come);
		host.await(StoreListActivity.class, 5000);
		// rows() waits for as many rows as the model has check-ins, and the last two rows are the
		// newest check-ins.
		assertEquals("[小明, 莉莉]", last(rows(R.id.name, atStore(3, "user_checkin").size()), 2));
		host.tap(R.id.btn_back);
		host.tap(R.id.btn_follow);
		host.await(StoreListActivity.class, 5000);
		// rows() waits for as many rows as the store has followers, and the last two must be lili
		// and xiaoming.
		assertEquals("[莉莉, 小明]", last(rows(R.id.name, atStore(3, null).size()), 2));
	}

	@Test
	public void job42Pictures() {
		start("xiaoming", "xm123456");
		store(R.id.store_agourmet, "蜀香园(五道口店)");
		host.tap(R.id.view_picture);
		host.await(StorePicsActivity.class, 5000);
		final android.widget.GridView grid = (android.widget.GridView) host.top().findViewById(R.id.gridview_view_store_pics);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The grid must hold the store's two pictures before one is tapped.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		// Tapping the second picture hands its address to a viewer through ACTION_VIEW.
		grid.performItemClick(null, 1, 1);
		host.run(200);
		Intent view = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://api.service-host.example/stores/1/pictures/2", view.getDataString());
	}

	@Test
	public void job43PointsPageAndPushUpOnceIn3Minutes() {
		start("sunhao", "sh123456");
		store(R.id.store_agourmet, "蜀香园(五道口店)");
		host.tap(R.id.get_points);
		host.await(GetPointsActivity.class, 5000);
		// The points page's counts come from the model's check-ins and comments at store 1, and
		// comment_detail shows the author of the newest check-in.
		List<Object> checkins = atStore(1, "user_checkin");
		assertEquals("" + checkins.size(), text(R.id.checking_num));
		assertEquals("" + atStore(1, "commented_store").size(), text(R.id.comment_num));
		Object last = ((HashMap<?, ?>) checkins.get(checkins.size() - 1)).get("user");
		assertEquals(StandIn.model().user("" + last).get("nickname"),
				((TextView) host.top().findViewById(R.id.comment_detail).findViewById(R.id.name)).getText().toString());
		final int pushups = (Integer) backendStore(1).get("pushup_num");
		assertEquals("" + pushups, text(R.id.pushup_num));

		host.tap(R.id.pushup);
		// The thanks toast shows as soon as the button is tapped, and the new count follows once
		// the backend answers.
		assertEquals("感谢您的支持!", ShadowToast.getTextOfLatestToast());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.pushup_num).equals("" + (pushups + 1));
			}
		});
		assertEquals(pushups + 1, backendStore(1).get("pushup_num"));
		// A second push within the waiting period is refused. The extra second of running then
		// shows that no request changed the count after all.
		host.tap(R.id.pushup);
		assertEquals("您的操作过于频繁，请稍等几分钟", ShadowToast.getTextOfLatestToast());
		host.run(1000);
		assertEquals(pushups + 1, backendStore(1).get("pushup_num"));
	}

	/** The store's points page, then its check-in screen. */
	CheckingActivity checkIn(int category, String name) {
		store(category, name);
		host.tap(R.id.get_points);
		host.await(GetPointsActivity.class, 5000);
		host.tap(R.id.checking);
		return host.await(CheckingActivity.class, 5000);
	}

	/** Picks the entry of the context menu the app shows. */
	void menu(String entry) {
		// The menu's list is found by android.R.id.list, or otherwise by a search of the dialog's
		// views.
		android.app.Dialog menu = host.showingDialog();
		ListView items = (ListView) menu.findViewById(android.R.id.list);
		if (items == null)
			items = findList(menu.getWindow().getDecorView());
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (items.getAdapter().getItem(i).toString().equals(entry)) {
				// Clicks the entry's position with a freshly built item view.
				items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
				host.run(300);
				return;
			}
		}
		throw new AssertionError("no menu entry " + entry);
	}

	static ListView findList(View v) {
		// Searches depth-first and returns the first ListView found, or null when there is none.
		if (v instanceof ListView)
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = findList(((ViewGroup) v).getChildAt(i));
			if (l != null)
				return l;
		}
		return null;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void job44CheckInWithTextAndAPictureSyncedToBoundSitesThenTheResult() throws Exception {
		start("sunhao", "sh123456");
		// 五道口服装城 is store 5, as the check-in below records. The title is filled in from the user's
		// nickname and the store's name.
		checkIn(R.id.store_fashion_shopping, "五道口服装城");
		assertEquals("孙浩在五道口服装城签到", text(R.id.check_title));
		android.widget.CheckBox netease = (android.widget.CheckBox) host.top().findViewById(R.id.netease_checkbox);
		// The netease box must start checked, have a width, and lie fully within the screen's
		// width. The sina box must start unchecked.
		int[] at = new int[2];
		netease.getLocationOnScreen(at);
		assertTrue(netease.isChecked() && netease.getWidth() > 0 && at[0] + netease.getWidth() <= host.app.getResources().getDisplayMetrics().widthPixels);
		assertTrue(!((android.widget.CheckBox) host.top().findViewById(R.id.sina_checkbox)).isChecked());
		host.type(R.id.check_content, "拿铁很好喝");

		// a picture picked from the gallery, cropped there
		host.tap(R.id.update_picture);
		host.await(UpdatePictureActivity.class, 5000);
		host.tap(R.id.upload_picture_01);
		menu("从相册选择");
		Intent gallery = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A 150-pixel square bitmap is returned as the cropped picture.
		android.graphics.Bitmap cropped = android.graphics.Bitmap.createBitmap(150, 150, android.graphics.Bitmap.Config.ARGB_8888);
		cropped.eraseColor(android.graphics.Color.rgb(120, 80, 40));
		final int files = StandIn.model().list("files").size();
		host.answer(android.app.Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Waits both for a new file in the model and for the picture to show in slot 01.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return StandIn.model().list("files").size() > files
						&& ((android.widget.ImageView) host.top().findViewById(R.id.picture_01)).getDrawable() != null;
			}
		});
		HashMap<String, Object> file = StandIn.model().list("files").get(StandIn.model().list("files").size() - 1);
		assertEquals("sunhao", file.get("user"));
		host.tap(R.id.upload_submit);
		host.await(CheckingActivity.class, 5000);

		host.tap(R.id.check_upload);
		host.await(CheckSucessActivity.class, 10000);
		// container holds groups of point rows. Each row yields its point and content texts,
		// joined with a space.
		ViewGroup points = (ViewGroup) host.top().findViewById(R.id.container);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < points.getChildCount(); i++)
			if (points.getChildAt(i) instanceof ViewGroup)
				for (int j = 0; j < ((ViewGroup) points.getChildAt(i)).getChildCount(); j++) {
					View item = ((ViewGroup) points.getChildAt(i)).getChildAt(j);
					shown.add(((TextView) item.findViewById(R.id.point)).getText() + " " + ((TextView) item.findViewById(R.id.content)).getText());
				}
		// The total of 15 is 10 for the check-in plus 5 for the first check-in at this store, and
		// the model's user points must match it.
		assertEquals("[+10 签到, +5 首次在五道口服装城签到, +15 总分]", shown.toString());
		assertEquals(1, ((ViewGroup) host.top().findViewById(R.id.container_picture)).getChildCount());

		HashMap<String, Object> checkin = null;
		// The loop keeps overwriting, so checkin ends as sunhao's newest check-in.
		for (HashMap<String, Object> a : StandIn.model().list("activities"))
			if ("user_checkin".equals(a.get("action")) && "sunhao".equals(a.get("user")))
				checkin = a;
		assertEquals("5", checkin.get("store_id").toString());
		assertEquals("拿铁很好喝", checkin.get("description"));
		assertEquals("[http://" + standin.Backend.HOST + file.get("path") + "]", checkin.get("images").toString());
		// Only the sites whose boxes were checked are recorded, so sina is absent.
		assertEquals("[netease]", checkin.get("sites").toString());
		assertEquals(15, StandIn.model().user("sunhao").get("points"));
		// A check-in that went through leaves no draft behind.
		assertTrue(new org.wordpress.android.WordPressDB(host.app).loadPosts(host.app, com.elvezo.byme.account.LoginUser.getInstance().getId()).isEmpty());
	}

	String dialogText() {
		// The content text of the dialog now showing.
		return ((TextView) host.showingDialog().findViewById(R.id.content)).getText().toString();
	}

	int drafts() {
		return new org.wordpress.android.WordPressDB(host.app).loadPosts(host.app, com.elvezo.byme.account.LoginUser.getInstance().getId()).size();
	}

	/** A title is needed; a draft is kept; a check-in too far away is refused and keeps its draft; then an empty one at the same store within 3 minutes is refused. */
	@Test
	public void checkInRulesAndDrafts() {
		start("sunhao", "sh123456");
		// The number of activities now, so the test can prove at its end that no check-in was
		// recorded.
		int checkins = StandIn.model().list("activities").size();
		host.tap(R.id.button_search_tab);
		host.type(R.id.search_text, "西单");
		host.tap(R.id.store_distance_parent_05);
		host.tap(R.id.search_submit);
		host.await(com.elvezo.byme.search.SearchStoreListActivity.class, 5000);
		rows(R.id.store_name, 2);
		tapRow(R.id.store_name, "豆香咖啡(西单店)");
		host.await(StoreDetailActivity.class, 5000);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.user_followed_num).contains("(");
			}
		});
		host.tap(R.id.get_points);
		host.await(GetPointsActivity.class, 5000);
		host.tap(R.id.checking);
		host.await(CheckingActivity.class, 5000);

		// An empty title stops the upload with a dialog, and no draft is saved.
		host.type(R.id.check_title, "");
		host.tap(R.id.check_upload);
		assertEquals("请输入标题", dialogText());
		assertEquals(0, drafts());

		host.type(R.id.check_title, "西单的咖啡");
		host.type(R.id.check_content, "下次再来");
		host.tap(R.id.check_savedraft);
		assertEquals("草稿已保存", dialogText());
		host.tap(R.id.confirm);
		host.await(GetPointsActivity.class, 5000);
		assertEquals(1, drafts());
		HashMap<String, Object> draft = new org.wordpress.android.WordPressDB(host.app).loadPosts(host.app, com.elvezo.byme.account.LoginUser.getInstance().getId()).get(0);
		// The draft keeps its title, its content and store 4, the 西单 store.
		assertEquals("西单的咖啡 下次再来 4", draft.get("title") + " " + draft.get("content") + " " + draft.get("storeId"));

		host.tap(R.id.checking);
		host.await(CheckingActivity.class, 5000);
		// The location is near Wudaokou while the store is at 西单, so the check-in is refused with
		// the fake_checkin text. The refused attempt leaves a second draft.
		host.tap(R.id.check_upload);
		host.await(GetPointsActivity.class, 10000);
		assertEquals(host.app.getString(R.string.fake_checkin), ShadowToast.getTextOfLatestToast());
		assertEquals(2, drafts());

		host.tap(R.id.checking);
		host.await(CheckingActivity.class, 5000);
		host.tap(R.id.check_upload);
		// The empty check-in is refused with a toast at once, and no draft is added. One more
		// second then shows that no activity was recorded.
		assertEquals("请输入签到内容", ShadowToast.getTextOfLatestToast());
		assertEquals(2, drafts());
		host.run(1000);
		assertEquals(checkins, StandIn.model().list("activities").size());
	}

	/** A draft reopened from my drafts and edited is checked in with the edited text. */
	@Test
	public void anEditedDraftIsCheckedInAsEdited() {
		start("xiaoming", "xm123456");
		checkIn(R.id.store_agourmet, "蜀香园(五道口店)");
		host.type(R.id.check_content, "先存草稿");
		host.tap(R.id.check_savedraft);
		host.tap(R.id.confirm);
		// Checking is already closed after the save; three finishes close the points page, the
		// store detail and the store list, leaving the main tabs.
		for (int i = 0; i < 3; i++) {
			host.top().finish();
			host.run(300);
		}
		host.tap(R.id.button_myhome_tab);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.draftbox_text).equals("1");
			}
		});
		host.tap(R.id.draftbox);
		((ListView) host.top().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		host.await(CheckingActivity.class, 5000);
		host.type(R.id.check_content, "改好了再签到");
		host.tap(R.id.check_upload);
		host.await(CheckSucessActivity.class, 10000);
		List<Object> checkins = atStore(1, "user_checkin");
		HashMap<?, ?> checkin = (HashMap<?, ?>) checkins.get(checkins.size() - 1);
		// The store's newest check-in must carry the edited text, not the draft's.
		assertEquals("xiaoming 改好了再签到", checkin.get("user") + " " + checkin.get("description"));
	}

	@Test
	public void job37IAmAtTheAddressAndTheAdTip() {
		start("xiaoming", "xm123456");
		// The address line appears once the location has been resolved.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.my_address).equals("我在五道口成府路1号");
			}
		});
		host.tap(R.id.button_nearby_tab);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The tip is shown cut short, ending in "...". Its link opens through ACTION_VIEW.
				return text(R.id.store_tips).equals("豆香咖啡新品上市，五道口店新品拿铁买一送一，欢迎品...");
			}
		});
		host.tap(R.id.store_tips_url);
		Intent link = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://api.service-host.example/ads/1", link.getDataString());
	}

	/** The map source of More's location settings: R.id.baidu or R.id.google. */
	void mapSource(int source) {
		host.tap(R.id.button_more_tab);
		// Finds the More tab's row labelled 定位设置 and taps its type view to open the location
		// settings.
		ViewGroup rows = (ViewGroup) host.top().findViewById(R.id.parent);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((TextView) rows.getChildAt(i).findViewById(R.id.text)).getText().toString().equals("定位设置"))
				rows.getChildAt(i).findViewById(R.id.type).performClick();
		host.run(300);
		host.await(com.elvezo.byme.more.LocationSettingActivity.class, 5000);
		// Picks the source, goes back, and opens the nearby tab, so a later store() starts from
		// there.
		host.tap(source);
		host.tap(R.id.btn_back);
		host.tap(R.id.button_nearby_tab);
	}

	Object bridge(String name, String method) throws Exception {
		android.webkit.WebView web = (android.webkit.WebView) host.top().findViewById(R.id.wv);
		// Gets the object the page registered under that name and calls the public no-argument
		// method on it by reflection. setAccessible allows the call even when the object's class
		// is not public.
		Object bridge = shadowOf(web).getJavascriptInterface(name);
		java.lang.reflect.Method m = bridge.getClass().getMethod(method);
		m.setAccessible(true);
		return m.invoke(bridge);
	}

	@Test
	public void job45AStoreAndAListOfStoresOnTheWebMapAndOnTheMap() throws Exception {
		start("xiaoming", "xm123456");
		mapSource(R.id.google);
		store(R.id.store_agourmet, "豆香咖啡(五道口店)");
		host.tap(R.id.btn_address);
		host.await(com.elvezo.maps.BymeWebview.class, 5000);
		android.webkit.WebView web = (android.webkit.WebView) host.top().findViewById(R.id.wv);
		// The Google source loads a map page from the app's assets and passes the store through
		// the android interface.
		assertEquals("file:///android_asset/simple-android-map.html", shadowOf(web).getLastLoadedUrl());
		// Store name, address, store latitude and longitude, then the device's latitude, joined by
		// spaces.
		assertEquals("豆香咖啡(五道口店) 成府路28号 39.9921 116.3391 39.9925", bridge("android", "getName") + " " + bridge("android", "getAddress")
				+ " " + bridge("android", "getLatitude") + " " + bridge("android", "getLongitude") + " " + bridge("android", "getMyLatitude"));
		host.tap(R.id.btn_back);
		host.tap(R.id.btn_back);
		host.await(NeaybySubTab.class, 5000);
		host.tap(R.id.view_map);
		host.await(com.elvezo.maps.ViewShopWeb.class, 5000);
		web = (android.webkit.WebView) host.top().findViewById(R.id.wv);
		assertEquals("file:///android_asset/shop-android-map.html", shadowOf(web).getLastLoadedUrl());
		// Each value from shopview starts with '&' and puts '&' before each store's value, in list
		// order.
		assertEquals("&豆香咖啡(五道口店)&蜀香园(五道口店) &39.9921&39.9928 &116.3391&116.3372 39.9925", bridge("shopview", "getName") + " "
				+ bridge("shopview", "getLatitude") + " " + bridge("shopview", "getLongitude") + " " + bridge("shopview", "getMyLatitude"));
		// Two finishes close the map and the store list, leaving the main tabs for mapSource.
		host.top().finish();
		host.run(300);
		host.top().finish();
		host.run(300);

		mapSource(R.id.baidu);
		store(R.id.store_agourmet, "豆香咖啡(五道口店)");
		host.tap(R.id.btn_address);
		host.await(com.elvezo.maps.BaiduMaps.class, 5000);
		com.baidu.mapapi.MapView map = (com.baidu.mapapi.MapView) host.top().findViewById(R.id.bmapsView);
		// the store's position, moved by the Baidu offset
		assertEquals((int) ((39.9921 + 0.0063459151529912106) * 1e6), map.getMapCenter().getLatitudeE6());
		com.baidu.mapapi.ItemizedOverlay overlay = map.getOverlays().get(0);
		// Focusing item 1 of the first overlay must show a bubble with the store's name and
		// address, and the bubble's parent must be visible.
		overlay.setFocus(overlay.getItem(1));
		View bubble = host.top().findViewById(R.id.p_name);
		assertEquals("豆香咖啡(五道口店) 成府路28号", text(R.id.p_name) + " " + text(R.id.p_state));
		assertEquals(View.VISIBLE, ((View) bubble.getParent()).getVisibility());
		host.tap(R.id.btn_back);
		host.tap(R.id.btn_back);
		host.await(NeaybySubTab.class, 5000);
		host.tap(R.id.view_map);
		host.await(com.elvezo.maps.BaiduViewShop.class, 5000);
		map = (com.baidu.mapapi.MapView) host.top().findViewById(R.id.bmapsView);
		overlay = map.getOverlays().get(0);
		// The store map's first overlay holds three items. Item 0 has no title, and the other two
		// are the listed stores in order.
		assertEquals(3, overlay.size());
		assertEquals("null 豆香咖啡(五道口店) 蜀香园(五道口店)", overlay.getItem(0).getTitle() + " " + overlay.getItem(1).getTitle() + " " + overlay.getItem(2).getTitle());
	}

	/** A top category that has no subcategories, opened after one that has, shows only "全部". */
	@Test
	public void aCategoryWithoutSubcategoriesAfterOneWith() {
		// Starts the backend first, so the categories whose parent_id is "45" can be taken out of
		// the model before start() logs in. They are put back in finally.
		StandIn.start();
		List<HashMap<String, Object>> categories = StandIn.model().list("store_categories");
		List<HashMap<String, Object>> living = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> c : categories)
			if ("45".equals(c.get("parent_id")))
				living.add(c);
		categories.removeAll(living);
		try {
			start("xiaoming", "xm123456");
			openGourmet();
			host.tap(R.id.btn_back);
			host.tap(R.id.store_living_services);
			host.await(NeaybySubTab.class, 5000);
			assertEquals("[全部]", categories().toString());
		} finally {
			categories.addAll(living);
		}
	}

	/** A store list opened before the device's first fix, its distance changed, loads when the fix comes. */
	@Test
	public void storesAskedForBeforeTheFirstFixLoadWhenItComes() {
		StandIn.start();
		// a new process on a device with no fix yet
		org.robolectric.util.ReflectionHelpers.setStaticField(BmLocationService.class, "location", null);
		LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		host.logInFromStart("xiaoming", "xm123456");
		host.tap(R.id.store_agourmet);
		host.await(NeaybySubTab.class, 5000);
		// The distance is changed before any location exists. The simulated location must then
		// make the list load on its own.
		host.tap(R.id.store_distance_parent_02);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9925);
		fix.setLongitude(116.3380);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		assertEquals("[豆香咖啡(五道口店), 蜀香园(五道口店)]", rows(R.id.store_name, 2).toString());
	}

	/** Once the categories are synced, the food category opens with its subcategories. */
	private void openGourmet() {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Category sync is complete once WordPressDB's perimeter table has names under
				// parent 11. Only then does the food button open with its subcategories.
				return new org.wordpress.android.WordPressDB(host.app).loadData(host.app, "perimeter", "parent_id", "11",
						new String[] { "name" }) != null;
			}
		});
		host.tap(R.id.store_agourmet);
		host.await(NeaybySubTab.class, 5000);
		assertEquals("[全部, 川菜, 咖啡厅]", categories().toString());
	}
}
