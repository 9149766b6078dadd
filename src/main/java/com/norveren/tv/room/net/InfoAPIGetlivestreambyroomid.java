/*
 * Asks the server for the playback data of one room, sending the room id together with the channel
 * id from SDKConstants. On status 0 it copies hlsurl, url, roomsource, identity and isbulletscreen
 * into a new LiveRoom, and that LiveRoom holds only those five fields.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 直播间的直播地址
 */
public class InfoAPIGetlivestreambyroomid extends BaseInfoAPI {
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL
			+ "/getlivestreambyroomid" + ".action";

	private static final String PARAMS_ROOMID = "roomid";

	private static final String PARAMS_CHANNELID = "channelsid";

	private final String roomid;

	public InfoAPIGetlivestreambyroomid(String roomid) {
		super();
		this.roomid = roomid;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put(PARAMS_ROOMID, roomid);
		// The channel id is not a constructor argument, so every request sends the same
		// SDKConstants.TEA_CHANNELID.
		ret.put(PARAMS_CHANNELID, SDKConstants.TEA_CHANNELID);
		return ret;
	}

	@Override
	public InfoAPIGetlivestreambyroomidResponse parseResponse(JSONObject json)
			throws JSONException {
		return new InfoAPIGetlivestreambyroomidResponse(json);
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPIGetlivestreambyroomidResponse extends BasicResponse {

		public LiveRoom liveRoom;

		public InfoAPIGetlivestreambyroomidResponse(JSONObject json)
				throws JSONException {
			super(json);
			if (status != 0) {

			} else {
				// liveRoom stays null when status is non-zero, and any missing key makes getString
				// throw.
				liveRoom = new LiveRoom();
				JSONObject dataObj = json.getJSONObject("data");
				liveRoom.setHlsurl(dataObj.getString("hlsurl"));
				liveRoom.setUrl(dataObj.getString("url"));
				liveRoom.setRoomsource(dataObj.getString("roomsource"));
				liveRoom.setIdentity(dataObj.getString("identity"));
				liveRoom.setIsbulletscreen(dataObj.getString("isbulletscreen"));
			}
		}
	}

}
