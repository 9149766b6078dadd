/*
 * Loads a list page selected by mrid and ctype and, on status 0, flattens two arrays into one
 * BlockIconCms list. First come the "modules" entries, marked with setView(true) and linking to
 * other pages by mrid and ctype, then the "games" entries with game details. The page title goes
 * to mName.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPICommonLayoutList extends BaseInfoAPI {
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL
			+ "/queryqpagebymrid" + ".action";
	private final String mrid;
	private final String ctype;

	public InfoAPICommonLayoutList(String mrid, String ctype) {
		this.mrid = mrid;
		this.ctype = ctype;
	}

	@Override
	public InfoAPICommonLayoutListResponse parseResponse(JSONObject json)
			throws JSONException {
		return new InfoAPICommonLayoutListResponse(json);
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("mrid", mrid);
		ret.put("ctype", ctype);
		return ret;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPICommonLayoutListResponse extends BasicResponse {
		/**
		 * Modules come before games in this list, each group in server order; the list is null
		 * unless status is 0.
		 */
		public List<BlockIconCms> mList = null;
		public String mName = null;

		public InfoAPICommonLayoutListResponse(JSONObject json)
				throws JSONException {
			super(json);
			if (status == 0) {
				BlockIconCms mGame = null;
				mList = new ArrayList<BlockIconCms>();
				JSONObject data = json.getJSONObject("data");
				mName = data.getString("name");
				JSONObject dataObj;
				JSONArray modules = data.getJSONArray("modules");
				for (int i = 0; i < modules.length(); i++) {
					dataObj = modules.getJSONObject(i);

					mGame = new BlockIconCms();
					mGame.setName(dataObj.getString("description"));
					// A module has a single image, bgimage, which is used for both the poster and
					// the square poster.
					mGame.setPoster(dataObj.getString("bgimage"));
					mGame.setAction(dataObj.getString("action"));
					mGame.setSquareposter(dataObj.getString("bgimage"));
					Log.e("ceshi", "action=" + mGame.getAction());
					mGame.setMrid(dataObj.getString("mrid"));
					mGame.setCtype(dataObj.getString("ctype"));
					mGame.setView(true);
					mList.add(mGame);
				}
				JSONArray games = data.getJSONArray("games");
				for (int i = 0; i < games.length(); i++) {
					mGame = new BlockIconCms();
					dataObj = games.getJSONObject(i);
					// The game id from "gid" is stored as the bid.
					mGame.setBid(dataObj.getString("gid"));
					mGame.setName(dataObj.getString("name"));
					mGame.setIcon(dataObj.getString("icon"));
					mGame.setStatus(dataObj.getString("status"));
					mGame.setDescription(dataObj.getString("description"));
					mGame.setSquareposter(dataObj.getString("squareposter"));
					mGame.setPackageName(dataObj.getString("packagename"));
					mGame.setShowdate(dataObj.getString("showdate"));
					mGame.setDownloadtimes(dataObj.getString("downloadtimes"));
					mGame.setStar(dataObj.getString("star"));
					mGame.setPoster(dataObj.getString("poster"));

					String controltype = dataObj.getString("controltype");
					mGame.setIstbg(dataObj.getString("istbg"));
					if (controltype != null) {

						// Control types are matched by substring, so "joystick,remote_control"
						// sets the joystick and remote control flags, and the sensor flag follows
						// "mouse".
						mGame.setIsjoystick(controltype.contains("joystick"));
						mGame.setIsremotecontrol(controltype
								.contains("remote_control"));
						mGame.setIssensor(controltype.contains("mouse"));
					}
					// Any isnewgame text containing "1" counts as new, so "1" and "10" both do,
					// while "0" does not.
					mGame.setIsnewgame(dataObj.getString("isnewgame").contains(
							"1"));
					mList.add(mGame);
				}
			}
		}
	}

}
