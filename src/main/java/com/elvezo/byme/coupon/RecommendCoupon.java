/*
 * Lets the user recommend a coupon with a comment of up to 140 characters and share it to up to
 * five third-party platforms. onCreate reads the coupon and store from the intent extras, binds
 * the checkboxes, and wires the buttons. syncShow ticks a platform only when a stored OAuth record
 * exists for it. The OK button sends the recommendation over Thrift when thriftRPCClient is
 * enabled, otherwise over XML-RPC. Both send the same store id, login, coupon id, platform list
 * and comment. Success shows a confirmation dialog that closes the screen, and an error code
 * closes it at once.
 */
package com.elvezo.byme.coupon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.app.ConfirmDialog;
import com.elvezo.byme.more.SynSetting;
import com.elvezo.byme.title.TitleWithReturn;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.customview.BymeTextWatcher;
import com.elvezo.customview.DialogMethod;
import com.elvezo.thrift.StatusCode;
import com.elvezo.thrift.thriftClient;
import com.elvezo.thrift.thriftRPCClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.thrift.TException;
import org.elvezo.android.R;
import org.wordpress.android.WordPressDB;
import org.caltetec.android.XMLRPCThread;

public class RecommendCoupon extends Activity {
	
	protected String couponName;
	protected String id;
	protected String store_id;
	protected EditText recommend_content;
	protected String store_name;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView( R.layout.recommend_coupon );
        new TitleWithReturn( this );
        // Without extras, id, store_id, couponName and store_name stay null and are sent that way.
        Bundle bundle = this.getIntent().getExtras();
        if( bundle != null ) {
            id = bundle.getString( "id" );
            store_id = bundle.getString( "storeID" );
            couponName = bundle.getString( "couponName" );
            store_name = bundle.getString( "store_name" );
        }
        TextView text_coupon_name = (TextView)findViewById( R.id.recommend_coupon_name );
        text_coupon_name.setText( couponName );
        
    	// Each checkbox is tagged with its index, which the listener in syncShow uses to find the
    	// matching entries in share and type.
    	for( int i = 0; i < shareCheckBox.length; i++){
    		shareCheckBox[i] = (CheckBox)findViewById(checkboxId[i]);
    		shareCheckBox[i].setTag( Integer.valueOf(i) );
    	}
    	recommend_content = (EditText)findViewById( R.id.recommend_content );
        recommend_content.requestFocus();
    	// syncShow runs here after the checkboxes are bound, and onStart calls it again.
    	syncShow();
        Button recommend_ok = (Button) findViewById( R.id.recommend_ok );
        Button recommend_cancle = (Button) findViewById( R.id.recommend_cancle );
        
        recommend_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The button is disabled while the send is being started and enabled again as soon
				// as that call returns.
				v.setClickable(false);
				if( thriftRPCClient.isEnable() ) {
					confirmRecommendThrift();
				} else {
					confirmRecommend();
				}
				v.setClickable( true );
			}
        });
        
        recommend_cancle.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				RecommendCoupon.this.finish();
			}        	
        });
        TextView recommend_len = (TextView)findViewById( R.id.text_recommend_len );
        // The watcher gets the comment field, the length label and the 140 limit.
        recommend_content.addTextChangedListener( new BymeTextWatcher( this, recommend_content, recommend_len, 140 ) );
	}
	
	protected void confirmRecommendThrift() {
		// invoke receives the client and makes the call, while onResult and onErrorCode handle its
		// outcome.
		new thriftRPCClient( this ) {

			@Override
			public Object invoke(thriftClient tc) throws TException {
				String comment = recommend_content.getText().toString();
	            List<String> syncto = new ArrayList<String>(); 
	            // The platforms come from the type entries whose share flag is set, so with no
	            // checkbox ticked an empty list is sent.
	            for(int i = 0; i < share.length; i++){
	                if(share[i]){
	                    syncto.add( type[i] );
	                }
	            }
	        	StatusCode recommendResult = tc.getThriftClient().recommendCoupon( store_id, LoginUser.getInstance().getUser(), 
	        			LoginUser.getInstance().getPwd(), id, syncto, comment );
				return recommendResult;
			}

			@Override
			public void onResult(Object result) {
				handleResultOK();				
			}
			
			@Override
	            public void onErrorCode( int errorcode, String msg ) {
				// After the parent's error handling, the screen closes without showing the success
				// dialog.
				super.onErrorCode(errorcode, msg);
				RecommendCoupon.this.finish();
			}
			
		}.execute();
	}
	
	protected void confirmRecommend() {
		String comment = recommend_content.getText().toString();
		// The XML-RPC call expects a map from platform name to true, where the Thrift call takes a
		// list of names. Unticked platforms are left out rather than set to false.
		Map<String, Object> synStruct = new HashMap<String, Object>(); 
		for(int i = 0; i < share.length; i++){
		    if(share[i]){
		        synStruct.put( type[i], true );
		    }
		}
		// Same values in the same order as the Thrift call.
		Object params[] = new Object[] { store_id, LoginUser.getInstance().getUser(), LoginUser.getInstance().getPwd(), id,  synStruct, comment };
		final AlertDialog dialog = DialogMethod.createToastDialog( this, "请求已发出,请等待..." );
		XMLRPCThread xmlrpcThread = new XMLRPCThread( this, "sns.recommendCoupon", AllInfoInterface.URL_SNS ) {
		    protected void onResult(Object result){
				handleResultOK();
			}
			protected void onErrorCode(int errorCode, String msg){
				super.onErrorCode(errorCode, msg);
				RecommendCoupon.this.finish();
			}
			// The waiting dialog is cancelled here, on success and on error alike.
			protected void onFinish() {
				dialog.cancel();
			}
		};
		xmlrpcThread.call(params);
	}
	
	/**
	 * Both send paths call this on success. The screen stays open until the user confirms the
	 * dialog.
	 */
	protected void handleResultOK() {
		ConfirmDialog dialog = new ConfirmDialog( RecommendCoupon.this );
		dialog.setTitle( getString(R.string.system_prompt) );
		dialog.setContent( getString(R.string.coupon_recommend_success) );
		dialog.show();
		dialog.setConfirmButtonOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecommendCoupon.this.finish();
			}
		} );				
	}
	
	/**
	 * The four arrays line up by index: checkbox i, its id checkboxId[i], platform name type[i]
	 * and flag share[i]. All have five entries and must stay the same length.
	 */
	protected CheckBox[] shareCheckBox = new CheckBox[5];
	protected int[] checkboxId = {R.id.sina_checkbox, R.id.sohu_checkbox, 
			R.id.qq_checkbox, R.id.renren_checkbox, R.id.netease_checkbox};
	protected String[] type = {"sinav2", "sohu", "qq", "renren", "netease"};
	protected boolean[] share = new boolean[5];
	
    /**
     * Each platform's flag is set by whether the database holds an OAuth record for it.
     */
    public void syncShow(){
    	WordPressDB oauthDB = new WordPressDB(this);  
    	for(int i = 0; i < type.length; i++){
    		Vector oauthInfo = oauthDB.getOauth(this, type[i]);
    		share[i] = !oauthInfo.isEmpty() ? true : false;
    		shareCheckBox[i].setChecked( share[i] );
    	}
    	// thirdPartyShareTemp keeps the flags as they were when this ran. Ticking a box for a
    	// platform that had no record opens the sync settings instead of setting its flag.
    	final boolean []thirdPartyShareTemp = new boolean[5];
    	View.OnClickListener checkBoxListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int index = (Integer)view.getTag();
				if(thirdPartyShareTemp[index]){//有同步配置 
					share[index] = shareCheckBox[index].isChecked();
				}else{
		            JumpToSynSetting();
				}
			}
		};
    	for( int i = 0; i < share.length; i++){
			thirdPartyShareTemp[i] = share[i];
			shareCheckBox[i].setOnClickListener( checkBoxListener );
    	}
    }
    private void JumpToSynSetting(){
        Intent i = new Intent(this, SynSetting.class);
        startActivity(i);
    }
    
	@Override
	protected void onStart() {
		// Running on every start re-reads the records, so after the user returns from the sync
		// settings a newly linked platform shows up ticked and can be shared.
		syncShow();
		super.onStart();
	}
}
