/*
 * Feeds a list view with activity-stream entries fetched through the XML-RPC method
 * sns.getActivity, storing them in an ActivityDataBase under the current scope and reading pages
 * back from it when the network is unavailable. Each entry is a map whose "action" string decides
 * which nested maps bindView reads and which title slots, pictures, comment button and click
 * bindings of the row's ViewHolder it fills. getItemViewType picks one of two row layouts
 * depending on whether the entry's sender is the logged-in user, and getView reuses recycled rows
 * through the ViewHolder kept as the view tag. Paging uses the base class's offset and perpage,
 * with the last numeric activity_id already loaded sent as the "from" cursor.
 */
package com.elvezo.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.Comments;
import com.elvezo.activity.ActivityDataBase;
import com.elvezo.autoupdate.BymeConfig;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.IListData;
import com.elvezo.byme.app.ViewListData;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.Network;
import com.elvezo.byme.util.TimeOperator;
import com.elvezo.comment.ReplyCommentsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public class ActivityAdapter extends BaseActivityAdapter<HashMap<String, Object>> implements IListData {
	/**
	 * TYPE_1 and TYPE_2 are the view type ids handed to the ListView, so they must stay inside
	 * 0..getViewTypeCount()-1.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	/**
	 * Results of checkSenderType, which getItemViewType maps onto TYPE_2 and TYPE_1.
	 */
	final int MYSELF = 1;
	final int OTHERS = 2;
	protected final static String TAG = "ActivityAdapter";
    /**
     * Negative so they can never clash with an index into the scope arrays; getScopes maps them to
     * the fixed scopes "mine" and "other".
     */
    public final static int MINE = -1;
    public final static int OTHER = -2;
	
	/**
	 * Indexed by mIndex; the guest array is used instead while the logged-in user is a guest, and
	 * both have four entries, so a non-negative index must be 0..3.
	 */
	private String[] scopes = {"all","stores","friends","system-events"};
    private String[] guestScopes = {"guest-touring","guest-stores","friends","system-events"};
    
	/**
	 * Sent as "item_id" only when the scope is "other"; the three-argument constructor leaves it
	 * null.
	 */
	String mUsername;
	int mIndex;
	ActivityDataBase mActivityDataBase;
	
	public ActivityAdapter(ViewListData<HashMap<String, Object>> listView,
			AbsListView list,int index) {
		super(listView, list);
		mIndex = index;
		mActivityDataBase = new ActivityDataBase(mActivity);
	}
	
	public ActivityAdapter(ViewListData<HashMap<String, Object>> listView,
			AbsListView list,int index,String username) {
		this(listView, list,index);
		mUsername = username;
	}

	/**
	 * Appends one hand-built "system_event" entry whose keys match exactly what bindView's
	 * system_event branch reads (publisher, event, location), and whose publisher name equals the
	 * literal bindView compares against, so the row shows the app icon as avatar.
	 */
	void testSystemEvent(ArrayList<HashMap<String, Object>> result) {
		HashMap<String, Object> object = new HashMap<String, Object>();

		HashMap<String, Object> publisher = new HashMap<String, Object>();
		publisher.put("username", "示例站点");
		publisher.put("thumb_image", "");
		object.put("publisher", publisher);

		HashMap<String, Object> event = new HashMap<String, Object>();
		event.put("name", "测试");
		event.put("description", "消息发布系统测试, 今天有活动，回龙观最新的活动，快来看看吧！");
		event.put("link", "http://www.sample-site.example");
		event.put("begin", "2012-08-01 00:00:00");
		event.put("end", "2012-08-11 00:00:00");
		event.put("thumb_image", "");
		event.put("full_image", "");
		object.put("event", event);

		HashMap<String, Object> location = new HashMap<String, Object>();
		location.put("latitude", "40.0542");
		location.put("longitude", "116.303");
		location.put("store_id", "145377");
		location.put("address", "西二旗城铁");
		object.put("location", location);

		object.put("activity_id", "10000");
		object.put("time_created", "2012-08-11 00:00:00");
		object.put("action", "system_event");

		result.add(object);
	}

	@Override
	public int getItemViewType(int position) {
		// Rows sent by the logged-in user get TYPE_2 (the activity_item_right layout); all others,
		// including entries without a sender map, get TYPE_1.
		int nSender = checkSenderType(position);
		switch (nSender) {
		case MYSELF:
			return TYPE_2;
		case OTHERS:
			return TYPE_1;
		default:
			return TYPE_1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Has to equal the number of distinct values getItemViewType can return, or the ListView's
		// per-type recycling hands back rows of the wrong layout.
		return 2;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder = null;

		// The ListView only recycles a view into a position of the same view type, so a non-null
		// convertView already carries a ViewHolder built for the matching layout.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = mInflater.inflate(R.layout.activity_item_left, null);
				break;
			case TYPE_2:
				convertView = mInflater.inflate(R.layout.activity_item_right, null);
				break;
			}
			// One holder is built per inflated view and kept as its tag, so findViewById runs only
			// on inflation.
			holder = getViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled holder still shows the previous row's content; bindView resets it first and
		// then fills it.
		bindView(position, holder);
		
		return convertView;
	}
	
	public ViewHolder getViewHolder(View convertView){
		return new ViewHolder(convertView);
	}
	
	/**
	 * Starts as OTHERS and stays so when the entry or its "sender" map is missing; only the
	 * sender's "name" field is compared with the logged-in user.
	 */
	int checkSenderType(int position) {
		int result = OTHERS;

		Map<String, ?> map = mData.get(position);
		if (map != null) {
			@SuppressWarnings("unchecked")
			HashMap<String, ?> sender = (HashMap<String, ?>) map.get("sender");
            if (sender != null) {
    			String user = (String) sender.get("name");
    			if (LoginUser.getInstance().isMyself(user)) {
    				result = MYSELF;
    			} else {
    				result = OTHERS;
    			}
            }
		}
		return result;
	}

	/**
	 * Expects a non-null sender; bindView only calls it after reading the sender map for the
	 * branch.
	 */
	boolean isMyself(HashMap<String, Object> sender) {
		String user = (String) sender.get("name");
		return LoginUser.getInstance().isMyself(user);
	}

	String getUserName() {
		return "我";
	}
	
	/**
	 * Each action branch fills tempName, tempAvatar and the holder's slots; the shared tail then
	 * sets the name, the created time and the avatar once. tempAvatar is either an Integer
	 * drawable id or a String image URL, and the tail picks how to load it by its type.
	 */
	private void bindView(int position,ViewHolder holder) {
		Map<String, ?> map = mData.get(position);
		if (map != null) {
			holder.resetLayout(position);

			String tempName = null;
			Object tempAvatar = null;
			String action = (String) map.get("action");
			String time_created = (String) map.get("time_created");
			HashMap<String, Object> sender = null;
			HashMap<String, Object> receiver = null;
			HashMap<String, Object> store = null;
			HashMap<String, Object> location = null;
			HashMap<String, Object> event = null;
			HashMap<String, Object> coupon = null;
			HashMap<String, Object> offer = null;
			HashMap<String, Object> badge = null;
			HashMap<String, Object> message = null;
			HashMap<String, Object> description = null;
			HashMap<String, Object> publisher = null;
			HashMap<String, Object> rank = null;
			String commentNum = "";
			Object[] images = null;
			String imageUrl;
			// Reads as where-prefix plus receiver nickname, then the action text; the receiver
			// name in the where slot and the avatar are bound as user links.
			if ("friendship_created".equals(action)) {
				sender = (HashMap<String, Object>) map.get("sender");
				receiver = (HashMap<String, Object>) map.get("receiver");
				tempName = (String) sender.get("nickname");

				// When the sender is the logged-in user, the nickname is replaced by the fixed
				// label from getUserName.
				if (isMyself(sender)) {
					tempName = getUserName();
				}

				tempAvatar = (String) sender.get("thumb_image");

				holder.setWhere("和", (String) receiver.get("nickname"));
				holder.setAction("成为朋友");
				bindUser(holder.getWhere(), receiver);
				bindUser(holder.mAvatar, sender);
			} else if ("followed_store".equals(action)) {
				sender = (HashMap<String, Object>) map.get("sender");
				store = (HashMap<String, Object>) map.get("store");
				tempName = (String) sender.get("nickname");

				if (isMyself(sender)) {
					tempName = getUserName();
				}

				tempAvatar = (String) sender.get("thumb_image");

				holder.setAction("关注商铺 ", (String) store.get("name"));
				bindStore(holder.getObject(), store);
				bindUser(holder.mAvatar, sender);
			} else if ("user_checkin".equals(action)) {
				sender = (HashMap<String, Object>) map.get("sender");
				store = (HashMap<String, Object>) map.get("store");
				message = (HashMap<String, Object>) map.get("message");
				tempName = (String) sender.get("nickname");

				if (isMyself(sender)) {
					tempName = getUserName();
				}

				tempAvatar = (String) sender.get("thumb_image");
				commentNum = (String) map.get("comments");
				// "images" is expected as an Object[] of URL strings; at most mPictures.length
				// (three) are shown, so with five images only the first three appear.
				images = (Object[]) message.get("images");

				if (images != null) {
					for (int i = 0; i < images.length && i < holder.mPictures.length; i++) {
						imageUrl = (String) images[i];
						// getPicture marks the holder as having pictures, which later makes
						// setCommentNumber use the button inside the picture area.
						setViewImage(holder.getPicture(i), imageUrl);
						// The URL is kept as the view tag before bindImgDia is attached to the
						// view.
						holder.getPicture(i).setTag(imageUrl);
						bindImgDia(holder.getPicture(i));
					}
				} else {
					// No image list still counts as having pictures: the placeholder is shown and
					// isHavePicture is set.
					holder.noCheckingPicture();
				}

				holder.setContent((String) message.get("description"));
				holder.setWhere("在", (String) store.get("name"));
				holder.setAction("签到");
				
				// The Comments object is built from the whole entry, and extras added to its
				// intent travel with it to ReplyCommentsActivity through the button tag.
				Comments comment = new Comments(map);
				comment.getIntent().putExtra("storeName", (String) store.get("name"));
				comment.getIntent().putExtra("images", images);
				// Must follow the picture calls above, because setCommentNumber chooses its button
				// from isHavePicture.
				holder.setCommentNumber(commentNum,comment);
				bindStore(holder.getWhere(), store);
				bindUser(holder.mAvatar, sender);
			} else if ("reserved_coupon".equals(action)) {
				sender = (HashMap<String, Object>) map.get("sender");
				store = (HashMap<String, Object>) map.get("store");
				coupon = (HashMap<String, Object>) map.get("coupon");
				tempName = (String) sender.get("nickname");

				if (isMyself(sender)) {
					tempName = getUserName();
				}

				tempAvatar = (String) sender.get("thumb_image");

				holder.setWhere("在", (String) store.get("name"));
				holder.setAction("预订优惠券");
				holder.setDetail((String) coupon.get("name"));
				bindCoupon(holder.getDetail(), store, coupon);
				bindUser(holder.mAvatar, sender);
				bindStore(holder.getWhere(), store);
			} else if ("used_coupon".equals(action)) {
				sender = (HashMap<String, Object>) map.get("sender");
				store = (HashMap<String, Object>) map.get("store");
				coupon = (HashMap<String, Object>) map.get("coupon");
				tempName = (String) sender.get("nickname");

				if (isMyself(sender)) {
					tempName = getUserName();
				}

				tempAvatar = (String) sender.get("thumb_image");

				holder.setWhere("在", (String) store.get("name"));
				holder.setAction("使用优惠券");
				holder.setDetail((String) coupon.get("name"));
				bindCoupon(holder.getDetail(), store, coupon);
				bindUser(holder.mAvatar, sender);
				bindStore(holder.getWhere(), store);
			} else if ("recommended_coupon".equals(action)) {
				sender = (HashMap<String, Object>) map.get("sender");
				store = (HashMap<String, Object>) map.get("store");
				coupon = (HashMap<String, Object>) map.get("coupon");
				description = (HashMap<String, Object>) map.get("description");
				commentNum = (String) map.get("comments");
				tempName = (String) sender.get("nickname");

				if (isMyself(sender)) {
					tempName = getUserName();
				}

				tempAvatar = (String) sender.get("thumb_image");

				// Slots 3 and 4 read as store name plus a fixed suffix, while the text shown under
				// the title comes from the nested "description" map's own "description" key.
				holder.setAction("推荐");
				holder.setObject((String) store.get("name"), "的优惠券");
				holder.setDetail((String) coupon.get("name"));
				holder.setContent((String) description.get("description"));
				Comments comment = new Comments(map);
				comment.getIntent().putExtra("CouponName", (String) coupon.get("name"));
				holder.setCommentNumber(commentNum,comment);
				bindStore(holder.getObject(), store);
				bindCoupon(holder.getDetail(), store, coupon);
				bindUser(holder.mAvatar, sender);
			} else if ("recommended_offer".equals(action)) {
				sender = (HashMap<String, Object>) map.get("sender");
				store = (HashMap<String, Object>) map.get("store");
				offer = (HashMap<String, Object>) map.get("offer");
				description = (HashMap<String, Object>) map.get("description");
				commentNum = (String) map.get("comments");
				tempName = (String) sender.get("nickname");

				if (isMyself(sender)) {
					tempName = getUserName();
				}

				tempAvatar = (String) sender.get("thumb_image");

				holder.setAction("推荐");
				holder.setObject((String) store.get("name"), "的优惠信息");
				holder.setDetail((String) offer.get("title"));
				holder.setContent((String) description.get("description"));
				Comments comment = new Comments(map);
				comment.getIntent().putExtra("OfferName", (String) offer.get("name"));
				holder.setCommentNumber(commentNum,comment);
				bindStore(holder.getObject(), store);
				bindOffer(holder.getDetail(), store, offer);
				bindUser(holder.mAvatar, sender);
			} else if ("publish_message".equals(action)) {
				// Store messages use the store as both name and avatar, and the avatar is bound as
				// a store link instead of a user link.
				store = (HashMap<String, Object>) map.get("store");
				message = (HashMap<String, Object>) map.get("message");
				tempName = (String) store.get("name");
				tempAvatar = (String) store.get("thumb_image");
				holder.setAction("发布新消息");
				holder.setContent((String) message.get("description"));
				bindStore(holder.mAvatar, store);
				// The picture area is revealed only when a thumbnail URL is present;
				// getFristPicture makes the first slot's parent visible.
				if (StringUtils.isNotEmpty((String) message
						.get("thumb_image"))) {
					setViewImage(holder.getFristPicture(), (String) message.get("thumb_image"));
					holder.getFristPicture().setTag((String) message.get("thumb_image"));
					bindImgDia(holder.getFristPicture());
				}
			} else if ("publish_coupon".equals(action)) {
				store = (HashMap<String, Object>) map.get("store");
				coupon = (HashMap<String, Object>) map.get("coupon");
				tempName = (String) store.get("name");
				tempAvatar = (String) store.get("thumb_image");

				// The coupon name sits in slot 3 and is bound as a coupon link, and the where slot
				// gets the same binding.
				holder.setAction("发布优惠券", (String) coupon.get("name"));
				bindStore(holder.mAvatar, store);
				bindCoupon(holder.getObject(), store, coupon);
				bindCoupon(holder.getWhere(), store, coupon);
			} else if ("get_promption".equals(action)) {
				sender = (HashMap<String, Object>) map.get("sender");
				rank = (HashMap<String, Object>) map.get("rank");
				tempName = (String) sender.get("nickname");

				if (isMyself(sender)) {
					tempName = getUserName();
				}

				tempAvatar = (String) sender.get("thumb_image");

				holder.setWhere("升级到 ", (String) rank.get("level"));
				holder.setAction("签到");
				bindUser(holder.mAvatar, sender);
			} else if ("get_badge".equals(action)) {
				sender = (HashMap<String, Object>) map.get("sender");
				badge = (HashMap<String, Object>) map.get("badge");
				tempName = (String) sender.get("nickname");

				if (isMyself(sender)) {
					tempName = getUserName();
				}

				tempAvatar = (String) sender.get("thumb_image");

				holder.setAction("得到勋章", (String) badge.get("name"));
				bindUser(holder.mAvatar, sender);
			} else if ("unicast_event".equals(action)) {
				// The name comes from the top-level "system" string, and the avatar is the Integer
				// drawable id of the app icon.
				tempName = (String) map.get("system");
				message = (HashMap<String, Object>) map.get("message");
				holder.setAction((String) message.get("description"));
				tempAvatar = R.drawable.app_icon;
			} else if ("system_event".equals(action)) {
				publisher = (HashMap<String, Object>) map.get("publisher");
				location = (HashMap<String, Object>) map.get("location");
				event = (HashMap<String, Object>) map.get("event");
				tempName = (String) publisher.get("username");
				
				// A publisher with this fixed username shows the app icon; any other publisher
				// uses its thumbnail URL.
				if("示例站点".equals(tempName))
					tempAvatar = R.drawable.app_icon;
				else
					tempAvatar = (String) publisher.get("thumb_image");

				if ((String) event.get("name") != null)
					holder.setAction((String) event.get("name"));
				// The detail line and the map binding on it appear only when an address is
				// present; the latitude and longitude strings are passed on unchanged.
				if(StringUtils.isNotEmpty((String) location.get("address"))){
					holder.setDetail((String) location.get("address"));
					openMap((String) location.get("latitude"), (String) location
							.get("longitude"), (String) location.get("address"),
							(String) event.get("thumb_image"),holder.getDetail());
				}

				// Begin and end are cut from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd" and joined by a
				// separator literal; the description and link are then appended on their own lines
				// only when non-empty.
				String temp = TimeOperator.timeFormat((String) event.get("begin"), "yyyy-MM-dd HH:mm:ss",
								"yyyy-MM-dd")
						+ "至"
						+ TimeOperator.timeFormat((String) event.get("end"), "yyyy-MM-dd HH:mm:ss",
								"yyyy-MM-dd");
				if (StringUtils.isNotEmpty((String) event.get("description"))) {
					temp = temp + "\n" + (String) event.get("description");
				}

				String link = (String) event.get("link");
				if (StringUtils.isNotEmpty(link)) {
					temp = temp + "\n详情请查看-->" + link;
				}

				holder.setContent(temp);

				if ( StringUtils.isNotEmpty((String) event.get("thumb_image"))) {
					setViewImage(holder.getFristPicture(), (String) event.get("thumb_image"));
					// The view shows the thumbnail, but its tag holds full_image, so the tag can
					// name a different image from the one displayed.
					holder.getFristPicture().setTag((String) event.get("full_image"));
					bindImgDia(holder.getFristPicture());
				}
			} else {
				// Unknown actions show the app icon and the unknown_message string in the where
				// slot; tempName stays null, so the name text is cleared.
				tempAvatar = R.drawable.app_icon;
				setViewTextRemoveEnter(holder.getWhere(), context.getResources()
						.getString(R.string.unknown_message));
			}

			Log.v(TAG, "position = " + position + ";action = " + action
					+ ";time_created = " + time_created);
			
			holder.mName.setText(tempName);
			// Guests get INVISIBLE rather than GONE, so the time's space is kept; otherwise
			// time_created is converted by TimeZoneOperate and shown relative to getCurrentTime.
			if(!LoginUser.getInstance().isGuest()){
				holder.mTimeCreate.setVisibility(View.VISIBLE);
				String temp = TimeOperator.TimeZoneOperate(time_created, true);
				holder.mTimeCreate.setText(TimeOperator.getTime(getCurrentTime(),temp));
			}else{
				holder.mTimeCreate.setVisibility(View.INVISIBLE);
			}
			
			// An Integer is a drawable resource id set directly, and a String is an image URL
			// passed to updataImageView.
			if (tempAvatar instanceof Integer) {
				holder.mAvatar.setImageResource((Integer) tempAvatar);
			} else if (tempAvatar instanceof String) 
				updataImageView(holder.mAvatar, (String) tempAvatar);
		}
	}

	@Override
	public void listViewOnClick(int position) {
	}

	@Override
	protected ArrayList<HashMap<String, Object>> handleData(Object result) {
		ArrayList<HashMap<String, Object>> temp = new ArrayList<HashMap<String, Object>>();
		if (result instanceof HashMap) {
			int size = ((HashMap<?, ?>) result).size();
			Log.v(TAG, "size = " + size);
			HashMap<String, Object> object;
			// entries are keyed "1".."size"
			for (int i = 1; i <= size; i++) {
				if ((object = (HashMap<String, Object>) ((HashMap<?, ?>) result).get(i
						+ "")) != null)
				temp.add(object);
			}

		}
		return temp;
	}

	@Override
	protected int getPerpage() {
		// Number of entries asked for per request.
		return 10;
	}

	/**
	 * The first page (offset 0) sends "0"; later pages walk mList from its end and return the last
	 * activity_id made only of digits, so ids "120", "118", "x" give "118", and no numeric id
	 * gives "0".
	 */
	private String getLastActivityId() {
		String from = "0";
		if (offset != 0) {
			for (int i = mList.size() - 1; i >= 0; i--) {
				String temp = mList.get(i).get("activity_id").toString();
				if (temp.matches("^\\d+$")) {
					from = temp;
					break;
				}
			}
		}

		return from;
	}

	@Override
	protected Object[] getParams() {
		// Declared with Comparable values because it holds both Strings and the integer page size.
		HashMap<String, Comparable> hPost = new HashMap<String, Comparable>();
		hPost.put("scope", getScopes());
		hPost.put("from", getLastActivityId());

		hPost.put("size", perpage);
		
		Object[] params = null;
		
		// The "other" scope sends three parameters with the viewed user's name as item_id; every
		// other scope sends the device type id and device id as fourth and fifth parameters
		// instead.
		if("other".equals(getScopes())){
			hPost.put("item_id", mUsername);
			params = new Object[] { getUser(), getPassword(), hPost };
		}else{
			params = new Object[] { getUser(), getPassword(),hPost , BymeConfig.getDevice_type_id(context), BymeConfig.getDeviceID(context) };
		}
		return params;
	}

	@Override
	protected String getMethod(){
		return "sns.getActivity";
	}
	
	@Override
	protected String getURL() {
		return AllInfoInterface.URL_SNS;
	}

	@Override
	protected void clearAllData() {
		// Deletes cached activities only for the current scope, leaving other scopes' rows in the
		// database.
		mActivityDataBase.deleteActivities(getScopes());
	}

	@Override
	protected void insertData(final ArrayList result) {
		mActivityDataBase.insertActivities(getScopes(), result);
	}

	@Override
	protected void getDataXMLRPC() {
		// Online fetches set the save flag before the base request so results get stored; offline,
		// the same page is read from the database instead.
		if(Network.getInstance(mActivity).isAvailable()){
			setIsSave(true);
			super.getDataXMLRPC();
		}else{
			getLocalData();
		}
	}

	/**
	 * Loads the offset/perpage slice for the current scope; the save flag is cleared so these rows
	 * are not written back, and mIsLoading is reset before processResult handles them.
	 */
	void getLocalData(){
		setIsSave(false);
		ArrayList<HashMap<String, Object>> temp = mActivityDataBase.loadActivities(getScopes(),offset,perpage);
		this.mIsLoading = false;
		processResult(temp);
	}
	
	/**
	 * Sends the entry's activity_id and action with a literal 0; on success the row at the
	 * position given to this method is removed and the list redrawn.
	 */
	protected void deleteMyActivity(final int position){
		String activityId = mList.get(position).get("activity_id").toString();
		String activity_action = (String) mList.get(position).get("action");
		Object[] params = new Object[] { getUser(), getPassword(),
				0, activityId, activity_action };
		
		XMLRPCThread xmlrpcThread = new XMLRPCThread(context, "sns.deleteActivity",AllInfoInterface.URL_SNS){

			@Override
			protected void onResult(Object result) {
				mList.remove(position);
				notifyDataSetChanged();
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
			}
			
		};
		xmlrpcThread.call(params);
	}
	
	/**
	 * Guest status is read on every call, so the same mIndex yields different scope strings for
	 * the request and the database after logging in or out.
	 */
	String getScopes(){
	    if(mIndex == MINE)
	        return "mine";
	    else if(mIndex == OTHER)
	        return "other";
	    else
	        return LoginUser.getInstance().isGuest()?guestScopes[mIndex]:scopes[mIndex];
	}
	
	/**
	 * Holds a row's subviews. The five title slots form one sentence: 0 and 1 are the where prefix
	 * and name, 2 the action, 3 the object and 4 its suffix. The comment button sits in one of two
	 * places depending on whether the row shows pictures.
	 */
	public class ViewHolder {

		public static final int COMMENT_PICTRUE = 2;
		public static final int NO_COMMENT_PICTRUE = 3;
		public static final int NO_PICTRUE = 1;
		
		public ImageView mAvatar;
		public TextView mName;
		public TextView mTimeCreate;
		
		private TextView[] mTitles;
		private ImageView[] mPictures;
		private TextView mContent;
		public TextView detail;
		private TextView mButtonComment1;
		private TextView mButtonComment2;
		private View mParentComment;
		private View mParentPicture;
		private View mNoPicture;
		
		private TextView mCurrentButtonComment;
		
		public final int FIRST = 0;
		public final int SECOND = 1;
		public final int THIRD = 2;
		{
			// An instance initializer runs before the constructor body, so both arrays exist when
			// the constructor fills them.
			mPictures = new ImageView[3];
			mTitles = new TextView[5];
		}
		
		/**
		 * Order matches mTitles indexes, so slot i is the view with id title_(i+1).
		 */
		int[] titleResources = { R.id.title_1, R.id.title_2, R.id.title_3,
				R.id.title_4, R.id.title_5 };
		
		boolean isHavePicture = false;
		
		public ViewHolder(View convertView) {
			mAvatar = (ImageView) convertView.findViewById(R.id.avatar);
			mAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			mName = (TextView) convertView.findViewById(R.id.name);
			mTimeCreate = (TextView) convertView.findViewById(R.id.time_create);
			
			for(int i =0;i<mTitles.length;i++)
				mTitles[i] = (TextView)convertView.findViewById(titleResources[i]);
			
			detail = (TextView) convertView.findViewById(R.id.detail);

			mParentComment = convertView.findViewById(R.id.parent_comment);
			mContent = (TextView) convertView.findViewById(R.id.comment);
			mButtonComment1 = (TextView) convertView
					.findViewById(R.id.button_comment1);
			mParentPicture = convertView
					.findViewById(R.id.parent_pictrue);
			
			mPictures[0] = (ImageView) convertView.findViewById(R.id.picture1);
			mPictures[1] = (ImageView) convertView.findViewById(R.id.picture2);
			mPictures[2] = (ImageView) convertView.findViewById(R.id.picture3);
			// Avatar and pictures are center-cropped so images of any aspect fill their fixed
			// frames.
			for (ImageView img : mPictures) {
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			
			mButtonComment2 = (TextView) convertView
					.findViewById(R.id.button_comment2);
			convertView.findViewById(R.id.alpha_activity_item);
			
			mNoPicture = convertView.findViewById(R.id.no_picture);
		}

		/**
		 * Hides every optional part, clears click listeners on the where and object slots, blanks
		 * texts and pictures and clears isHavePicture, so no state leaks from the row this view
		 * last showed. Name and avatar are left to bindView, which always sets them.
		 */
		public void resetLayout(int position) {
			mParentComment.setVisibility(View.GONE);
			mParentPicture.setVisibility(View.GONE);
			getWhere().setOnClickListener(null);
			getObject().setOnClickListener(null);
			
			for (ImageView img : mPictures) {
				img.setImageDrawable(null);
				((View) img.getParent()).setVisibility(View.GONE);
			}

			for (TextView t : mTitles)
				t.setText(null);
			
			mContent.setText(null);
			
			mContent.setVisibility(View.GONE);
			detail.setVisibility(View.GONE);
			mButtonComment1.setVisibility(View.GONE);
			mButtonComment2.setVisibility(View.GONE);
			mNoPicture.setVisibility(View.GONE);
			
			isHavePicture = false;
		}

		/**
		 * Empty content hides only the text view; the comment container keeps whatever visibility
		 * earlier calls gave it.
		 */
		public void setContent(String content) {
			if (StringUtils.isEmpty(content)) {
				mContent.setVisibility(View.GONE);
			} else {
				mParentComment.setVisibility(View.VISIBLE);
				mContent.setVisibility(View.VISIBLE);
				setViewTextRemoveEnter(mContent, content);
			}
		}

		/**
		 * Reads the Comments object that setCommentNumber stored as the button tag and opens
		 * ReplyCommentsActivity with it as the "comment" extra.
		 */
		View.OnClickListener commentListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Comments comment = (Comments) v.getTag();
				context.startActivity(new Intent(context, ReplyCommentsActivity.class).putExtra("comment", comment));
			}
		};

		/**
		 * Uses the second button, inside the picture area, once a picture or placeholder was
		 * requested, and the first button otherwise; it then shows the count and stores the
		 * comment for commentListener.
		 */
		public void setCommentNumber(String commentNum,Comments comment) {
			if (isHavePicture) {
				mParentPicture.setVisibility(View.VISIBLE);
				mCurrentButtonComment = mButtonComment2;
			} else
				mCurrentButtonComment = mButtonComment1;

			mParentComment.setVisibility(View.VISIBLE);
			

			mCurrentButtonComment.setVisibility(View.VISIBLE);

			mCurrentButtonComment.setText(commentNum);
			mCurrentButtonComment.setOnClickListener(commentListener);
			mCurrentButtonComment.setTag(comment);
		}

		public ImageView getFristPicture() {
			ImageView v = getPicture(FIRST);
			((View) v.getParent()).setVisibility(View.VISIBLE);
			return v;
		}
		
		/**
		 * Side effects: marks the holder as having pictures and reveals the picture area and that
		 * slot's parent; which must be 0..2.
		 */
		public ImageView getPicture(int which){
			isHavePicture = true;
			mParentPicture.setVisibility(View.VISIBLE);
			
			((View) mPictures[which].getParent()).setVisibility(View.VISIBLE);
			return mPictures[which];
		}
		
		/**
		 * Shows the no_picture placeholder in the picture area and counts as a picture for
		 * comment-button placement.
		 */
		public void noCheckingPicture() {
			isHavePicture = true;
			mParentPicture.setVisibility(View.VISIBLE);
			mNoPicture.setVisibility(View.VISIBLE);
		}
		
		/**
		 * The second part is padded with spaces on both sides so it stands apart from neighbouring
		 * slots.
		 */
		public void setWhere(String d1,String d2) {
			mTitles[0].setText(d1);
			mTitles[1].setText(" " + d2 + " ");
		}
		
		public void setAction(String d1) {
			mTitles[2].setText(d1);
		}

		public void setAction(String d1, String d2) {
			mTitles[2].setText(d1);
			mTitles[3].setText(" " + d2 + " ");
		}
		
		public void setObject(String d1, String d2) {
			mTitles[3].setText(" " + d1 + " ");
			mTitles[4].setText(d2);
		}
		
		public void setDetail(String d){
			detail.setVisibility(View.VISIBLE);
			detail.setText(d);
		}
		
		/**
		 * Slots 1 and 3 are the ones bindView turns into store, user or coupon links, which is why
		 * resetLayout clears their click listeners.
		 */
		public TextView getWhere() {
			return mTitles[1];
		}
		
		public TextView getObject() {
			return mTitles[3];
		}
		
		public TextView getDetail() {
			return detail;
		}
	}
}
