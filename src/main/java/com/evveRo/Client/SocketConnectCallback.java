/*
 * Runs when the chat socket connect finishes. It stores the socket and sends a "loginreq" command
 * built from the room and login info. It then restarts the 20-second heartbeat timer and attaches
 * the data and close callbacks to the socket. A failed connect only prints the exception.
 */
package com.evveRo.Client;

import android.os.Build;
import android.util.Base64;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.callback.ConnectCallback;

import java.util.Timer;

import org.json.JSONObject;

final class SocketConnectCallback implements ConnectCallback
{
	SocketConnectCallback(evveRoClient l) {
		this.client = l ;
	}
	final evveRoClient client ;

	@Override
	public final void onConnectCompleted(Exception exception, AsyncSocket socket)
	{
		if(exception!=null) 
			exception.printStackTrace();
		else 
		{
			if(evveRoClient.socket != null) client.setSocket(null);
			if(socket!=null) 
			{
				client.setSocket(socket);
				try
				{
					JSONObject json = new JSONObject();
					json.put("cmdid", "loginreq");
					// parseInt throws if roomId or chatRoomId is null or not numeric; the catch
					// then skips the login command, but the heartbeat and callbacks are still set
					// up below.
					json.put("roomid", Integer.parseInt(client.roomInfo.roomId));
					json.put("chatroomid", Integer.parseInt(client.roomInfo.chatRoomId));
					json.put("nickname", "");
					// With no sid the uid is sent as 0, but gid and sid are still read from
					// loginInfo.
					if (client.sid == null)
						json.put("uid", 0);
					else
						json.put("uid", Integer.parseInt(client.loginInfo.uid));
					json.put("gid", Integer.parseInt(client.loginInfo.gid));
					json.put("sid", client.loginInfo.sid);
					json.put("t", 0);
					json.put("r", 0);
					json.put("imei", client.imei);
					// The server's timestamp is used when nonzero; otherwise the current Unix time
					// in seconds is sent.
					if (client.loginInfo.timestamp != 0)
						json.put("timestamp", client.loginInfo.timestamp);
					else
						json.put("timestamp", System.currentTimeMillis()/1000);
					json.put("device", 1);
					json.put("fhost", client.fHost);
					json.put("ver", "2");

					// The signature is the MD5 hex of uid, gid, a constant string and the
					// timestamp, all concatenated; its 32 hex characters become 44 Base64
					// characters.
					String toSign = client.loginInfo.uid + client.loginInfo.gid + "YOUR_SSID_SALT" + client.loginInfo.timestamp;
					String md5Data = Md5Util.md5Hex(toSign);

					json.put("ssid", new String(Base64.encodeToString(md5Data.getBytes(), 0)));
					if (client.loginInfo.roomData != null)
						json.put("roomdata", client.loginInfo.roomData);
					
					json.put("model", Build.MODEL);
					json.put("os", Build.VERSION.RELEASE);
					
					client.sendJson(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Any earlier timer is cancelled first, so only one heartbeat chain runs per
			// connection.
			if(client.heartbeatTimer != null) { client.heartbeatTimer.cancel(); client.heartbeatTimer = null; }
			client.heartbeatTimer = new Timer() ;
			client.heartbeatTimer.schedule(new HeartbeatTask(client), 1000*20) ;
			// Reads the static socket, which is the one just stored unless the connect returned
			// null.
			if (evveRoClient.socket != null)
			{
				evveRoClient.socket.setDataCallback(client.dataCallback);
				evveRoClient.socket.setClosedCallback(client.closedCallback);
			}
		}
	}
}
