/*
 * Loads the live categories for a device, a ctype and an mrid. Each category from the "data" array
 * is stored as a BlockIconCms by reusing that model's fields. When status is 0, mList holds the
 * mapped categories in server order; for any other status it stays null.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.BlockIconCms;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIGetalllivetype extends BaseInfoAPI {
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/getalllivetype" + ".action";
	public String deviceid;
	public String ctype;
	public String mrid;

	public InfoAPIGetalllivetype(String deviceid, String ctype,String mrid) {
		this.deviceid = deviceid;
		this.ctype = ctype;
		this.mrid = mrid;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		// All three values are sent as given, including null ones.
		ret.put("deviceid", deviceid);
		ret.put("ctype", ctype);
		ret.put("mrid", mrid);
		return ret;
	}

	@Override
	public InfoAPIGetalllivetypeResponse parseResponse(JSONObject json) throws JSONException {
		return new InfoAPIGetalllivetypeResponse(json);
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	/**
	 * 数据返回类
	 */
	public class InfoAPIGetalllivetypeResponse extends BasicResponse {
		public List<BlockIconCms> mList = null;

		/**
		 * 返回的结构体
		 * 
		 * @param json
		 * @throws JSONException
		 */
		public InfoAPIGetalllivetypeResponse(JSONObject json) throws JSONException {
			super(json);

			/**
			 * 如果正确返回则进行下列逻辑
			 */
			if (status == 0) {
				// A zero-length "data" array gives an empty list, not null.
				mList = new ArrayList<BlockIconCms>();
				JSONArray dataArray = json.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);
					BlockIconCms blockIconCms = new BlockIconCms();
					// The category fields are mapped onto the game model: gtypeid goes to bid,
					// gtname to name and bgimage to squareposter. Callers reading these objects
					// must use those fields.
					blockIconCms.setBid(dataObj.getString("gtypeid"));
					blockIconCms.setName(dataObj.getString("gtname"));
					blockIconCms.setSquareposter(dataObj.getString("bgimage"));
					blockIconCms.setCtype(dataObj.getString("ctype"));
					mList.add(blockIconCms);
				}
			}
		}
	}
}
