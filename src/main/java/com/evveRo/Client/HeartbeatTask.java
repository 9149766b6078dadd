/*
 * Sends a "tick" command and schedules a new copy of itself on the client's timer 20 seconds
 * later, so heartbeats continue until the timer is cancelled and cleared.
 */
package com.evveRo.Client;

import org.json.JSONObject;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask {
	final evveRoClient client ;
	
	HeartbeatTask(evveRoClient c) {
		this.client = c ;
	}
	
	@Override
	public final void run() 
	{
		try 
		{
			JSONObject json = new JSONObject();
			json.put("cmdid", "tick");
			json.put("t", "zhanqitv");
			client.sendJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A TimerTask cannot be scheduled twice, so a new task is created each time; a null timer
		// ends the chain.
		if(client.heartbeatTimer != null) client.heartbeatTimer.schedule(new HeartbeatTask(client), 1000*20);
	}
}
