package com.elvezo.thrift;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * One connection to the backend's Thrift service (BymeService of src/main/thrift/byme.thrift):
 * open it, call through getThriftClient(), close it.
 */
public class thriftClient {
	/** The backend's host, the one of AllInfoInterface's addresses, and its Thrift port. */
	public static final String HOST = "api.service-host.example";
	public static final int PORT = 9090;

	private TTransport transport;
	private BymeService.Client client;

	public thriftClient() throws TTransportException {
		transport = new TSocket(HOST, PORT);
		client = new BymeService.Client(new TBinaryProtocol(transport));
	}

	public void open() throws TTransportException {
		transport.open();
	}

	public void close() {
		transport.close();
	}

	public BymeService.Client getThriftClient() {
		return client;
	}
}
