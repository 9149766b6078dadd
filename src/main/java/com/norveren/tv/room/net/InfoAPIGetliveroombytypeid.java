/*
 * Requests the live rooms of one game type and parses them into LiveRoom objects. The outer object
 * holds the request values, and getRequestParams sends them as deviceid, gtypeid and ctype.
 * parseResponse builds the inner response, a non-static inner class that reads this same object's
 * cartoon and ctype fields, so parsing must go through the instance that was configured. With
 * cartoon false the full room fields plus typename, description and isfocus are read; with cartoon
 * true a shorter set is read. When ctype is "DBT", a successful parse also fires a separate
 * browse-log request.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 特定游戏类型的直播间列表
 */
public class InfoAPIGetliveroombytypeid extends BaseInfoAPI {
	/**
	 * Built once when the class is initialized, so a base URL set later by InfoAPIQueryApiUrl is
	 * only used if that happened before this class was first used.
	 */
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL
			+ "/getliveroombytypeid" + ".action";

	public String deviceid;
	public String typeid;
	public String ctype;

	/**
	 * 用户是否是动漫的栏目
	 */
	public boolean cartoon = false;

	public InfoAPIGetliveroombytypeid(String deviceid, String typeid,
			String ctype) {
		super();
		this.deviceid = deviceid;
		this.typeid = typeid;
		this.ctype = ctype;
	}

	/**
	 * Same as the three-argument form, but passing true selects the shorter parse in the response.
	 */
	public InfoAPIGetliveroombytypeid(String deviceid, String typeid,
			String ctype, boolean cartoon) {
		super();
		this.deviceid = deviceid;
		this.typeid = typeid;
		this.ctype = ctype;
		this.cartoon = cartoon;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("deviceid", deviceid);
		// The type id is sent under the key gtypeid, not typeid.
		ret.put("gtypeid", typeid);
		ret.put("ctype", ctype);
		return ret;
	}

	@Override
	public InfoAPIGetliveroombytypeidResponse parseResponse(JSONObject json)
			throws JSONException {
		return new InfoAPIGetliveroombytypeidResponse(json);
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPIGetliveroombytypeidResponse extends BasicResponse {
		/**
		 * 列表数据
		 */
		public List<LiveRoom> mList = null;

		public String typename;

		public String description;

		public String isfocus;

		public InfoAPIGetliveroombytypeidResponse(JSONObject json)
				throws JSONException {
			super(json);

			// mList stays null when status is non-zero, so callers must check status before
			// reading it.
			if (status != 0) {

			} else {

				if(!cartoon){
					
				// optString gives an empty string for a missing key, while every getString below
				// throws JSONException and aborts the whole parse.
				typename = json.optString("typename");
				description = json.optString("description");
				isfocus = json.optString("isfocus");
				mList = new ArrayList<LiveRoom>();
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject dataObj = jsonArray.getJSONObject(i);

					LiveRoom liveRoom = new LiveRoom();
					liveRoom.setNickname(dataObj.getString("nickname"));
					liveRoom.setRoomid(dataObj.getString("roomid"));
					liveRoom.setRoomname(dataObj.getString("roomname"));
					liveRoom.setVisitnum(dataObj.getString("visitnum"));
					liveRoom.setBgimage(dataObj.getString("bgimage"));
					liveRoom.setHlsurl(dataObj.getString("hlsurl"));
					liveRoom.setCtype(dataObj.getString("ctype"));
					liveRoom.setRoomsource(dataObj.getString("roomsource"));
					liveRoom.setShowname(dataObj.getString("showname"));
					liveRoom.setStatus(dataObj.getString("status"));
					// includenew is read only for items whose own ctype is "DB"; for other items
					// it is never set here.
					if ("DB".equals(liveRoom.getCtype())) {
						liveRoom.setIncludenew(dataObj.getString("includenew"));
					}

					mList.add(liveRoom);
				}
				
				// Tests the request's ctype, not an item's, so the log request is sent once per
				// successful parse, after the list is complete.
				if ("DBT".equals(ctype)) {									
					log();
				}
				
			} else {
				// Reads seven fields per room, including includenew for every item; nickname,
				// visitnum, hlsurl and showname are not set, and typename, description and isfocus
				// stay null.
				mList = new ArrayList<LiveRoom>();
				JSONArray jsonArray = json.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject dataObj = jsonArray.getJSONObject(i);

					LiveRoom liveRoom = new LiveRoom();
					liveRoom.setRoomid(dataObj.getString("roomid"));
					liveRoom.setRoomname(dataObj.getString("roomname"));
					liveRoom.setBgimage(dataObj.getString("bgimage"));
					liveRoom.setCtype(dataObj.getString("ctype"));
					liveRoom.setRoomsource(dataObj.getString("roomsource"));
					liveRoom.setStatus(dataObj.getString("status"));
					liveRoom.setIncludenew(dataObj.getString("includenew"));
					
					mList.add(liveRoom);
				}
			  }
			}
		}
	} // end-class InfoAPIGetliveroombytypeidResponse

	/**
	 * Sends the device id and type id as a separate request; the callback only writes a debug line
	 * for status 0 versus any other status, and nothing from it reaches the list response.
	 */
	private void log() {
		InfoSaveuserbrowsevideotypelog savelog = new InfoSaveuserbrowsevideotypelog(
				deviceid, typeid);
		new CustomHttpResponseHandler(savelog,
				new BasicResponse.APIFinishCallback() {

					@Override
					public void OnRemoteApiFinish(BasicResponse resp) {
						switch (resp.status) {
						case 0:
							Log.d("TEA",
									"InfoSaveuserbrowsevideotypelog OK");
							break;
						default:
							Log.d("TEA",
									"InfoSaveuserbrowsevideotypelog NO");
							break;
						}
					}
				});
		CustomRestClient.execute(savelog);
	}
}
