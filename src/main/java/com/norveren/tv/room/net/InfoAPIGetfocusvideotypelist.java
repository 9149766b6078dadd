/*
 * Loads a device's followed content in one of two shapes, chosen by the type the caller passes.
 * When status is 0 and type is "2" with a non-empty "data" array, the response fills mList with
 * category entries, led by a synthetic entry. Otherwise it fills mVideoList with rooms. The inner
 * response class reads the outer instance's type, so it must be created through parseResponse on
 * the same instance that sent the request.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.model.LiveType;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIGetfocusvideotypelist extends BaseInfoAPI {
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/getfocusvideotypelist" + ".action";
	public String deviceid;
	public String type;

	/**
	 * The type given here both goes to the server and later picks how the response is parsed.
	 */
	public InfoAPIGetfocusvideotypelist(String deviceid, String t) {
		this.deviceid = deviceid;
		type = t;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("deviceid", deviceid);
		ret.put("type", type);
		return ret;
	}

	@Override
	public InfoAPIGetfocusvideotypelistResponse parseResponse(JSONObject json) throws JSONException {
		return new InfoAPIGetfocusvideotypelistResponse(json);
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	/**
	 * 数据返回类
	 */
	public class InfoAPIGetfocusvideotypelistResponse extends BasicResponse {
		/**
		 * With status 0 both lists are created, but only one gets entries; with any other status
		 * both stay null.
		 */
		public List<LiveType> mList = null;
		public List<LiveRoom> mVideoList = null;

		/**
		 * 返回的结构体
		 * 
		 * @param json
		 * @throws JSONException
		 */
		public InfoAPIGetfocusvideotypelistResponse(JSONObject json) throws JSONException {
			super(json);

			/**
			 * 如果正确返回则进行下列逻辑
			 */
			if (status == 0) {
				mList = new ArrayList<LiveType>();
				mVideoList = new ArrayList<LiveRoom>();
				JSONArray dataArray = json.getJSONArray("data");
				/** 如果是种类过来的，首先给它加一个全部关注 **/
				if (InfoAPIGetfocusvideotypelist.this.type.equals("2") && dataArray.length() > 0) {
					LiveType l = new LiveType();
					l.setGtypeid("0");
					l.setGtname("全部关注");
					l.setCtype("DBT");
					mList.add(l);
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObj = dataArray.getJSONObject(i);
						LiveType mItem = new LiveType();
						mItem.setGtypeid(dataObj.getString("gtypeid"));
						mItem.setGtname(dataObj.getString("gtname"));
						mItem.setBgimage(dataObj.getString("bgimage"));
						mItem.setCtype(dataObj.getString("ctype"));
						mList.add(mItem);
					}
				} else {
					// Any type other than "2" parses each element as a room with roomid,
					// roomsource, status, includenew and typeid, and a missing key makes getString
					// throw.
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataObj = dataArray.getJSONObject(i);
						LiveRoom liveRoom = new LiveRoom();
						liveRoom.setRoomid(dataObj.getString("roomid"));
						liveRoom.setRoomname(dataObj.getString("roomname"));
						liveRoom.setBgimage(dataObj.getString("bgimage"));
						liveRoom.setCtype(dataObj.getString("ctype"));
						liveRoom.setRoomsource(dataObj.getString("roomsource"));
						liveRoom.setStatus(dataObj.getString("status"));
						liveRoom.setIncludenew(dataObj.getString("includenew"));
						liveRoom.setTypeid(dataObj.getString("typeid"));
						mVideoList.add(liveRoom);
					}
				}
			}
		}
	}
}
