/*
 * Drives the app under Robolectric from login to the coupons tab, then checks what its lists and
 * pages show and what the model from StandIn records. Each test starts StandIn and sets a position
 * fix in device(); onCouponTab then logs in, waits for BmLocationService to hold a location and
 * opens the tab. Screens are read through shown and texts, which flatten each adapter row into its
 * visible texts joined by spaces. rows waits until a list is non-empty and differs from an earlier
 * snapshot, so a reload after a filter change is seen; names and tapRow work on each row's first
 * text. Writes are checked by reading the model's tables, often after until has polled for an
 * asynchronous change.
 */
package com.elvezo.byme.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.Entity.Store;
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.app.MainTab;
import com.elvezo.byme.friend.FriendPage;
import com.elvezo.byme.more.SynSetting;
import com.elvezo.byme.nearby.StoreDetailActivity;
import com.elvezo.model.MyCouponLocalModel;
import com.elvezo.util.errlog.ErrorCode;

import org.elvezo.android.AppHost;
import org.elvezo.android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Model;
import standin.StandIn;

/**
 * Jobs 18-32, the coupons tab, from the app's start: CouponTabDirectory's lists and their filters, a coupon's and an
 * offer's page, reserve, use, release, delete, who reserved, recommend, and my coupons (CollectCoupon's MyCoupon
 * tabs) with their offline copy. The writes are zhouxin's, on his own coupons (data.json); xiaoming's are only read.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {
	/**
	 * Drives activities, taps, dialogs and waits, and records intents sent out of the app; JUnit
	 * builds a new test instance for each test, so each test gets a new host.
	 */
	final AppHost host = new AppHost();
	/**
	 * Set in device(); the tests read its tables ("coupons", "reservations", "recommendations") to
	 * see what the app sent and sometimes change them before the app starts.
	 */
	Model model;

	/** The device: its last position fix, near Wudaokou. */
	@Before
	public void device() {
		StandIn.start();
		model = StandIn.model();
		// The nearby list's order and its default 500米 radius in test 18 depend on this fix;
		// onCouponTab waits until the app has taken it up.
		host.positionFix(39.9925, 116.3380);
	}

	void onCouponTab(String user, String password) {
		host.logInFromStart(user, password);
		// Waiting here means the tab's first queries already have a position; the tests under 24
		// cover filters picked before any fix exists.
		until(() -> BmLocationService.getLocation() != null);
		host.tap(R.id.button_coupon_tab);
	}

	void until(Callable<Boolean> condition) {
		// Every wait in this class shares the same 15000 ms limit.
		host.runUntil(condition, 15000);
	}

	String text(int id) {
		// Reads from the foreground activity, so it must run after the page holding that id has
		// come up; a view that is not a TextView fails with a ClassCastException.
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	/** The rows (each row's texts) of the activity's list of that id, once there are some and they differ from before. */
	List<String> rows(Activity a, int listId, List<String> before) {
		ListView list = (ListView) a.findViewById(listId);
		// With before null, equals(null) is false, so the first call only waits for rows; passing
		// the previous rows makes it wait for the list to change, e.g. from four coupons to five
		// after 5000米 is chosen.
		until(() -> !shown(list).isEmpty() && !shown(list).equals(before));
		return shown(list);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	static List<String> shown(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Starts after the header views and stops before the footers, so only data rows are read;
		// getView(i, null, list) builds each row from the adapter's data, not from what is on
		// screen. With no adapter the list is empty.
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getCount() - list.getFooterViewsCount(); i++)
			rows.add(texts(list.getAdapter().getView(i, null, list)).trim());
		return rows;
	}

	List<String> rows(Activity a, List<String> before) {
		return rows(a, R.id.listview, before);
	}

	/** The first text of each row. */
	static List<String> names(List<String> rows) {
		List<String> names = new ArrayList<String>();
		for (String row : rows)
			names.add(row.split(" ")[0]);
		return names;
	}

	static String texts(View v) {
		// GONE and INVISIBLE views both count as not visible, and their children are skipped with
		// them.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		String s = "";
		// Walks the children depth first in child order; a view that is neither a TextView nor a
		// ViewGroup adds nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** Taps the row of the activity's list that begins with the text. */
	void tapRow(Activity a, int listId, String text) {
		tapRow((ListView) a.findViewById(listId), text);
	}

	void tapRow(ListView list, String text) {
		// Scans from position 0, headers included, and takes the first match.
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Requiring a space after the text matches the whole first text only: "豆香咖啡" matches
			// "豆香咖啡 优惠券： 2" but not "豆香咖啡(五道口店) ...".
			if (texts(row).startsWith(text + " ")) {
				list.performItemClick(row, i, i);
				// Gives the click 300 ms to start whatever it opens before the caller goes on.
				host.run(300);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps a filter (area or category) and picks the option of the dialog that it shows. */
	void choose(int filter, String option) {
		host.tap(filter);
		// The option dialog's list has id R.id.list; the assert below checks that the filter
		// button now shows the picked option.
		tapRow((ListView) host.showingDialog().findViewById(R.id.list), option);
		assertEquals(option, text(filter));
	}

	/** The options of the dialog that a filter shows, once there are that many; the dialog is closed again. */
	List<String> options(int filter, int count) {
		host.tap(filter);
		Dialog dialog = host.showingDialog();
		ListView list = (ListView) dialog.findViewById(R.id.list);
		// The area options can come from the server after the dialog opens, so this waits for
		// exactly count rows; a list holding duplicates never reaches exactly count and the wait
		// runs out.
		until(() -> shown(list).size() == count);
		dialog.cancel();
		// Read after cancel: shown reads the adapter, which still holds the rows.
		return shown(list);
	}

	/** The coupon's page from a list of the tab, once its store block has come. */
	CouponDetail detail(String coupon) {
		tapRow(host.top(), R.id.listview, coupon);
		CouponDetail detail = host.await(CouponDetail.class, 5000);
		// The store button gets its click listener only once the store block has loaded, which is
		// what this wait stands for.
		until(() -> detail.findViewById(R.id.btn_store).hasOnClickListeners());
		return detail;
	}

	/** My coupons, from the title of the coupons tab. */
	Activity myCoupons() {
		host.tap(R.id.btn_collect_coupon);
		host.await(CollectCoupon.class, 5000);
		return shownTab();
	}

	Activity shownTab() {
		// My coupons is an ActivityGroup; its lists live in the embedded activity that is shown,
		// not in the group.
		return ((ActivityGroup) host.top()).getLocalActivityManager().getCurrentActivity();
	}

	/** The text of the dialog that shows with that button, once it shows. */
	String dialogSays(int button) {
		// Dialogs differ by button (confirm or one_button), so waiting for the given button also
		// tells which dialog came up; its message is read from R.id.content.
		until(() -> host.showingDialog() != null && host.showingDialog().findViewById(button) != null);
		return ((TextView) host.showingDialog().findViewById(R.id.content)).getText().toString();
	}

	void back() {
		host.top().onBackPressed();
		host.run(300);
	}

	HashMap<String, Object> reservation(String user, Object couponId) {
		// Compares coupon_id through toString, so a stored 5 and "5" both match; returns null when
		// the user holds no reservation of that coupon.
		for (HashMap<String, Object> r : model.list("reservations"))
			if (r.get("user").equals(user) && r.get("coupon_id").toString().equals(couponId.toString()))
				return r;
		return null;
	}

	/** 18 */
	@Test
	public void nearbyCoupons_nearestFirst_byDistanceThenCategory() {
		onCouponTab("xiaoming", "xm123456");
		host.tap(R.id.nearby);
		List<String> rows = rows(host.top(), null);
		// The area filter starts at the 500米 radius before anything is chosen.
		assertEquals("500米", text(R.id.area));
		assertEquals(Arrays.asList("水煮鱼八折", "拿铁买一送一", "蛋糕九折", "春装七折"), names(rows));
		assertEquals("水煮鱼八折 蜀香园(五道口店) 12 已预订 88 剩余", rows.get(0));
		// The second row's coupon has no limit, so it shows 不限量 in place of a remaining count.
		assertTrue(rows.get(1).endsWith("不限量"));
		choose(R.id.area, "5000米");
		rows = rows(host.top(), rows);
		assertEquals(Arrays.asList("水煮鱼八折", "拿铁买一送一", "蛋糕九折", "春装七折", "满100减20"), names(rows));
		choose(R.id.category, "美食餐饮");
		assertEquals(Arrays.asList("水煮鱼八折", "拿铁买一送一", "蛋糕九折", "满100减20"), names(rows(host.top(), rows)));
	}

	/** 19 */
	@Test
	public void newestCoupons_aStoreWithSeveralIsOneRow_thatOpensItsCoupons() {
		onCouponTab("xiaoming", "xm123456");
		host.tap(R.id.newest);
		List<String> rows = rows(host.top(), null);
		assertEquals(Arrays.asList("豆香咖啡(五道口店)", "周二半价", "满100减20", "水煮鱼八折", "春装七折"), names(rows));
		// A store with several new coupons is one row with its count, and tapping it opens
		// CouponList with just those coupons.
		assertEquals("豆香咖啡(五道口店) 有 2 张优惠券", rows.get(0));
		tapRow(host.top(), R.id.listview, "豆香咖啡(五道口店)");
		assertEquals(Arrays.asList("蛋糕九折", "拿铁买一送一"), names(rows(host.await(CouponList.class, 5000), null)));
	}

	/** 20 */
	@Test
	public void hottestCoupons_mostReservedFirst() {
		onCouponTab("xiaoming", "xm123456");
		host.tap(R.id.hottest);
		List<String> rows = rows(host.top(), null);
		assertEquals(Arrays.asList("拿铁买一送一", "水煮鱼八折", "周二半价", "满100减20", "蛋糕九折", "春装七折"), names(rows));
		// The fourth row, with 5 reserved and 45 remaining, shows where the reservation count puts
		// a coupon in this order.
		assertTrue(rows.get(3).startsWith("满100减20 蜀香园(中关村店) 5 已预订 45 剩余"));
	}

	/** 21 */
	@Test
	public void offers_newestFirst_anOffersPageOffersToRecommendIt() {
		onCouponTab("xiaoming", "xm123456");
		host.tap(R.id.info);
		List<String> rows = rows(host.top(), null);
		assertEquals(Arrays.asList("中关村店新装开业", "夏季新菜", "新片首映", "会员日"), names(rows));
		assertEquals("新片首映 星光影城 西单北大街131号", rows.get(2));
		tapRow(host.top(), R.id.listview, "新片首映");
		CouponInfoActivity offer = host.await(CouponInfoActivity.class, 5000);
		assertEquals("新片首映", text(R.id.coupon_name));
		assertEquals("周末首映场送爆米花", text(R.id.coupon_desc));
		assertEquals("星光影城", text(R.id.store_name));
		assertEquals("西单北大街131号", text(R.id.address));
		// An offer's page shows its offer block, hides the coupon block and the reserve button,
		// and relabels the delete button as the recommend button.
		assertEquals(View.VISIBLE, offer.findViewById(R.id.offer_info).getVisibility());
		assertEquals(View.GONE, offer.findViewById(R.id.coupon_info).getVisibility());
		assertEquals("推荐给朋友", text(R.id.btn_view_coupon_delete));
		assertEquals(View.GONE, offer.findViewById(R.id.btn_view_coupon_reserve).getVisibility());
	}

	/** 22 */
	@Test
	public void recommendedCoupons_twoARow_mostRecommendedFirst() {
		onCouponTab("xiaoming", "xm123456");
		host.tap(R.id.recommend);
		List<String> rows = rows(host.top(), null);
		// Two coupons share a row, so the first row's texts hold both names and their addresses.
		assertTrue(rows.get(0), rows.get(0).startsWith("拿铁买一送一 成府路28号 水煮鱼八折 成府路1号"));
		ListView list = (ListView) host.top().findViewById(R.id.listview);
		// Clicks the right half (R.id.second) of the first data row, which opens the second coupon
		// of that row.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.second).performClick();
		host.await(CouponDetail.class, 5000);
		assertEquals("水煮鱼八折", text(R.id.coupon_name));
	}

	/** 23 */
	@Test
	public void brands_aBrandsPageAndStores_itsCouponsOrItsOffers() {
		onCouponTab("xiaoming", "xm123456");
		host.tap(R.id.brands);
		Activity main = host.top();
		assertEquals(Arrays.asList("蜀香园 优惠券： 2", "豆香咖啡 优惠券： 2"), rows(main, null));
		ListView brands = (ListView) main.findViewById(R.id.listview);
		// Taps the first brand's logo, which opens the brand's page rather than its coupons.
		brands.getAdapter().getView(brands.getHeaderViewsCount(), null, brands).findViewById(R.id.branded_logo).performClick();
		host.await(BrandesStoreDetail.class, 5000);
		assertEquals("蜀香园", text(R.id.name));
		host.tap(R.id.getStoreList);
		BrandesStoreList stores = host.await(BrandesStoreList.class, 5000);
		assertEquals(Arrays.asList("蜀香园(五道口店)", "蜀香园(中关村店)"), names(rows(stores, null)));
		tapRow(stores, R.id.listview, "蜀香园(中关村店)");
		// The store page gets the Store object as a serializable extra; id "2" is the 中关村 store.
		assertEquals("2", ((Store) host.await(StoreDetailActivity.class, 5000).getIntent().getSerializableExtra("Store")).id);
		// Three backs leave the store page, the store list and the brand page.
		back();
		back();
		back();
		// back on the main screen, which shows the tab's directory again
		host.await(MainTab.class, 5000);
		host.tap(R.id.brands);
		tapRow(main, R.id.listview, "豆香咖啡");
		// These branded lists use R.id.list_only_one, not R.id.listview; the coffee brand lists
		// its coupons, the other brand its offers.
		assertEquals(Arrays.asList("拿铁买一送一", "蛋糕九折"), names(rows(host.await(BrandedStoreCouponsListActivity.class, 5000), R.id.list_only_one, null)));
		back();
		host.await(MainTab.class, 5000);
		host.tap(R.id.brands);
		tapRow(main, R.id.listview, "蜀香园");
		assertEquals(Arrays.asList("夏季新菜", "中关村店新装开业"), names(rows(host.await(BrandedStoreCouponsListActivity.class, 5000), R.id.list_only_one, null)));
	}

	/** 24 */
	@Test
	public void filters_theServersAreasAndTheCategories() {
		onCouponTab("xiaoming", "xm123456");
		host.tap(R.id.hottest);
		List<String> rows = rows(host.top(), null);
		assertEquals(AREAS, options(R.id.area, 5));
		choose(R.id.area, "五道口");
		rows = rows(host.top(), rows);
		assertEquals(Arrays.asList("拿铁买一送一", "水煮鱼八折", "蛋糕九折", "春装七折"), names(rows));
		choose(R.id.category, "美食餐饮");
		assertEquals(Arrays.asList("拿铁买一送一", "水煮鱼八折", "蛋糕九折"), names(rows(host.top(), rows)));
	}

	/** 24: a filter picked before the first position fix waits for it, then lists the category's coupons. */
	@Test
	public void filters_aCategoryPickedBeforeTheFirstFix_isListedOnceItComes() {
		// a new process on a device with no fix yet
		org.robolectric.util.ReflectionHelpers.setStaticField(BmLocationService.class, "location", null);
		// Clearing both the service's static location and the GPS last known location stands for a
		// new process on a device without a fix.
		LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		host.logInFromStart("xiaoming", "xm123456");
		host.tap(R.id.button_coupon_tab);
		host.tap(R.id.hottest);
		choose(R.id.category, "美食餐饮");
		// The fix arrives only after the category was chosen; the list then shows that category,
		// including 满100减20 from the other area.
		shadowOf(lm).simulateLocation(AppHost.fix(39.9925, 116.3380));
		assertEquals(Arrays.asList("拿铁买一送一", "水煮鱼八折", "满100减20", "蛋糕九折"), names(rows(host.top(), null)));
	}

	/** 24: two filters opened before the first fix both get the server's areas once it comes. */
	@Test
	public void filters_twoOpenedBeforeTheFirstFix_bothGetTheAreas() {
		org.robolectric.util.ReflectionHelpers.setStaticField(BmLocationService.class, "location", null);
		// Emptying the static area list forces the filters to ask the server again.
		CouponFilter.mAreaInfos.clear();
		LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		host.logInFromStart("xiaoming", "xm123456");
		// Counted after login so that only the replies for the two filters opened below are waited
		// for.
		int replies = CouponFilter.number;
		host.tap(R.id.button_coupon_tab);
		host.tap(R.id.hottest);
		// Leaving the hottest list before opening the newest one means two filters are open and
		// waiting when the fix arrives.
		host.tap(R.id.btn_back);
		host.tap(R.id.newest);
		shadowOf(lm).simulateLocation(AppHost.fix(39.9925, 116.3380));
		// Both filters must have had their reply before the areas are checked.
		until(() -> CouponFilter.number == replies + 2);
		assertEquals(AREAS, options(R.id.area, 5));
	}

	/** 24: filters opened again before the server's areas come list each area once, and so does one opened after. */
	@Test
	public void filters_openedAgainBeforeTheAreasCome_listEachAreaOnce() {
		CouponFilter.mAreaInfos.clear();
		onCouponTab("xiaoming", "xm123456");
		int replies = CouponFilter.number;
		// each opened and left before any reply is read
		for (int tab : new int[] { R.id.hottest, R.id.newest, R.id.hottest }) {
			host.top().findViewById(tab).performClick();
			host.top().findViewById(R.id.btn_back).performClick();
		}
		until(() -> CouponFilter.number == replies + 3);
		host.tap(R.id.hottest);
		// Exactly five options in both the reopened filter and the one opened later mean no area
		// was added twice.
		assertEquals(AREAS, options(R.id.area, 5));
		host.tap(R.id.btn_back);
		host.tap(R.id.info);
		assertEquals(AREAS, options(R.id.area, 5));
	}

	/**
	 * The areas every filter test expects, in dialog order.
	 */
	static final List<String> AREAS = Arrays.asList("全部", "附近", "五道口", "中关村", "西单");

	/** 25 */
	@Test
	public void couponPage_withItsStore_countsOneView() {
		onCouponTab("xiaoming", "xm123456");
		// find returns the model's own map, so later reads of "pv" see the server's updates.
		HashMap<String, Object> coupon = model.find("coupons", "id", 2);
		int pv = (Integer) coupon.get("pv");
		host.tap(R.id.hottest);
		rows(host.top(), null);
		CouponDetail detail = detail("满100减20");
		assertEquals("消费满100元减20元", text(R.id.coupon_desc));
		assertEquals("45", text(R.id.remaining_num));
		assertEquals("5", text(R.id.reserved_num));
		assertEquals("蜀香园(中关村店)", text(R.id.store_name));
		assertEquals("中关村大街27号", text(R.id.address));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_view_coupon_reserve).getVisibility());
		// Opening the page counts one view.
		until(() -> coupon.get("pv").equals(pv + 1));
		host.tap(R.id.btn_store);
		assertEquals("2", host.await(StoreDetailActivity.class, 5000).getIntent().getStringExtra("storeId"));
		back();
		host.await(CouponDetail.class, 5000);
		// After two seconds on the page again, pv is still one higher: coming back from the store
		// page counts no second view.
		host.run(2000);
		assertEquals(pv + 1, coupon.get("pv"));
	}

	/** 26 */
	@Test
	public void reserve_refusedUntilTheStoreIsFollowed_thenKeptHereAndThere() {
		onCouponTab("zhouxin", "zx123456");
		host.tap(R.id.nearby);
		rows(host.top(), null);
		detail("春装七折");
		host.tap(R.id.btn_view_coupon_reserve);
		// Reserving before following the store is refused with the message for STORE_NOT_FOLLOWED;
		// its confirm button opens that store's page.
		assertEquals(host.app.getString(ErrorCode.getErrorCodeMessage(ErrorCode.STORE_NOT_FOLLOWED)), dialogSays(R.id.confirm));
		host.tap(R.id.confirm);
		StoreDetailActivity store = host.await(StoreDetailActivity.class, 5000);
		assertEquals("5", store.getIntent().getStringExtra("storeId"));
		// The followers label gets a "(" once the store's followers have loaded; tapping it then
		// makes the account a follower.
		until(() -> text(R.id.followers).contains("("));
		host.tap(R.id.followers);
		until(() -> ((List<?>) model.find("stores", "id", 5).get("followers")).contains("zhouxin"));
		back();
		host.await(CouponDetail.class, 5000);
		host.tap(R.id.btn_view_coupon_reserve);
		assertTrue(dialogSays(R.id.one_button).startsWith("优惠券保存在收藏里"));
		// A successful reservation is kept on the server as available, raises the coupon's
		// reserved count and is stored locally as well.
		assertEquals("available", reservation("zhouxin", 5).get("status"));
		assertEquals(1, model.find("coupons", "id", 5).get("reserved"));
		assertEquals(1, new MyCouponLocalModel(host.app).getCouponsCount("available"));
		host.tap(R.id.one_button);
		host.await(CollectCoupon.class, 5000);
		assertEquals("春装七折", names(rows(shownTab(), null)).get(0));
	}

	/** 26: a guest gets no coupon, only the prompt to register or log in */
	@Test
	public void reserve_aGuestIsAskedToLogInFirst() {
		// Counted before the guest tries, to show that no reservation gets added.
		int reservations = model.list("reservations").size();
		host.launch(0);
		host.await(com.elvezo.byme.account.NewAccount.class, 15000);
		// Enters as a guest from the new-account screen, without logging in.
		host.tap(R.id.experience_relative);
		host.await(MainTab.class, 10000);
		until(() -> BmLocationService.getLocation() != null);
		host.tap(R.id.button_coupon_tab);
		host.tap(R.id.nearby);
		rows(host.top(), null);
		detail("水煮鱼八折");
		host.tap(R.id.btn_view_coupon_reserve);
		assertEquals("请您先注册或登录账号", dialogSays(R.id.one_button));
		assertEquals(reservations, model.list("reservations").size());
	}

	/** 27 */
	@Test
	public void use_anUnlimitedCouponAtTheCounter_theUseIsSentAndItMovesToUsed() {
		onCouponTab("zhouxin", "zx123456");
		Activity tab = myCoupons();
		rows(tab, null);
		tapRow(tab, R.id.listview, "周二半价");
		CouponDetail detail = host.await(CouponDetail.class, 5000);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_view_coupon_unreserve).getVisibility());
		host.tap(R.id.btn_view_coupon_use);
		host.await(UseCouponActivity.class, 5000);
		assertEquals("请确定您现在在柜台前使用此优惠券", text(R.id.content));
		host.tap(R.id.use_coupon);
		host.await(CollectCoupon.class, 5000);
		until(() -> "used".equals(reservation("zhouxin", 6).get("status")));
		// The use raises the coupon's used count on the server to 3 and moves the reservation to
		// used.
		assertEquals(3, model.find("coupons", "id", 6).get("used"));
		// the list's own reload can reach the server before the queued use: opened again, it asks after the use
		back();
		host.await(MainTab.class, 5000);
		myCoupons();
		// Waits for the reload to finish (loading gone) and for the coupon to leave the available
		// list before looking at the used one.
		until(() -> shownTab().findViewById(R.id.loading).getVisibility() == View.GONE
				&& !names(shown(list(shownTab()))).contains("周二半价"));
		host.tap(R.id.coupon_unavailable);
		until(() -> names(shown(list(shownTab()))).contains("周二半价"));
	}

	/** 28 */
	@Test
	public void release_aReservedCoupon_goesBack() {
		onCouponTab("zhouxin", "zx123456");
		List<String> rows = rows(myCoupons(), null);
		assertTrue(names(rows).contains("蛋糕九折"));
		tapRow(shownTab(), R.id.listview, "蛋糕九折");
		host.await(CouponDetail.class, 5000);
		host.tap(R.id.btn_view_coupon_unreserve);
		assertEquals(host.app.getString(R.string.coupon_release_success), dialogSays(R.id.confirm));
		host.tap(R.id.confirm);
		host.await(CollectCoupon.class, 5000);
		until(() -> !names(shown(list(shownTab()))).contains("蛋糕九折"));
		// Releasing deletes the reservation and brings the coupon's reserved count down to 1.
		assertEquals(null, reservation("zhouxin", 4));
		assertEquals(1, model.find("coupons", "id", 4).get("reserved"));
	}

	/** 29 */
	@Test
	public void delete_aUsedCoupon() {
		onCouponTab("zhouxin", "zx123456");
		myCoupons();
		host.tap(R.id.coupon_unavailable);
		until(() -> names(shown(list(shownTab()))).contains("满100减20"));
		tapRow(shownTab(), R.id.listview, "满100减20");
		CouponDetail detail = host.await(CouponDetail.class, 5000);
		// A used coupon's page has no use button, only delete.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_view_coupon_use).getVisibility());
		host.tap(R.id.btn_view_coupon_delete);
		assertEquals("删除成功", dialogSays(R.id.confirm));
		host.tap(R.id.confirm);
		host.await(CollectCoupon.class, 5000);
		assertEquals(null, reservation("zhouxin", 2));
		until(() -> !names(shown(list(shownTab()))).contains("满100减20"));
	}

	/** 30 */
	@Test
	public void whoReserved_latestFirst_aUsersPage() {
		// lili was last here two hours ago
		synchronized (model) {
			// Locked on the model while changing it; the last activity is set two hours before now
			// in the model's own format, which the row shows as 2小时前.
			model.user("lili").put("last_activity", Model.format().format(new Date(System.currentTimeMillis() - 2 * 3600000L)));
		}
		onCouponTab("zhouxin", "zx123456");
		host.tap(R.id.nearby);
		rows(host.top(), null);
		detail("水煮鱼八折");
		host.tap(R.id.btn_reserve);
		UsersReservedActivity users = host.await(UsersReservedActivity.class, 5000);
		List<String> rows = rows(users, null);
		assertEquals(Arrays.asList("莉莉", "小明"), names(rows));
		assertEquals("莉莉 2小时前 最后登录！", rows.get(0));
		tapRow(users, R.id.listview, "莉莉");
		host.await(FriendPage.class, 5000);
	}

	/** 31 */
	@Test
	public void recommend_aCouponAndAnOffer_syncedOnlyToTheBoundSites() {
		onCouponTab("zhouxin", "zx123456");
		host.tap(R.id.nearby);
		rows(host.top(), null);
		detail("拿铁买一送一");
		host.tap(R.id.btn_view_coupon_share);
		host.await(RecommendCoupon.class, 5000);
		assertEquals("拿铁买一送一", text(R.id.recommend_coupon_name));
		int[] boxes = { R.id.sina_checkbox, R.id.qq_checkbox, R.id.sohu_checkbox, R.id.renren_checkbox, R.id.netease_checkbox };
		for (int i = 0; i < boxes.length; i++)
			assertEquals(i < 2, ((CheckBox) host.top().findViewById(boxes[i])).isChecked());
		// Tapping an unbound site does not check it but opens the sync settings.
		host.tap(R.id.sohu_checkbox);
		host.await(SynSetting.class, 5000);
		back();
		host.await(RecommendCoupon.class, 5000);
		host.type(R.id.recommend_content, "拿铁很香");
		host.tap(R.id.recommend_ok);
		assertEquals(host.app.getString(R.string.coupon_recommend_success), dialogSays(R.id.confirm));
		// The last entry of "recommendations" is the one just sent.
		HashMap<String, Object> kept = model.list("recommendations").get(model.list("recommendations").size() - 1);
		assertEquals(Arrays.asList("zhouxin", "coupon", "3", "拿铁很香"), Arrays.asList(kept.get("user"), kept.get("type"), kept.get("item_id"), kept.get("comment")));
		// Compared as sets, since only which sites are listed matters, not their order.
		assertEquals(new HashSet<Object>(Arrays.asList("sinav2", "qq")), new HashSet<Object>((List<?>) kept.get("sites")));
		host.tap(R.id.confirm);
		back();
		host.await(MainTab.class, 5000);
		host.tap(R.id.info);
		rows(host.top(), null);
		tapRow(host.top(), R.id.listview, "会员日");
		host.await(CouponInfoActivity.class, 5000);
		host.tap(R.id.btn_view_coupon_delete);
		host.await(RecommendOffer.class, 5000);
		host.tap(R.id.recommend_ok);
		// Waits until the last entry is the offer's, as the recommend call runs asynchronously.
		until(() -> model.list("recommendations").get(model.list("recommendations").size() - 1).get("type").equals("offer"));
		kept = model.list("recommendations").get(model.list("recommendations").size() - 1);
		assertEquals(Arrays.asList("zhouxin", "1", "6"), Arrays.asList(kept.get("user"), kept.get("item_id"), kept.get("store_id")));
	}

	/** 32 */
	@Test
	public void myCoupons_availableAndUsed_andTheOfflineCopy() {
		onCouponTab("xiaoming", "xm123456");
		List<String> available = rows(myCoupons(), null);
		assertEquals(Arrays.asList("拿铁买一送一", "水煮鱼八折"), names(available));
		host.tap(R.id.coupon_unavailable);
		List<String> used = rows(shownTab(), null);
		assertEquals(Arrays.asList("满100减20", "周二半价"), names(used));
		back();
		host.await(MainTab.class, 5000);
		// With no active network, my coupons must come from the local copy and match what was read
		// online.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(available, rows(myCoupons(), null));
		host.tap(R.id.coupon_unavailable);
		assertEquals(used, rows(shownTab(), null));
	}
}
