/*
 * Maps an exception to a string resource id describing the failure, looking at the exception's
 * direct cause when it has one.
 */
package com.elvezo.Entity;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.transport.TTransportException;
import org.elvezo.android.R;
import org.caltetec.android.XMLRPCException;

public class ExceptionHandler {

	/**
	 * @param e
	 *            Exception
	 * @return 异常描述的字符串资源id
	 */

	public static int getDescriptionId(Exception e) {
		final Throwable cause = e.getCause();
		// Only one level is unwrapped and the outer exception is ignored when a cause exists: a
		// wrapper around an UnknownHostException gets that string, while one with an unlisted
		// cause gets the generic string.
		return cause != null ? getExceptionDescriptionId(cause)
				: getExceptionDescriptionId(e);
	}

	/**
	 * 读取异常信息
	 * 
	 * @return 异常描述的字符串资源id
	 */
	private static int getExceptionDescriptionId(Throwable e) {
		int temp;
		if (e instanceof UnknownHostException) {
			temp = R.string.UnknownHostException;
		} else if (e instanceof ConnectTimeoutException) {
			temp = R.string.ConnectTimeoutException;
		} else if (e instanceof SocketTimeoutException) {
			temp = R.string.SocketTimeoutException;
		} else if (e instanceof XMLRPCException) {
			temp = R.string.XMLRPCException;
		} else if (e instanceof TTransportException) {
			// Thrift transport failures share the unknown-host text and Thrift application
			// failures share the XML-RPC text.
			temp = R.string.UnknownHostException;
		} else if (e instanceof TApplicationException) {
			temp = R.string.XMLRPCException;
		} else {
			temp = R.string.Exception;
		}
		return temp;
	}
}
