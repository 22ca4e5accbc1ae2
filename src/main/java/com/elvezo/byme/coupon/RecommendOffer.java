/*
 * Sends a recommendation of an offer to the "sns.recommendOffer" XML-RPC method, using the comment
 * text, share choices and IDs held in inherited fields. A waiting dialog stays up until the
 * background call finishes. On success the inherited result handler runs, and on an error code the
 * screen closes.
 */
package com.elvezo.byme.coupon;

import android.app.AlertDialog;

import com.elvezo.byme.account.LoginUser;
import com.elvezo.byme.util.AllInfoInterface;
import com.elvezo.customview.DialogMethod;

import java.util.HashMap;
import java.util.Map;

import org.caltetec.android.XMLRPCThread;

public class RecommendOffer extends RecommendCoupon{
	protected void confirmRecommendThrift() {
	}

	@Override
	protected void confirmRecommend() {
		String comment=recommend_content.getText().toString();
		Map<String,Object> synStruct = new HashMap<String, Object>();
    	// share and type are read as parallel arrays, so type needs at least share.length entries;
    	// unchecked targets are left out of the map rather than stored as false.
    	for(int i=0;i<share.length;i++){
    		if(share[i]==true){
    			synStruct.put(type[i], true);
    		}
    	}
		// The call's positional arguments are store, user name, password, offer id, the share map
		// and the comment.
		Object[] params={store_id,LoginUser.getInstance().getUser(),LoginUser.getInstance().getPwd(),id,synStruct,comment};
    	final AlertDialog dialog = DialogMethod.createToastDialog(this,"请求已发出,请等待...");
    	XMLRPCThread xmlrpcThread = new XMLRPCThread(this, "sns.recommendOffer", AllInfoInterface.URL_SNS){
			@Override
			protected void onResult(Object ret) {
				RecommendOffer.this.handleResultOK();
			}
			@Override
			protected void onErrorCode(int statusCode, String errorMsg) {
				// The default error handling runs before the activity is closed.
				super.onErrorCode(statusCode, errorMsg);
				RecommendOffer.this.finish();
			}
			protected void onFinish() {
				dialog.cancel();
			}
		};
		xmlrpcThread.call(params);
	}
}
