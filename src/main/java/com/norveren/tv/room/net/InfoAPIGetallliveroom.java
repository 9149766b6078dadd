/*
 * Loads all live rooms of one category for a device. The request adds the device id and ctype to
 * the base parameters. When status is 0 the inner response class reads the category name from the
 * top-level "typename" key and turns each element of "data" into a LiveRoom in mList. For any
 * other status both mList and name stay null.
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

public class InfoAPIGetallliveroom extends BaseInfoAPI {
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/getallliveroom" + ".action";
	/**
	 * These fields are public and mutable; getRequestParams reads their current values each time
	 * it runs.
	 */
	public String deviceid;
	public String ctype;
	public InfoAPIGetallliveroom(String deviceid,String ctype) {
		this.deviceid = deviceid;
		this.ctype = ctype;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("deviceid", deviceid);
		ret.put("ctype", ctype);
		return ret;
	}

	@Override
	public InfoAPIGetallliveroomResponse parseResponse(JSONObject json) throws JSONException {
		return new InfoAPIGetallliveroomResponse(json);
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	/**
	 * 数据返回类
	 */
	public class InfoAPIGetallliveroomResponse extends BasicResponse {
		public List<LiveRoom> mList = null;
		public String name;
		/**
		 * 返回的结构体
		 * 
		 * @param json
		 * @throws JSONException
		 */
		public InfoAPIGetallliveroomResponse(JSONObject json) throws JSONException {
			super(json);

			/**
			 * 如果正确返回则进行下列逻辑
			 */
			if (status == 0) {
				mList = new ArrayList<LiveRoom>();
				JSONArray dataArray = json.getJSONArray("data");
				// "typename" is read from the top level, not from "data". It must be present
				// whenever status is 0, even for an empty list, or getString throws.
				name = json.getString("typename");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);
					LiveRoom liveRoom = new LiveRoom();
					liveRoom.setNickname(dataObj.getString("nickname"));
					liveRoom.setRoomid(dataObj.getString("roomid"));
					liveRoom.setRoomname(dataObj.getString("roomname"));
					liveRoom.setVisitnum(dataObj.getString("visitnum"));
					liveRoom.setBgimage(dataObj.getString("bgimage"));
					// Rooms here carry roomsource and hlsurl but not status.
					liveRoom.setRoomsource(dataObj.getString("roomsource"));
					liveRoom.setCtype(dataObj.getString("ctype"));
					liveRoom.setHlsurl(dataObj.getString("hlsurl"));
					mList.add(liveRoom);
				}
			}
		}
	}

}
