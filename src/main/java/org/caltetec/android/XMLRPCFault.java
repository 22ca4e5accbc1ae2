package org.caltetec.android;

/**
 * The fault that an XML-RPC server answered instead of a result.
 */
public class XMLRPCFault extends XMLRPCException {
	private static final long serialVersionUID = 1L;

	public XMLRPCFault(String faultString, int faultCode) {
		super(faultString + " (" + faultCode + ")", null);
	}
}
