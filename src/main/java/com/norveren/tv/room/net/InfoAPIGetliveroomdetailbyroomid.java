/*
 * Fetches the detail of one live room by room id and builds a LiveRoomDetail with its recommended
 * games, live rooms, live types and commodities. getRequestParams adds deviceid, roomid and, only
 * when non-empty, ctype. parseResponse hands the JSON to the inner response, which fills the
 * detail only when status is 0. Every value is read with getString, getInt or getJSONArray, so a
 * single missing key or array makes the constructor throw and no detail is returned.
 */
package com.norveren.tv.room.net;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.model.Commodify;
import com.norveren.tv.room.model.LiveRoomDetail;
import com.norveren.tv.room.model.LiveType;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间的详情信息
 */
public class InfoAPIGetliveroomdetailbyroomid extends BaseInfoAPI {
	/**
	 * Fixed at class initialization from the server base URL current at that moment.
	 */
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL
			+ "/getliveroomdetailbyroomid" + ".action";
 
	public String deviceid;
	public String roomid;
	public String ctype;

	public InfoAPIGetliveroomdetailbyroomid(String deviceid, String roomid,String ctype) {
		super();
		this.deviceid = deviceid;
		this.roomid = roomid;
		this.ctype = ctype;
	}
	
	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("deviceid", deviceid);
		ret.put("roomid", roomid);
        // TextUtils.isEmpty is true for both null and "", so either value leaves ctype out of the
        // request instead of sending it blank.
        if(!TextUtils.isEmpty(ctype)){
        	ret.put("ctype", ctype);	
        }        
        Log.d("TEA", "ctype: " + ctype);
		return ret;
	}

	@Override
	public InfoAPIGetliveroomdetailbyroomidResponse parseResponse(
			JSONObject json) throws JSONException {
		return new InfoAPIGetliveroomdetailbyroomidResponse(json);
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPIGetliveroomdetailbyroomidResponse extends
			BasicResponse {

		/**
		 * 直播间数据模型
		 */
		public LiveRoomDetail liveRoomDetail;

		public InfoAPIGetliveroomdetailbyroomidResponse(JSONObject json)
				throws JSONException {
			super(json);
			if (status != 0) {

			} else {
				// liveRoomDetail stays null when status is non-zero.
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
				// The server's roomsource value is stored through setLivesource.
				liveRoomDetail.setLivesource(jsonObject.getString("roomsource"));
				liveRoomDetail.setRoomid(jsonObject.getString("roomid"));
				liveRoomDetail.setCtype(jsonObject.getString("ctype"));
				liveRoomDetail.setGtypeid(jsonObject.getString("gtypeid"));
				Log.e("ceshi","gtypeid="+jsonObject.getString("gtypeid"));
				liveRoomDetail.setUid(jsonObject.getString("uid"));
				liveRoomDetail.setIsfocus(jsonObject.getString("isfocus"));
				Log.e("ceshi","jsonObject.getString="+jsonObject.getString("roomsource"));
	
				
				/**
				 * 加载推荐游戏数据
				 */
				JSONArray jsonArray = jsonObject.getJSONArray("recommendgames");
				// Each game's gid is stored as the BlockIconCms bid, and games are appended to the
				// detail's gameList in server order.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonGame = jsonArray.getJSONObject(i);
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

				
				/**
				 * 加载推荐直播间数据
				 */
				JSONArray liveArray = jsonObject.getJSONArray("recommendliverooms");
				// Recommended rooms carry only nickname, roomid, roomname, visitnum and bgimage;
				// their other LiveRoom fields are not set here.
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
				
				JSONArray liveTypeArray = jsonObject.getJSONArray("recommendlivetypes");
				for (int i = 0; i < liveTypeArray.length(); i++) {
					LiveType liveType = new LiveType();
					JSONObject dataObj = liveTypeArray.getJSONObject(i);
					liveType.setGtypeid(dataObj.getString("gtypeid"));
					liveType.setGtname(dataObj.getString("gtname"));
					liveType.setBgimage(dataObj.getString("bgimage"));
					liveType.setWatchs(dataObj.getString("watchs"));
					// weight is read with getInt, so a value that cannot be read as a number
					// throws JSONException.
					liveType.setWeight(dataObj.getInt("weight"));
					liveType.setCtype(dataObj.getString("ctype"));
					liveType.setIcoimage(dataObj.getString("icoimage"));
					liveType.setIsshow(dataObj.getString("isshow"));
					liveType.setChilddeep(dataObj.getString("childdeep"));
					liveType.setIsstarhosts(dataObj.getString("isstarhosts"));
					liveType.setIsonline(dataObj.getString("isonline"));
					liveType.setIncludenew(dataObj.getString("includenew"));					
					
					liveRoomDetail.liveTypeList.add(liveType);
				}	
				
				 JSONArray modiArray = jsonObject.getJSONArray("commoditys");
				 // Each entry's commodityid is stored through setCommodifyid, and the item is
				 // appended to commodfiList.
				 for (int i = 0; i < modiArray.length(); i++) {
			  		Commodify commodify = new Commodify();
			  		JSONObject dataObj = modiArray.getJSONObject(i);
			  		commodify.setBgimage(dataObj.getString("bgimage"));
			  		commodify.setCommodifyid(dataObj.getString("commodityid"));
			  		commodify.setCtype(dataObj.getString("ctype"));
			  		commodify.setName(dataObj.getString("name"));
			  		liveRoomDetail.commodfiList.add(commodify);
			  }
			}
		}
	}

}
