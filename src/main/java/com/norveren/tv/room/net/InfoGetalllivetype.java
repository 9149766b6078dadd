/*
 * Fetches a live type group: header fields that describe the group, plus a list of LiveType
 * entries. The request sends the channel id constant, the device id, ctype and mrid on top of the
 * base parameters. A reply with status 0 fills five top-level strings, then builds one LiveType
 * per element of the data array, in array order. Any missing key aborts the whole parse with
 * JSONException.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.model.LiveType;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//查询直播类型列表
public class InfoGetalllivetype extends BaseInfoAPI
{

	/**
	 * All three fields are public and writable, so getRequestParams sends whatever values they
	 * hold when it runs.
	 */
	public   String deviceid; 
	public   String ctype; 
	public   String mrid; 

	public InfoGetalllivetype(String deviceid,String ctype,String mrid)
	{
		this.deviceid = deviceid;
		this.ctype = ctype;
		this.mrid = mrid;
	}
	
	@Override
	public String getUrl()
	{
		return RELATIVE_URL;
	}

	
	public class InfoGetalllivetypeResponse extends BasicResponse
	{
		public List<LiveType> mList = null;
		/**
		 * These five header strings and mList all stay null unless status is 0.
		 */
		public String description ;
		public String typename ;
		public String typeid ;
		public String baseimage ;  
		public String bgimage  ;
		public InfoGetalllivetypeResponse(JSONObject json) throws JSONException
		{
			super(json);

			if (status == 0)
			{
				mList = new ArrayList<LiveType>();
				// The five top-level keys are read before the array, so a missing header key
				// throws before any entry is parsed.
				this.description = json.getString("description");
				this.typename = json.getString("typename");
				this.typeid = json.getString("typeid");
				this.baseimage = json.getString("baseimage");
				this.bgimage = json.getString("bgimage");
				Log.e("ceshi","json="+ json.toString());
				JSONArray dataArray = json.getJSONArray("data");
				// Each entry gets the same twelve keys that InfoAPIVideorankinglist reads, without
				// videoid. weight goes through getInt, so a non-numeric value throws.
				for (int i=0;i<dataArray.length();i++){
					LiveType  liveType= new LiveType();
					JSONObject dataObj = dataArray.getJSONObject(i);
					liveType.setGtypeid(dataObj.getString("gtypeid"));
					liveType.setGtname(dataObj.getString("gtname"));
					liveType.setBgimage(dataObj.getString("bgimage"));
					liveType.setWatchs(dataObj.getString("watchs"));
					liveType.setWeight(dataObj.getInt("weight"));
					liveType.setCtype(dataObj.getString("ctype"));
					liveType.setIcoimage(dataObj.getString("icoimage"));
					liveType.setIsshow(dataObj.getString("isshow"));
					liveType.setChilddeep(dataObj.getString("childdeep"));
					liveType.setIsstarhosts(dataObj.getString("isstarhosts"));
					liveType.setIsonline(dataObj.getString("isonline"));
					liveType.setIncludenew(dataObj.getString("includenew"));
					mList.add(liveType);
				}
				
			}
			
		}
	}

	@Override
	public RequestParams getRequestParams()
	{
		RequestParams ret = super.getRequestParams();
		
		ret.put("channelsid", SDKConstants.TEA_CHANNELID);
		ret.put("deviceid", deviceid);
		ret.put("ctype", ctype);
		// Here mrid is sent under the key mrid, whereas the ranking request sends the same kind of
		// value as parameterid.
		ret.put("mrid", mrid);
		return ret;
	}

	@Override
	public InfoGetalllivetypeResponse parseResponse(JSONObject json) throws JSONException
	{
		return new InfoGetalllivetypeResponse(json);
	}

	

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/getalllivetype" + ".action";
}
