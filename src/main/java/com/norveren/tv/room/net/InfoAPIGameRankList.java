/*
 * Requests one page of a game ranking from the tea room server and turns the reply into game
 * entries. getRequestParams adds the ranking type and page number to the base parameters from
 * BaseInfoAPI, and parseResponse hands the reply JSON to the inner response class. That class
 * fills mList from the "data" array only when the inherited status is 0, so callers must check
 * status first, because mList otherwise stays null.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIGameRankList extends BaseInfoAPI {
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/queryranklistbytype" + ".action";

	/**
	 * Keeps the two values getRequestParams sends. Both fields are final, so an instance always
	 * asks for the same type and page, and a new instance is needed for the next page.
	 */
	public InfoAPIGameRankList(String typeId, String type,int pagenum) {
		this.type = type;
		this.pagenum = pagenum;
	}

	@Override
	public InfoAPIGameRankListResponse parseResponse(JSONObject json) throws JSONException {
		return new InfoAPIGameRankListResponse(json);
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("type", type);
		ret.put("pagenum", pagenum);
		return ret;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	private final String type;
	private final int pagenum;

	/**
	 * An inner (non-static) class, so it is created through an API instance, as parseResponse
	 * does.
	 */
	public class InfoAPIGameRankListResponse extends BasicResponse {
		public List<BlockIconCms> mList = null;

		public InfoAPIGameRankListResponse(JSONObject json) throws JSONException {
			super(json);
			/**
			 * 如果正确返回则进行下列逻辑
			 */
			if (status == 0) {
				mList = new ArrayList<BlockIconCms>();
				JSONArray dataArray = json.getJSONArray("data");
				// Every field is read with getString, which throws JSONException when a key is
				// missing, so one incomplete entry aborts the whole parse with no partial list.
				for (int i = 0; i < dataArray.length(); i++) {
					BlockIconCms mGame = new BlockIconCms();
					JSONObject dataObj = dataArray.getJSONObject(i);
					mGame.setBid(dataObj.getString("gid"));
					mGame.setName(dataObj.getString("name"));
					mGame.setIcon(dataObj.getString("icon"));
					mGame.setStatus(dataObj.getString("status"));
					mGame.setDescription(dataObj.getString("description"));
					mGame.setPackageName(dataObj.getString("packagename"));
					mGame.setShowdate(dataObj.getString("showdate"));
					mGame.setDownloadtimes(dataObj.getString("downloadtimes"));
					mGame.setStar(dataObj.getString("star"));
					mGame.setPoster(dataObj.getString("poster"));
					mGame.setIstbg(dataObj.getString("istbg"));

					// The three flags are substring tests on one string: for example
					// "joystick,remote_control" sets the joystick and remote control flags and
					// leaves the sensor flag false; "mouse" is what sets the sensor flag.
					String controltype = dataObj.getString("controltype");
					if (controltype != null) {
						mGame.setIsjoystick(controltype.contains("joystick"));
						mGame.setIsremotecontrol(controltype.contains("remote_control"));
						mGame.setIssensor(controltype.contains("mouse"));
					}
					// A value containing "1", such as "1", marks the game as new; "0" leaves it
					// false.
					mGame.setIsnewgame(dataObj.getString("isnewgame").contains("1"));
					mList.add(mGame);
				}
			}

		}

	}

}
