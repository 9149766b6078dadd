/*
 * Handles the room lookup response and starts the login step. It replaces the client's ServerInfo
 * with values from the client's default server settings or from the response's "data" object.
 * There the server list may arrive as Base64-encoded JSON, and one entry is picked at random. It
 * then posts the uid to the viewer endpoint with LoginInfoCallback, which uses this ServerInfo to
 * connect the socket.
 */
package com.evveRo.Client;

import android.net.Uri;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.norveren.sdk.util.SDKConstants;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RoomLookupCallback extends AsyncHttpClient.JSONObjectCallback 
{
	RoomLookupCallback(evveRoClient l) {
		this.client = l ;
	}

	final evveRoClient client ;
	@Override
	public final void onCompleted(Exception e, AsyncHttpResponse source, JSONObject result) 
	{
		JSONObject jo = null;
		if(e!=null) e.printStackTrace();
		else
		{
			if(result==null) return ;
			if (client.roomInfo != null) client.roomInfo = null;
			client.roomInfo = new ServerInfo();
			// With useDefaultServer set, the response is not read for server fields and uid stays
			// null, but the viewer request is still sent.
			if (client.useDefaultServer)
			{
				client.roomInfo.port = client.serverPort;
				client.roomInfo.ip = client.serverIp;
				client.roomInfo.roomId = client.defaultRoomId;
				client.roomInfo.chatRoomId = client.chatRoomId;
			}
			else if (result.has("data"))
			{
				// The room id that was requested is kept when data has no "id".
				String roomID = client.roomId;
				try {
					jo = result.getJSONObject("data");
					if (jo.has("id"))
						roomID = jo.optString("id");
					if (jo.has("flashvars")) {
						JSONObject flashvars = jo.getJSONObject("flashvars");
						// A RoomId in flashvars takes precedence over data's id; optInt gives 0
						// when the value is not a number.
						if (flashvars.has("RoomId"))
							client.roomInfo.roomId = "" + flashvars.optInt("RoomId");
						else
							client.roomInfo.roomId = roomID;
						
						if (flashvars.has("Servers"))
						{
							// Servers holds Base64 text of a JSON object; a length that is not a
							// multiple of four throws, and the outer catch leaves the server
							// fields unset.
							String serversStr = Base64Decoder.decodeBase64(flashvars.optString("Servers"));
							JSONObject servers = new JSONObject(serversStr);
							if (servers.has("list"))
							{
								JSONArray servers_list_arr = servers.getJSONArray("list");

								if (servers_list_arr != null) {
									int len = servers_list_arr.length();
									Random r = new Random();
									// An empty list makes nextInt throw, which the outer catch
									// absorbs; with three entries, an index from 0 to 2 is chosen
									// uniformly.
									int rand = r.nextInt(len);
									JSONObject server_item = null;
									try {
										server_item = servers_list_arr.getJSONObject(rand);
										client.roomInfo.ip = server_item.optString("ip");
										client.roomInfo.port = server_item.optInt("port");
										// If chatroom_id is missing or not an integer, ip and port
										// stay set but chatRoomId remains null.
										client.roomInfo.chatRoomId = "" + server_item.getInt("chatroom_id");
									} catch (JSONException exx) {
										exx.printStackTrace();
									}
								}
							}
							else
							{
								// These single-server fields are read only when the decoded
								// Servers object has no "list".
								if (flashvars.has("ServerIp"))
									client.roomInfo.ip = flashvars.optString("ServerIp");
								if (flashvars.has("ServerPort"))
									client.roomInfo.port = flashvars.optInt("ServerPort");
								if (flashvars.has("ChatRoomId"))
									client.roomInfo.chatRoomId = "" + flashvars.optInt("ChatRoomId");
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// uid comes only from the data object; otherwise a null uid is sent in the form.
			if (jo != null && jo.has("uid"))
				client.roomInfo.uid = jo.optString("uid");

			// The login request is sent even if parsing failed above, so every non-null lookup
			// response leads to this step.
			String loginInfoUrl = String.format("%s/api/public/room.viewer?sid=%s&ver=%s&os=%d", SDKConstants.CHAT_SERVER_URL, client.sid, "1.0.0", 3);
			AsyncHttpPost request = new AsyncHttpPost(Uri.parse(loginInfoUrl));
			MultipartFormDataBody body = new MultipartFormDataBody();
			body.addStringPart("uid", client.roomInfo.uid);
			request.setBody(body);
			AsyncHttpClient.getDefaultInstance().executeJSONObject(request, new LoginInfoCallback(client));
		}
	}
}
