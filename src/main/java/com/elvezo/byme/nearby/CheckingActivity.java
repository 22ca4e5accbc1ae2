/*
 * Lets a logged-in user check in at a store. The screen shows the store, prefills a title, and
 * collects text, up to three pictures and share targets, then sends the check-in through either a
 * Thrift client or an XML-RPC thread. Each check-in goes through the local draft table first: a
 * new one is saved as a draft to get a row id, and that row is deleted after success or after most
 * server errors. Pictures are picked in UpdatePictureActivity, whose result replaces imgUrls and
 * bitmaps. Static fields remember the last check-in so that an empty repeat at the same store
 * within three minutes is refused.
 */
package com.elvezo.byme.nearby;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.Store;
import com.elvezo.bmlocation.BmLocationService;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.BymeActivity;
import com.elvezo.byme.app.ConfirmDialog;
import com.elvezo.byme.app.MainTabManage;
import com.elvezo.byme.more.SynSetting;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.FileOperation;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.byme.util.TimeOperator;
import com.elvezo.byme.util.Utility;
import com.elvezo.customview.BymeTextWatcher;
import com.elvezo.customview.DialogMethod;
import com.elvezo.thrift.CheckInPoint;
import com.elvezo.thrift.CheckInResult;
import com.elvezo.thrift.snsLocation;
import com.elvezo.thrift.snsMsg;
import com.elvezo.thrift.snsObj;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;
import com.elvezo.util.errlog.ErrorCode;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.elvezo.android.R;
import org.wordpress.android.StringHelper;
import org.wordpress.android.WordPressDB;
import org.caltetec.android.XMLRPCThread;

/**
 * Keeps one check-in's state in fields that the click handlers, the two send paths and the result
 * callbacks all read and write.
 */
public class CheckingActivity extends BymeActivity {
	private String SD_CARD_TEMP_DIR = "";
	/**
	 * Request code passed to startActivityForResult for the picture screen and matched again in
	 * onActivityResult.
	 */
	public final static int UPLOAD_PICTURE = 10;

	private String title = "";
	private String content = "";
	private String time = "";
	private String resultURL = "";
	/**
	 * Three picture slots; onCreate fills them with "" so that an unused slot joins as an empty
	 * string.
	 */
	private String[] imgUrls = new String[3];
	/**
	 * Thumbnails shown in the three picture views; unlike imgUrls, these are never stored in the
	 * draft.
	 */
	Bitmap[] bitmaps = new Bitmap[3];
	private String storeID = "";
	private String storeName = "";
	private String address = "";

	/**
	 * shareCheckBox, share, type and BtnId are parallel arrays: index i pairs a checkbox with a
	 * flag meaning "sync to type[i]".
	 */
	private CheckBox[] shareCheckBox = new CheckBox[5];
	private boolean[] share = new boolean[5];
	private String[] type = { "sinav2", "sohu", "qq", "renren", "netease" };
	private int[] BtnId = { R.id.sina_checkbox, R.id.sohu_checkbox,
			R.id.qq_checkbox, R.id.renren_checkbox, R.id.netease_checkbox };
	private Location mostRecentLocation = null;
	/**
	 * These stay null when no location was available at creation, and submitPost then refuses to
	 * send.
	 */
	private Double latitude, longitude;
	private boolean fromDraft = false;
	/**
	 * Row id of the draft behind this check-in; every delete of the draft uses it.
	 */
	private int newID;
	private ProgressDialog pBar;
	/**
	 * Static, so the repeat guard works across activity instances within the same process.
	 */
	private static long last_checkin_time = 0;
	private static String last_checkin_store = "";
	LoginUser mLoginUser = LoginUser.getInstance();
	View uptatePicture;
	ViewGroup updatePictureContainer;
	ImageView[] checkingPictures = new ImageView[3];
	int[] checkingPicturesIds = new int[] { R.id.picture01, R.id.picture02,
			R.id.picture03 };
	private boolean imageUploaded;
	Activity mActivity;
	Store mStore;
	/**
	 * Character limit shown in the counter as "n/140" and passed to BymeTextWatcher.
	 */
	static private int TEXT_LEN = 140;

	void initTitle() {
		new TitleWithReturn(this);
	}

	/**
	 * Separator that joins imgUrls into one string for the draft's picturePaths and the Thrift
	 * image field; onCreate splits on it again.
	 */
	public String mRegular = ",,";

	/**
	 * Joins with the separator only between elements, so {"a", "", "b"} gives "a,,,,b" and three
	 * empty slots give ",,,,".
	 */
	public String mergeString(String[] strs) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < strs.length; ++i) {
			buffer.append(strs[i]);
			if (i < strs.length - 1) {
				buffer.append(mRegular);
			}
		}

		return buffer.toString();
	}

	/**
	 * Returns true as soon as any element is non-null and non-empty; an all-empty or zero-length
	 * array gives false.
	 */
	boolean isNotEmpty(String[] strs) {
		boolean result = false;
		for (String s : strs) {
			if (StringUtils.isNotEmpty(s)) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checking);
		mActivity = this;
		initTitle();

		uptatePicture = findViewById(R.id.update_picture);

		// Resets the slots so that mergeString and isNotEmpty never see null before a draft or
		// picture result arrives.
		for (int i = 0; i < imgUrls.length; ++i) {
			imgUrls[i] = "";
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			fromDraft = extras.getBoolean("fromDraft", false);
			if (fromDraft) {
				newID = extras.getInt("id");
				imageUploaded = extras.getBoolean("uploaded");
				title = extras.getString("title");
				content = extras.getString("content");
				resultURL = extras.getString("picturePaths");
				// String.split drops trailing empty strings, so "a,,,," comes back as {"a"}. The
				// slots are replaced only if at least one entry is non-empty, so an all-empty
				// draft keeps the three "" slots.
				String[] urls = resultURL.split(mRegular);
				if (isNotEmpty(urls))
					imgUrls = urls;
				time = extras.getString("time");
			} else {
				// A new check-in is stamped at creation. The stamp is stored with the draft and
				// handed to the picture screen.
				time = TimeOperator.getCurrentTime("yyyy-MM-dd-HH-mm-ss");
			}
			// The location is read once here, not at send time, so a check-in uses the position
			// from when the screen opened.
			mostRecentLocation = BmLocationService.getLocation();
			if (null != mostRecentLocation) {
				latitude = mostRecentLocation.getLatitude();
				longitude = mostRecentLocation.getLongitude();
			}

			storeID = extras.getString("storeID");
			storeName = extras.getString("storeName");
			address = extras.getString("address");
			// A serialized Store overrides the three separate extras. Without one, an empty Store
			// is created so that the image_url check below has an object to read.
			Serializable temp = extras.getSerializable(Store.class
					.getSimpleName());
			if (temp != null) {
				mStore = (Store) temp;
				storeID = mStore.id;
				storeName = mStore.name;
				address = mStore.address;
			} else {
				mStore = new Store();
			}
		}

		uptatePicture.setOnClickListener(updatePictureListener);

		TextView text_check_name = (TextView) findViewById(R.id.name);
		TextView text_check_address = (TextView) findViewById(R.id.address);
		text_check_name.setText(storeName);
		text_check_address.setText(address);
		ImageView avatar = (ImageView) findViewById(R.id.avatar);
		if (StringUtils.isNotEmpty(mStore.image_url)) {
			avatar.setScaleType(ScaleType.CENTER_CROP);
			ImageOperator.loadImage(this, mStore.image_url, avatar);
		}
		EditText check_title = (EditText) findViewById(R.id.check_title);
		// An empty title is replaced by one built from the nickname, the store name and a resource
		// string.
		check_title
				.setText(title
						.equals("") ? (mLoginUser.getNickname() + "在"
						+ storeName + getResources().getString(
						R.string.upload_checkin))
						: title, TextView.BufferType.EDITABLE);

		for (int i = 0; i < BtnId.length; i++) {
			shareCheckBox[i] = (CheckBox) findViewById(BtnId[i]);
		}

		// Must run after the checkbox loop, because syncShow sets state and listeners on every
		// shareCheckBox entry.
		syncShow();

		Button check_upload = (Button) findViewById(R.id.check_upload);
		Button check_saveDraft = (Button) findViewById(R.id.check_savedraft);
		if (fromDraft) {
			check_saveDraft.setText(getResources().getString(
					R.string.delete_current_draft));
		}
		check_upload.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mLoginUser.checkPrivileges(mActivity))
					return;
				// Blocks double taps while a draft is saved and a send starts.
				v.setClickable(false);
				// A new check-in is first written as a draft, and the newest draft id for this
				// user becomes newID. submitPost loads that row and checkSuccess deletes it.
				if (!fromDraft) {
					boolean result = savePost();
					if (result) {
						WordPressDB lddb = new WordPressDB(mActivity);
						newID = -1;
						newID = lddb.getLatestDraftID(mActivity,
								mLoginUser.getId());
						if (newID == -1)
							return;
					} else {
						// savePost has told the user that a title is needed: nothing is sent.
						v.setClickable(true);
						return;
					}
				}
				content = ((EditText) findViewById(R.id.check_content))
						.getText().toString();
				// Repeat guard: within 180000 ms of the last sent check-in, with no pictures, no
				// text and the same store, the check-in is refused and its draft deleted. For
				// example, an empty repeat at store X after 120 s is refused, but one after 200 s
				// goes through.
				long now = System.currentTimeMillis();
				if ((now - last_checkin_time) < 3 * 60 * 1000
						&& !isNotEmpty(imgUrls) && content.equals("")
						&& last_checkin_store.equals(storeID)) {
					Toast.makeText(
							mActivity,
							getResources().getString(
									R.string.checkin_without_content),
							Toast.LENGTH_SHORT).show();
					WordPressDB lDraftsDB = new WordPressDB(mActivity);
					lDraftsDB.deletePost(mActivity, newID);
					v.setClickable(true);
				} else {
					// submitPost returns true once a check-in call has started. The button is
					// made clickable again in every case.
					boolean sent = submitPost();
					// The send only starts an asynchronous call, so the button is released right
					// away rather than when the server answers.
					v.setClickable(true);
					if (sent) {
						// Recorded only when a send started. On the Thrift path that is before the
						// server has answered.
						last_checkin_time = now;
						last_checkin_store = storeID;
					}
				}
			}
		});
		check_saveDraft.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mLoginUser.checkPrivileges(mActivity))
					return;
				// In draft mode this button deletes the draft. On success it also removes the
				// picture file named from sdFile, newID and time, closes the screen and refreshes
				// the tab state. If the delete fails, the code falls through and saves instead.
				if (fromDraft) {
					WordPressDB deldb = new WordPressDB(mActivity);
					if (deldb.deletePost(mActivity, newID)) {
						File file = new File(FileOperation.sdFile
								+ "/byme/" + newID + time
								+ "_dp.jpg");
						if (file.exists())
							file.delete();
						mActivity.finish();
						MainTabManage.getInstance().getState().refresh();
						return;
					}
				}
				// Disables the button for 4000 ms so repeated taps do not write several drafts.
				Utility.OnClickDisable(v, 4000);
				boolean result = savePost();
				if (result) {
					ConfirmDialog dialog = new ConfirmDialog(mActivity);
					dialog.setTitle(getString(R.string.system_prompt));
					dialog.setContent(getString(R.string.save_draft_success));
					dialog.show();
					dialog.setConfirmButtonOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mActivity.finish();
						}
					});
				}
			}

		});

		EditText check_content = (EditText) findViewById(R.id.check_content);
		TextView check_len = (TextView) findViewById(R.id.text_check_len);
		check_content.requestFocus();
		if (StringUtils.isNotEmpty(content)) {
			check_content.setText(content);
			check_len.setText(String.valueOf(content.length()) + "/"
					+ TEXT_LEN);
		}
		check_content.addTextChangedListener(new BymeTextWatcher(this,
				check_content, check_len, TEXT_LEN));
		updatePictureContainer = (ViewGroup) findViewById(R.id.update_picture_container);
		initCheckingPictures();
		updatePhotoUI();
	}

	/**
	 * Looks up the three picture views; updatePhotoUI needs them before it runs.
	 */
	void initCheckingPictures() {
		int checkingPicturesIds[] = new int[] { R.id.picture01, R.id.picture02,
				R.id.picture03 };
		for (int i = 0; i < checkingPicturesIds.length; ++i) {
			checkingPictures[i] = (ImageView) findViewById(checkingPicturesIds[i]);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();

		syncShow();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog first so it is not left attached to a destroyed window.
		if (pBar != null)
			pBar.dismiss();
		super.onDestroy();
	}

	/**
	 * share[i] is true when a stored OAuth entry exists for type[i]. The shareTemp snapshot
	 * decides each box's click: boxes for accounts linked at this call toggle share[i], while
	 * unlinked ones open SynSetting instead. Each call installs new listeners with a fresh
	 * snapshot.
	 */
	public void syncShow() {
		WordPressDB oauthDB = new WordPressDB(mActivity);
		for (int i = 0; i < type.length; i++) {
			Vector<String> oauthInfo_sina = oauthDB.getOauth(mActivity,
					type[i]);
			share[i] = !(oauthInfo_sina.isEmpty());
			shareCheckBox[i].setChecked(share[i]);
		}

		final boolean[] shareTemp = new boolean[5];

		for (int i = 0; i < type.length; i++) {
			shareTemp[i] = share[i];
			final int intTemp = i;
			shareCheckBox[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mLoginUser.checkPrivileges(mActivity))
						return;
					if (shareTemp[intTemp])
						share[intTemp] = shareCheckBox[intTemp].isChecked();
					else
						JumpToSynSetting();
				}

			});
		}
	}

	private void JumpToSynSetting() {
		Intent intent = new Intent(mActivity, SynSetting.class);
		startActivity(intent);
	}

	/**
	 * Copies the edit fields into title and content. An empty title shows a dialog and returns
	 * false without writing anything; otherwise it returns the result of saving the draft with the
	 * merged picture string.
	 */
	public boolean savePost() {
		boolean success = false;
		EditText check_title = (EditText) findViewById(R.id.check_title);
		title = check_title.getText().toString();
		EditText check_content = (EditText) findViewById(R.id.check_content);
		content = check_content.getText().toString();

		if (title.equals("")) {
			ConfirmDialog dialog = new ConfirmDialog(mActivity);
			dialog.setTitle(getString(R.string.system_prompt));
			dialog.setContent(getString(R.string.title_need));
			dialog.show();
		} else {
			String img = mergeString(imgUrls);
			WordPressDB lDraftsDB = new WordPressDB(CheckingActivity.this);
			success = lDraftsDB.saveLocalDraft(CheckingActivity.this,
					mLoginUser.getId(), mLoginUser.getUser(),
					mLoginUser.getNickname(), imageUploaded, title, content,
					img, time, storeName, storeID, address, latitude, longitude);
		}
		return success;
	}

	// 从数据库读出草稿数据，检查存储卡状态后提交签到
	private boolean submitPost() {
		boolean result = false;

		// Load the draft post; title and content are taken from the edit fields
		WordPressDB lDraftsDB = new WordPressDB(this);
		// Reads the first row stored under newID. Its picturePaths, not imgUrls, decides whether
		// external storage must be mounted.
		Vector<HashMap<String, Object>> post = lDraftsDB.loadPost(this, newID);
		HashMap<String, Object> postHashMap = post.get(0);
		title = ((EditText) findViewById(R.id.check_title)).getText()
				.toString();
		content = StringHelper
				.convertHTMLTagsForUpload(((EditText) findViewById(R.id.check_content))
						.getText().toString());
		String picturePaths = postHashMap.get("picturePaths").toString();

		// When the draft has pictures and storage is not mounted, nothing is sent and false is
		// returned without a message.
		boolean mediaError = false;
		if (!picturePaths.equals("")
				&& !Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))
			mediaError = true;
		if (!mediaError) {
			boolean checkinResult = false;
			// Thrift is used when enabled and reports true once the call is scheduled. Otherwise
			// the XML-RPC call is started and counted as sent.
			if (latitude != null) {
				if (thriftRPCClient.isEnable())
					checkinResult = checkInThrift();
				else {
					checkIn();
					checkinResult = true;
				}
			} else {
				Toast.makeText(mActivity,
						getResources().getString(R.string.location_failed), 1)
						.show();
			}
			result = checkinResult;
		}
		return result;
	}

	/**
	 * Builds the XML-RPC "sns.checkIn" call. Its parameters, in order, are store id, user,
	 * password, a content map without newlines in the description, and a map holding only the
	 * share types that are on.
	 */
	private void checkIn() {
		Map<String, Object> contentStruct = new HashMap<String, Object>();
		contentStruct.put("image", imgUrls);
		contentStruct.put("title", title);
		contentStruct.put("description", content.replace("\n", ""));
		contentStruct.put("latitude", latitude);
		contentStruct.put("longitude", longitude);
		Map<String, Object> synStruct = new HashMap<String, Object>();
		for (int i = 0; i < type.length; i++) {
			if (share[i])
				synStruct.put(type[i], true);
		}
		Object[] params = { storeID, mLoginUser.getUser(),
				mLoginUser.getPwd(), contentStruct, synStruct };
		String XMLRPCUrl = AllInfoInterface.URL_SNS;
		// The prompt dialog stays up while the call runs and is dismissed in onFinish.
		AlertDialog dialog = DialogMethod.createToastDialog(mActivity,
				getResources().getString(R.string.rpc_prompt));
		XMLRPCThread checkinThread = new XMLRPCThread(mActivity, "sns.checkIn",
				XMLRPCUrl) {

			@Override
			protected void onFinish() {
				dialog.dismiss();
			}

			@Override
			public void onResult(Object result) {
				String[] messages;
				int[] points;
				String[] urls;
				int checkins = (Integer) ((HashMap<String, Object>) result)
						.get("checkins");
				int total_points = (Integer) ((HashMap<String, Object>) result)
						.get("total_points");
				Object[] mPoints = (Object[]) ((HashMap<String, Object>) result)
						.get("points");
				Object[] badges = (Object[]) ((HashMap<String, Object>) result)
						.get("badges");
				if (mPoints.length < 1) {
					messages = new String[] { getResources().getString(
							R.string.checkin_too_much) };
					points = new int[] { 0 };
				} else {
					messages = new String[mPoints.length];
					points = new int[mPoints.length];
					for (int i = 0; i < mPoints.length; i++) {
						messages[i] = (String) ((HashMap<String, Object>) mPoints[i])
								.get("message");
						points[i] = (Integer) ((HashMap<String, Object>) mPoints[i])
								.get("points");
					}
				}
				if (badges.length < 1) {
					urls = null;
				} else {
					urls = new String[badges.length];
					for (int i = 0; i < badges.length; i++) {
						urls[i] = (String) ((HashMap<String, Object>) badges[i])
								.get("thumb_image");
					}
				}
				checkSuccess(checkins, total_points, messages, points, urls);
			}

			@Override
			protected void onErrorCode(int errorCode, String msg) {
				checkInError(errorCode, msg);

			}

			@Override
			public void onException(int exceptionInfo) {
				Toast.makeText(
						mActivity,
						CheckingActivity.this
								.getString(R.string.checkin_network_unreachable),
						Toast.LENGTH_SHORT).show();
			}
		};

		checkinThread.call(params);
	}

	/**
	 * Clears the text and thumbnails after success; imgUrls is left as it is.
	 */
	void clearSomething() {
		((EditText) findViewById(R.id.check_content)).setText(null);
		bitmaps = new Bitmap[3];
		updatePhotoUI();
	}

	/**
	 * Sends the same check-in over Thrift. invoke joins the picture slots, builds the location and
	 * sync list, and calls checkIn with the store and credentials.
	 */
	private boolean checkInThrift() {
		new thriftRPCClient(this) {
			@Override
			public Object invoke(thriftClient tc) throws TException {
				snsMsg msg = new snsMsg();
				// Strips newlines from the content field itself, so content stays without newlines
				// afterwards.
				content = content.replace("\n", "");
				msg.setDesc(content);
				msg.setTitle(title);
				// The Thrift call sends the imgUrls slots joined as one image string, in the form
				// that the draft keeps them.
				msg.setFull_image(mergeString(imgUrls));
				snsLocation loc = new snsLocation();
				loc.setLatitude(latitude);
				loc.setLongitude(longitude);
				List<String> syncto = new ArrayList<String>();
				for (int i = 0; i < type.length; i++) {
					if (share[i])
						syncto.add(type[i]);
				}
				CheckInResult result = tc.getThriftClient().checkIn(storeID,
						mLoginUser.getUser(), mLoginUser.getPwd(), msg, loc,
						syncto);
				return result;
			}

			@Override
			public Object dataPreProcess(Object result) {
				// A status other than 200 is turned into an Integer of that status; a 200 passes
				// the CheckInResult on unchanged.
				CheckInResult r = (CheckInResult) result;
				int status_code = Integer.valueOf(r.status);
				if (200 != status_code)
					return Integer.valueOf(status_code);
				else
					return result;
			}

			@Override
			public void onResult(Object result) {
				analyseThriftCheckinData((CheckInResult) result);
			}

			@Override
			public void onErrorCode(int errorcode, String msg) {
				checkInError(errorcode, msg);
			}

			@Override
			public void onException(int exceptionDecId) {
				Toast.makeText(
						mActivity,
						CheckingActivity.this
								.getString(R.string.checkin_network_unreachable),
						Toast.LENGTH_SHORT).show();
			}

		}.execute();
		// Returns true right after execute(), before any server answer, so the caller's repeat
		// guard treats this as sent.
		return true;
	}

	/**
	 * Builds the same data as the XML-RPC path from a CheckInResult. Here a null points list, not
	 * an empty one, gives the checkin_too_much message, and null badges give null urls.
	 */
	protected void analyseThriftCheckinData(CheckInResult result) {
		String[] messages;
		int[] points;
		String[] urls;
		int checkins = Integer.valueOf(result.checkins);
		int total_points = Integer.valueOf(result.total_points);
		List<CheckInPoint> mPoints = result.getPoints();
		if (mPoints == null) {
			messages = new String[] { getResources().getString(
					R.string.checkin_too_much) };
			points = new int[] { 0 };
		} else {
			messages = new String[mPoints.size()];
			points = new int[mPoints.size()];
			for (int i = 0; i < mPoints.size(); i++) {
				messages[i] = mPoints.get(i).message;
				points[i] = Integer.valueOf(mPoints.get(i).points);
			}
		}
		List<snsObj> badges = result.getBadges();
		if (badges == null) {
			urls = null;
		} else {
			urls = new String[badges.size()];
			for (int i = 0; i < badges.size(); i++) {
				urls[i] = badges.get(i).thumb_image;
			}
		}
		checkSuccess(checkins, total_points, messages, points, urls);
	}

	/**
	 * Clears the screen, deletes the draft row, then opens CheckSucessActivity with the counts,
	 * messages, points and badge urls in one bundle.
	 */
	private void checkSuccess(int checkins, int total_points,
			String[] messages, int[] points, String[] urls) {
		clearSomething();
		WordPressDB lDraftsDB = new WordPressDB(mActivity);
		lDraftsDB.deletePost(mActivity, newID);
		Bundle bundle = new Bundle();
		bundle.putInt("checkins", checkins);
		bundle.putInt("total_points", total_points);
		bundle.putStringArray("messages", messages);
		bundle.putIntArray("points", points);
		bundle.putStringArray("urls", urls);
		startActivity(new Intent(mActivity, CheckSucessActivity.class)
				.putExtras(bundle));
	}

	/**
	 * Always shows the server message and closes the screen. The draft is kept only for
	 * ErrorCode.FAKE_CHECKIN and deleted for every other code.
	 */
	protected void checkInError(int status_code, String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
		if (status_code != ErrorCode.FAKE_CHECKIN) {
			WordPressDB lDraftsDB = new WordPressDB(mActivity);
			lDraftsDB.deletePost(mActivity, newID);
		}
		finish();
	}

	/**
	 * Opens the picture screen with the timestamp, the current thumbnails as a serializable
	 * ArrayList and the URL slots; the answer arrives in onActivityResult.
	 */
	OnClickListener updatePictureListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(CheckingActivity.this,
					UpdatePictureActivity.class);
			i.putExtra("time", time);
			ArrayList<Object> list = new ArrayList<Object>(
					Arrays.asList(bitmaps));
			i.putExtra("picturesBitmap", list);
			i.putExtra("imgUrls", imgUrls);
			startActivityForResult(i, UPLOAD_PICTURE);
		}

	};

	/**
	 * Clears all three views, then packs non-null thumbnails to the left. For bitmaps {null, b,
	 * null}, b goes in the first view and the second becomes an add button with the share icon.
	 * With three pictures there is no add slot, and the container shows only when at least one
	 * thumbnail exists.
	 */
	void updatePhotoUI() {
		boolean flag = false;
		int index = 0;
		for (ImageView view : checkingPictures) {
			view.setImageBitmap(null);
		}
		for (int i = 0; i < bitmaps.length; ++i) {
			if (bitmaps[i] != null) {
				flag = true;
				checkingPictures[index].setImageBitmap(bitmaps[i]);
				index++;
			}
		}
		if (index < 3) {
			checkingPictures[index]
					.setBackgroundResource(R.drawable.share_icon);
			checkingPictures[index].setOnClickListener(updatePictureListener);
		}
		if (flag) {
			updatePictureContainer.setVisibility(View.VISIBLE);
			uptatePicture.setVisibility(View.GONE);
		} else {
			updatePictureContainer.setVisibility(View.GONE);
			uptatePicture.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * handle the pictures returned from UpdatePictureActivity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// handle new picture
		if (requestCode == UPLOAD_PICTURE && data != null) {
			String[] uploadPictures = data.getStringArrayExtra("pictures");
			Log.i("checking ", " upload = " + uploadPictures[0]);
			// The returned array replaces imgUrls whole, so the draft saves whatever length the
			// picture screen sends back.
			imgUrls = uploadPictures;
			@SuppressWarnings("unchecked")
			ArrayList<Bitmap> list = (ArrayList<Bitmap>) data.getExtras()
					.getSerializable("picturesBitmap");
			// When the list fits, toArray copies into the existing three-slot bitmaps array, and
			// updatePhotoUI then repaints from it.
			list.toArray(bitmaps);
			updatePhotoUI();
		}

	}
}
