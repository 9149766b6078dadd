/*
 * Requests the full list of carousel channels for a device and parses it into CarouselChannel
 * objects. getRequestParams sends the fixed channel id constant and the device id on top of the
 * base parameters. A reply with status 0 yields one CarouselChannel per element of the data array,
 * in array order, with eight string fields copied from each.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.model.CarouselChannel;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//逻辑接口API：轮播频道列表
public class InfoGetallcibnchannellist extends BaseInfoAPI
{
	/**
	 * Only the device id is taken from the caller. The channel id always comes from
	 * SDKConstants.TEA_CHANNELID.
	 */
	public InfoGetallcibnchannellist(String deviceid)
	{
		this.deviceid = deviceid;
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

		ret.put("channelsid", SDKConstants.TEA_CHANNELID);
		ret.put("deviceid", deviceid);
		return ret;
	}

	/**
	 * deviceid is public and writable, and the value it holds when getRequestParams runs is the
	 * one that is sent.
	 */
	public   String deviceid; 

	public class InfoGetallcibnchannellistResponse extends BasicResponse
	{
		/**
		 * mList stays null unless status is 0. It is empty when status is 0 and the data array has
		 * no elements.
		 */
		public List<CarouselChannel> mList = null;
		public InfoGetallcibnchannellistResponse(JSONObject json) throws JSONException
		{
			super(json);

			if (status == 0)
			{
				mList = new ArrayList<CarouselChannel>();
				JSONArray dataArray = json.getJSONArray("data");
				// Each element needs all eight string keys. One missing key throws JSONException,
				// so the whole response fails instead of skipping that entry.
				for (int i=0;i<dataArray.length();i++){
					CarouselChannel  carouselChannel= new CarouselChannel();
					JSONObject dataObj = dataArray.getJSONObject(i);
					carouselChannel.setChannelId(dataObj.getString("channelId"));
					carouselChannel.setChannelName(dataObj.getString("channelName"));
					carouselChannel.setOnplay(dataObj.getString("onplay"));
					carouselChannel.setProgramId(dataObj.getString("programId"));
					carouselChannel.setUrlid(dataObj.getString("urlid"));
					carouselChannel.setServerInfo(dataObj.getString("serverInfo"));
					carouselChannel.setPlayid(dataObj.getString("playid"));
					carouselChannel.setPlaytype(dataObj.getString("playtype"));
					mList.add(carouselChannel);
				}
			}
			
		}
	}

	@Override
	public InfoGetallcibnchannellistResponse parseResponse(JSONObject json) throws JSONException
	{
		return new InfoGetallcibnchannellistResponse(json);
	}

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/getallcibnchannellist" + ".action";
}
