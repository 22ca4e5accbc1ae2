package com.elvezo.NetworkQueue;

import java.io.Serializable;

/**
 * Serializable so a queued mission can be stored. Changing serialVersionUID makes previously
 * stored instances fail to deserialize.
 */
public class networkBaseElement implements Serializable
{
	private static final long serialVersionUID = 5857738988846831458L;
	public int clientType;// the 1st XMLRPCClient is SNS,the 2nd is store,and so on
	public Object[] params;
	public String method;
	public int numOfRetransmission;//how many times this message will be resent ,if lose	
	public int callbackType;// to choose which callback we need to do after the 	message sended successfully
	public int flagOfRetransmission;//how many times has this message been sent 
	
	
	
	/**
	 * flagOfRetransmission is not set here and starts at 0.
	 */
	public networkBaseElement(int clientType,Object[] params,String method,int callbackType,int num){
		super();
		this.clientType = clientType;
		this.params = params;
		this.method = method;
		this.callbackType = callbackType;		
		this.numOfRetransmission = num;
	}

}
