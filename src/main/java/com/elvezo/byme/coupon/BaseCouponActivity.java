/*
 * Base screen for showing one coupon and acting on it: reserving, releasing, deleting, sharing,
 * using it, and counting its page views. On start, a coupon whose source is 3 is first refreshed
 * over XML-RPC; all others go straight to the subclass's showView. Each server action builds the
 * same identifiers, with the store id taken from the branded store when brandedStore is set. It
 * then sends them through a Thrift client when thriftRPCClient.isEnable() is true, or through an
 * XML-RPC thread otherwise, and both paths end in the same result handlers. The shared dialog
 * field holds the progress dialog that each request's finish callback dismisses.
 */
package com.elvezo.byme.coupon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;

import com.elvezo.Entity.Coupon;
import com.elvezo.NetworkQueue.NetworkQueueService;
import com.elvezo.NetworkQueue.networkBaseElement;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.BaseDialog;
import com.elvezo.byme.app.ConfirmDialog;
import com.elvezo.byme.app.TwoButtonDialog;
import com.elvezo.byme.nearby.StoreDetailActivity;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.customview.DialogMethod;
import com.elvezo.model.MyCouponLocalModel;
import com.elvezo.thrift.CouponPV;
import com.elvezo.thrift.ReserveCouponResult;
import com.elvezo.thrift.StatusCode;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;
import com.elvezo.util.errlog.ErrorCode;
import com.elvezo.util.errlog.MyLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;
import org.caltetec.android.XMLRPCThread;

public abstract class BaseCouponActivity extends Activity {
	
	protected static final String  PRICES="￥";
	protected static final String TAG="BaseCouponActivity";
	/**
	 * Must be set before onStart runs, since preShowView reads it straight away.
	 */
	protected Coupon coupon;
	/**
	 * Progress dialog of the request in flight; it is replaced on every new request and dismissed
	 * in that request's finish callback.
	 */
	protected AlertDialog dialog=null;
	/**
	 * Sent back in the result intent after a delete, under the key "position".
	 */
	public int myCouponListPosition;
	/**
	 * When true, every request and intent uses the branded store's id and name instead of the
	 * coupon's own store_id and store_name.
	 */
	public boolean brandedStore;  //是否是品牌旗舰店
	/**
	 * Request code for UseCouponActivity, matched in onActivityResult.
	 */
	public static final  int USE_COUPON=0x0017;
	private boolean pvCounted;
	
	public static final String AVAILABLE_STRING = "available";  //将优惠券存到本地的时候，用到的字符串。
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every return to the screen, so coupons of source 3 are fetched again each time.
		preShowView();
	}
	
	protected void preShowView(){
		// Source 3 coupons are loaded from the store endpoint first: the result map is copied into
		// the coupon, and only then is showView called, so subclasses see the refreshed fields.
		if(coupon.getCouponSource()==3){
			dialog = DialogMethod.createToastDialog(this, "正在获取信息,请等待...");
			// Store and coupon ids are parsed as ints here, so a non-numeric id throws
			// NumberFormatException before any request is sent.
			Object []params={
					Integer.parseInt(coupon.getStore_id()),
					LoginUser.getInstance().getUser(),
					LoginUser.getInstance().getPwd(),
					Integer.parseInt(coupon.getId())
				};
			XMLRPCThread getCouponThread = new XMLRPCThread(this, "getCoupon", AllInfoInterface.URL_STORE){
				
				@Override
				protected void onFinish() {
					dialog.dismiss();
				}

				@Override
				public void onResult(Object result) {
					coupon.setCoupon((HashMap)result);
					showView();
				}
				
			};
			getCouponThread.call(params);
		}else{ 
			showView();
		}

	}

	/**
	 * Hook for subclasses to fill in their views once the coupon data is ready.
	 */
	protected void showView(){}; 
	
	/**
	 * Null or empty text is replaced with the NoData string resource; any other text is returned
	 * unchanged.
	 */
	protected CharSequence showEmptyMessage(String info){
		if(StringUtils.isEmpty(info))
			return getString(R.string.NoData);
		else return info;
	}
	
	protected void reserveCoupon(){
		
		// When checkPrivileges returns true, no request is made and no progress dialog is shown.
		if(LoginUser.getInstance().checkPrivileges(this))
			return;
		
		dialog=DialogMethod.createToastDialog(this, "请求已发出,请等待...");
		if(thriftRPCClient.isEnable())
			confirmReserveCouponThrift();
		else confirmReserveCoupon();
	}
	
	protected void shareCoupon(){
		
		if(LoginUser.getInstance().checkPrivileges(this))
			return;
		
		Bundle bundle = new Bundle();
		bundle.putString("id", coupon.getId());
		// The same branded-store rule picks both the id and the display name passed to
		// RecommendCoupon.
		bundle.putString("storeID", brandedStore ? coupon.getBrandedStore().getId() : coupon.store_id);		
		bundle.putString("couponName", coupon.getName());
		bundle.putString("store_name", brandedStore?coupon.getBrandedStore().getName():coupon.store_name);
		Intent myIntent = new Intent(this, RecommendCoupon.class);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}
	
	/**判断优惠券是否仍在有效期内
	 * 
	 * @return
	 */
	protected boolean isExpirationTime(){
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		boolean r=false;
		try {
		long differenceTime=df.parse(coupon.getExpire_time()).getTime()-new Date().getTime();
		if(differenceTime>0){
			r=true;
		}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return r;
}

	public void onClickButtonUse(final CallBack callBack){
		// An expired coupon, or one whose expiry cannot be parsed, gets a notice dialog instead of
		// opening the use screen.
		if(isExpirationTime()){
			Intent intent=new Intent(this, UseCouponActivity.class);
			intent.putExtra("coupon", coupon);
			startActivityForResult(intent, USE_COUPON);
			
		}else{
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setTitle("系统提示");
			dialog.setContent("该优惠券已过期，不能使用");
			dialog.show();
		}
}
	
	public void onClickButtonUse(){
		onClickButtonUse(null);
	}
	
	protected void useCoupon(){
		confirmUseCoupon();
	}
	
	/**
	 * Release and delete both skip the privilege check that reserveCoupon makes.
	 */
	protected void releaseCoupon(){
		dialog=DialogMethod.createToastDialog(this, "请求已发出,请等待...");
		if(thriftRPCClient.isEnable())
			confirmReleaseCouponThrift();
		else confirmReleaseCoupon();
	}
	
	protected void deleteCoupon(){
		dialog=DialogMethod.createToastDialog(this, "请求已发出,请等待...");
		if(thriftRPCClient.isEnable())
			confirmDeleteCouponThrift();
		else confirmDeleteCoupon();
	}
	
	protected void updateCouponPV(String store_id){
		// onStart shows the screen again on each return to it; the view is counted once.
		if(pvCounted)
			return;
		pvCounted = true;

		if(thriftRPCClient.isEnable())
			updateCouponsPVThrift(store_id);
		else updateCouponsPV(store_id);
	}
	
	/**
	 * Sends a single CouponPV record with a count of 1 for this coupon and store, and returns
	 * nothing to the caller.
	 */
	protected void updateCouponsPVThrift(String store_id){
		final List<CouponPV> pvs = new ArrayList<CouponPV>();
		CouponPV pv = new CouponPV(store_id, coupon.id, (short)1);
		pvs.add(pv);
		
		new thriftRPCClient(this){

			@Override
			public Object invoke(thriftClient tc)throws TException {
				tc
				.getThriftClient()
				.updateCouponsPV(
						LoginUser.getInstance().getUser(),
						LoginUser.getInstance().getPwd(),
						pvs);
				return null;
			}
			
		}.execute();

	}
	
	/**
	 * The XML-RPC variant is not sent directly. A one-element array of pv maps is wrapped in a
	 * networkBaseElement and saved as a mission in WordPressDB, and NetworkQueueService is started
	 * to send it later.
	 */
	protected void updateCouponsPV(String store_id){
		HashMap[] pvs = new HashMap[1];
		HashMap<String,Object> pv = new HashMap<String,Object>();
		pv.put("store_id",store_id);
		pv.put("coupon_id",coupon.id);
		pv.put("pv",1);
		pvs[0] = pv;
		
		String method = "updateCouponsPV";
		Object params[] = new Object[]{
				LoginUser.getInstance().getUser(),
				LoginUser.getInstance().getPwd(),
				pvs,
		}; 
		
		networkBaseElement nbe = new networkBaseElement(1,params,method,1,0);
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("missionID", NetworkQueueService.getMissionId());
		map.put("networkBaseElement", nbe);
		WordPressDB db = new WordPressDB(this);
		ArrayList<HashMap<String, Object>> missionList = new ArrayList<HashMap<String, Object>>();
		missionList.add(map);
		db.saveMission(this, missionList);
		startService(new Intent(this, NetworkQueueService.class));
	}
	
	protected void confirmDeleteCoupon() {
		Object []params={
				brandedStore ? coupon.getBrandedStore().getId() : coupon.store_id,
				LoginUser.getInstance().getUser(),
				LoginUser.getInstance().getPwd(),
				coupon.getId(),
				coupon.getCoupon_code()
		};
		//定义RPC请求事件
		XMLRPCThread thread = new XMLRPCThread(this,"sns.deleteCoupon",AllInfoInterface.URL_SNS) {
			@Override
			protected void onFinish() {
				dialog.dismiss();
			}
			@Override
			protected void onResult(Object result) {
				deleteCouponSuccess();
			}
		};
		thread.call(params);
	}
	
	protected void confirmDeleteCouponThrift(){
		
		new thriftRPCClient(this){

			@Override
			public Object invoke(thriftClient tc)throws TException {
				StatusCode deleteResult = tc
						.getThriftClient()
						.deleteCoupon(
								brandedStore ? coupon.getBrandedStore().getId() : coupon.store_id,
								LoginUser.getInstance().getUser(),
								LoginUser.getInstance().getPwd(),
								coupon.getId(),
								coupon.getCoupon_code());
				return deleteResult;
			}
			@Override
			public void onResult(Object result){
				deleteCouponSuccess();
			}
			
			@Override
			public void onFinished(Object result){
				dialog.dismiss();
			}
			
		}.execute();
	}
	
	protected void confirmReleaseCoupon(){  //释放优惠券的线程
		MyLog.v(TAG, " sendMessage reserveCoupon ");
		Object []params={
				brandedStore ? coupon.getBrandedStore().getId() : coupon.store_id,
				LoginUser.getInstance().getUser(),
				LoginUser.getInstance().getPwd(),
				coupon.getId(),
				coupon.getCoupon_code()
		};
		//定义RPC请求事件
		XMLRPCThread thread = new XMLRPCThread(this,"sns.releaseCoupon",AllInfoInterface.URL_SNS) {
			@Override
			protected void onFinish() {
				dialog.dismiss();
			}
			@Override
			protected void onErrorCode(int errorCode, String msg) {
				handleResleaseResultError(errorCode,msg);
			}
			@Override
			protected void onResult(Object result) {
				handleResleaseResultOK();
			}
		};
		//发出请求
		thread.call(params);
	}
	
	protected void confirmReleaseCouponThrift(){
		
		new thriftRPCClient(this){

			@Override
			public Object invoke(thriftClient tc)throws TException {
				StatusCode releaseResult = tc
						.getThriftClient()
						.releaseCoupon(
								brandedStore ? coupon.getBrandedStore().getId() : coupon.store_id,
								LoginUser.getInstance().getUser(),
								LoginUser.getInstance().getPwd(),
								coupon.getId(),
								coupon.getCoupon_code());
				return releaseResult;
			}
			@Override
			public void onResult(Object result){
				handleResleaseResultOK();
			}
			
			@Override
			public void onFinished(Object result){
				dialog.dismiss();
			}
			@Override
			public void onErrorCode(int errorcode,String msg) {
				handleResleaseResultError(errorcode,msg);
			}
			
		}.execute();
	}
	
	protected void confirmReserveCoupon(){  //预定优惠券的线程
		MyLog.v(TAG, " sendMessage reserveCoupon ");
		Object []params={
				brandedStore ? coupon.getBrandedStore().getId() : coupon.store_id,
				LoginUser.getInstance().getUser(),
				LoginUser.getInstance().getPwd(),
				coupon.getId(),
				coupon.getIs_limited(),
				coupon.getExpire_time()
		};
		//定义RPC请求事件
		XMLRPCThread thread = new XMLRPCThread(this,"sns.reserveCoupon",AllInfoInterface.URL_SNS) {
			@Override
			protected void onFinish() {
				dialog.dismiss();
			}
			@Override
			protected void onErrorCode(int errorCode, String msg) {
				handleReserveResultError(errorCode,msg);
			}
			@Override
			protected void onResult(Object result) {
				HashMap<?, ?> contentHash = (HashMap<?, ?>)result; 
				coupon.coupon_code = contentHash.get("coupon_code").toString();
				handleReserveResultOK();
			}
		};
		//发出请求
		thread.call(params);
	}
	/**
	 * Saves the reserved coupon in local storage with the "available" status.
	 */
	void addCoupontoData(){
		MyCouponLocalModel myCouponLocalModel=new MyCouponLocalModel(this.getApplicationContext());
		myCouponLocalModel.insertCoupon(coupon,AVAILABLE_STRING); // 将优惠券的状态和预定的优惠券存入本地。
	}
	
	protected void confirmReserveCouponThrift(){
		
		new thriftRPCClient(this){

			@Override
			public Object invoke(thriftClient tc)throws TException {
				ReserveCouponResult reserveResult = tc
						.getThriftClient()
						.reserveCoupon(
								brandedStore ? coupon.getBrandedStore().getId() : coupon.store_id,
								LoginUser.getInstance().getUser(),
								LoginUser.getInstance().getPwd(),
								coupon.getId(),
								coupon.getIs_limited(),
								coupon.getExpire_time());
				return reserveResult;
			}
			
			@Override
			public Object dataPreProcess(Object data){
				ReserveCouponResult reserveResult = (ReserveCouponResult)data;
				int status_code = Integer.valueOf(reserveResult.status_code);
				if(200 == status_code){
					coupon.coupon_code = reserveResult.coupon_code;
				}else data = status_code;
				
				return data;
			}
			
			@Override
			public void onResult(Object result){
				handleReserveResultOK();
			}
			
			@Override
			public void onFinished(Object result){
				dialog.dismiss();
			}
			@Override
			public void onErrorCode(int errorcode,String msg) {
				handleReserveResultError(errorcode,msg);
			}
			
		}.execute();
	}
	
	/**
	 * Only coupons whose is_limited parses to 0 are handled. Their use request is queued through
	 * NetworkQueueService rather than sent at once, and the progress dialog, if any, is dismissed.
	 * Any other value does nothing here.
	 */
	protected void confirmUseCoupon() {
		if(StringToInt(coupon.getIs_limited()) == 0){
			Object []params={
					brandedStore ? coupon.getBrandedStore().getId() : coupon.store_id,
					LoginUser.getInstance().getUser(),
					LoginUser.getInstance().getPwd(),
					coupon.getCoupon_code(),
			};

			String method = "useCoupon";
			networkBaseElement nbe = new networkBaseElement(1,params,method,0,0);
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("missionID", NetworkQueueService.getMissionId());
			map.put("networkBaseElement", nbe);
			WordPressDB db = new WordPressDB(this);
			ArrayList<HashMap<String, Object>> missionList = new ArrayList<HashMap<String, Object>>();
			missionList.add(map);
			db.saveMission(this, missionList);
			startService(new Intent(this, NetworkQueueService.class));
			if(dialog != null) dialog.dismiss();
		}
	}

	protected void confirmUseCouponThrift(){}

	/**
	 * RESULT_OK is set as soon as the dialog is shown. Confirming then replaces it with a result
	 * that carries the list position, and closes the screen.
	 */
	protected void deleteCouponSuccess(){
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle("系统提示");
		dialog.setContent("删除成功");
		dialog.show();
		dialog.setConfirmButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				new WordPressDB(BaseCouponActivity.this);
				Intent data=new Intent();
				data.putExtra("position", myCouponListPosition);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		});
		setResult(Activity.RESULT_OK);
	};

	protected void showReserveNumber(){
		Intent myIntent = new Intent(this, UsersReservedActivity.class);
		myIntent.putExtra("storeID", brandedStore ? coupon.getBrandedStore().getId() : coupon.store_id);
		myIntent.putExtra("couponID", coupon.getId());
		startActivity(myIntent);
	}
	
	//数值为空或为零时隐藏视图，否则返回该数值的文本
	protected String isZero(String info,View view) { 
		String text = "";
		if (info != null && Float.parseFloat(info) !=0 ) {
			text = Float.parseFloat(info) + "";
		} else {
			view.setVisibility(View.GONE);
		}
		return text;
	}
	
	/**
	 * An is_limited of 0 yields the unlimited label. Otherwise it yields the remaining count, e.g.
	 * quantity "10" and reserved "3" give "7张". "10" and "10" give "0张" and also hide the view.
	 */
	protected String getNum(String quantity,String reserved,View view){
		String num="";
		if(StringToInt(coupon.getIs_limited()) == 0){
			num = "不限量";
		}
		else {
			if(StringToInt(quantity) - StringToInt(reserved)==0)  //如果优惠券已经发完就将将这个信息置位
				view.setVisibility(View.GONE);
			num = StringToInt(quantity) - StringToInt(reserved) + "张";
		}
		return num;
	}

	
	/**
	 * 判断是否为数字字符串，是的话转换成int型，不是的话返回-1
	 * @return
	 */
	protected int StringToInt(String info){
		if(info.matches("^\\d+$"))
			return Integer.parseInt(info);
		else return -1;
	}
	
	/**
	 * Colours the text between the first "(" and the first ")". Example: "Reserved (12)" becomes
	 * "Reserved (" plus a coloured "12" plus ")". Both brackets must be present, with "(" before
	 * ")".
	 */
	protected Spanned changeColor(String str){
		int start=str.indexOf("(");
		int end=str.indexOf(")");
		Spanned s=Html.fromHtml(
				str.substring(0,start+1)+
				"<font color='#239de7'>"+str.substring(start+1,end)+"</font>"+
				str.substring(end,str.length())
				);
		return s;
	}
	
	protected void handleResleaseResultOK(){
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle(getString(R.string.system_prompt));
		dialog.setContent(getString(R.string.coupon_release_success));
		dialog.show();
		dialog.setConfirmButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("position", myCouponListPosition);
				finish();
			}
		});
		// The OK result is set before the user confirms, so it stands even if the screen is closed
		// another way.
		setResult(Activity.RESULT_OK);
	}
	protected void handleResleaseResultError(int errorcode,String msg){
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle(getString(R.string.system_prompt));
		dialog.setContent(msg);
		dialog.show();
		dialog.setConfirmButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * The coupon is stored locally before the dialog appears. The first button opens
	 * CollectCoupon; the second closes the dialog and goes through onClickButtonUse, so the expiry
	 * check still applies.
	 */
	protected void handleReserveResultOK(){
		addCoupontoData();
	
		final TwoButtonDialog dialog=new TwoButtonDialog(this);
		dialog.setOneButton("去看看");
		dialog.setTwoButton("使用优惠券");
		dialog.setTitle("恭喜你\n预订成功咯!~");
		dialog.setContent("优惠券保存在<font color='#239de7'''>收藏</font>里，你可以去那里查看。你也可以立即使用喔!~");
		dialog.setOneButtonListener(new BaseDialog.CallBack() {
			
			@Override
			public void call() {
				startActivity(new Intent(BaseCouponActivity.this, CollectCoupon.class));
			}
		});
		dialog.setTwoButtonListener(new BaseDialog.CallBack() {
			
			@Override
			public void call() {
				dialog.cancel();
				onClickButtonUse();
			}
		});
		dialog.show();
	}
	protected void handleReserveResultError(int errorcode,String msg){
		View.OnClickListener myOnClick=null;

		// Only the not-followed error gets a confirm action, which opens the store's detail page.
		// For other errors a null listener is passed.
		if(errorcode==ErrorCode.STORE_NOT_FOLLOWED){
			myOnClick=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BaseCouponActivity.this, StoreDetailActivity.class);
					intent.putExtra("storeId", brandedStore ? coupon.getBrandedStore().getId() : coupon.store_id);
					startActivity(intent);
				}
			};
		}
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitle(getString(R.string.system_prompt));
		dialog.setContent(msg);
		dialog.setConfirmButtonOnClickListener(myOnClick);
		dialog.show();
	}
	
	/**
	 * Empty values leave both views unchanged. Otherwise both are shown, and the image comes from
	 * the local Uri stored in WordPressDB when one is found, or is loaded by value when none is.
	 */
	protected void setViewImage(ImageView v,String value,View view){
		if (StringUtils.isNotEmpty(value)) {
			v.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			WordPressDB db = new WordPressDB(this);
			Uri uri=db.queryUriCondition(this, new String[]{value});
			if (uri!=null) {
				ImageOperator.loadBitmap(uri.toString(), v);
			}else{
				ImageOperator.loadImage(this, value, v);
			}
		}
	}
	
	/**
	 * Callback type accepted by onClickButtonUse.
	 */
	public interface CallBack{
		public void call();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful use passes RESULT_OK back to this screen's caller and closes it. Every
		// other result only reaches the superclass.
		if(USE_COUPON==requestCode&&resultCode==Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
