/*
 * Looks up a single carousel channel by mrid. getRequestParams adds the mrid, the fixed channel id
 * constant and the device id to the base parameters. A reply with status 0 must contain a data
 * object, which is copied into one CarouselChannel.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.model.CarouselChannel;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

//逻辑接口API：根据id查询轮播频道
public class InfoGetcibnchannelbyid extends BaseInfoAPI
{
	public InfoGetcibnchannelbyid(String deviceid,String mrid)
	{
		this.deviceid = deviceid;
		this.mrid = mrid;
		
	}

	@Override
	public String getUrl()
	{
		return RELATIVE_URL;
	}

	@Override
	public RequestParams getRequestParams()
	{
		RequestParams ret = super.getRequestParams();
	    ret.put("mrid", mrid);
		ret.put("channelsid", SDKConstants.TEA_CHANNELID);
		ret.put("deviceid", deviceid);
		return ret;
	}

	/**
	 * Both fields are public and writable, so the values sent are the ones present when
	 * getRequestParams runs.
	 */
	public   String deviceid; 
	public   String mrid; 

	public class InfoGetcibnchannelbyidResponse extends BasicResponse
	{
		/**
		 * mChannel stays null unless status is 0, so callers must check it before use.
		 */
		public CarouselChannel mChannel = null;
		public InfoGetcibnchannelbyidResponse(JSONObject json) throws JSONException
		{
			super(json);

			if (status == 0)
			{
				// data is a single object here, not an array as in InfoGetallcibnchannellist. A
				// missing data key, or an array in its place, makes getJSONObject throw
				// JSONException.
				JSONObject dataObj = json.getJSONObject("data");
				mChannel = new CarouselChannel();
				
				// These are the same eight string keys the list request reads, only in a slightly
				// different order. Any one missing aborts the parse.
				mChannel.setChannelId(dataObj.getString("channelId"));
				mChannel.setChannelName(dataObj.getString("channelName"));
				mChannel.setOnplay(dataObj.getString("onplay"));
				mChannel.setProgramId(dataObj.getString("programId"));
				mChannel.setUrlid(dataObj.getString("urlid"));
				mChannel.setPlayid(dataObj.getString("playid"));
				mChannel.setPlaytype(dataObj.getString("playtype"));
				mChannel.setServerInfo(dataObj.getString("serverInfo"));
				
			}
			
		}
	}

	@Override
	public InfoGetcibnchannelbyidResponse parseResponse(JSONObject json) throws JSONException
	{
		return new InfoGetcibnchannelbyidResponse(json);
	}

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/getcibnchannelbyid" + ".action";
}
