package org.caltetec.android;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.client.XmlRpcClientException;
import org.apache.xmlrpc.client.XmlRpcHttpTransportException;

/**
 * Calls the XML-RPC server at one URL. The protocol is Apache XML-RPC's: a struct comes back as a
 * HashMap, an array as an Object[] and base64 as a byte[].
 */
public class XMLRPCClient {
	private XmlRpcClient client = new XmlRpcClient();

	public XMLRPCClient(String url) {
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		try {
			config.setServerURL(new URL(url));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(url, e);
		}
		client.setConfig(config);
	}

	public Object call(String method) throws XMLRPCException {
		return call(method, null);
	}

	public Object call(String method, Object[] params) throws XMLRPCException {
		try {
			return client.execute(method, params == null ? new Object[0] : params);
		} catch (XmlRpcException e) {
			if (e.getCause() != null || e instanceof XmlRpcClientException
					|| e instanceof XmlRpcHttpTransportException) {
				// not sent, or the answer not read: the cause is the network error
				throw new XMLRPCException(e.getMessage(), e.getCause());
			}
			throw new XMLRPCFault(e.getMessage(), e.code);
		}
	}
}
