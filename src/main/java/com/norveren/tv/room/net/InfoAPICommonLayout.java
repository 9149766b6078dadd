/*
 * Loads the layout of one category page, selected by mrid and ctype. On status 0 the "data" object
 * becomes a Category whose "modules" and "labels" fields hold JSON array text. That text is parsed
 * a second time into Module and Label lists, which are attached to the same Category.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.model.Category;
import com.norveren.sdk.model.Label;
import com.norveren.sdk.model.Module;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPICommonLayout extends BaseInfoAPI {
	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL
			+ "/queryviewbymrid2ctype" + ".action";
	private final String mrid;
	private final String ctype;

	public InfoAPICommonLayout(String mrid, String ctype) {
		this.mrid = mrid;
		this.ctype = ctype;
	}

	@Override
	public InfoAPICommonLayoutResponse parseResponse(JSONObject json)
			throws JSONException {
		return new InfoAPICommonLayoutResponse(json);
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("mrid", mrid);
		ret.put("ctype", ctype);
		return ret;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPICommonLayoutResponse extends BasicResponse {
		/**
		 * Null unless status is 0; when it is set, both its module list and its label list are
		 * filled.
		 */
		public Category mCategory = null;

		public InfoAPICommonLayoutResponse(JSONObject json)
				throws JSONException {
			super(json);
			if (status == 0) {
				mCategory = new Category();
				JSONObject dataObj = json.getJSONObject("data");
				mCategory.setCid(dataObj.getString("cid"));
				mCategory.setCtype(dataObj.getString("ctype"));
				mCategory.setName(dataObj.getString("name"));
				mCategory.setTemplate(dataObj.getString("template"));
				mCategory.setVieworder(dataObj.getInt("vieworder"));
				mCategory.setActiontype(dataObj.getInt("actiontype"));
				mCategory.setAction(dataObj.getString("action"));
				mCategory.setModules(dataObj.getString("modules"));
				mCategory.setLabels(dataObj.getString("labels"));
				// A JSONException in either loop discards this response, and parseResponseBase
				// returns a JSON error response instead.
				Module module;
				List<Module> moduleList = new ArrayList<Module>();
				List<Label> labelList = new ArrayList<Label>();
				// getString yields the raw text of the modules field and new JSONArray parses it,
				// which throws JSONException if the text is not an array.
				JSONArray comArray = new JSONArray(mCategory.getModules());
				for (int j = 0; j < comArray.length(); j++) {
					module = new Module();
					JSONObject tmpObj = comArray.getJSONObject(j);
					module.setMid(tmpObj.getString("mid"));
					module.setMrid(tmpObj.getString("mrid") + "");
					module.setCid(tmpObj.getString("cid"));
					module.setViewindex(tmpObj.getInt("viewindex"));
					module.setBgcolor(tmpObj.getString("bgcolor"));
					module.setBgimage(tmpObj.getString("bgimage"));
					// The module image is read from the "ctimages" key, plural, unlike the other
					// image keys.
					module.setCtimage(tmpObj.getString("ctimages"));
					module.setAnimage(tmpObj.getString("animage"));
					module.setVisitnum(tmpObj.getInt("visitnum"));
					module.setSdimage(tmpObj.getString("sdimage"));
					module.setDescription(tmpObj.getString("description"));
					module.setAction(tmpObj.getString("action"));
					module.setIstop(tmpObj.getInt("istop"));
					module.setIsdescshow(tmpObj.getString("isdescshow"));
					module.setIsdescbackshow(tmpObj.getString("isdescbackshow"));
					module.setActiontype(tmpObj.getInt("actiontype"));
					module.setCtype(tmpObj.getString("ctype"));
					moduleList.add(module);
				}
				mCategory.setModuleList(moduleList);
				// Labels follow the same two-step parse; the text "[]" gives an empty list, not
				// null.
				JSONArray labelArray = new JSONArray(mCategory.getLabels());

				for (int j = 0; j < labelArray.length(); j++) {
					Label label = new Label();
					JSONObject tmpObj = labelArray.getJSONObject(j);
					label.setFontsize(tmpObj.getString("fontsize"));
					label.setName(tmpObj.getString("name"));
					// Labels keep viewindex as a String, while modules read it with getInt.
					label.setViewindex(tmpObj.getString("viewindex"));
					labelList.add(label);
				}

				mCategory.setLabelList(labelList);
			}

		}
	}

}
