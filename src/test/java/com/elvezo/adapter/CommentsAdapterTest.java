/*
 * Checks the comment adapters as they are driven from outside: the RPC method and parameter array
 * each adapter builds for its kind of object, how a full page of replies moves the page number on,
 * and how a raw server struct becomes a Comments item and a row view. The adapters get a
 * ViewListData whose views are all null, and the user set in LoginUser by setUp supplies the first
 * two parameters.
 */
package com.elvezo.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.Entity.Comments;
import com.elvezo.Entity.Coupon;
import com.elvezo.Entity.ReplyComments;
import com.elvezo.Entity.Store;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.IListData;
import com.elvezo.byme.app.PromptView;
import com.elvezo.byme.app.ViewListData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import org.elvezo.android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentsAdapterTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).get();
		LoginUser.getInstance().setUser("ann");
		LoginUser.getInstance().setPwd("pw");
	}

	/**
	 * Every view getter returns null, so the adapters run without a list, a loading view or a
	 * prompt view; only the activity is real.
	 */
	private <T> ViewListData<T> view() {
		return new ViewListData<T>(activity) {
			public View getDataLoading() {
				return null;
			}

			public ListView getListView() {
				return null;
			}

			public IListData getAdapter() {
				return null;
			}

			public PromptView getPromptView() {
				return null;
			}
		};
	}

	/**
	 * Builds a server-style struct from alternating keys and values; the count must be even, or
	 * the last key reads past the end of the array.
	 */
	private static HashMap<String, Object> struct(Object... keysAndValues) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	@Test
	public void eachKindOfObjectAsksForItsOwnThreads() {
		Store store = new Store();
		store.id = "12";
		Coupon coupon = new Coupon();
		coupon.store_id = "12";
		coupon.id = "34";
		CommentsAdapter onStore = new CommentStoreAdapter(this.<Comments> view(), store);
		assertEquals("sns.getThreadsByObject", onStore.getMethod());
		// The parameter order is user, password, page 1, page size 10, object type, then the store
		// id as an int and a second id: 0 for a store, the coupon id 34 for a coupon.
		assertArrayEquals(new Object[] { "ann", "pw", 1, 10, "commented_store", 12, 0 }, onStore.getParams());
		assertArrayEquals(new Object[] { "ann", "pw", 1, 10, "commented_coupon", 12, 34 },
				new CommentCouponAdapter(this.<Comments> view(), coupon).getParams());
		// A store event is given as a struct; its string activity_id "56" reaches the server as
		// the int 56.
		assertArrayEquals(new Object[] { "ann", "pw", 1, 10, "commented_storeevent", 56, 0 },
				new CommentStoreEventAdapter(this.<Comments> view(), struct("activity_id", "56")).getParams());
	}

	@Test
	public void aThreadsRepliesAreAskedPageByPage() {
		Comments thread = new Comments((Object) struct("thread_id", 7, "description", "好", "date_recorded", "2013-01-02 03:04:05",
				"sender", struct("id", 2, "nickname", "Bob"), "activity", struct("activity_id", 3)));
		ReplyCommentsAdapter replies = new ReplyCommentsAdapter(this.<ReplyComments> view(), thread);
		assertEquals("sns.getActivityComments", replies.getMethod());
		assertArrayEquals(new Object[] { "ann", "pw", 1, 10, 7 }, replies.getParams());
		ArrayList<ReplyComments> page = new ArrayList<ReplyComments>();
		for (int i = 0; i < 10; i++)
			page.add(new ReplyComments());
		// A page of exactly 10 items, the page size, moves the next request on to page 2.
		replies.processResult(page);
		assertArrayEquals(new Object[] { "ann", "pw", 2, 10, 7 }, replies.getParams());
	}

	@Test
	public void aThreadFromTheServerShowsItsSenderAndText() {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
		Store store = new Store();
		store.id = "12";
		CommentsAdapter adapter = new CommentStoreAdapter(this.<Comments> view(), store);
		Object[] result = { struct("thread_id", 9, "description", "<b>很好</b>吃", "date_recorded", "2013-01-02 03:04:05",
				"sender", struct("id", "2", "name", "bob", "nickname", "Bob", "thumb_image", ""),
				"activity", struct("activity_id", 3, "activity_type", "commented_store")) };
		// handleData turns the raw Object[] into items and processResult stores them, the same
		// path a server reply takes.
		adapter.processResult(adapter.handleData(result));
		assertEquals(9, adapter.getItem(0).thread_id);
		View row = adapter.getView(0, null, null);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// The bold tags in the description do not appear in the shown text.
		assertEquals("很好吃", ((TextView) row.findViewById(R.id.content)).getText().toString());
	}
}
