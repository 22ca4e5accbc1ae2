/*
 * Drives the search tab end to end against the StandIn backend. Each test first calls
 * openSearchTab to start the backend, fix the position, log in and wait for a location. It then
 * checks hot keywords or store, coupon or user results by the texts the screens show. hotKeywords
 * reads the hot list as it is at that moment, so callers poll it, while rows waits until a result
 * list holds enough rows.
 */
package com.elvezo.byme.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.bmlocation.BmLocationService;

import org.elvezo.android.AppHost;
import org.elvezo.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Jobs 33-36: the search tab's hot keywords, stores, coupons and users, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	final AppHost host = new AppHost();

	/** The device's position fix (near Wudaokou), then the start, logged in, on the search tab. */
	void openSearchTab(String user, String password) {
		// The search tab is only tapped once BmLocationService.getLocation() returns non-null or
		// the 10000 ms wait ends.
		StandIn.start();
		host.positionFix(39.9925, 116.3380);
		host.logInFromStart(user, password);
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return BmLocationService.getLocation() != null;
			}
		}, 10000);
		host.tap(R.id.button_search_tab);
	}

	List<String> hotKeywords() {
		// Only children already in hot_search_list are read, each through its R.id.text view. A
		// list with no children yet gives an empty result, which is why job33 polls the size
		// before reading.
		ViewGroup list = (ViewGroup) host.top().findViewById(R.id.hot_search_list);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			words.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
		return words;
	}

	/** The text of the view of that id in each row of the top screen's list, once it shows that many. */
	List<String> rows(final int textId, final int count) {
		// The list is final so the Callable can fill it, and it is cleared on each call so rows
		// from an earlier poll are not counted twice.
		final List<String> texts = new ArrayList<String>();
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				texts.clear();
				ListView l = (ListView) host.top().findViewById(R.id.listview);
				// Without the list or its adapter the loop does not run, so the condition returns
				// false and the wait goes on. Rows come from adapter.getView(i, null, l), so
				// positions scrolled off screen are read too.
				for (int i = 0; l != null && l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
					TextView t = (TextView) l.getAdapter().getView(i, null, l).findViewById(textId);
					// Rows without a view of textId are skipped and do not count toward count.
					if (t != null)
						texts.add(t.getText().toString());
				}
				// The test is >=, so extra rows still end the wait, but the callers compare the
				// whole list, so an extra row would fail their assertEquals.
				return texts.size() >= count;
			}
		}, 10000);
		// If the wait ends without the condition holding, this is whatever the last poll
		// collected, possibly fewer than count.
		return texts;
	}

	@Test
	public void job33HotKeywordsOfStoresThenOfCoupons() {
		openSearchTab("xiaoming", "xm123456");
		// Polling up to three entries keeps subList(0, 3) from throwing IndexOutOfBoundsException
		// on a half-filled list.
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hotKeywords().size() >= 3;
			}
		}, 10000);
		assertEquals("[咖啡, 川菜, 影城]", hotKeywords().subList(0, 3).toString());
		// After switching to coupon search the same hot list is reread, and only its first three
		// entries are compared.
		host.tap(R.id.search_coupon);
		host.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hotKeywords().size() >= 3;
			}
		}, 10000);
		assertEquals("[八折, 买一送一, 半价]", hotKeywords().subList(0, 3).toString());
	}

	@Test
	public void job34StoresByKeywordAndDistanceAnEmptyKeyRefused() {
		openSearchTab("xiaoming", "xm123456");
		// With no keyword typed, the submit only shows a toast and the top screen stays MainTab.
		host.tap(R.id.search_submit);
		assertEquals("请填上关键字", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof com.elvezo.byme.app.MainTab);

		host.type(R.id.search_text, "咖啡");
		host.tap(R.id.search_submit);
		host.await(SearchStoreListActivity.class, 5000);
		assertEquals("[豆香咖啡(五道口店)]", rows(R.id.store_name, 1).toString());
		host.tap(R.id.back);

		// The keyword is not retyped, so this relies on search_text keeping its text after going
		// back. Only the distance choice changes, and the result grows from one store to two.
		host.tap(R.id.store_distance_parent_05);
		host.tap(R.id.search_submit);
		host.await(SearchStoreListActivity.class, 5000);
		assertEquals("[豆香咖啡(五道口店), 豆香咖啡(西单店)]", rows(R.id.store_name, 2).toString());
	}

	@Test
	public void job35CouponsByKeywordAndDistance() {
		openSearchTab("lili", "lili2013");
		host.tap(R.id.search_coupon);
		host.type(R.id.search_text, "折");
		host.tap(R.id.store_distance_parent_02);
		host.tap(R.id.search_submit);
		host.await(SearchCouponListActivity.class, 5000);
		assertEquals("[水煮鱼八折, 蛋糕九折, 春装七折]", rows(R.id.coupon_name, 3).toString());
	}

	@Test
	public void job36Users() {
		openSearchTab("wangwei", "ww888888");
		host.tap(R.id.search_user);
		host.type(R.id.search_text, "l");
		host.tap(R.id.search_submit);
		host.await(com.elvezo.byme.myhome.SearchFriendsDetail.class, 5000);
		assertEquals("[莉莉, 赵磊]", rows(R.id.name, 2).toString());
	}
}
