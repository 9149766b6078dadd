/*
 * Asks the server whether a game with a given package name exists and, if it does, builds a
 * BlockIconCms describing the server copy. The request sends only the package name of the
 * BlockIconCms passed in. The inner response class reads the outer instance's blockIconCms and
 * optype, so it must be built through parseResponse on that same instance. optype decides whether
 * the local version fields keep the caller's values or copy the server's version.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.StorageUtil;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

//逻辑接口API：查询游戏是否存在
public class InfoGameIsExist extends BaseInfoAPI
{
	private final BlockIconCms blockIconCms;
	private static final String PARAMS_PACKAGENAME = "packagename";

	/**
	 * optype should be TYPE_SERVER or TYPE_LOCAL. Any other value matches neither branch in the
	 * response, so the local version and code are left unset.
	 */
	public InfoGameIsExist(BlockIconCms blockIconCms, int optype)
	{
		this.blockIconCms = blockIconCms;
		this.optype = optype;
	}

	
	public class InfoGameIsExistResponse extends BasicResponse
	{
		public BlockIconCms mGame;
		public InfoGameIsExistResponse(JSONObject json) throws JSONException
		{
			super(json);

			if (status == 0)
			{
				// isexist must be present. Only the exact string "1" counts as existing; any other
				// value leaves mGame null even when status is 0.
				if(json.getString("isexist").equals("1"))
				{
					mGame = new BlockIconCms();
					JSONObject dataObj = json.getJSONObject("data");
					mGame.setBid(dataObj.getString("gid"));
					mGame.setName(dataObj.getString("name"));
					mGame.setPoster(dataObj.getString("poster"));
					// The package name is copied from the queried object, not the reply, so it
					// always matches what was sent.
					mGame.setPackageName(blockIconCms.getPackageName());
					mGame.setServerversion(dataObj.getString("version"));
					mGame.setServercode(dataObj.getInt("versioncode"));
					mGame.setControltype(dataObj.getString("controltype"));
					mGame.setSquareposter(dataObj.getString("squareposter"));
					mGame.setPerformance(dataObj.getString("performance"));
					mGame.setDownloadurl(dataObj.getString("downloadurl"));
					// size must be a decimal string that fits in a long. Other text makes
					// Long.parseLong throw NumberFormatException, which escapes the constructor
					// even though only JSONException is declared.
					String sizesting =dataObj.getString("size");
					mGame.setNewsize(StorageUtil.FormetFileSize(Long.parseLong(sizesting)));
				
					// With TYPE_LOCAL, the local version and code are the caller's installed
					// values, so localcode can differ from servercode. With TYPE_SERVER, both are
					// set from the reply, so for versioncode 12 the localcode and servercode are
					// both 12.
					if( optype == TYPE_LOCAL){
						mGame.setLocalversion(blockIconCms.getLocalversion());
						mGame.setLocalcode(blockIconCms.getLocalcode());
					}
					if( optype == TYPE_SERVER){
						mGame.setLocalversion(dataObj.getString("version"));
						mGame.setLocalcode(dataObj.getInt("versioncode"));
					}
					
					mGame.setNewversion(dataObj.getString("version"));
					mGame.setNewdate(dataObj.getString("version"));
					mGame.setIcon(dataObj.getString("icon"));
					
				}else
				{
					mGame = null;
				}
			}
			
		}
	}

	@Override
	public RequestParams getRequestParams()
	{
		RequestParams ret = super.getRequestParams();

		ret.put(PARAMS_PACKAGENAME, blockIconCms.getPackageName());


		return ret;
	}

	@Override
	public InfoGameIsExistResponse parseResponse(JSONObject json) throws JSONException
	{
		return new InfoGameIsExistResponse(json);
	}

	@Override
	public String getUrl()
	{
		return RELATIVE_URL;
	}

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/querygameisexist" + ".action";
	
	/**
	 * This initializer runs before the constructor body, and the only constructor overwrites it
	 * with its argument, so the default never survives.
	 */
	private int optype = TYPE_SERVER;
	public static final int TYPE_SERVER = 0;
	public static final int TYPE_LOCAL = 1;

}
