/*
 * Reports a game launch for a user and device to the startgame action. The constructor captures
 * the three ids, and getRequestParams adds them to the base parameters. The reply is wrapped in a
 * response type with no fields of its own beyond BasicResponse.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

//逻辑接口API：启动游戏
public class InfoAPIStartGame extends BaseInfoAPI
{
	/**
	 * These are the key names the server expects. gameid and userid go through these constants,
	 * while deviceid is written inline.
	 */
	private static final String PARAMS_GAMEID = "gameid";
	private static final String PARAMS_USERID = "userid";
	private final String gameid;
	private final String userid;
	/**
	 * deviceid is public and not final, so a caller can change it after construction, and the
	 * value sent is whatever it holds when getRequestParams runs.
	 */
	public   String deviceid; 

	public InfoAPIStartGame(String gameid, String userid,String deviceid)
	{
		this.gameid = gameid;
		this.userid = userid;
		this.deviceid = deviceid;
	}

	
	public class InfoAPIStartGameResponse extends BasicResponse
	{
		public InfoAPIStartGameResponse(JSONObject json) throws JSONException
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

		ret.put(PARAMS_GAMEID, gameid);
		ret.put(PARAMS_USERID, userid);
		ret.put("deviceid", deviceid);
		return ret;
	}

	@Override
	public InfoAPIStartGameResponse parseResponse(JSONObject json) throws JSONException
	{
		return new InfoAPIStartGameResponse(json);
	}

	@Override
	public String getUrl()
	{
		return RELATIVE_URL;
	}

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/startgame" + ".action";
}
