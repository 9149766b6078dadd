/*
 * Queries a video ranking list for a device and turns the reply into LiveType entries. The
 * constructor stores three public, writable strings, and getRequestParams sends the device id and
 * the mrid on top of the base parameters. When status is 0, each element of the data array becomes
 * one LiveType with thirteen fields copied over, in array order. Any missing key, or a weight that
 * cannot be read as a number, throws JSONException, and the whole response fails.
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

//查询视频排行榜
public class InfoAPIVideorankinglist extends BaseInfoAPI
{
	
	public   String deviceid; 
	public   String ctype; 
	public   String mrid; 

	/**
	 * mrid is not sent under its own name: getRequestParams sends it as parameterid.
	 */
	public InfoAPIVideorankinglist(String deviceid,String ctype,String mrid)
	{
		this.deviceid = deviceid;
		this.ctype = ctype;
		this.mrid = mrid;
	}
	
	public class InfoAPIVideorankinglistResponse extends BasicResponse
	{
		/**
		 * mList stays null unless status is 0, so a failed reply and an empty ranking can be told
		 * apart.
		 */
		public List<LiveType> mList = null;
		public InfoAPIVideorankinglistResponse(JSONObject json) throws JSONException
		{
			super(json);

			if (status == 0)
			{
				mList = new ArrayList<LiveType>();
				JSONArray dataArray = json.getJSONArray("data");
				// Thirteen keys are read per element, including videoid. weight goes through
				// getInt, so a numeric string such as "5" is accepted, but a non-numeric value
				// throws.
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
					liveType.setVideoid(dataObj.getString("videoid"));
					mList.add(liveType);
				}
				
			}
			
		}
	}

	@Override
	public RequestParams getRequestParams()
	{
		RequestParams ret = super.getRequestParams();
		ret.put("deviceid", deviceid);
		ret.put("ctype", "DBT");
		// The server receives mrid under the key parameterid.
		ret.put("parameterid", mrid);
		Log.e("ceshi","parameterid="+mrid +"deviceid= "+deviceid);
		
		return ret;
	}

	@Override
	public InfoAPIVideorankinglistResponse parseResponse(JSONObject json) throws JSONException
	{
		return new InfoAPIVideorankinglistResponse(json);
	}

	@Override
	public String getUrl()
	{
		return RELATIVE_URL;
	}

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/videorankinglist" + ".action";
}
