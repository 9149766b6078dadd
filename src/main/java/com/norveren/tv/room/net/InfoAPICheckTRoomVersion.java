/*
 * Checks the client version against the server and, on status 0, parses the "data" object into a
 * Version. That Version holds the newest version number, change log, download URL, and the
 * isforced and iscompatible flags as ints.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.Version;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPICheckTRoomVersion extends BaseInfoAPI {
	private static final String PARAMS_VERSION = "clientversion";
	private static final String PARAMS_CHANNELID = "channelsid";
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL
			+ "/checkversion" + ".action";

	private final int mClientVersion;

	public InfoAPICheckTRoomVersion(int clientVersion) {
		mClientVersion = clientVersion;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams requestParams = super.getRequestParams();
		requestParams.put(PARAMS_VERSION, mClientVersion);
		// The base parameters have already set channelsid to this same value.
		requestParams.put(PARAMS_CHANNELID, SDKConstants.TEA_CHANNELID);
		return requestParams;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	@Override
	public InfoAPICheckTRoomVersionResponse parseResponse(JSONObject json)
			throws JSONException {
		return new InfoAPICheckTRoomVersionResponse(json);
	}

	public class InfoAPICheckTRoomVersionResponse extends BasicResponse {
		/**
		 * Null unless status is 0.
		 */
		public Version mVersion;

		public InfoAPICheckTRoomVersionResponse(JSONObject json)
				throws JSONException {
			super(json);
			if (status == 0) {
				// Any missing field throws JSONException, which parseResponseBase converts into a
				// JSON error response, so a partly filled Version is never returned.
				mVersion = new Version();
				JSONObject dataObj = json.getJSONObject("data");
				mVersion.setClientVersion(dataObj.getInt("clientversion"));
				mVersion.setChangeLog(dataObj.getString("changelog"));
				mVersion.setUrl(dataObj.getString("url"));
				mVersion.setIsforced(dataObj.getInt("isforced"));
				mVersion.setIscompatible(dataObj.getInt("iscompatible"));
			}
		}

	}
}
