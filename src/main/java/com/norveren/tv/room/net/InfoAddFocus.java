/*
 * Sends an addFocus request. The constructor keeps the device id, the focus value and the room
 * source. getRequestParams adds these to the base parameters along with fixed typeid, type and
 * channel id values. The reply is wrapped in a response with no fields of its own.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

//逻辑接口API：添加关注
public class InfoAddFocus extends BaseInfoAPI
{
	
	private static final String PARAMS_TYPEID = "typeid";
    
	private String deviceid;
	private String type ;
	private String focusValue ;
	private String roomsource ;
	
	/**
	 * The arguments are the device id, the focus value and the room source, in that order. typeid,
	 * channelsid and type are never taken from the caller.
	 */
	public InfoAddFocus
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

	
	public class InfoAddFocusResponse extends BasicResponse
	{
		public InfoAddFocusResponse(JSONObject json) throws JSONException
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

		// typeid is sent as the string "0" and type as the int 1 below; both are the same for
		// every request from this class. channelsid always comes from SDKConstants.TEA_CHANNELID.
		ret.put("typeid","0");
		ret.put("deviceid",deviceid);
		ret.put("focusValue",focusValue);
		ret.put("roomsource",roomsource);
		ret.put("channelsid",SDKConstants.TEA_CHANNELID);
		ret.put("type",1);
     		return ret;
	}

	@Override
	public InfoAddFocusResponse parseResponse(JSONObject json) throws JSONException
	{
		return new InfoAddFocusResponse(json);
	}
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/addFocus" + ".action";

	@Override
	public String getUrl()
	{
		return RELATIVE_URL;
	}

}
