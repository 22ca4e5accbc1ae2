package org.caltetec.android;

/**
 * An XML-RPC call that did not reach the server or got no readable answer. The cause is the
 * network error, so that ExceptionHandler can name it.
 */
public class XMLRPCException extends Exception {
	private static final long serialVersionUID = 1L;

	public XMLRPCException(String message, Throwable cause) {
		super(message, cause);
	}
}
