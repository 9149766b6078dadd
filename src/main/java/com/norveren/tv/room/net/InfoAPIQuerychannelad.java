/*
 * Requests the channel's advertising images for a device and, on status 0, reads backimage and
 * baseimage from "data" into an AdModel. Besides filling the response, it copies the back image
 * into the static SDKConstants.BACK_IMAGE. Any code reading that constant then sees the value from
 * the latest successful reply. The status and the base image are written to the Android error log.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.model.AdModel;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIQuerychannelad extends BaseInfoAPI {

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/querychannelad" + ".action";

	private String deviceid;

	public InfoAPIQuerychannelad(String deviceid) {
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
	public InfoAPIQuerychanneladResponse parseResponse(JSONObject json) throws JSONException {
		InfoAPIQuerychanneladResponse infoAPIQuerychanneladResponse = new InfoAPIQuerychanneladResponse(json);
		return infoAPIQuerychanneladResponse;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPIQuerychanneladResponse extends BasicResponse {
		public InfoAPIQuerychanneladResponse(JSONObject json) throws JSONException {
			super(json);
			Log.e("ceshi", "this.status.InfoAPIQuerychanneladResponse=" + this.status);
			if (this.status == 0) {
				adModel = new AdModel();
				JSONObject job = json.getJSONObject("data");
				adModel.setBackimage(job.getString("backimage"));
				adModel.setBaseimage(job.getString("baseimage"));
				// This is a global side effect that happens only on success, so a failed reply
				// keeps whatever value the constant held before.
				SDKConstants.BACK_IMAGE = adModel.getBackimage();
				Log.e("ceshi", "base=" + adModel.getBaseimage());

			}
		}

		/**
		 * Stays null when status is not 0.
		 */
		public AdModel adModel;

	}

}
