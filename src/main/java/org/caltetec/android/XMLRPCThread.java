/*
 * Runs one XML-RPC method call on a background thread and hands the outcome back to overridable
 * hooks through a handler. The constructor captures the context, method name and client, and call
 * stores the parameters and starts the thread. run calls the server and turns a map reply whose
 * "status_code" is not OK into an error-code message. Otherwise it passes the reply through
 * preProcessing, and it turns client exceptions into a string-resource id.
 */
package org.caltetec.android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.elvezo.Entity.ExceptionHandler;
import com.elvezo.byme.more.SynSetting;
import com.elvezo.byme.util.Network;
import com.elvezo.util.errlog.ErrorCode;

import java.util.HashMap;

import org.elvezo.android.R;

public class XMLRPCThread extends Thread {
	/**
	 * Static and shared by every instance; each constructor overwrites it with the network check
	 * for its own context.
	 */
	public static boolean isMobile;
	private XMLRPCClient mClient;
	private Context mContext;
	private Object[] mParams;
	private String mMethod;

	private static final int MESSAGE_POST_EXCEPTION = 1;
	private static final int MESSAGE_POST_ERROR_CODE = 2;
	private static final int MESSAGE_POST_FINISH = 3;
	private static final int MESSAGE_POST_RESULT = 4;

	/**
	 * A Handler built without a Looper binds to the Looper of the thread that constructs this
	 * object, so the hooks run there, not on the worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object result = msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_EXCEPTION:
				onException((Integer) result);
				break;
			case MESSAGE_POST_RESULT:
				onResult(result);
				break;
			case MESSAGE_POST_FINISH:
				onFinish();
				break;
			case MESSAGE_POST_ERROR_CODE:
				int errorCode = (Integer) result;
				// Unauthorized goes to unAnthorized and 4003 to OauthOverdue; any other code is
				// shown through the string resource that ErrorCode maps it to.
				if (errorCode == ErrorCode.UNAUTHORIZED) {
					unAnthorized(mContext);
				} else if (errorCode == 4003) {
					OauthOverdue();
				} else {
					onErrorCode(errorCode,
							mContext.getString(ErrorCode.getErrorCodeMessage(errorCode)));
				}
				break;
			}
		}
	};

	public XMLRPCThread(Context ctx, String method, String XMLRPCUrl) {
		this.mContext = ctx;
		this.mMethod = method;
		isMobile = Network.getInstance(ctx).isMobile();
		this.mClient = new XMLRPCClient(XMLRPCUrl);
	}

	public final void call() {
		call(null);
	}

	/**
	 * May run only once per instance, because Thread.start throws IllegalThreadStateException on a
	 * second start.
	 */
	public final void call(Object[] params) {
		this.mParams = params;
		if (params != null) {
			StringBuffer sb = new StringBuffer();
			for (Object object : params) {
				sb.append(object);
				sb.append(",");
			}
			Log.v("XMLRPCThread", "mMethod = '" + mMethod + "';mParams = ["
					+ sb + "}");
		}
		start();
	}

	/**
	 * Runs on the worker thread before the result is posted, so a subclass can do slow conversion
	 * here without blocking the handler's thread.
	 */
	protected Object preProcessing(Object data) {
		return data;
	};

	protected void onResult(Object data) {
	};

	protected void onErrorCode(int errCode, String errMsg) {
		Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
	};

	protected void onException(int descriptionId) {
		Toast.makeText(mContext, mContext.getString(descriptionId),
				Toast.LENGTH_SHORT).show();
	};

	protected void onFinish() {
	};

	protected void unAnthorized(Context mContext) {
		Network.getInstance(mContext).unAnthorizedOperate();
	}

	public void OauthOverdue() {
		Toast.makeText(
				mContext,
				R.string.oauth_overdue,
				Toast.LENGTH_SHORT).show();
		Intent i = new Intent(mContext, SynSetting.class);
		mContext.startActivity(i);
	}

	private void postException(Exception e) {
		int descriptionId = ExceptionHandler.getDescriptionId(e);
		mHandler.obtainMessage(MESSAGE_POST_EXCEPTION, descriptionId).sendToTarget();
	}

	@Override
	public final void run() {
		Object result = null;
		try {
			result = mClient.call(mMethod, mParams);
			// For example, a reply map with status_code 4003 posts MESSAGE_POST_ERROR_CODE and
			// returns; finally still runs, but with result null only onFinish follows.
			if (result instanceof HashMap) {
				Object errorCode = ((HashMap<?, ?>) result).get("status_code");
				if (errorCode != null) {
					int code = Integer.valueOf(errorCode.toString());
					if (code != ErrorCode.OK) {
						mHandler.obtainMessage(MESSAGE_POST_ERROR_CODE, code).sendToTarget();
						// an error status is reported instead of a result
						result = null;
						return;
					}
				}
			}
			Object resultAfterOperateResult = preProcessing(result);
			result = resultAfterOperateResult;
		} catch (XMLRPCFault e) {
			e.printStackTrace();
			postException(e);
		} catch (XMLRPCException e) {
			e.printStackTrace();
			postException(e);
		} finally {
			// Finish is queued before the result, so onFinish runs before onResult; after a client
			// exception result is still null, so only the exception and finish hooks fire.
			mHandler.sendEmptyMessage(MESSAGE_POST_FINISH);
			if (result != null) {
				mHandler.obtainMessage(MESSAGE_POST_RESULT, result).sendToTarget();
			}
		}
	}
}
