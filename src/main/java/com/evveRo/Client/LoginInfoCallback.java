/*
 * Handles the viewer login response. On code 0 it replaces the client's login info with uid, gid,
 * sid, timestamp and room data from "data". It then opens the chat socket to the server chosen
 * during room lookup. Code 100000 only prints a message, and other codes leave state unchanged.
 */
package com.evveRo.Client;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginInfoCallback extends AsyncHttpClient.JSONObjectCallback
{
	LoginInfoCallback(evveRoClient l) {
		this.client = l ;
	}
	
	final evveRoClient client ;

	@Override
	public final void onCompleted(Exception e, AsyncHttpResponse source, JSONObject result) 
	{
		if(e!=null) e.printStackTrace();
		else
		{
			if(result==null) return ;
			try {
				int code = result.getInt("code");
				if (code == 0)
				{
					if (client.loginInfo != null) client.loginInfo = null;
					// The new object is assigned before its fields are read, so a missing field
					// leaves it partly filled and no connection is opened.
					client.loginInfo = new LoginInfo();
					JSONObject data = result.getJSONObject("data");
					client.loginInfo.uid = data.getString("uid");
					client.loginInfo.gid = data.getString("gid");
					client.loginInfo.sid = data.getString("sid");
					client.loginInfo.timestamp = data.getInt("timestamp");
					client.loginInfo.roomData = data.getJSONObject("roomdata");
					// roomInfo is always set by RoomLookupCallback before this request is sent; a
					// connection is attempted only when the lookup produced both an address and a
					// nonzero port.
					if (client.roomInfo.port != 0 && client.roomInfo.ip != null)
						AsyncServer.getDefault().connectSocket(client.roomInfo.ip, client.roomInfo.port, client.connectCallback);
				}
				else if (code == 100000)
				{
					System.out.println("The current ZHANQI version has no support, please update to latest version.\n");
				}
			} catch (JSONException exx) {
				exx.printStackTrace();
			}
		}
	}
}
