package org.elvezo.android;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of Android under Robolectric, and no more: it starts the launcher activity as the launcher does,
 * creates each activity and service the app starts, hands results back to the activity that asked for them, fires
 * the alarms the app sets when they fall due, lets the main looper's (delayed) messages run while the app's own
 * threads run for real, and draws each screen it shows to target/screens when asked.
 */
public class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	/** Each ActivityGroup's tab children that the host runs, by tab tag, and the tag that the group shows. */
	private final java.util.Map<Activity, java.util.Map<String, ActivityController<? extends Activity>>> tabChildren = new java.util.HashMap<Activity, java.util.Map<String, ActivityController<? extends Activity>>>();
	private final java.util.Map<Activity, String> shownTabs = new java.util.HashMap<Activity, String>();
	private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	private final java.util.Map<ServiceController<? extends Service>, Integer> startIds = new java.util.HashMap<ServiceController<? extends Service>, Integer>();
	private final File screens = new File("target/screens");
	private int shots;
	private Dialog lastDialogShot;
	private Activity lastShotTop;
	/** What the app handed to other apps (a chooser, the SMS or mail app), in order. */
	public final List<Intent> outside = new ArrayList<Intent>();
	/** The request code of each of those (-1 where the app wants no result). */
	private final List<Integer> outsideRequests = new ArrayList<Integer>();
	/** Draws each new screen once it has settled (the start command's pictures). */
	public boolean autoShots;

	/** Starts the launcher activity, then runs the app for the given time. */
	public Activity launch(long millis) {
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(main, -1);
		run(millis);
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> type) {
		Activity top = top();
		if (!type.isInstance(top))
			throw new AssertionError("expected " + type.getSimpleName() + " on top, but it is " + (top == null ? "nothing" : top.getClass().getSimpleName()));
		return (T) top;
	}

	/** Runs the app for the given device time, in steps, handing on what it starts and finishes. */
	public void run(long millis) {
		for (long t = 0; t < millis; t += 100) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			pause(10);
			ShadowLooper.idleMainLooper();
			handOn();
			if (autoShots && top() != null && top() != lastShotTop) {
				ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
				lastShotTop = top();
				shot(lastShotTop.getClass().getSimpleName());
			}
		}
	}

	/** Runs until the condition holds (the app's own threads answer in real time), or fails after the timeout. */
	public void runUntil(java.util.concurrent.Callable<Boolean> condition, long timeoutMillis) {
		long end = System.nanoTime() / 1000000 + timeoutMillis;
		try {
			while (!condition.call()) {
				if (System.nanoTime() / 1000000 > end)
					throw new AssertionError("the app did not get there in " + timeoutMillis + " ms; on top: " + (top() == null ? "nothing" : top().getClass().getSimpleName()));
				run(100);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void handOn() {
		boolean changed = true;
		while (changed) {
			changed = false;
			// Robolectric keeps one record of every start, for result or not, in two lists: take it from both.
			ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
			if (next != null) {
				shadowOf(app).getNextStartedActivity();
				open(next.intent, next.requestCode);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
				if (stack.get(i).get().isFinishing()) {
					close(i);
					changed = true;
				}
			}
			changed |= handOnServices();
			changed |= fireDueAlarms();
			changed |= embedTabs();
			if (changed)
				ShadowLooper.idleMainLooper();
		}
	}

	private void open(Intent intent, int requestCode) {
		Activity top = top();
		if (intent.getComponent() == null && app.getPackageManager().resolveActivity(new Intent(intent).setPackage(app.getPackageName()), 0) == null) {
			outside.add(intent);
			outsideRequests.add(requestCode);
			return;
		}
		// the started activity gets the copy that crossed to the system as a Parcel
		intent = parcelled(intent);
		try {
			Class<? extends Activity> type = Class.forName(component(intent).getClassName()).asSubclass(Activity.class);
			// a singleTop activity on top takes the intent in onNewIntent, as Android hands it on
			if (top != null && top.getClass() == type && ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
					|| app.getPackageManager().getActivityInfo(new ComponentName(app, type), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP)) {
				stack.get(stack.size() - 1).newIntent(intent);
				return;
			}
			if (top != null) {
				stack.get(stack.size() - 1).pause().stop();
				if (shownChild(top) != null)
					shownChild(top).pause().stop();
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
			stack.add(c);
			requestCodes.add(requestCode);
		} catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
			throw new AssertionError("the app started an activity the host can't find: " + intent, e);
		}
	}

	private void close(int i) {
		ActivityController<? extends Activity> c = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		Activity done = c.get();
		boolean wasTop = i == stack.size();
		c.pause().stop().destroy();
		if (tabChildren.containsKey(done)) {
			for (ActivityController<? extends Activity> child : tabChildren.remove(done).values()) {
				if ((Boolean) ReflectionHelpers.getField(child.get(), "mResumed"))
					child.pause();
				if (!(Boolean) ReflectionHelpers.getField(child.get(), "mStopped"))
					child.stop();
				child.destroy();
			}
			shownTabs.remove(done);
		}
		if (i > 0 && requestCode >= 0) {
			Activity caller = stack.get(i - 1).get();
			ShadowActivity shadowDone = shadowOf(done);
			// an ActivityGroup hands a result on to its tab child that asked (by the child's id, which Robolectric
			// doesn't keep for a child's request): it goes to the child that the group shows
			if (shownChild(caller) != null)
				caller = shownChild(caller).get();
			shadowOf(caller).callOnActivityResult(requestCode, shadowDone.getResultCode(), parcelled(shadowDone.getResultIntent()));
		}
		if (wasTop && !stack.isEmpty()) {
			stack.get(stack.size() - 1).restart().start().resume();
			if (shownChild(top()) != null)
				shownChild(top()).restart().start().resume();
		}
	}

	/**
	 * What TabHost and LocalActivityManager do on a device and Robolectric's TabHost leaves out: the current tab's
	 * intent runs as an embedded child of its ActivityGroup (the group its parent, the tab's tag its id), its window
	 * shows in the tab content, and the tab that it replaces is paused and hidden. The children end with the group.
	 */
	private boolean embedTabs() {
		boolean changed = false;
		for (ActivityController<? extends Activity> g : new ArrayList<ActivityController<? extends Activity>>(stack)) {
			if (!(g.get() instanceof ActivityGroup) || g.get().isFinishing())
				continue;
			ActivityGroup group = (ActivityGroup) g.get();
			TabHost tabs = tabHost(group.getWindow().getDecorView());
			TabHost.TabSpec spec = tabs == null ? null : shadowOf(tabs).getCurrentTabSpec();
			Intent intent = spec == null ? null : ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
			if (intent == null || spec.getTag().equals(shownTabs.get(group)))
				continue;
			if (shownChild(group) != null) {
				shownChild(group).pause();
				shownChild(group).get().getWindow().getDecorView().setVisibility(View.GONE);
			}
			if (!tabChildren.containsKey(group))
				tabChildren.put(group, new java.util.HashMap<String, ActivityController<? extends Activity>>());
			ActivityController<? extends Activity> child = tabChildren.get(group).get(spec.getTag());
			Object lam = group.getLocalActivityManager();
			java.util.Map<String, Object> records = ReflectionHelpers.getField(lam, "mActivities");
			if (child == null) {
				try {
					child = Robolectric.buildActivity(Class.forName(component(intent).getClassName()).asSubclass(Activity.class), parcelled(intent));
				} catch (ClassNotFoundException e) {
					throw new AssertionError("the app put an activity in a tab that the host can't find: " + intent, e);
				}
				ReflectionHelpers.setField(child.get(), "mParent", group);
				ReflectionHelpers.setField(child.get(), "mEmbeddedID", spec.getTag());
				shadowOf(child.get()).setParent(group);
				// listed in the group's LocalActivityManager (left in its first state, so the host runs its life)
				Object record = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.app.LocalActivityManager$LocalActivityRecord"),
						ReflectionHelpers.ClassParameter.from(String.class, spec.getTag()), ReflectionHelpers.ClassParameter.from(Intent.class, intent));
				ReflectionHelpers.setField(record, "activity", child.get());
				ReflectionHelpers.setField(record, "window", child.get().getWindow());
				records.put(spec.getTag(), record);
				ReflectionHelpers.<ArrayList<Object>>getField(lam, "mActivityArray").add(record);
				child.create().start().postCreate(null).resume();
				tabChildren.get(group).put(spec.getTag(), child);
				tabs.getTabContentView().addView(child.get().getWindow().getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				child.resume();
				child.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
			}
			ReflectionHelpers.setField(lam, "mResumed", records.get(spec.getTag()));
			shownTabs.put(group, spec.getTag());
			changed = true;
		}
		return changed;
	}

	private ActivityController<? extends Activity> shownChild(Activity group) {
		java.util.Map<String, ActivityController<? extends Activity>> children = tabChildren.get(group);
		return children == null ? null : children.get(shownTabs.get(group));
	}

	private static TabHost tabHost(View v) {
		if (v instanceof TabHost)
			return (TabHost) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TabHost found = tabHost(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	private boolean handOnServices() {
		boolean changed = false;
		// stops first: the app's receivers stop a service and then start it afresh
		Intent stopped;
		while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> s = find(stopped);
			if (s != null) {
				services.remove(s);
				s.destroy();
			}
			changed = true;
		}
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			ServiceController<? extends Service> s = find(started);
			try {
				if (s == null) {
					s = Robolectric.buildService(Class.forName(component(started).getClassName()).asSubclass(Service.class), started).create();
					services.add(s);
				}
				Integer last = startIds.get(s);
				startIds.put(s, last == null ? 1 : last + 1);
				s.withIntent(started).startCommand(0, startIds.get(s));
			} catch (ClassNotFoundException e) {
				throw new AssertionError("the app started a service the host can't find: " + started, e);
			}
			changed = true;
		}
		// a service that stopped itself (stopSelf(), or stopSelf(id) with its latest start id) ends
		for (ServiceController<? extends Service> s : new ArrayList<ServiceController<? extends Service>>(services)) {
			org.robolectric.shadows.ShadowService self = shadowOf(s.get());
			if (self.isStoppedBySelf() && (self.getStopSelfId() == 0 || self.getStopSelfId() == startIds.get(s))) {
				services.remove(s);
				s.destroy();
				changed = true;
			}
		}
		return changed;
	}

	/** Whether the app's service of that class runs. */
	public boolean running(Class<? extends Service> type) {
		for (ServiceController<? extends Service> s : services)
			if (type.isInstance(s.get()))
				return true;
		return false;
	}

	private ServiceController<? extends Service> find(Intent intent) {
		ComponentName name = component(intent);
		for (ServiceController<? extends Service> s : services)
			if (s.get().getClass().getName().equals(name.getClassName()))
				return s;
		return null;
	}

	/** An implicit intent goes to the component of this app that declares its action, as Android resolves it. */
	private ComponentName component(Intent intent) {
		if (intent.getComponent() != null)
			return intent.getComponent();
		Intent resolved = new Intent(intent).setPackage(app.getPackageName());
		android.content.pm.ResolveInfo r = app.getPackageManager().resolveService(resolved, 0);
		if (r == null)
			r = app.getPackageManager().resolveActivity(resolved, 0);
		if (r == null)
			throw new AssertionError("nothing in the app answers " + intent);
		return r.activityInfo != null ? new ComponentName(r.activityInfo.packageName, r.activityInfo.name)
				: new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name);
	}

	private boolean fireDueAlarms() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		boolean fired = false;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// An RTC alarm falls due on the wall clock, which the app reads with System.currentTimeMillis().
			boolean rtc = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
			if (alarm.getTriggerAtMs() <= (rtc ? System.currentTimeMillis() : ShadowSystem.currentTimeMillis())) {
				alarms.fireAlarm(alarm);
				fired = true;
			}
		}
		return fired;
	}

	/** Draws the top activity's window, and the dialog it shows if any, to target/screens/NN-name.png. */
	public File shot(String name) {
		Activity a = top();
		if (a == null)
			return null;
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() && dialog != lastDialogShot ? dialog.getWindow().getDecorView() : a.getWindow().getDecorView();
		lastDialogShot = dialog != null && dialog.isShowing() ? dialog : null;
		int w = a.getResources().getDisplayMetrics().widthPixels, h = a.getResources().getDisplayMetrics().heightPixels;
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		screens.mkdirs();
		File file = new File(screens, String.format("%02d-%s.png", ++shots, name));
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
		return file;
	}

	/** The device: its GPS has a position fix there. */
	public void positionFix(double latitude, double longitude) {
		android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix(latitude, longitude));
	}

	/** A GPS fix there, taken now. */
	public static android.location.Location fix(double latitude, double longitude) {
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	/** Types into the app's own field of the top activity. */
	public void type(int id, String text) {
		((android.widget.TextView) top().findViewById(id)).setText(text);
	}

	/** Taps the top activity's view (or the showing dialog's, where the view is there) and lets the app answer. */
	public void tap(int id) {
		Dialog dialog = showingDialog();
		View v = dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog.findViewById(id) : top().findViewById(id);
		if (v == null)
			throw new AssertionError("no view " + top().getResources().getResourceEntryName(id) + " on " + top().getClass().getSimpleName());
		v.performClick();
		run(200);
	}

	/** The other app answers the app's last request for a result (a gallery's or camera's picture). */
	public void answer(int resultCode, Intent data) {
		int last = outside.size() - 1;
		shadowOf(top()).callOnActivityResult(outsideRequests.get(last), resultCode, parcelled(data));
		run(200);
	}

	/** An Intent as it crosses between processes, through a Parcel (null stays null). */
	private static Intent parcelled(Intent intent) {
		if (intent == null)
			return null;
		android.os.Parcel p = android.os.Parcel.obtain();
		try {
			intent.writeToParcel(p, 0);
			p.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(p);
		} finally {
			p.recycle();
		}
	}

	/** The dialog shown last that still shows, or null. */
	public Dialog showingDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}

	/** Waits until the given activity is on top. */
	public <T extends Activity> T await(final Class<T> type, long timeoutMillis) {
		runUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(top());
			}
		}, timeoutMillis);
		return top(type);
	}

	/** From the app's start on a new install: the first-run choice, log in with the given account, the main tabs. */
	public com.elvezo.byme.app.MainTab logInFromStart(String user, String password) {
		launch(0);
		await(com.elvezo.byme.account.NewAccount.class, 15000);
		tap(R.id.dotcomExisting);
		await(com.elvezo.byme.account.AddAccount.class, 5000);
		type(R.id.username, user);
		type(R.id.password, password);
		tap(R.id.save);
		return await(com.elvezo.byme.app.MainTab.class, 20000);
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
