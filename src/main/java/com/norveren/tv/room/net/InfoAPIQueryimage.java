/*
 * Fetches the image to show for a device. It sends deviceid and, on status 0, reads "showimage"
 * from the "data" object into a public string. In every other case showimage stays null.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIQueryimage extends BaseInfoAPI {

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/queryimageshowactivity" + ".action";

	private String deviceid;

	public InfoAPIQueryimage(String deviceid) {
		super();
		this.deviceid = deviceid;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("deviceid", deviceid);
		return ret;
	}

	@Override
	public InfoAPIQueryimageResponse parseResponse(JSONObject json) throws JSONException {
		InfoAPIQueryimageResponse infoAPIQueryimageResponse = new InfoAPIQueryimageResponse(json);
		return infoAPIQueryimageResponse;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPIQueryimageResponse extends BasicResponse {
		public InfoAPIQueryimageResponse(JSONObject json) throws JSONException {
			super(json);
			if (this.status == 0) {

				// getJSONObject and getString throw JSONException if "data" or "showimage" is
				// absent, and that exception propagates out of parseResponse.
				JSONObject job = json.getJSONObject("data");
				showimage = job.getString("showimage");

			}
		}

		public String showimage;

	}

}
