package com.elvezo.thrift;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elvezo.Entity.ExceptionHandler;
import com.elvezo.byme.util.Network;
import com.elvezo.util.errlog.ErrorCode;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

/**
 * Runs invoke off the UI thread and dispatches the outcome on it. Subclasses override invoke and
 * onResult, and may override the other hooks.
 */
public class thriftRPCClient extends AsyncTask<Object, Void, Object>{
	public static boolean _thrift=false;
	private Context mContext;
	public thriftRPCClient(Context context) {
		this.mContext= context;
	}
	
	public static void setEnable(boolean _enable){
		_thrift=_enable;
	}
	
	public static boolean isEnable(){
		return _thrift;
	}
	
	
	/**
	 * invoke the thrift client method
	 * any thrift operation should fill the method body
	 * @param tc
	 * 		the thrift client object
	 * @return
	 * 		the result of the thrift operation
	 * @throws TException 
	 */
	public Object invoke(thriftClient tc) throws TException{
		return null;
	}
	
	/**
	 * pre process of the thrift result.  If not overrided, then it will check the result whether
	 * is status_code type and translate a status_code other than OK to the int value.
	 * @param result
	 * 		the result of the thrift operation
	 * @return
	 * 		the processed result 
	 */
	public Object dataPreProcess(Object result) {
		// An OK StatusCode passes through unchanged. Any other code becomes a bare Integer, for
		// example 4013, which onPostExecute treats as an error code.
		if(result instanceof StatusCode) {
			int status_code = Integer.valueOf(((StatusCode)result).status_code);
			if(ErrorCode.OK == status_code) {
			} else {
				result = status_code;
			}
			
		}
		return result;
	}

	/**
	 * called after the result of the thrift operation has been handled
	 */
	public void onFinished(Object result) {
		
	}
	
	/**
	 * the thrift operation result will be post to this method
	 * this method should rewrite by the thrift caller
	 * @param result
	 * 		the result of the thrift operation
	 */
	public void onResult(Object result) {
		
	}
	
	public void onErrorCode(int errorcode, String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void onException(int exceptionDecId) {
		Toast.makeText(mContext, this.mContext.getString(exceptionDecId), Toast.LENGTH_SHORT).show();
	}
	
	public void unAnthorized(Context context) {
		Network.getInstance(context).unAnthorizedOperate();
		
	}
	
	@Override
	protected void onPostExecute(Object result) {
		// A null result skips every callback, onFinished included. The default invoke returns
		// null.
		if(null == result) {
			return;
		}
		// An Integer returned directly by invoke also takes this error path.
		if(result instanceof Integer) {	
			int status_code = ((Integer)result).intValue();
			// A 401 returns early, so onFinished is not called for it.
			if(status_code == ErrorCode.UNAUTHORIZED) {
				unAnthorized(this.mContext);
				return;
			}
			
			this.onErrorCode(status_code, this.mContext.getString(ErrorCode.getErrorCodeMessage(status_code)));
		} else if(result instanceof Exception) {
			int exceptionInfo = ExceptionHandler.getDescriptionId((Exception)result);
			this.onException(exceptionInfo);
		} else {
			this.onResult(result);	
		}
		
		// Reached after an error code, an exception or a normal result, but not for null or 401.
		this.onFinished(result);
	}
	
	@Override
	protected Object doInBackground(Object... arg) {
		Object retObj = null;
		thriftClient tc;
		try {
			tc = new thriftClient();
			tc.open();
			// Any exception becomes the returned object instead of being thrown, so onPostExecute
			// sends it to onException.
			try {
				retObj = thriftRPCClient.this.invoke(tc);
			} finally {
				tc.close();
			}
			retObj = thriftRPCClient.this.dataPreProcess(retObj);
		} catch (TTransportException tx) {
			tx.printStackTrace();
			retObj = tx;
		} catch (TException tx) {
			tx.printStackTrace();
			retObj = tx;
		} catch (Exception e) {
			e.printStackTrace();
			retObj = e;
		}
		return retObj;
	}

	
}
