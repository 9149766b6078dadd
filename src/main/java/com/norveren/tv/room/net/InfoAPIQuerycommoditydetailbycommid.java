/*
 * Asks the server for one commodity's detail, keyed by deviceid, ctype and commodityid. It maps
 * the reply into a CommodityModel holding its display fields and a list of CommodityData blocks.
 * The three request fields are public and are read when getRequestParams builds the parameters, so
 * changing them after construction changes what is sent. Parsing runs only when the inherited
 * status is 0; otherwise commodityModel stays null.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.model.CommodityData;
import com.norveren.tv.room.model.CommodityModel;
import com.norveren.tv.room.net.http.BasicResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoAPIQuerycommoditydetailbycommid extends BaseInfoAPI {

	private static final String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL + "/querycommoditydetailbycommid" + ".action";

	public String deviceid;
	public String ctype;
	public String commodityid;

	public InfoAPIQuerycommoditydetailbycommid(
			String deviceid, String ctype, String commodityid) {
		super();

		this.deviceid = deviceid;
		this.ctype = ctype;
		this.commodityid = commodityid;
	}

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();

		ret.put("deviceid", deviceid);
		ret.put("ctype", ctype);
		ret.put("commodityid", commodityid);

		return ret;
	}

	@Override
	public InfoAPIQuerycommoditydetailbycommidResponse parseResponse(JSONObject json) throws JSONException {
		InfoAPIQuerycommoditydetailbycommidResponse infoAPIQuerycartoondetailbyidResponse = new InfoAPIQuerycommoditydetailbycommidResponse(json);
		return infoAPIQuerycartoondetailbyidResponse;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	public class InfoAPIQuerycommoditydetailbycommidResponse extends BasicResponse {
		public InfoAPIQuerycommoditydetailbycommidResponse(JSONObject json) throws JSONException {
			super(json);
			if (this.status == 0) {
				JSONObject jsonObject = json.getJSONObject("data");
				commodityModel = new CommodityModel();
				commodityModel.setPhonenumber(jsonObject.getString("phonenumber"));
				commodityModel.setName(jsonObject.getString("name"));
				commodityModel.setNorms(jsonObject.getString("norms"));
				commodityModel.setPrice(jsonObject.getString("price"));
				commodityModel.setColour(jsonObject.getString("colour"));
				commodityModel.setDesc(jsonObject.getString("desc"));
				commodityModel.setQrcodesimage(jsonObject.getString("qrcodesimage"));
				// The JSON key "qrcodesimage_big" is stored through setQrcodesimageBig, so keys do
				// not always match the setter names.
				commodityModel.setQrcodesimageBig(jsonObject.getString("qrcodesimage_big"));
				commodityModel.setBaseimage(jsonObject.getString("baseimage"));
				commodityModel.setGtypeid(jsonObject.getString("gtypeid"));
				// Each "showblocks" entry becomes one CommodityData, appended to
				// commodityModel.datas in the server's order. The loop adds directly to datas, so
				// it relies on new CommodityModel() leaving that list non-null. A missing key in
				// any block throws JSONException and aborts the whole response.
				JSONArray jsonArray = jsonObject.getJSONArray("showblocks");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonGame = jsonArray.getJSONObject(i);
					CommodityData commodityData = new CommodityData();
					commodityData.setBigbgimage(jsonGame.getString("bigbgimage"));
					commodityData.setBigroomid(jsonGame.getString("bigroomid"));
					commodityData.setBigtype(jsonGame.getString("bigtype"));
					commodityData.setBigvideo(jsonGame.getString("bigvideo"));
					commodityData.setCommodityid(jsonGame.getString("commodityid"));
					commodityData.setIndex(jsonGame.getString("index"));
					commodityData.setIsplay(jsonGame.getString("isplay"));
					commodityData.setSmallflag(jsonGame.getString("smallflag"));
					commodityData.setSmalltype(jsonGame.getString("smalltype"));
					commodityData.setSmallvideo(jsonGame.getString("smallvideo"));
					commodityData.setSmallbgimage(jsonGame.getString("smallbgimage"));
					commodityModel.datas.add(commodityData);
				}
			}

		}
		public CommodityModel commodityModel = null;
	}

}
