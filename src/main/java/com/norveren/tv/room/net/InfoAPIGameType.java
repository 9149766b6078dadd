/*
 * Fetches the game categories the server marks for display and parses each one into a GameType
 * with id, parent id, name and type. Only the base request parameters are sent. The inner response
 * class fills mList from "data" only when status is 0 and leaves it null otherwise.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.GameType;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIGameType extends BaseInfoAPI {
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/querygametypebyisshow" + ".action";

	public InfoAPIGameType() {
	}

	@Override
	public RequestParams getRequestParams() {
		// No extra parameters: the server decides which categories to return.
		RequestParams ret = super.getRequestParams();
		return ret;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	@Override
	public InfoAPIGameTypeResponse parseResponse(JSONObject json) throws JSONException {
		return new InfoAPIGameTypeResponse(json);
	}

	public class InfoAPIGameTypeResponse extends BasicResponse {
		public List<GameType> mList = null;

		public InfoAPIGameTypeResponse(JSONObject json) throws JSONException {
			super(json);
			/**
			 * 如果正确返回则进行下列逻辑
			 */
			if (status == 0) {
				mList = new ArrayList<GameType>();
				JSONArray dataArray = json.getJSONArray("data");
				// Entries stay flat and in server order; parentid is copied as text and no tree is
				// built from it. A missing key makes getString throw and stops the whole parse.
				for (int i = 0; i < dataArray.length(); i++) {
					GameType mGameType = new GameType();
					JSONObject dataObj = dataArray.getJSONObject(i);
					mGameType.setTid(dataObj.getString("tid"));
					mGameType.setParentid(dataObj.getString("parentid"));
					mGameType.setName(dataObj.getString("name"));
					mGameType.setType(dataObj.getString("type"));
					mList.add(mGameType);
				}
			}

		}

	}
}
