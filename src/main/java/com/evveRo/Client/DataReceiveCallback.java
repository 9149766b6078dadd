/*
 * Rebuilds framed messages from the socket's byte stream and passes chat messages to the client's
 * listener. Each chunk is appended to the shared static receive buffer. Every complete frame, a
 * 12-byte header plus its payload, is then cut from the front of the buffer. Its payload is
 * inflated when the header flag is set, parsed as a JSON array or a single object, and searched
 * for "chatmessage" commands. A partial frame stays buffered until more data arrives.
 */
package com.evveRo.Client;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class DataReceiveCallback implements DataCallback
{
	DataReceiveCallback(evveRoClient l) {
		this.client = l ;
	}

	final evveRoClient client ;

	@Override
	public final void onDataAvailable(DataEmitter emitter, ByteBufferList bb) 
	{
		// Data that arrives after the socket was cleared is ignored.
		if(client.getSocket()==null) return ;

		// Holds only the latest chunk and is overwritten on every call.
		client.pendingBytes = bb.getAllByteArray() ;

		if(evveRoClient.receiveBuffer==null)
		{
			evveRoClient.receiveBuffer = new byte[client.pendingBytes.length] ;
			System.arraycopy(client.pendingBytes, 0, evveRoClient.receiveBuffer, 0, client.pendingBytes.length) ;
		}
		else if(evveRoClient.receiveBuffer.length==0)
		{
			evveRoClient.receiveBuffer = new byte[client.pendingBytes.length] ;
			System.arraycopy(client.pendingBytes, 0, evveRoClient.receiveBuffer, 0, 
			client.pendingBytes.length) ;
		}
		else
		{
			// Appending builds a new array: 5 buffered bytes plus 20 new ones give a 25-byte
			// buffer with the old bytes first.
			byte[] tmpReceive = new byte[evveRoClient.receiveBuffer.length+client.pendingBytes.length] ;
			System.arraycopy(evveRoClient.receiveBuffer, 0, tmpReceive, 0, 
			evveRoClient.receiveBuffer.length) ;
			System.arraycopy(client.pendingBytes, 0,tmpReceive, 
			evveRoClient.receiveBuffer.length, client.pendingBytes.length) ;
			evveRoClient.receiveBuffer = tmpReceive ;
		}

		// packets start with a 12-byte header
		if(evveRoClient.receiveBuffer.length < 12)
		{
			return ;
		}

		// The loop needs strictly more than 12 bytes, so a frame with an empty payload that
		// exactly fills the buffer waits for more data.
		while(evveRoClient.receiveBuffer.length>12 && client.getSocket()!=null)
		{
			// little-endian payload length at offset 6
			int contentLength = 0;
			// Bytes 6 to 9 combine low byte first: 0x10, 0x00, 0x00, 0x00 give a length of 16.
			for(int i=6,j=0;i<6+4;i++,j=j+8)
			{
				contentLength |= (evveRoClient.receiveBuffer[i] & 0xFF) << j;
			}
			// little-endian compression flag at offset 2
			int compress = 0;
			for(int i=2,j=0;i<2+4;i++,j=j+8)
			{
				compress |= (evveRoClient.receiveBuffer[i] & 0xFF) << j;
			}

			// A negative length (top bit of byte 9 set) discards everything buffered, because
			// frame boundaries can no longer be found.
			if(contentLength < 0)
			{
				evveRoClient.receiveBuffer = new byte[0] ;
				break ;
			}

			// The payload has not fully arrived, so the buffer is kept as it is.
			if(evveRoClient.receiveBuffer.length - 12 < contentLength)
			{
				break ;
			}

			byte[] jsonBuffer = null;
			if (compress != 0)
			{
				jsonBuffer = new byte[contentLength];
				System.arraycopy(evveRoClient.receiveBuffer, 12, jsonBuffer, 0, contentLength);
				// decompress returns its input unchanged if inflating fails, so the raw payload is
				// parsed in that case.
				jsonBuffer = client.decompress(jsonBuffer);
			}
			else
			{
				jsonBuffer = new byte[contentLength];
				System.arraycopy(evveRoClient.receiveBuffer, 12, jsonBuffer, 0, contentLength);
			}
			String message = new String(jsonBuffer, 0, jsonBuffer.length);
			
			JSONArray jb_arr = null;
			try {
				// A payload that is not a JSON array is parsed as one object below and handled as
				// a one-item loop.
				jb_arr = new JSONArray(message);
			} catch (JSONException e) { }
			int cnt = 1;
			if (jb_arr != null)
				cnt = jb_arr.length();
			
			for (int i = 0; i < cnt; i++) {
				JSONObject jb = null;
				try {
					if (jb_arr == null)
						jb = new JSONObject(message);
					else
						jb = jb_arr.getJSONObject(i);
				} catch (JSONException e) {
					// An array item that is not an object, or a payload that is neither an array
					// nor an object, is skipped.
					continue;
				}

				try {
					if (jb == null)
						continue;
					if (jb.has("cmdid"))
					{
						String cmdid = jb.getString("cmdid");
						// Only "chatmessage" commands that have both fromname and content reach
						// the listener; other commands are parsed and dropped.
						if (cmdid.equalsIgnoreCase("chatmessage"))
						{
							if (jb.has("fromname") && jb.has("content"))
							{
								if (client.chatEvent != null)
									client.chatEvent.OnChatMassage(jb.getString("fromname"), jb.getString("content"), jb.toString());
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// The consumed frame is removed by copying what follows it: a 40-byte buffer holding a
			// 16-byte payload leaves 12 bytes, or an empty array when nothing remains.
			byte[] cache = new byte[evveRoClient.receiveBuffer.length-(contentLength+12)] ;
			if(evveRoClient.receiveBuffer.length-(contentLength+12)>0)
			{
				System.arraycopy(evveRoClient.receiveBuffer, 
				contentLength+12, cache, 0, 
				evveRoClient.receiveBuffer.length-(contentLength+12)) ;
			}

			evveRoClient.receiveBuffer = cache ;
		} 
	} 
}
