/*
 * Sends a client version number to the service version check endpoint and returns the reply as a
 * plain BasicResponse, since parseResponse is not overridden.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;

public class InfoAPICheckTMateServiceVersion extends BaseInfoAPI {
	private String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL
			+ "/checktmserviceversion" + ".action";

	private final int mClientVersion;

	public InfoAPICheckTMateServiceVersion(int clientVersion) {
		mClientVersion = clientVersion;
	}

	public String getRELATIVE_URL() {
		return RELATIVE_URL;
	}

	/**
	 * Replaces the endpoint that getUrl returns, so it must be called before the request is sent
	 * to take effect.
	 */
	public void setRELATIVE_URL(String rELATIVE_URL) {
		RELATIVE_URL = rELATIVE_URL;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams requestParams = super.getRequestParams();
		requestParams.put("clientversion", mClientVersion);
		return requestParams;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

}
