/*
 * Fetches the list of user head images from the queryuserhead action. Only the base parameters are
 * sent. A reply with status 0 becomes a list of UserHead objects, each holding a name and a URL,
 * in the order of the data array.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.UserHead;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//查询用户头像
public class InfoAPIUserHead extends BaseInfoAPI
{
	

	public InfoAPIUserHead( )
	{

	}
	
	public class InfoAPIUserHeadResponse extends BasicResponse
	{
		/**
		 * mList stays null when status is not 0. It is an empty list when status is 0 and the data
		 * array is empty.
		 */
		public List<UserHead> mList = null;
		public InfoAPIUserHeadResponse(JSONObject json) throws JSONException
		{
			super(json);

			if (status == 0)
			{
				mList = new ArrayList<UserHead>();
				JSONArray dataArray = json.getJSONArray("data");
				// Each element must be an object with the string keys hname and url. One missing
				// key throws JSONException, so the constructor fails and no partial list is
				// returned.
				for (int i=0;i<dataArray.length();i++){
					UserHead  userHead= new UserHead();
					JSONObject dataObj = dataArray.getJSONObject(i);
					userHead.setHeadName(dataObj.getString("hname"));
					userHead.setUrl(dataObj.getString("url"));
					mList.add(userHead);
				}
				
			}
			
		}
	}

	@Override
	public RequestParams getRequestParams()
	{
		// This request needs no values of its own, so the base parameters are returned unchanged.
		RequestParams ret = super.getRequestParams();
		return ret;
	}

	@Override
	public InfoAPIUserHeadResponse parseResponse(JSONObject json) throws JSONException
	{
		return new InfoAPIUserHeadResponse(json);
	}

	@Override
	public String getUrl()
	{
		return RELATIVE_URL;
	}

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/queryuserhead" + ".action";
}
