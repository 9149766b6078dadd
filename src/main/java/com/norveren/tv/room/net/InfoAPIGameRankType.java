/*
 * Fetches the list of ranking categories from the server and parses each one into a GameRankType
 * with its rank id, name and type. The request carries only the base parameters from BaseInfoAPI.
 * The inner response class leaves mList null unless status is 0, in which case it holds one entry
 * per element of "data", in server order.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.GameRankType;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIGameRankType extends BaseInfoAPI {
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/queryranklistbyisshow" + ".action";

	public InfoAPIGameRankType() {
	}

	@Override
	public RequestParams getRequestParams() {
		// Nothing is added to the base parameters, since this call takes no arguments.
		RequestParams ret = super.getRequestParams();
		return ret;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	@Override
	public InfoAPIGameRankTypeResponse parseResponse(JSONObject json) throws JSONException {
		return new InfoAPIGameRankTypeResponse(json);
	}

	public class InfoAPIGameRankTypeResponse extends BasicResponse {
		public List<GameRankType> mList = null;

		public InfoAPIGameRankTypeResponse(JSONObject json) throws JSONException {
			super(json);
			/**
			 * 如果正确返回则进行下列逻辑
			 */
			if (status == 0) {
				mList = new ArrayList<GameRankType>();
				JSONArray dataArray = json.getJSONArray("data");
				// An empty "data" array gives an empty, non-null list. A missing key in any
				// element makes getString throw and ends the parse.
				for (int i = 0; i < dataArray.length(); i++) {
					GameRankType gameRankType = new GameRankType();
					JSONObject dataObj = dataArray.getJSONObject(i);
					gameRankType.setRankid(dataObj.getString("rankid"));
					gameRankType.setName(dataObj.getString("name"));
					gameRankType.setType(dataObj.getString("type"));
					mList.add(gameRankType);
				}
			}

		}

	}
}
