/*
 * Fetches one cartoon's detail for a room and maps the reply's "data" object into a Cartoon,
 * including its playable sources and its recommended items. The request sends deviceid, roomid and
 * ctype on top of the base parameters. Parsing runs only when the inherited status is 0. Every
 * value is read with getString or getJSONArray, so any missing key throws JSONException out of
 * parseResponse and no response object is returned.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.Cartoon;
import com.norveren.sdk.model.LiveRoom;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIQuerycartoondetailbyid extends BaseInfoAPI {

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/querycartoondetailbyid" + ".action";

	private String deviceid;
	private String mRoomid;
	private String ctype;

	/**
	 * The parameter romid is stored as mRoomid and sent under the "roomid" key.
	 */
	public InfoAPIQuerycartoondetailbyid(String deviceid, String romid, String ctype) {
		super();
		this.deviceid = deviceid;
		this.mRoomid = romid;
		this.ctype = ctype;

	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("deviceid", deviceid);
		ret.put("roomid", mRoomid);
		ret.put("ctype", ctype);
		return ret;
	}

	@Override
	public InfoAPIQuerycartoondetailbyidResponse parseResponse(JSONObject json) throws JSONException {
		InfoAPIQuerycartoondetailbyidResponse infoAPIQuerycartoondetailbyidResponse = new InfoAPIQuerycartoondetailbyidResponse(json);
		return infoAPIQuerycartoondetailbyidResponse;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPIQuerycartoondetailbyidResponse extends BasicResponse {
		public InfoAPIQuerycartoondetailbyidResponse(JSONObject json) throws JSONException {
			super(json);
			if (this.status == 0) {

				mCartoon = new Cartoon();
				JSONObject dataObj = json.getJSONObject("data");
				mCartoon.setRoomid(dataObj.getString("roomid"));
				mCartoon.setIncludenew(dataObj.getString("includenew"));
				mCartoon.setShowid(dataObj.getString("showid"));
				mCartoon.setStatus(dataObj.getString("status"));
				mCartoon.setCtype(dataObj.getString("ctype"));
				mCartoon.setActor(dataObj.getString("actor"));
				mCartoon.setDirector(dataObj.getString("director"));
				mCartoon.setGtypeid(dataObj.getString("gtypeid"));
				mCartoon.setVideodesc(dataObj.getString("videodesc"));
				mCartoon.setGamename(dataObj.getString("gamename"));
				mCartoon.setReleaseDate(dataObj.getString("releaseDate"));
				mCartoon.setRoomname(dataObj.getString("roomname"));
				mCartoon.setBgimage(dataObj.getString("bgimage"));
				mCartoon.setTotalCount(dataObj.getString("totalCount"));
				mCartoon.setRoomsource(dataObj.getString("roomsource"));
				mCartoon.setLanguage(dataObj.getString("language"));
				mCartoon.setZone(dataObj.getString("zone"));

				// Each source entry becomes a LiveRoom: "name" becomes the room name, "videoid"
				// the room id, and "volumncount" is stored as identity.
				List<LiveRoom> sourcesArray = new ArrayList<LiveRoom>();
				JSONArray array = dataObj.getJSONArray("sourcesArray");
				for (int i = 0; i < array.length(); i++) {
					LiveRoom room = new LiveRoom();
					JSONObject arrayObj = array.getJSONObject(i);
					room.setRoomname(arrayObj.getString("name"));
					room.setRoomid(arrayObj.getString("videoid"));
					room.setIdentity(arrayObj.getString("volumncount"));
					// Only the first playlist entry's playurl is used. For a playlist of three
					// entries, the room gets the url of entry 0. With an empty playlist the room
					// is still added but has no url set.
					JSONArray playlistArr = arrayObj.getJSONArray("playlist");
					if (null != playlistArr && playlistArr.length() > 0) {
						JSONObject playlistObj = playlistArr.getJSONObject(0);
						room.setUrl(playlistObj.getString("playurl"));
					}
					sourcesArray.add(room);
				}
				mCartoon.setSourcesArray(sourcesArray);

				// Recommendations are mapped into LiveRoom with their own keys: recommendid,
				// recommendname, ctype and recommendimage. An empty "recommends" array gives an
				// empty list, not null.
				List<LiveRoom> recommendArray = new ArrayList<LiveRoom>();
				JSONArray liveTypeArray = dataObj.getJSONArray("recommends");
				for (int i = 0; i < liveTypeArray.length(); i++) {
					JSONObject recObj = liveTypeArray.getJSONObject(i);
					LiveRoom liveRoom = new LiveRoom();
					liveRoom.setRoomid(recObj.getString("recommendid"));
					liveRoom.setRoomname(recObj.getString("recommendname"));
					liveRoom.setCtype(recObj.getString("ctype"));
					liveRoom.setBgimage(recObj.getString("recommendimage"));

					recommendArray.add(liveRoom);
				}
				mCartoon.setRecommendArray(recommendArray);
			}
		}

		/**
		 * Stays null when status is not 0.
		 */
		public Cartoon mCartoon;

	}

}
