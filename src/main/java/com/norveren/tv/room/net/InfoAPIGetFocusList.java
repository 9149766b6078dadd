/*
 * Loads the live rooms that a device follows. The request adds the device id, the channel id from
 * SDKConstants and a fixed type of 1 to the base parameters. When status is 0 the inner response
 * class turns each element of "data" into a LiveRoom and collects them in mList; for any other
 * status mList stays null.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIGetFocusList extends BaseInfoAPI {
	private String deviceid;
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/getFocusList" + ".action";

	public InfoAPIGetFocusList(String deviceid) {
		this.deviceid = deviceid;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		// The type sent here is always 1, whereas InfoAPIGetfocusvideotypelist passes a
		// caller-supplied value under the same parameter name.
		ret.put("deviceid", deviceid);
		ret.put("channelsid", SDKConstants.TEA_CHANNELID);
		ret.put("type", 1);
		return ret;
	}

	@Override
	public InfoAPIGetFocusListResponse parseResponse(JSONObject json) throws JSONException {
		return new InfoAPIGetFocusListResponse(json);
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	/**
	 * 数据返回类
	 */
	public class InfoAPIGetFocusListResponse extends BasicResponse {
		public List<LiveRoom> mList = null;

		/**
		 * 返回的结构体
		 * 
		 * @param json
		 * @throws JSONException
		 */
		public InfoAPIGetFocusListResponse(JSONObject json) throws JSONException {
			super(json);

			/**
			 * 如果正确返回则进行下列逻辑
			 */
			if (status == 0) {
				// An empty "data" array yields an empty list rather than null, so null means a
				// non-zero status.
				mList = new ArrayList<LiveRoom>();
				JSONArray dataArray = json.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);
					LiveRoom liveRoom = new LiveRoom();
					// Eight fields per room, including status but not roomsource; if any key is
					// missing getString throws and no list is returned.
					liveRoom.setNickname(dataObj.getString("nickname"));
					liveRoom.setRoomid(dataObj.getString("roomid"));
					liveRoom.setRoomname(dataObj.getString("roomname"));
					liveRoom.setVisitnum(dataObj.getString("visitnum"));
					liveRoom.setBgimage(dataObj.getString("bgimage"));
					liveRoom.setHlsurl(dataObj.getString("hlsurl"));
					liveRoom.setCtype(dataObj.getString("ctype"));
					liveRoom.setStatus(dataObj.getString("status"));
					mList.add(liveRoom);
				}
			}
		}
	}

}
