/*
 * Sends a delFocus request with the same parameter set as InfoAddFocus: the device id, focus value
 * and room source from the constructor, plus fixed typeid, type and channel id values. The two
 * classes differ only in the endpoint and the order in which the parameters are added. The reply
 * is wrapped in a response with no fields of its own.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

//逻辑接口API：取消关注
public class InfoDelFocus extends BaseInfoAPI
{
	
	private static final String PARAMS_TYPEID = "typeid";
    
	private String deviceid;
	private String type ;
	private String focusValue ;
	private String roomsource ;
	
	/**
	 * The arguments are the device id, the focus value and the room source, in that order. This
	 * matches InfoAddFocus, so the same three values can be passed to either call.
	 */
	public InfoDelFocus
	(
			String deviceid,
			String focusValue,
			String roomsource
	)
	{
		this.deviceid = deviceid;
		this.focusValue = focusValue;
		this.roomsource = roomsource;
	}

	
	public class InfoDelFocusResponse extends BasicResponse
	{
		public InfoDelFocusResponse(JSONObject json) throws JSONException
		{
			super(json);

			if (status == 0)
			{
				
			}
			
		}
	}

	 @Override
		public RequestParams getRequestParams()
		{
			RequestParams ret = super.getRequestParams();

			// typeid "0", type 1 and the channel id constant are the same for every request. This
			// keeps the request identical to the add call apart from the URL.
			ret.put("typeid","0");
			ret.put("deviceid",deviceid);
			ret.put("roomsource",roomsource);
			ret.put("focusValue",focusValue);
			ret.put("channelsid",SDKConstants.TEA_CHANNELID);
			ret.put("type",1);
	     		return ret;
		}
	
	@Override
	public InfoDelFocusResponse parseResponse(JSONObject json) throws JSONException
	{
		return new InfoDelFocusResponse(json);
	}
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/delFocus" + ".action";

	@Override
	public String getUrl()
	{
		return RELATIVE_URL;
	}
}
