/*
 * Shows one store's details from a Store passed in the intent extras, fetching it again over
 * XML-RPC when it is absent or incomplete, then filling text views, rank stars and user-action
 * counts. onCreate binds views through findViews, and initStoreDetail either shows the store at
 * once or calls getStore, whose result handler runs showInfo and initListener, so click handlers
 * are attached only after store data is in place. The follow view toggles between follow and
 * unfollow according to mStore.isMyStore, using Thrift when thriftRPCClient.isEnable() and XML-RPC
 * otherwise. Both paths end in shared success handlers that flip isMyStore and adjust the follower
 * count. The four section buttons open StoreListActivity with the store and a tab index.
 */
package com.elvezo.byme.nearby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.Store;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.BymeActivity;
import com.elvezo.byme.app.ConfirmDialog;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.byme.util.ImageOperator;
import com.elvezo.byme.util.Utility;
import com.elvezo.customview.DialogMethod;
import com.elvezo.maps.Maps;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.thrift.TException;
import org.elvezo.android.R;
import org.caltetec.android.XMLRPCThread;

public class StoreDetailActivity extends BymeActivity {
    
    /**
     * Kept as the context for the anonymous listeners and request callbacks, where "this" would be
     * the inner object.
     */
    private Activity mActivity;

    //商铺信息
    TextView mName, mAddress, mTel, mCouponNum;
    TextView mAverageFee, mFollowers;
    TextView mRecommendProducts, mPaymentModes;
    TextView mDescription;
    TextView mPictureNum;
    TextView mUserCkeckingNum;     //有谁签到
    TextView mUserFollowedNum;     //有谁关注
    TextView mActivityNum;           //店铺动态数量

    ImageView mStoreImage;
    //商户图片数量的背景条
    View mPictureNumberBackground;

    //商铺级别
    private ImageView[] mRank;
    /**
     * Star view ids in display order; findViews copies them into mRank by position, so both arrays
     * hold five entries.
     */
    private int[] img_rank_id = { R.id.level_0, R.id.level_1, R.id.level_2,
            R.id.level_3, R.id.level_4 };
    //点击方式
    View mViewPicture;
    View getPoints;
    View mButtonTel, mButtonAddress;
    View mButtonFollow;
    View mButtonCoupon, mButtonActivity, mButtonWhoCome;
    
    /**
     * The store being shown. When no extra is given it becomes an empty Store that getStore's
     * result later fills through setAttribute.
     */
    Store mStore;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.store_detail);
        TitleWithReturn title = new TitleWithReturn(this);
        title.setTitle("");
        findViews();
        initStoreDetail();
    }
    
    /**
     * Needs a populated mStore. getUserActionsByStore starts another request whose result later
     * replaces the follower count set elsewhere.
     */
    final void showInfo() {
        showImage();
        showOtherInfo();
        setStoreRank();
        storeFilter();
        getUserActionsByStore();
    }
    /**
     * The category must be a numeric string, or Integer.valueOf throws. For example, 25 hides only
     * the recommend row; 47 also makes the average row invisible while keeping its space, and
     * hides the followers, coupon and activity controls.
     */
    private void storeFilter(){
        if(mStore.category!=null){
        	int storeCat = Integer.valueOf(mStore.category);
            View recommandLinearLayout = findViewById(R.id.recommend_linear);
            View averageLinearLayout = findViewById(R.id.average_linear);
            if(storeCat>20){
            	recommandLinearLayout.setVisibility(View.GONE);
            }
            if(storeCat>28){
            	averageLinearLayout.setVisibility(View.INVISIBLE);
            }
            // && binds tighter than ||, so this matches 46 to 48, or exactly 53, 55 or 57.
            if (storeCat>45&&storeCat<49|| storeCat==53||storeCat==55||storeCat==57) {
				mFollowers.setVisibility(View.GONE);
				mButtonCoupon.setVisibility(View.GONE);
				mButtonActivity.setVisibility(View.GONE);
			}
        }
    }

    void showOtherInfo() {
        // A missing coupon count is shown as "0".
        String coupon_num = StringUtils.defaultString(mStore.coupon_num, "0");
        mCouponNum.setText(coupon_num);

        mName.setText(mStore.name);
        // The description is rendered as HTML markup, not plain text.
        mDescription.setText(Html.fromHtml(mStore.desc));
        mAddress.setText(mStore.address);
        mTel.setText(mStore.tels);

        mAverageFee.setText("￥" + mStore.average_fee);
        mRecommendProducts.setText(mStore.recommend_products);
        mPaymentModes.setText(mStore.payment_modes);
    }

    /**
     * Must run after mStore is filled. The tel and address handlers are set only when those fields
     * are non-empty, so otherwise those buttons do nothing on click.
     */
    void initListener() {
        getPoints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The points screen opens only when checkPrivileges returns false. The store goes
				// under the Store class simple name, the same key initStoreDetail reads.
				if (!LoginUser.getInstance().checkPrivileges(v.getContext())) {
					startActivity(new Intent(StoreDetailActivity.this,GetPointsActivity.class).putExtra(Store.class.getSimpleName(), mStore));
					
				}
				
			}
		});
        if (StringUtils.isNotEmpty(mStore.tels)) 
        	mButtonTel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utility.call(StoreDetailActivity.this, mStore.tels);
				}
			});
        
        if (StringUtils.isNotEmpty(mStore.address)) {
        	mButtonAddress.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Coordinates are parsed at click time, so latitude and longitude must be numeric
                 // strings.
                 double datalat = Double.parseDouble(mStore.latitude);
                 double datalng = Double.parseDouble(mStore.longitude);
                 Maps.showMap(StoreDetailActivity.this, datalat, datalng,mStore.thumb_url, mStore.category, mStore.name, mStore.address);
             }
         });
        }
        mFollowers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!LoginUser.getInstance().checkPrivileges(mActivity)){
				// Disabled to block repeat taps. The request's finish callback cancels the wait
				// dialog and makes it clickable again.
				v.setClickable(false);
				AlertDialog dialog = DialogMethod.createToastDialog(mActivity, "请求已发出,请等待...");
				// A store the user already follows gets an unfollow request; any other store gets
				// a follow request.
				if(mStore.isMyStore){
					if(thriftRPCClient.isEnable() ){
						unfollowshopThriftMethod(dialog);
					}else{
						unfollowshopMethod(dialog);
					}
				}else{
					if(thriftRPCClient.isEnable()){
						followshopThriftMethod(dialog);
					}else{
						followshopMethod(dialog);
					}}
				}
			}
		});
        //商铺动态、优惠券、有谁签到、有谁关注的切换界面
        JumpToTargetOnClickListener jumpListener = new JumpToTargetOnClickListener();
        // Array position becomes each button's tag: 0 activity, 1 coupon, 2 who-come, 3 follow.
        // These match StoreListActivity's ACTIVITY, COUPON, CHECKING and USER_FOLLOWED.
        View[] buttons = { mButtonActivity, mButtonCoupon, mButtonWhoCome, mButtonFollow, };
        for (int i = 0; i < buttons.length; ++i) {
            buttons[i].setOnClickListener(jumpListener);
            buttons[i].setTag(Integer.valueOf(i));
        }
        mViewPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, StorePicsActivity.class)
                        .putExtra("store", mStore));
            }
        });
    }

    void showImage() {
        // The image is loaded only when a URL is present; otherwise the layout's default stays in
        // place.
        if (StringUtils.isNotEmpty(mStore.image_url))
        {
            mStoreImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageOperator.loadImage(this, mStore.image_url, mStoreImage);
        }
    }

    void findViews() {
        mStoreImage = (ImageView) findViewById(R.id.store_image);
        mName = (TextView) findViewById(R.id.name);
        mDescription = (TextView) findViewById(R.id.description);
        mAddress = (TextView) findViewById(R.id.address);
        mTel = (TextView) findViewById(R.id.tel);
        mAverageFee = (TextView) findViewById(R.id.average_fee);
        mFollowers = (TextView) findViewById(R.id.followers);
        mRecommendProducts = (TextView) findViewById(R.id.recommend_products);
        mPaymentModes = (TextView) findViewById(R.id.payment_modes);
        getPoints = findViewById(R.id.get_points);

        mButtonAddress = findViewById(R.id.btn_address);
        mButtonTel = findViewById(R.id.btn_tel);
        mButtonCoupon = findViewById(R.id.btn_coupon);
        mButtonActivity = findViewById(R.id.btn_activity);
        mButtonWhoCome = findViewById(R.id.btn_who_come);
        mButtonFollow=findViewById(R.id.btn_follow);

        mViewPicture = findViewById(R.id.view_picture);
        mPictureNum = (TextView) findViewById(R.id.picture_number);
        mActivityNum = (TextView) findViewById(R.id.activity_num);
        mCouponNum = (TextView) findViewById(R.id.coupon_num);
        mUserCkeckingNum = (TextView) findViewById(R.id.user_checking_num);
        mUserFollowedNum = (TextView) findViewById(R.id.user_followed_num);
        mPictureNumberBackground = findViewById(R.id.picture_number_background);
        // 设置透明度
        mPictureNumberBackground.getBackground().setAlpha(0x00CC);

        mRank = new ImageView[5];
        for (int i = 0; i < mRank.length; i++) {
            mRank[i] = (ImageView) findViewById(img_rank_id[i]);
        }
    }

    /**
     * An extra store for which isComplete() returns false is refetched by id. Any other extra store
     * is shown directly. A missing extra triggers a fetch by "storeId"; the bundle must not be
     * null.
     */
    void initStoreDetail() {
        Bundle bundle = getIntent().getExtras();
        mStore = (Store)bundle.getSerializable(Store.class.getSimpleName());
        if (mStore == null) {
            getStore(bundle.getString("storeId"));
            // getStore's onResult calls mStore.setAttribute, so mStore must be non-null by the
            // time that result is handled.
            mStore = new Store();
        } else if (!mStore.isComplete()) {
            getStore(mStore.id);
        } else {
            showInfo();
            initListener();
        }
    }
    
    private void unfollowshopMethod(final AlertDialog dialog){
		// The XML-RPC calls send the id as an int, which requires a numeric id; the Thrift calls
		// send it as a string.
		Object[] params={Integer.parseInt(mStore.id),getUserName(),getPassword()};
		XMLRPCThread xmlrpcThread = new XMLRPCThread(mActivity, "unfollowStore", AllInfoInterface.URL_STORE) {
			@Override
			protected void onResult(Object result) {
				unfollowShopResultOK();
			}
			@Override
			protected void onFinish() {
				dialog.cancel();
				mFollowers.setClickable(true);
			}
			@Override
			protected void onErrorCode(int errorCode, String msg) {
				// Server error messages go to a confirm dialog. onFinish still restores the button
				// and closes the wait dialog.
				showDialog(msg);
			}
			
		};
		xmlrpcThread.call(params);
	}
	private void followshopMethod(final AlertDialog dialog){
		Object[] params={Integer.parseInt(mStore.id),getUserName(),getPassword()};
		XMLRPCThread xmlrpcThread = new XMLRPCThread(mActivity, "followStore", AllInfoInterface.URL_STORE) {
			@Override
			protected void onResult(Object result) {
				followShopResultOK();
			}
			@Override
			protected void onFinish() {
				dialog.cancel();
				mFollowers.setClickable(true);
			}
			@Override
			protected void onErrorCode(int errorCode, String msg) {
				showDialog(msg);
			}
			
		};
		xmlrpcThread.call(params);
	}
	private void unfollowshopThriftMethod(final AlertDialog dialog){
		new thriftRPCClient(mActivity){

			@Override
			public Object invoke(thriftClient tc) throws TException {
				return tc.getThriftClient().unfollowStore(mStore.id,getUserName(), getPassword());
			}

			@Override
			public void onResult(Object result) {
				unfollowShopResultOK();
			}

			@Override
			public void onFinished(Object result) {
				dialog.cancel();
				mFollowers.setClickable(true);
			}

			@Override
			public void onErrorCode(final int errorcode,final String msg) {
				showDialog(msg);
			}
			
		}.execute();
	}
	private void followshopThriftMethod(final AlertDialog dialog){
		new thriftRPCClient(mActivity){

			@Override
			public Object invoke(thriftClient tc) throws TException {
				return tc.getThriftClient().followStore(mStore.id,getUserName(), getPassword());
			}

			@Override
			public void onResult(Object result) {
				followShopResultOK();
			}

			@Override
			public void onFinished(Object result) {
				dialog.cancel();
				mFollowers.setClickable(true);
			}

			@Override
			public void onErrorCode(final int errorcode,final String msg) {
				showDialog(msg);
			}
			
		}.execute();
	}
	
	/**
	 * NumberUtils.toInt yields 0 for a null or non-numeric count, so "12" becomes "11" and null
	 * becomes "-1". The label switches back to the follow text.
	 */
	protected void unfollowShopResultOK(){
		LoginUser.getInstance().updateUserInfo(mActivity);
		mStore.isMyStore = false;
		showDialog(getResources().getString(R.string.unfollowStoreSuccess));
		mStore.followers = String.valueOf(NumberUtils.toInt(mStore.followers) - 1);
		mFollowers.setText("关注(" + mStore.followers + ")");
	}
	/**
	 * Mirror of the unfollow handler: "12" becomes "13" and the label switches to the
	 * cancel-follow text.
	 */
	protected void followShopResultOK(){
		LoginUser.getInstance().updateUserInfo(mActivity);
		mStore.isMyStore = true;
		showDialog(getResources().getString(R.string.followStoreSuccess));
		mStore.followers = String.valueOf(NumberUtils.toInt(mStore.followers) + 1);
		mFollowers.setText("取消关注(" + mStore.followers + ")");
	}
	
	private void showDialog(String mess) {
		ConfirmDialog dialog = new ConfirmDialog(mActivity);
		dialog.setTitle(getString(R.string.system_prompt));
		dialog.setContent(mess);
		dialog.show();
	}

    void getStore(String id) {
        // The wait dialog is dismissed in onFinish. If the fetch fails, only a toast appears, and
        // showInfo and initListener never run, so the buttons stay inert.
        final AlertDialog dialog = DialogMethod.createToastDialog(mActivity, "信息查询中,请稍候...");
        Object[] params = { id,getUserName(),getPassword() };

        XMLRPCThread xmlrpcThread = new XMLRPCThread(mActivity, "getStoreDetail", AllInfoInterface.URL_STORE) {
            @Override
            protected void onResult(final Object result) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> contentHash = (HashMap<String, Object>) result;
                mStore.setAttribute(contentHash);
                showInfo();
                initListener();
            }
            @Override
            protected void onException(int exceptionInfo) {
                Toast.makeText(mActivity, "获取商铺信息失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            protected void onFinish() {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        };
        xmlrpcThread.call(params);
    }
    //商户级别星级显示
    private void setStoreRank() {
        // Stars come from the level, traced as follows. Level 5 fills stars 0 to 2. Level 4 fills
        // stars 0 to 2 and then turns star 2 into a half. Level 0 gives a single half star.
        // Level/2 must stay at or below 4, so the level must be 0 to 9 to stay within mRank.
        int level = mStore.getLevel();
        for (int i = 0; i <= level / 2; i++) {
            mRank[i].setBackgroundResource(R.drawable.level_all);
        }
        if (level % 2 == 0) {
            mRank[level / 2].setBackgroundResource(R.drawable.level_half);
        }
    }

    void getUserActionsByStore(){
        // The store id must be numeric for Integer.valueOf.
        Object[] params={Integer.valueOf(mStore.id)};
        XMLRPCThread xmlrpcThread = new XMLRPCThread(mActivity, "sns.getUserActionsByStore", AllInfoInterface.URL_SNS) {
            @SuppressWarnings("unchecked")
            @Override
            protected void onResult(Object result) {
                // Only map results are applied; anything else is ignored silently.
                if (result instanceof HashMap<?, ?>){
                    mStore.setUserActions((HashMap<String, Object>)result);
                    loadUserActionsToViews();
                }
            }
        };
        xmlrpcThread.call(params);
    }
    //加载店铺关联信息
    void loadUserActionsToViews(){
        //最新活动
        String num_storeevents = StringUtils.defaultString(mStore.mUserActions.num_storeevents, "0");
        mActivityNum.setText(num_storeevents);
        //有谁签到
        String num_checkins = StringUtils.defaultString(mStore.mUserActions.num_checkins, "0");
        mUserCkeckingNum .setText(Html.fromHtml("有谁签到(<font color='#239de7'>" + num_checkins +"</font>)"));
        //有谁关注
        String num_followers = StringUtils.defaultString(mStore.mUserActions.num_followers, "0");
        mUserFollowedNum .setText(Html.fromHtml("有谁关注(<font color='#239de7'>" + num_followers +"</font>)"));
        
        //关注
        mStore.followers = num_followers;
        if(mStore.isMyStore){
        	mFollowers.setText("取消关注(" + mStore.followers + ")");
        }else{
        	mFollowers.setText("关注(" + mStore.followers + ")");
        }
    }

    class JumpToTargetOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads the Integer tag that initListener assigned, which is the tab index
            // StoreListActivity expects.
            int index = (Integer) v.getTag();
            startActivity(new Intent(mActivity, StoreListActivity.class)
                .putExtra("store", mStore)
                .putExtra("index", index));
        }
    }
    
}
