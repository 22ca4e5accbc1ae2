/*
 * Shows a coupon passed in the "coupon" extra and lets the user mark it as used. An is_limited
 * value that parses to 0 means an unlimited coupon, which asks for confirmation at the counter.
 * Using it queues a "useCoupon" request: it is saved to the database and picked up by
 * NetworkQueueService. A limited coupon instead shows its code for staff to handle. In both cases
 * use is recorded locally through MyCouponManager, RESULT_OK is set and the screen closes.
 */
package com.elvezo.byme.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvezo.Entity.Coupon;
import com.elvezo.NetworkQueue.NetworkQueueService;
import com.elvezo.NetworkQueue.networkBaseElement;
import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.BymeActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;

public class UseCouponActivity extends BymeActivity {
	View mClose;
	Coupon mCoupon;
	TextView mCouponCode;
	TextView mContent;
	View mBtnUseCoupon;
	public boolean brandedStore;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// The extras must carry a serializable "coupon" entry, and it is read before
		// super.onCreate.
		mCoupon = (Coupon) getIntent().getExtras().getSerializable("coupon");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_coupon);
		findViews();
		initText();
		initListener();
	};
	
	void findViews(){
		mClose = findViewById(R.id.close);
		mCouponCode = (TextView)findViewById(R.id.coupon_code);
		mContent = (TextView)findViewById(R.id.content);
		mBtnUseCoupon = findViewById(R.id.use_coupon);
	}
	
	void initText(){
		// StringToInt gives -1 for anything that is not all digits, so only a value that parses to
		// 0 takes this branch; "1" or "abc" shows the code instead.
		if(StringToInt(mCoupon.getIs_limited())==0){//不限制使用
			mContent.setText( "请确定您现在在柜台前使用此优惠券");
			mContent.setTextSize(16);
		}else{//限制使用，显示使用码
			mCouponCode.setText(mCoupon.coupon_code);
			// The code view is made visible only for limited coupons.
			mCouponCode.setVisibility(View.VISIBLE);
			mContent.setText("请将优惠码出示给店员，并由店员操作!");
		}
	}

	void initListener(){
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnUseCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast and result come right after queuing, so they do not wait for any
				// network reply.
				MyCouponManager.useCoupon(mCoupon);
				confirmUseCoupon();	//处理不限制使用
				Toast.makeText(UseCouponActivity.this, "成功使用", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
	/*确认使用优惠券,不限制使用*/
	protected void confirmUseCoupon() {
		if(StringToInt(mCoupon.getIs_limited())==0){//不限制使用要确认
			Object[] params={mCoupon.store_id,LoginUser.getInstance().getUser(),LoginUser.getInstance().getPwd(),mCoupon.getCoupon_code()};
			networkBaseElement nbe=new networkBaseElement(1, params,  "useCoupon", 0, 0);
			HashMap<String, Object> h=new HashMap<String, Object>();
			h.put("missionID", NetworkQueueService.getMissionId());
			h.put("networkBaseElement", nbe);
			// The one-entry mission list is saved before the queue service is started.
			WordPressDB mWordPressDB = new WordPressDB(this);
			ArrayList<HashMap<String,Object>> networkQueue = new ArrayList<HashMap<String,Object>>();
			networkQueue.add(h);
			mWordPressDB.saveMission(this, networkQueue);
		    startService(new Intent(this, NetworkQueueService.class));
		}
	}

	/*字符转整数型-1为非法*/
	protected int StringToInt(String info){
		int ret=-1;
		// Only non-negative digit strings pass, so "-5" or "" give -1; a digit run beyond int
		// range makes parseInt throw NumberFormatException.
		if(info.matches("^\\d+$")){
			ret=Integer.parseInt(info);
		}
		return ret;
	}

}
