/*
 * Fetches the first live room of a category, together with its recommended games and recommended
 * rooms. The request sends the device id and the category id. When status is 0 the inner response
 * class builds one LiveRoomDetail from the "data" object and appends each recommended game and
 * room to that detail's lists. For any other status liveRoomDetail stays null.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.model.LiveRoomDetail;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIGetfirstliveroombytypeid extends BaseInfoAPI {
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/getfirstliveroombytypeid" + ".action";
	public String deviceid;
	public String roomid;

	public InfoAPIGetfirstliveroombytypeid(String deviceid, String roomid) {
		this.deviceid = deviceid;
		this.roomid = roomid;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("deviceid", deviceid);
		// The value held in the roomid field is sent under the key gtypeid.
		ret.put("gtypeid", roomid);
		return ret;
	}

	@Override
	public InfoAPIGetfirstliveroombytypeidResponse parseResponse(JSONObject json) throws JSONException {
		return new InfoAPIGetfirstliveroombytypeidResponse(json);
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	/**
	 * 数据返回类
	 */
	public class InfoAPIGetfirstliveroombytypeidResponse extends BasicResponse {
		public LiveRoomDetail liveRoomDetail;

		/**
		 * 返回的结构体
		 * 
		 * @param json
		 * @throws JSONException
		 */
		public InfoAPIGetfirstliveroombytypeidResponse(JSONObject json) throws JSONException {
			super(json);

			/**
			 * 如果正确返回则进行下列逻辑
			 */
			if (status == 0) {
				// Here "data" is a single object, not an array as in the other list calls.
				liveRoomDetail = new LiveRoomDetail();
				JSONObject jsonObject = json.getJSONObject("data");
				liveRoomDetail.setBgimage(jsonObject.getString("bgimage"));
				liveRoomDetail.setGamename(jsonObject.getString("gamename"));
				liveRoomDetail.setRoomname(jsonObject.getString("roomname"));
				liveRoomDetail.setNickname(jsonObject.getString("nickname"));
				liveRoomDetail.setStatus(jsonObject.getString("status"));
				liveRoomDetail.setLevel(jsonObject.getString("level"));
				liveRoomDetail.setHlsurl(jsonObject.getString("hlsurl"));
				liveRoomDetail.setVisitnum(jsonObject.getString("visitnum"));
				// The server's roomsource value is stored as the detail's livesource.
				liveRoomDetail.setLivesource(jsonObject.getString("roomsource"));
				// Both "recommendgames" and "recommendliverooms" must be present, even if empty; a
				// missing array makes getJSONArray throw and the whole response fails.
				JSONArray gameArray = jsonObject.getJSONArray("recommendgames");
				for (int i = 0; i < gameArray.length(); i++) {
					JSONObject jsonGame = gameArray.getJSONObject(i);
					BlockIconCms mGame = new BlockIconCms();
					mGame.setBid(jsonGame.getString("gid"));
					mGame.setName(jsonGame.getString("name"));
					mGame.setIcon(jsonGame.getString("icon"));
					mGame.setStatus(jsonGame.getString("status"));
					mGame.setPackageName(jsonGame.getString("packagename"));
					mGame.setShowdate(jsonGame.getString("showdate"));
					mGame.setPoster(jsonGame.getString("poster"));
					liveRoomDetail.gameList.add(mGame);
				}
				// Recommended rooms carry only five fields, with no hlsurl or status, so they must
				// be resolved again before playback details are available.
				JSONArray liveArray = jsonObject.getJSONArray("recommendliverooms");
				for (int i = 0; i < liveArray.length(); i++) {
					JSONObject jsonLive = liveArray.getJSONObject(i);
					LiveRoom liveRoom = new LiveRoom();
					liveRoom.setNickname(jsonLive.getString("nickname"));
					liveRoom.setRoomid(jsonLive.getString("roomid"));
					liveRoom.setRoomname(jsonLive.getString("roomname"));
					liveRoom.setVisitnum(jsonLive.getString("visitnum"));
					liveRoom.setBgimage(jsonLive.getString("bgimage"));
					liveRoomDetail.liveRoomList.add(liveRoom);
				}
			}
		}
	}
}
