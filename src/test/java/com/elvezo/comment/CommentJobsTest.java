/*
 * Runs the app from login to its comment screens against the StandIn backend and checks four
 * flows: commenting on a store, a coupon and a store event, and replying in a comment thread. The
 * navigation helpers build on each other: couponDetail opens the coupon, storeDetail goes on to
 * its store, and storeComments goes on to the store's comments. rows reads the shown list by
 * joining each row's TextView texts with '|', so a row reads like 'name|time|text|'. comment
 * checks both the screen and StandIn.model() to see what the backend kept.
 */
package com.elvezo.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.byme.coupon.CouponDetail;
import com.elvezo.byme.nearby.GetPointsActivity;
import com.elvezo.byme.nearby.StoreDetailActivity;
import com.elvezo.byme.nearby.StoreListActivity;

import org.elvezo.android.AppHost;
import org.elvezo.android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

/** Jobs 59-62: comments on a store, a coupon and a store's event, and replies in a thread, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentJobsTest {
	final AppHost host = new AppHost();

	/**
	 * Runs before each test, so every test's login happens with the backend started and the
	 * position fixed.
	 */
	@Before
	public void backend() {
		StandIn.start();
		host.positionFix(39.9925, 116.338);
	}

	private void until(Callable<Boolean> condition) {
		// Every wait in this class shares the one 15000 ms limit.
		host.runUntil(condition, 15000);
	}

	/** The texts of the top screen's list rows, once it has some. */
	private List<String> rows() {
		final List<String> texts = new ArrayList<String>();
		until(new Callable<Boolean>() {
			public Boolean call() {
				texts.clear();
				// The list is looked up again on each poll, since the top screen or its shown list
				// can change between polls.
				ListView list = list(host.top().getWindow().getDecorView());
				// Headers and footers are skipped by starting at getHeaderViewsCount and stopping
				// getFooterViewsCount short of the child count. For example, with one header, five
				// children and one footer, children 1 to 3 are read. Only rows currently laid out
				// are read.
				for (int i = list == null ? 0 : list.getHeaderViewsCount(); list != null && i < list.getChildCount() - list.getFooterViewsCount(); i++)
					texts.add(texts(list.getChildAt(i)));
				// An empty list keeps the wait going, so callers get at least one row or reach the
				// time limit.
				return !texts.isEmpty();
			}
		});
		return texts;
	}

	/** The list on screen. */
	private static ListView list(View v) {
		// isShown leaves out lists that are hidden or under a hidden parent. The search is depth
		// first, so the first shown ListView in child order is returned.
		if (v instanceof ListView && v.isShown())
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView list = list(((ViewGroup) v).getChildAt(i));
			if (list != null)
				return list;
		}
		return null;
	}

	private static String texts(View v) {
		// Each TextView adds its text plus '|', in depth-first order. Other leaf views add
		// nothing, so rows can be matched with regexes like 'name\|.*\|text\|'.
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** Taps the top screen's list row that shows the text (or its view of that id). */
	private void tapRow(String text, int id) {
		// Calling rows first makes the tap wait until the list has rows.
		rows();
		ListView list = list(host.top().getWindow().getDecorView());
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(text)) {
				// An id of 0 clicks the row itself, at adapter position child index plus first
				// visible position; for example, child 2 with position 5 first gives 7. Any other
				// id clicks that view inside the row instead.
				if (id == 0)
					list.performItemClick(row, i + list.getFirstVisiblePosition(), 0);
				else
					row.findViewById(id).performClick();
				host.run(300);
				return;
			}
		}
		// Reached only when no laid-out row contains the text, and the message lists the rows
		// seen.
		throw new AssertionError("no row " + text + " in " + rows());
	}

	/** From the start, as chenjing: the hottest coupons, 水煮鱼八折 (coupon 1 of store 1). */
	private void couponDetail() {
		host.logInFromStart("chenjing", "cj123123");
		host.tap(R.id.button_coupon_tab);
		host.tap(R.id.hottest);
		tapRow("水煮鱼八折", 0);
		host.await(CouponDetail.class, 10000);
	}

	private void storeDetail() {
		couponDetail();
		host.run(1000);
		host.tap(R.id.btn_store);
		host.await(StoreDetailActivity.class, 10000);
		host.run(1000);
	}

	/** An empty comment is not sent; a comment is, and shows in the list as just made. Returns what the backend kept. */
	private HashMap<String, Object> comment(final String text, final String table) {
		// The table size is taken first, so the empty submit can be shown to add nothing. The new
		// record is then read at index before, which assumes it is appended after the existing
		// ones.
		final int before = StandIn.model().list(table).size();
		host.tap(R.id.btn_submit);
		host.run(1000);
		assertEquals(before, StandIn.model().list(table).size());
		host.type(R.id.submit, text);
		host.tap(R.id.btn_submit);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The joined rows must hold the logged-in poster's name, a \d+秒前 time and the sent
				// text, in that order, as one row.
				return rows().toString().matches(".*陈静\\|\\d+秒前\\|" + text + "\\|.*");
			}
		});
		// After a successful send the input field is expected to be empty again.
		assertEquals("", ((TextView) host.top().findViewById(R.id.submit)).getText().toString());
		return StandIn.model().list(table).get(before);
	}

	private String text(int id) {
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	private CommentStoreActivity storeComments() {
		storeDetail();
		host.tap(R.id.get_points);
		host.await(GetPointsActivity.class, 5000);
		host.tap(R.id.comment);
		return host.await(CommentStoreActivity.class, 5000);
	}

	/** 59 */
	@Test
	public void commentOnAStore() {
		storeComments();
		List<String> rows = rows();
		// Before commenting, the two given comments are the last rows. The new comment is then
		// expected at row 0.
		assertTrue(rows.get(rows.size() - 2).matches("王伟\\|.*\\|周末排队太久\\|"));
		assertTrue(rows.get(rows.size() - 1).matches("莉莉\\|.*\\|环境不错，服务很好\\|"));
		HashMap<String, Object> kept = comment("味道正宗", "activities");
		assertEquals("commented_store", kept.get("action"));
		assertEquals("chenjing", kept.get("user"));
		// String.valueOf lets the check pass whether the backend kept the id as a number or a
		// string.
		assertEquals("1", String.valueOf(kept.get("store_id")));
		assertTrue(rows().get(0).endsWith("|味道正宗|"));
	}

	/** 60: the coupon's name, its comments and their number. */
	@Test
	public void commentOnACoupon() {
		couponDetail();
		host.tap(R.id.btn_comment);
		host.await(CommentCouponActivity.class, 5000);
		assertEquals("水煮鱼八折", text(R.id.coupon_name));
		// The count is taken before commenting, so comments_num must show the shown row count now
		// and that count plus one after the send.
		int count = rows().size();
		assertTrue(rows().toString().contains("小明|") && rows().toString().contains("|用过了，好用|"));
		assertEquals("" + count, text(R.id.comments_num));
		HashMap<String, Object> kept = comment("刚用过，很划算", "activities");
		assertEquals("commented_coupon", kept.get("action"));
		assertEquals("1", String.valueOf(kept.get("coupon_id")));
		assertEquals("" + (count + 1), text(R.id.comments_num));
	}

	/** 61: from the store's events, the event and its comments. */
	@Test
	public void commentOnAStoreEvent() {
		storeDetail();
		host.tap(R.id.btn_activity);
		host.await(StoreListActivity.class, 5000);
		// Passing R.id.btn_comment clicks the row's comment button rather than the row.
		tapRow("本周水煮鱼八折", R.id.btn_comment);
		host.await(CommentStoreEventActivity.class, 5000);
		assertEquals("蜀香园(五道口店)", text(R.id.name));
		assertEquals("发布消息", text(R.id.where));
		assertEquals("本周水煮鱼八折", text(R.id.content));
		assertTrue(rows().toString().contains("|已经去吃了|") && rows().toString().contains("|活动到什么时候？|"));
		int count = rows().size();
		// The event screen shows the count followed by 条, for example '2条' for two rows.
		assertEquals(count + "条", text(R.id.comment_number));
		HashMap<String, Object> kept = comment("活动很实惠", "activities");
		assertEquals("commented_storeevent", kept.get("action"));
		assertEquals("1", String.valueOf(kept.get("event_id")));
		assertEquals((count + 1) + "条", text(R.id.comment_number));
	}

	/** 62: a store comment's thread, its replies in order, and a reply at their end. */
	@Test
	public void replyInAThread() {
		storeComments();
		tapRow("环境不错，服务很好", 0);
		host.await(ReplyCommentsActivity.class, 5000);
		assertEquals("莉莉", text(R.id.name));
		assertEquals("环境不错，服务很好", text(R.id.content));
		List<String> rows = rows();
		assertTrue(rows.get(0).matches("小明\\|.*\\|同意\\|") && rows.get(1).matches("王伟\\|.*\\|服务确实好\\|"));
		// Replies are kept in the comments table, not in activities like the other three flows.
		HashMap<String, Object> kept = comment("我也觉得", "comments");
		assertEquals("28", String.valueOf(kept.get("thread_id")));
		assertEquals("chenjing", kept.get("user"));
		rows = rows();
		// Unlike the store comments, the thread lists its replies in order, so the new reply is
		// the last row.
		assertTrue(rows.get(rows.size() - 1).endsWith("|我也觉得|"));
		assertEquals(rows.size() + "条", text(R.id.comment_number));
	}
}
