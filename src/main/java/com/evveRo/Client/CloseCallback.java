/*
 * Runs when the chat socket closes: it clears the shared socket, stops the heartbeat timer and
 * drops any partly received bytes, so the next connection starts with an empty buffer.
 */
package com.evveRo.Client;

import com.koushikdutta.async.callback.CompletedCallback;

final class CloseCallback implements CompletedCallback
{
	CloseCallback(evveRoClient l) {
		this.client = l ;
	}

	final evveRoClient client ;

	@Override
	public final void onCompleted(Exception e) 
	{
		client.setSocket(null);
		if(e!=null) e.printStackTrace();
		if(client.heartbeatTimer != null) { client.heartbeatTimer.cancel(); client.heartbeatTimer = null; }
		if(evveRoClient.receiveBuffer != null) evveRoClient.receiveBuffer = null;
	}
}
