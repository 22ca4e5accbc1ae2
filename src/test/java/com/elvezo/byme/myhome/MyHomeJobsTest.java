/*
 * Drives the app through AppHost from a fresh login to the my-home tab and the screens reached
 * from it, and checks both what the screens show and what StandIn's model holds after each action.
 * Each test logs in through home() or lilisPageFromXiaomingsFriends(), taps views by id, and waits
 * with the until helpers, which poll the host until a condition holds or ten seconds pass. rows()
 * renders every adapter row and flattens its visible texts into one string, each text followed by
 * '|', so list assertions compare those strings. Tests that edit users, friends, badges or
 * notifications in the model put the old values back, often through the previous value that
 * HashMap.put or List.remove returns.
 */
package com.elvezo.byme.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvezo.byme.account.AccountManagement;
import com.elvezo.byme.account.AddAccount;
import com.elvezo.byme.app.MainTab;
import com.elvezo.byme.friend.FriendActivity;
import com.elvezo.byme.friend.FriendBadgeList;
import com.elvezo.byme.friend.FriendPage;
import com.elvezo.byme.friend.FriendshopList;
import com.elvezo.byme.friend.ShowMyBuddyList;
import com.elvezo.byme.nearby.CheckingActivity;
import com.elvezo.byme.nearby.GetPointsActivity;
import com.elvezo.byme.nearby.StoreDetailActivity;
import com.elvezo.comment.ReplyCommentsActivity;
import com.elvezo.util.errlog.ErrorCode;

import org.elvezo.android.AppHost;
import org.elvezo.android.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/**
 * Jobs 46-58, the my-home tab and other users' pages, from the app's start on the stand-in backend. What a test
 * changes in the backend's model it puts back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyHomeJobsTest {
	/**
	 * JUnit builds a new instance for each test method, so every test gets its own host, and the
	 * intents it recorded in outside do not carry over.
	 */
	final AppHost host = new AppHost();

	/**
	 * Starts the backend before each test, so its model is in place before the first login reads
	 * from it.
	 */
	@Before
	public void backend() {
		StandIn.start();
	}

	/** 46 */
	@Test
	public void dashboardShowsCountsPointsLevelAutographAndLogsOut() {
		home("xiaoming", "xm123456");
		HashMap<String, Object> me = StandIn.model().user("xiaoming");
		// The counts are read from the model's lists, not written as fixed numbers, so changing
		// xiaoming's friends, stores or badges in the model keeps this check valid.
		assertEquals("120", text(R.id.grade));
		assertEquals("2", text(R.id.level));
		assertEquals("吃遍五道口", text(R.id.autograph));
		assertEquals("" + ((List<?>) me.get("friends")).size(), text(R.id.friend_text));
		assertEquals("" + ((List<?>) me.get("stores")).size(), text(R.id.store_text));
		assertEquals("" + ((List<?>) me.get("badges")).size(), text(R.id.badge_text));
		assertEquals("0", text(R.id.draftbox_text));
		// canceled opens a confirmation whose one_button confirms the logout, and the app then
		// comes to rest on AccountManagement.
		host.tap(R.id.canceled);
		host.tap(R.id.one_button);
		host.await(AccountManagement.class, 5000);
	}

	/** 47 */
	@Test
	public void changeMyAvatar_overNinetySixPixelsRefused() {
		home("wangwei", "ww888888");
		// 97 pixels is rejected with a toast and 96 is accepted, so the pair pins the size limit
		// at exactly 96.
		pickPicture(97);
		untilToast("图片太大请重新选择");
		pickPicture(96);
		// The new avatar is only checked once the latest dialog has closed, because the image view
		// is read after that point.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// The intrinsic width must equal the 96-pixel bitmap that the gallery handed back.
		assertEquals(96, ((ImageView) host.top().findViewById(R.id.avatar)).getDrawable().getIntrinsicWidth());
		// The upload is the newest entry in files. The stored avatar must be the backend host
		// followed by that file's path. put returns that stored value and clears avatar in the
		// same step, which restores the model.
		HashMap<String, Object> file = StandIn.model().list("files").get(StandIn.model().list("files").size() - 1);
		assertEquals("http://" + standin.Backend.HOST + file.get("path"), StandIn.model().user("wangwei").put("avatar", ""));
	}

	/** 47: a gallery that hands back no picture leaves the avatar as it was. */
	@Test
	public void changeMyAvatar_noPictureHandedBack() {
		home("wangwei", "ww888888");
		// Counts the uploads first. An Intent without a "data" extra must leave that count
		// unchanged.
		int files = StandIn.model().list("files").size();
		host.tap(R.id.avatar);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		host.run(200);
		// Hands RESULT_OK back to the app with an empty Intent, as a gallery that returned no
		// picture would.
		host.answer(Activity.RESULT_OK, new Intent());
		host.top(MainTab.class);
		assertEquals(files, StandIn.model().list("files").size());
	}

	/** Long-presses the avatar, picks from the gallery, and the gallery hands back a square picture. */
	private void pickPicture(int size) {
		host.tap(R.id.avatar);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		host.run(200);
		// The newest intent the app sent outside must be a pick, which proves that item 0 opens
		// the gallery.
		assertEquals(Intent.ACTION_PICK, host.outside.get(host.outside.size() - 1).getAction());
		// The picture travels as a size×size bitmap under the "data" extra.
		host.answer(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
	}

	/** 48 */
	@Test
	public void editMyProfileAndPassword_passwordRules() {
		home("wangwei", "ww888888");
		host.tap(R.id.change_my_info);
		host.await(ChangeMyInfo.class, 5000);
		// Waits for the city to be filled in, so the profile has been loaded before any field is
		// changed.
		untilText(R.id.text_change_info_city, "上海");
		host.tap(R.id.btn_change_info_sex);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("美女", text(R.id.text_change_info_sex));
		host.type(R.id.autograph, "爱吃火锅");
		// First a password that fails the format rule, then two that differ, then a matching pair.
		// Only the last pair gets past the dialog, and only the OK button saves.
		password("abc", "abc");
		untilToast("密码格式不正确，请重新输入");
		password("ww999999", "ww999998");
		untilToast("两次密码不一致，请重新输入");
		password("ww999999", "ww999999");
		host.tap(R.id.btn_change_info_ok);
		untilToast("修改成功");
		host.await(MainTab.class, 5000);
		untilText(R.id.autograph, "爱吃火锅");
		HashMap<String, Object> me = StandIn.model().user("wangwei");
		// Each put both checks the saved value and restores the original one for later tests.
		assertEquals("ww999999", me.put("password", "ww888888"));
		assertEquals("爱吃火锅", me.put("autograph", ""));
		assertEquals("female", me.put("sex", "secret"));
	}

	/** 48: a signature typed before choosing the sex stays. */
	@Test
	public void aSignatureTypedBeforeAChoiceStays() {
		home("wangwei", "ww888888");
		host.tap(R.id.change_my_info);
		host.await(ChangeMyInfo.class, 5000);
		untilText(R.id.text_change_info_city, "上海");
		host.type(R.id.autograph, "爱吃火锅");
		host.tap(R.id.btn_change_info_sex);
		// The dialog is confirmed without picking an item, so the only thing checked is that the
		// typed signature survives the dialog.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("爱吃火锅", text(R.id.autograph));
	}

	/** Types the new password twice in ChangeMyInfo's dialog. */
	private void password(String first, String second) {
		host.tap(R.id.btn_change_info_password);
		// The latest dialog is the password dialog that the tap above opened, with two text
		// fields.
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.set_password)).setText(first);
		((TextView) d.findViewById(R.id.twicepw)).setText(second);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	/** 48: a third-party account ("id@site", as ThirdPartyLogin names it) has no password to change. */
	@Test
	public void aThirdPartyAccountCannotChangeItsPassword() {
		// Builds a user whose name has the id@site form and adds it to the users list, so the
		// login below can find it. It is removed at the end.
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("id", 90);
		user.put("name", "9001@sina");
		user.put("password", "token9001");
		user.put("nickname", "微博用户");
		StandIn.model().list("users").add(user);
		home("9001@sina", "token9001");
		host.tap(R.id.change_my_info);
		host.await(ChangeMyInfo.class, 5000);
		host.tap(R.id.btn_change_info_password);
		// The refusal toast is read at once, without polling.
		assertEquals(host.app.getString(R.string.thirdPartyChangePwdForbidden), ShadowToast.getTextOfLatestToast());
		StandIn.model().list("users").remove(user);
	}

	/** 49 */
	@Test
	public void myFeedShowsEachKindAndDeletesAnEntry() {
		// Adds a followed_store activity for xiaoming at store 2. Being the newest, it must be row
		// 0. It is the row deleted below, and the last check proves the deletion reached the
		// model.
		HashMap<String, Object> added = StandIn.model().addActivity("followed_store", "xiaoming", "store_id", 2);
		home("xiaoming", "xm123456");
		host.tap(R.id.activity);
		// The first page must show at least ten rows before paging starts.
		rowsUntil(10);
		// pulled up again and again, as a user does, until the list says all is there
		ShadowToast.reset();
		for (int i = 0; i < 30 && !"数据已全部加载".equals(ShadowToast.getTextOfLatestToast()); i++)
			more();
		int n = rows().size();
		String all = rows().toString();
		// Each fragment stands for one kind of activity and must appear somewhere in the whole
		// feed.
		for (String kind : new String[] { "成为朋友", "关注商铺", "|签到|", "使用优惠券", "预订优惠券", "的优惠券", "升级到", "得到勋章" })
			assertTrue(kind, all.contains(kind));
		assertTrue(rows().get(0), rows().get(0).contains("关注商铺 | 蜀香园(中关村店)"));
		// Long-pressing row 0 opens a dialog; confirm deletes the entry, so the list shrinks by
		// exactly one.
		longTapRow(0);
		host.tap(R.id.confirm);
		untilToast("删除成功");
		assertEquals(n - 1, rows().size());
		assertFalse(StandIn.model().list("activities").contains(added));
	}

	/** 50 */
	@Test
	public void myFriends() {
		home("lili", "lili2013");
		host.tap(R.id.friend);
		// lili's friends are shown in a single row that holds both names.
		assertEquals("小明|陈静|", rowsUntil(1).get(0));
	}

	/** 51, and an empty key refused. */
	@Test
	public void findFriendsAmongASitesContactsOrBySearch() {
		home("xiaoming", "xm123456");
		host.tap(R.id.friend);
		host.tap(R.id.search);
		host.await(SearchFriends.class, 5000);
		// The sina contacts search lists matching users. The tip's count must equal the number of
		// rows shown.
		host.tap(R.id.sina);
		host.await(SearchFriendsResult.class, 5000);
		rowsUntil(2);
		assertTrue(rows().get(0).startsWith("莉莉|") && rows().get(1).startsWith("王伟|"));
		untilText(R.id.tips, "你在新浪微博联系人中有 " + rows().size() + " 位在使用百米");
		back();
		// A key of just one space counts as empty, and the refusal toast comes at once.
		host.type(R.id.search_info, " ");
		host.tap(R.id.search_friend);
		assertEquals("请填上关键字", ShadowToast.getTextOfLatestToast());
		host.type(R.id.search_info, "王");
		host.tap(R.id.search_friend);
		host.await(SearchFriendsDetail.class, 5000);
		assertTrue(rowsUntil(1).get(0).startsWith("王伟|"));
	}

	/** 52, and 56 on the other side: the request becomes the other user's message; accepting makes both friends. */
	@Test
	public void addAFriendWhoAcceptsTheRequest() {
		home("wangwei", "ww888888");
		searchFriends("莉莉");
		assertTrue(rowsUntil(1).get(0).startsWith("莉莉|"));
		// The row's add button opens a dialog whose edit_autograph field carries the note sent
		// with the request.
		row(0).findViewById(R.id.add).performClick();
		host.run(200);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_autograph)).setText("我是王伟");
		answer(DialogInterface.BUTTON_POSITIVE);
		untilToast("已发出好友申请,请等待对方确认");
		back();

		// Logs out and back in as lili. Her notifications' second tab holds friend requests, and
		// each row shows the sender, the request text and the note.
		switchTo("lili", "lili2013");
		host.tap(R.id.notification);
		host.tap(R.id.second);
		assertTrue(rowsUntil(1).get(0).startsWith("王伟|要求加你为好友\n我是王伟|"));
		row(0).findViewById(R.id.add).performClick();
		untilToast("好友添加成功");
		List<?> ofLili = (List<?>) StandIn.model().user("lili").get("friends");
		List<?> ofWangwei = (List<?>) StandIn.model().user("wangwei").get("friends");
		// remove returns true only when the name was there, so this line checks both sides of the
		// friendship and undoes it in one step.
		assertTrue(ofLili.remove("wangwei") && ofWangwei.remove("lili"));
		List<HashMap<String, Object>> activities = StandIn.model().list("activities");
		// Accepting must log a friendship_created activity as the newest entry, and it is removed
		// again here.
		assertEquals("friendship_created", activities.remove(activities.size() - 1).get("action"));
	}

	/** 52: a request dialog closed with the back key leaves the add button usable. */
	@Test
	public void aFriendRequestDialogClosedWithBackLeavesTheButtonUsable() {
		home("wangwei", "ww888888");
		searchFriends("莉莉");
		rowsUntil(1);
		tapRow(0);
		host.await(FriendPage.class, 5000);
		untilText(R.id.friendship, "加为好友");
		host.tap(R.id.friendship);
		// cancel() is what the back key does to a dialog; the button must still be clickable
		// afterwards.
		ShadowDialog.getLatestDialog().cancel();
		host.run(200);
		assertTrue(host.top().findViewById(R.id.friendship).isClickable());
	}

	/** 53 */
	@Test
	public void aFriendsPageTheirActivitiesFriendsStoresBadgesAndRemovingThem() {
		lilisPageFromXiaomingsFriends();
		// The points value 45 appearing is the sign that lili's page has loaded.
		untilText(R.id.grade, "45");
		assertEquals("莉莉的主页", text(R.id.title));
		assertEquals("爱逛街", text(R.id.autograph));
		StringBuilder stores = new StringBuilder();
		// Flattens the store block's visible texts: its label, then lili's store count.
		texts(host.top().findViewById(R.id.store), stores);
		assertEquals("商铺|2|", stores.toString());
		assertEquals("解除好友", text(R.id.friendship));
		host.tap(R.id.activity);
		host.await(FriendActivity.class, 5000);
		assertTrue(rowsUntil(9).get(0).contains("推荐| 星光影城 |的优惠信息|新片首映|周末去看"));
		back();
		host.tap(R.id.friend);
		host.await(ShowMyBuddyList.class, 5000);
		// The viewer appears as "我" in lili's friend list, followed by her other friend.
		assertEquals("我|陈静|", rowsUntil(1).get(0));
		back();
		host.tap(R.id.store);
		host.await(FriendshopList.class, 5000);
		assertTrue(rowsUntil(1).toString().contains("蜀香园(中关村店)"));
		back();
		host.tap(R.id.badge);
		host.await(FriendBadgeList.class, 5000);
		untilText(R.id.txt_badge_01, "新人");
		back();
		host.tap(R.id.friendship);
		host.tap(R.id.one_button);
		untilToast("成功删除好友");
		assertEquals("加为好友", text(R.id.friendship));
		List<Object> friends = (List<Object>) StandIn.model().user("xiaoming").get("friends");
		assertFalse(friends.contains("lili"));
		// Puts the friendship back on both sides, at index 0 where it was.
		friends.add(0, "lili");
		((List<Object>) StandIn.model().user("lili").get("friends")).add(0, "xiaoming");
	}

	/** 53: a removal cancelled, or refused because the friendship is already gone, leaves the button usable. */
	@Test
	@SuppressWarnings("unchecked")
	public void aRemovalCancelledOrRefusedLeavesTheButtonUsable() {
		lilisPageFromXiaomingsFriends();
		untilText(R.id.friendship, "解除好友");
		host.tap(R.id.friendship);
		// two_button cancels the removal, so nothing is sent and the button stays clickable.
		host.tap(R.id.two_button);
		assertTrue(host.top().findViewById(R.id.friendship).isClickable());
		List<Object> friends = (List<Object>) StandIn.model().user("xiaoming").get("friends");
		// Removing lili only from xiaoming's list makes the removal fail. The toast text is the
		// message resource that ErrorCode maps to FRIENDSHIP_NOT_EXISTS.
		friends.remove("lili");
		host.tap(R.id.friendship);
		host.tap(R.id.one_button);
		untilToast(host.app.getString(ErrorCode.getErrorCodeMessage(ErrorCode.FRIENDSHIP_NOT_EXISTS)));
		assertTrue(host.top().findViewById(R.id.friendship).isClickable());
		friends.add(0, "lili");
	}

	/** 54 */
	@Test
	public void myStores() {
		home("xiaoming", "xm123456");
		host.tap(R.id.store);
		List<String> rows = rowsUntil(2);
		// Each store row starts with its position as two digits, then the store's name and
		// address.
		assertTrue(rows.get(0), rows.get(0).startsWith("01|豆香咖啡(五道口店)|成府路28号|"));
		assertTrue(rows.get(1), rows.get(1).startsWith("02|蜀香园(五道口店)|成府路1号|"));
	}

	/** 55, and the copy kept for when there is no network. */
	@Test
	public void myBadgesByCategoryABadgesPageAndTheOfflineCopy() {
		home("xiaoming", "xm123456");
		host.tap(R.id.badge);
		untilText(R.id.txt_badge_01, "新人");
		// The food tab holds one badge for xiaoming, so slot 02 shows the "未开启" placeholder.
		host.tap(R.id.btn_badgelist_repast);
		assertEquals("美食家", text(R.id.txt_badge_01));
		assertEquals("未开启", text(R.id.txt_badge_02));
		host.tap(R.id.img_badge_01);
		host.await(BadgeDetail.class, 5000);
		assertEquals("美食家", text(R.id.name));
		assertEquals("在两家餐厅签到", text(R.id.detail));
		back();

		// Logs in again as the same user to reload the tab, then removes the active network. The
		// badges that follow must come from the copy kept on the earlier visit, on every tab.
		switchTo("xiaoming", "xm123456");
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.tap(R.id.badge);
		assertEquals("新人", text(R.id.txt_badge_01));
		host.tap(R.id.btn_badgelist_event);
		assertEquals("首映礼", text(R.id.txt_badge_01));
	}

	/** 55: a tab with fewer badges shows none of the tab shown before. */
	@Test
	public void aTabWithFewerBadgesShowsNoneOfThePreviousTabs() {
		// Adding badge 5 puts a second badge on the first tab, so slot 02 is filled before the
		// food tab is opened.
		List<Object> badges = (List<Object>) StandIn.model().user("xiaoming").get("badges");
		badges.add(5);
		try {
			home("xiaoming", "xm123456");
			host.tap(R.id.badge);
			untilText(R.id.txt_badge_02, "常客");
			host.tap(R.id.btn_badgelist_repast);
			assertEquals("美食家", text(R.id.txt_badge_01));
			assertEquals("未开启", text(R.id.txt_badge_02));
		} finally {
			// Integer.valueOf makes this remove(Object) rather than remove(int index), so it takes
			// out the badge 5 and not the element at position 5.
			badges.remove(Integer.valueOf(5));
		}
	}

	/** 56: system messages and friend requests; refuse one, delete one. */
	@Test
	public void messagesSystemAndFriendRequests_refuseAndDelete() {
		List<HashMap<String, Object>> messages = StandIn.model().list("notifications");
		// A copy of the notifications, so the model can be put back after the deletions.
		List<HashMap<String, Object>> kept = new ArrayList<HashMap<String, Object>>(messages);
		home("xiaoming", "xm123456");
		host.tap(R.id.notification);
		rowsUntil(4);
		String all = rows().toString();
		for (String text : new String[] { "由于某些原因您的个人签名已被屏蔽", "恭喜你获得优惠券 水煮鱼八折;拿铁买一送一",
				"亲，这次使用优惠券(满100减20)的体验还好吗？", "您的账户已审核完毕，可以正常使用" })
			assertTrue(text, all.contains(text));
		int n = rows().size();
		// Deletes the system message that mentions the personal signature.
		longTapRow(indexOf("个人签名"));
		host.tap(R.id.confirm);
		untilToast("成功删除消息");
		assertEquals(n - 1, rows().size());
		// The second tab holds friend requests, each with 同意 and 拒绝 buttons; those texts show
		// because buttons are TextViews.
		host.tap(R.id.second);
		rowsUntil(2);
		assertTrue(rows().get(indexOf("王伟")).startsWith("王伟|要求加你为好友\n一起去吃川菜吧|同意|拒绝|"));
		row(indexOf("赵磊")).findViewById(R.id.remove).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return indexOf("赵磊") < 0;
			}
		});
		// Two notifications are gone: the deleted system message and the refused request. Refusing
		// must also not make zhaolei a friend.
		assertEquals(kept.size() - 2, messages.size());
		assertFalse(((List<?>) StandIn.model().user("xiaoming").get("friends")).contains("zhaolei"));
		messages.clear();
		messages.addAll(kept);
	}

	/** 56: two messages deleted before the server answers the first; both go, and only they. */
	@Test
	public void twoMessagesDeletedBeforeTheFirstReply() {
		List<HashMap<String, Object>> messages = StandIn.model().list("notifications");
		List<HashMap<String, Object>> kept = new ArrayList<HashMap<String, Object>>(messages);
		home("xiaoming", "xm123456");
		host.tap(R.id.notification);
		final List<String> before = rowsUntil(4);
		final int n = before.size();
		// Long-presses and confirms the last two rows back to back, without running the host in
		// between, so the second delete goes out before the first reply.
		for (int i = n - 2; i < n; i++) {
			list().getOnItemLongClickListener().onItemLongClick(list(), row(i), i + list().getHeaderViewsCount(), 0);
			host.showingDialog().findViewById(R.id.confirm).performClick();
		}
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows().size() == n - 2;
			}
		});
		// A further half second lets any late reply change the list before the exact comparison.
		host.run(500);
		// Exactly the first n-2 rows must remain, in their order.
		assertEquals(before.subList(0, n - 2), rows());
		messages.clear();
		messages.addAll(kept);
	}

	/** 57 */
	@Test
	public void myCommentThreadsStartedAndReplied() {
		home("xiaoming", "xm123456");
		host.tap(R.id.comment);
		// The first tab lists the threads xiaoming started; the second lists threads he replied
		// to.
		String started = rowsUntil(5).toString();
		assertTrue(started, started.contains("我在 蜀香园(五道口店) 签到|") && started.contains("我推荐了 拿铁买一送一 优惠券|"));
		host.tap(R.id.second);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows().toString().contains("莉莉发表了对 蜀香园(五道口店) 的评论|");
			}
		});
		// Tapping a replied thread opens its reply screen.
		tapRow(indexOf("莉莉在 豆香咖啡(五道口店) 签到"));
		host.await(ReplyCommentsActivity.class, 5000);
	}

	/** 58 */
	@Test
	public void aDraftReopensIntoCheckIn() {
		home("xiaoming", "xm123456");
		host.tap(R.id.store);
		rowsUntil(2);
		// Row 1 of xiaoming's stores is 蜀香园(五道口店), as myStores shows. Its background opens the
		// store's detail.
		row(1).findViewById(R.id.item_background).performClick();
		host.await(StoreDetailActivity.class, 5000);
		host.tap(R.id.get_points);
		host.await(GetPointsActivity.class, 5000);
		host.tap(R.id.checking);
		host.await(CheckingActivity.class, 5000);
		host.type(R.id.check_title, "草稿标题");
		host.type(R.id.check_content, "还没写完");
		host.tap(R.id.check_savedraft);
		host.tap(R.id.confirm);
		// Confirming the saved draft returns to the points page; two backs then pass through the
		// store detail back to my home.
		back();
		back();
		untilText(R.id.draftbox_text, "1");
		host.tap(R.id.draftbox);
		ListView drafts = (ListView) host.top().findViewById(android.R.id.list);
		drafts.performItemClick(null, 0, 0);
		host.await(CheckingActivity.class, 5000);
		assertEquals("草稿标题", text(R.id.check_title));
		assertEquals("还没写完", text(R.id.check_content));
		assertEquals("蜀香园(五道口店)", text(R.id.name));
		// A reopened draft turns the save-draft button into one that deletes the current draft.
		assertEquals(host.app.getString(R.string.delete_current_draft), text(R.id.check_savedraft));
	}

	/** 58: the divider under the drafts is no draft. */
	@Test
	public void tappingTheDividerUnderTheDraftsOpensNothing() {
		home("xiaoming", "xm123456");
		host.tap(R.id.draftbox);
		ListView drafts = (ListView) host.top().findViewById(android.R.id.list);
		// The last item of the drafts list is the divider; tapping it must not open check-in.
		drafts.performItemClick(null, drafts.getCount() - 1, 0);
		host.run(200);
		assertFalse(host.top() instanceof CheckingActivity);
	}

	private String text(int id) {
		// Reads from the top activity; the view must be a TextView.
		return ((TextView) host.top().findViewById(id)).getText().toString();
	}

	private void until(Callable<Boolean> condition) {
		host.runUntil(condition, 10000);
	}

	private void untilText(final int id, final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Matches on contains, so a label with extra text around the value still satisfies
				// it.
				return text(id).contains(text);
			}
		});
	}

	private void untilToast(final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast counts; an older toast with the same text does not.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** xiaoming's friend lili's page, opened from his friends list. */
	private void lilisPageFromXiaomingsFriends() {
		home("xiaoming", "xm123456");
		host.tap(R.id.friend);
		rowsUntil(1);
		// Tapping the avatar in row 0 of xiaoming's friends opens lili's page.
		row(0).findViewById(R.id.avatar01).performClick();
		host.run(200);
		host.await(FriendPage.class, 5000);
	}

	/** Logs in on a new install, opens the my-home tab and waits for the dashboard's counts. */
	private void home(String user, String password) {
		host.logInFromStart(user, password);
		host.tap(R.id.button_myhome_tab);
		// The nickname appearing and a non-empty activity count together mark the dashboard as
		// loaded.
		untilText(R.id.name, StandIn.model().user(user).get("nickname").toString());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(R.id.activity_text).length() > 0;
			}
		});
	}

	/** Logs out and logs in as another user, back on the my-home tab. */
	private void switchTo(String user, String password) {
		host.tap(R.id.button_myhome_tab);
		// Logs out the same way dashboardShowsCountsPointsLevelAutographAndLogsOut does, then logs
		// in from AccountManagement through AddAccount.
		host.tap(R.id.canceled);
		host.tap(R.id.one_button);
		host.await(AccountManagement.class, 5000);
		host.tap(R.id.login);
		host.await(AddAccount.class, 5000);
		host.type(R.id.username, user);
		host.type(R.id.password, password);
		host.tap(R.id.save);
		host.await(MainTab.class, 20000);
		host.tap(R.id.button_myhome_tab);
		untilText(R.id.name, StandIn.model().user(user).get("nickname").toString());
	}

	/** The back key. */
	/** From my home, searches the friends by a key and waits for the results. */
	private void searchFriends(String key) {
		host.tap(R.id.friend);
		host.type(R.id.search_info, key);
		host.tap(R.id.search_friend);
		host.await(SearchFriendsDetail.class, 5000);
	}

	private void back() {
		// Sends both the down and the up event, since an activity acts on the back key's release.
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.run(300);
	}

	/** Taps a button of the alert dialog shown. */
	private void answer(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		host.run(200);
	}

	private ListView list() {
		// The list id shared by the list screens; it is null while another screen is on top.
		return (ListView) host.top().findViewById(R.id.listview);
	}

	/** Each row of the list shown, as the texts of its shown views. */
	private List<String> rows() {
		ListView list = list();
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// Skips header and footer positions. A null adapter yields an empty list. getView with a
		// null convertView builds a fresh row, so the views returned are not the ones on screen.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(adapter.getView(i, null, list), row);
			rows.add(row.toString());
		}
		return rows;
	}

	private static void texts(View v, StringBuilder out) {
		// Views that are not VISIBLE are skipped along with all their children, so hidden texts
		// never appear in a row string.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			out.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
	}

	private List<String> rowsUntil(final int count) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Checks for null first, because the list screen may not be on top yet.
				return list() != null && rows().size() >= count;
			}
		});
		return rows();
	}

	private int indexOf(String text) {
		List<String> rows = rows();
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).contains(text))
				return i;
		return -1;
	}

	/** The row's view on the screen. */
	private View row(int i) {
		ListView list = list();
		// Maps row i to the child on screen by adding the headers and subtracting the first
		// visible position. A row scrolled off the screen gives null.
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private void tapRow(int i) {
		ListView list = list();
		list.performItemClick(row(i), i + list.getHeaderViewsCount(), 0);
		host.run(200);
	}

	private void longTapRow(int i) {
		ListView list = list();
		// Calls the long-click listener directly with the on-screen row and its list position.
		list.getOnItemLongClickListener().onItemLongClick(list, row(i), i + list.getHeaderViewsCount(), 0);
		host.run(200);
	}

	/** Pulls the list up for its next page (the footer's tap), and lets the page come. */
	private void more() {
		ListView list = list();
		// The adapter's last item is the list's footer. Clicking its content asks for the next
		// page, and half a second lets that page arrive.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		host.run(500);
	}
}
