/*
 * Describes one request to the smsregister action. getUrl names the endpoint, and getRequestParams
 * adds the user id and channel id to the base class parameters. parseResponse wraps the reply in a
 * response type that reads no fields of its own beyond BasicResponse.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

//逻辑接口API：短信注册
public class InfoAPISMSRegister extends BaseInfoAPI
{
	private final String userid;
	private final String channelsid;

	/**
	 * The channel id comes first and the user id second, which is the reverse of the field
	 * declarations, so callers must watch the argument order.
	 */
	public InfoAPISMSRegister(String channelsid,String userid)
	{
		this.userid = userid;
		this.channelsid = channelsid;
	}

	
	public class InfoAPISMSRegisterResponse extends BasicResponse
	{
		public InfoAPISMSRegisterResponse(JSONObject json) throws JSONException
		{
			super(json);

			if (status == 0)
			{
				
			}
		}
	}

	@Override
	public InfoAPISMSRegisterResponse parseResponse(JSONObject json) throws JSONException
	{
		return new InfoAPISMSRegisterResponse(json);
	}

	@Override
	public RequestParams getRequestParams()
	{
		// Starting from the base class parameters keeps the shared fields, and the two ids are
		// added on top of them.
		RequestParams ret = super.getRequestParams();

		ret.put("userid", userid);
		ret.put("channelsid", channelsid);
		Log.e("ceshi","userid="+userid);
		return ret;
	}

	/**
	 * This URL is an instance field, not static as in the sibling classes, so it is set as each
	 * object is built; its value is still the same every time.
	 */
	private String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/smsregister" + ".action";

	@Override
	public String getUrl()
	{
		return RELATIVE_URL;
	}
}
