/*
 * Submits a star rating for one game and reads back the updated rating and comment count. The four
 * constructor strings are sent as request parameters on top of the base class parameters. A reply
 * with status 0 becomes a Game that carries only the star value and the comment count.
 */
package com.norveren.tv.room.net;

import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.Game;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

//逻辑接口API：游戏评分
public class InfoAPIScore extends BaseInfoAPI
{
	private final String gameid;
	private final String gamename;
	private final String gamestar;
	private final String deviceid;

	/**
	 * The title is stored as gamename and star as gamestar, and all four values are sent unchanged
	 * under those keys.
	 */
	public InfoAPIScore(String gameid,String title,String star,String deviceid)
	{
		this.deviceid = deviceid;
		this.gameid = gameid;
		this.gamename = title;
		this.gamestar = star;
	}

	
	public class InfoAPIScoreResponse extends BasicResponse
	{
		public Game mGame;
		public InfoAPIScoreResponse(JSONObject json) throws JSONException
		{
			super(json);

			// mGame stays null unless status is 0, so callers must check it before use. A missing
			// gamestar or commentnum key makes getString throw JSONException out of the
			// constructor, so no response object is returned.
			if (status == 0)
			{
				mGame = new Game();
			
				mGame.setStar(json.getString("gamestar"));
				mGame.setCommentnum(json.getString("commentnum"));
				Log.e("ceshi","mGame.num="+mGame.getCommentnum());
			}
			
		}
	}

	@Override
	public RequestParams getRequestParams()
	{
		RequestParams ret = super.getRequestParams();
		try
		{
		ret.put("gameid", gameid);
		ret.put("gamename", gamename);
		ret.put("gamestar", gamestar);
		ret.put("deviceid", deviceid);
		
		
		}catch(Exception e){}

		return ret;
	}

	@Override
	public InfoAPIScoreResponse parseResponse(JSONObject json) throws JSONException
	{
		return new InfoAPIScoreResponse(json);
	}

	@Override
	public String getUrl()
	{
		return RELATIVE_URL;
	}

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/commentgames" + ".action";

}
