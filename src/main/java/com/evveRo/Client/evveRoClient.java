/*
 * Singleton chat client. UpdateChatClient starts a chain: a room-info GET handled by
 * RoomLookupCallback, a viewer POST handled by LoginInfoCallback, and a socket connect handled by
 * SocketConnectCallback, which logs in and attaches the data and close callbacks. sendJson frames
 * outgoing JSON behind a 12-byte header, and DataReceiveCallback parses incoming frames and passes
 * chat messages to chatEvent. The socket and receive buffer are static and shared by every
 * callback; StopChatClient or a new update tears them down.
 */
package com.evveRo.Client;

import android.net.Uri;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.norveren.sdk.util.SDKConstants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.zip.Inflater;

import org.json.JSONException;
import org.json.JSONObject;

public class evveRoClient {
	private final int heartbeatInterval = 1000 * 20; // interval between two heart beats, in ms.
	private final int headerSize = 12;
	private final int osCode = 3;
	private final String version = "1.0.0";
	private final String baseUrl = SDKConstants.CHAT_SERVER_URL;
	private final String roomInfoUrlFormat = "%s/api/static/live.roomid/%s.json?sid=%s&time=%f";
	private final String viewerUrlFormat = "%s/api/public/room.viewer?sid=%s&ver=%s&os=%d";

	/**
	 * The default server fields below are used by RoomLookupCallback only when this flag is true.
	 */
	public Boolean useDefaultServer = false;
	public String serverIp = "192.168.163.230";
	public int serverPort = 15010;
	public String chatRoomId = "607";
	public String defaultRoomId = "607";
	
	String fHost = "cibn";
	String imei = "000000000000000";
	
	String roomId = null;
	String sid = null ;
	ServerInfo roomInfo = null;
	LoginInfo loginInfo = null;

	Timer heartbeatTimer = null;
	byte[] pendingBytes = null;
	
	/**
	 * Shared with all callbacks; setSocket and getSocket synchronize on the instance.
	 */
	static AsyncSocket socket = null;
	static byte[] receiveBuffer = null;
	
	private static evveRoClient instance = null;
	
	/**
	 * Creates the single instance lazily and locks on the class only while it is still null.
	 */
	public static evveRoClient getInstance() {
		if (instance == null) {
			synchronized (evveRoClient.class) {
				if (instance == null) {
					synchronized(evveRoClient.class) {
						instance = new evveRoClient();
					}
				}
			}
		}
		return instance;
	}

	private evveRoClient() {}

	/**
	 * The listener is removed first so that no later chat messages are delivered. roomInfo and
	 * loginInfo are kept, while room, sid, fHost and imei return to their defaults.
	 */
	public void StopChatClient() {

		chatEvent = null;

		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
		if (socket != null) {
			socket.close();
			socket = null;
		}
		if (receiveBuffer != null)
			receiveBuffer = null;
		
		if (pendingBytes != null)
			pendingBytes = null;
		
		roomId = null;
		sid = null ;
		fHost = "cibn";
		imei = "000000000000000";
	}

	/**
	 * Tears down any current connection the same way StopChatClient does, then requests room info;
	 * every later step runs asynchronously in the callbacks.
	 */
	public void UpdateChatClient(String ROOMid, String SID) {
		roomId = ROOMid;
		sid = SID;
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
			heartbeatTimer = null;
		}
		if (socket != null) {
			socket.close();
			socket = null;
		}
		if (receiveBuffer != null)
			receiveBuffer = null;
		
		if (pendingBytes != null)
			pendingBytes = null;
		
		Random rand = new Random();
		// A random float fills the time parameter, e.g. 0.5 is formatted as "0.500000", so each
		// lookup URL differs.
		String roomInfoUrl = String.format(roomInfoUrlFormat, baseUrl, roomId, sid, rand.nextFloat());
		AsyncHttpRequest request = new AsyncHttpRequest(Uri.parse(roomInfoUrl), "GET");
		AsyncHttpClient.getDefaultInstance().executeJSONObject(request, new RoomLookupCallback(this));
	}

	public void setFHost(String fhost)
	{
		fHost = fhost;
	}
	
	public void setImei(String imei)
	{
		this.imei = imei;
	}
	
	evveRoEvent chatEvent = null;
	public void setOnChatCallback(evveRoEvent event)
	{
		chatEvent = event;
	}
	/**
	 * Created once per client and reused for every connection.
	 */
	ConnectCallback connectCallback = new SocketConnectCallback(this);
	DataCallback dataCallback = new DataReceiveCallback(this);
	CompletedCallback closedCallback = new CloseCallback(this);

	synchronized void setSocket(AsyncSocket s) {
		socket = s;
	}

	void sendJson(JSONObject json) {
		// Without a socket it clears the buffer and stops the heartbeat, which also ends the
		// HeartbeatTask chain.
		if (getSocket() == null) {
			if (receiveBuffer != null)
				receiveBuffer = null;
			if (heartbeatTimer != null) {
				heartbeatTimer.cancel();
				heartbeatTimer = null;
			}
			return;
		}
		byte[] jsonBuff = json.toString().getBytes();
		// Frame layout: bytes 0-1 marker, 2-5 compression flag (always 0 here), 6-9 payload length
		// low byte first, 10-11 command code, then the JSON; a 20-byte JSON gives a 32-byte frame
		// with bytes 6 to 9 set to 20, 0, 0, 0.
		byte[] dataToSend = new byte[jsonBuff.length + headerSize];
		dataToSend[0] = (byte) 0xcc;
		dataToSend[1] = (byte) 0xbb;

		int compress = 0;
		writeLittleEndian(dataToSend, 2, 4, compress);
		int contentLength = jsonBuff.length;
		writeLittleEndian(dataToSend, 6, 4, contentLength);
		if (json.has("cmdid")) {
			try {
				if (json.getString("cmdid").equalsIgnoreCase("tick")) {
					// Tick commands carry code 0x2759 and all others 0x2710, written low byte
					// first, so offsets 10 and 11 hold 0x59 and 0x27.
					writeLittleEndian(dataToSend, 10, 2, 0x2759);
					byte[] cmdbytes = toShortBytes(0x2759);
					writeCmdBytes(dataToSend, cmdbytes);
					for (int i = 0; i < jsonBuff.length; i++)
						dataToSend[i + headerSize] = jsonBuff[i];
				} else {
					writeLittleEndian(dataToSend, 10, 2, 0x2710);
					byte[] cmdbytes = toShortBytes(0x2710);
					writeCmdBytes(dataToSend, cmdbytes);
					for (int i = 0; i < jsonBuff.length; i++)
						dataToSend[i + headerSize] = jsonBuff[i];
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		ByteBufferList bb = new ByteBufferList(dataToSend);
		// The socket is checked again because the close callback can clear it between the first
		// check and the write.
		if (getSocket() != null) {
			getSocket().write(bb); //发送数据
		} else {
			if (receiveBuffer != null)
				receiveBuffer = null;

			if (heartbeatTimer != null) {
				heartbeatTimer.cancel();
				heartbeatTimer = null;
			}
		}
	}

	/**
	 * Writes the lowest length bytes of value, least significant first; 300 over 4 bytes gives 44,
	 * 1, 0, 0.
	 */
	private static void writeLittleEndian(byte[] dataToSend, int start, int length, int value) {
		for (int i = start, j = 0; i < start + length; i++, j = j + 8)
			dataToSend[i] = (byte) ((value >> j) & 0xFF);
	}

	/**
	 * DataOutputStream writes big-endian, so 0x2710 becomes 0x27, 0x10; the result is null if an
	 * IOException occurs.
	 */
	private static byte[] toShortBytes(int x) {
		byte[] bytes = null;
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		DataOutputStream os = new DataOutputStream(bs);
		try {
			os.writeShort(x);
			bytes = bs.toByteArray();
			os.close();
			bs.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bytes;
	}

	private static void writeCmdBytes(byte[] dataToSend, byte[] cmdBytes) {
		for (int i = 10; i < cmdBytes.length; i++)
			dataToSend[10] = cmdBytes[i - 10];
	}

	final synchronized AsyncSocket getSocket() {
		return socket;
	}

	// returns the input unchanged if inflating fails
	static byte[] decompress(byte[] data) { 
		// Inflates zlib data in 1 KB chunks until the stream reports it is finished; any exception
		// returns the original input.
		Inflater unzipper = new Inflater(); 
		byte[] unzipResult = data;
		unzipper.reset(); 
		unzipper.setInput(data); 
		ByteArrayOutputStream o = new ByteArrayOutputStream(data.length);

		try { 
			byte[] buf = new byte[1024]; 

			while (true) { 
				if (unzipper.finished()) 
					break; 

				int got = unzipper.inflate(buf); 
				// Inflate keeps returning 0 on truncated input or when a dictionary is required,
				// so this exit prevents an endless loop.
				if (got == 0 && (unzipper.needsInput() || unzipper.needsDictionary()))
					break;
				o.write(buf, 0, got); 
			} 

			unzipResult = o.toByteArray(); 
		} 
		catch (Exception e) { 
			e.printStackTrace();
		} 
		finally { 
			try {
				o.close();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		} 

		return unzipResult ; 
	}
}
