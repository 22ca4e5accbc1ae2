/*
 * Base callback that does nothing; subclasses override callFinished to act after a queued
 * mission's call succeeds.
 */
package com.elvezo.XMLRPCCallback;

import android.content.Context;

import com.elvezo.NetworkQueue.NetworkQueueService;

public class XMLRPCCallback implements NetworkQueueService.XMLRPCMethodCallback {

	@Override
	public void callFinished(Object result,int missionID,Context context) {
		
	}

}
