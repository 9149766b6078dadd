/*
 * Fetches the top-level category list for a device, with type id "0", and on status 0 parses each
 * entry of the "data" array into a Category. It also copies the "isopenlottery" flag into
 * SDKConstants.ISOPENLOTTERY and replaces the categories stored in TeaSDK.localDB with the new
 * list.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.TeaSDK;
import com.norveren.sdk.model.Category;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPICategory extends BaseInfoAPI {
	private static final String PARAMS_TYPEID = "typeid";
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL
			+ "/querysystemtype" + ".action";

	private String deviceid;

	public InfoAPICategory(String deviceid) {
		this.deviceid = deviceid;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put(PARAMS_TYPEID, "0");
		ret.put("deviceid", deviceid);
		return ret;
	}

	@Override
	public InfoAPICategoryResponse parseResponse(JSONObject json)
			throws JSONException {
		return new InfoAPICategoryResponse(json);
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPICategoryResponse extends BasicResponse {
		/**
		 * Stays null unless status is 0, so callers must check status before reading it.
		 */
		public List<Category> mList = null;

		public InfoAPICategoryResponse(JSONObject json) throws JSONException {
			super(json);
			if (status == 0) {
				Category category;
				mList = new ArrayList<Category>();
				JSONArray dataArray = json.getJSONArray("data");
				// Global state changes here, before the array is parsed, so a later parse failure
				// still leaves the new flag set.
				SDKConstants.ISOPENLOTTERY = json.getString("isopenlottery");
				for (int i = 0; i < dataArray.length(); i++) {
					category = new Category();
					JSONObject dataObj = dataArray.getJSONObject(i);
					category.setCid(dataObj.getString("cid"));
					category.setCtype(dataObj.getString("ctype"));
					category.setName(dataObj.getString("name"));
					category.setTemplate(dataObj.getString("template"));
					category.setVieworder(dataObj.getInt("vieworder"));
					category.setActiontype(dataObj.getInt("actiontype"));
					category.setAction(dataObj.getString("action"));
					category.setModules(dataObj.getString("modules"));
					category.setLabels(dataObj.getString("labels"));
					category.setIsfocus(dataObj.getString("isfocus"));
					mList.add(category);
				}
				// Old categories are deleted only after every entry has parsed, so a JSONException
				// leaves the stored list untouched, while an empty data array clears it.
				TeaSDK.localDB.deleteOldCategorys();
				TeaSDK.localDB.saveCategorys(mList);
			}
		}

	}
}
