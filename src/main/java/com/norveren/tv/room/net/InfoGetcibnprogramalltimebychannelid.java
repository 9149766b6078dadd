/*
 * Builds the request for one channel's program schedule and parses the reply into a play date and
 * an ordered list of CarouselProgram entries. The constructor stores the device and channel ids.
 * getRequestParams adds those ids, plus the fixed SDK channel id, to the base parameters.
 * parseResponse hands the returned JSON to the inner response class, which reads the schedule only
 * when the base response reports status 0.
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.model.CarouselProgram;
import com.norveren.tv.room.net.http.BasicResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoGetcibnprogramalltimebychannelid extends BaseInfoAPI {
	private final static String RELATIVE_URL = SDKConstants.TEAROOM_SERVER_URL
			+ "/getcibnprogramalltimebychannelid" + ".action";

	public String deviceid;
	public String channelid;

	/**
	 * 获取时间段节目清单
	 * 
	 * 请求参数 deviceid 设备ID channelid 频道ID
	 * 
	 * 返回 data[0] 中的 playDate 节目清单日期与 programs 节目清单（programId, programName,
	 * startTime, endTime, programUrl, type, des, desImg）
	 */
	public InfoGetcibnprogramalltimebychannelid(String deviceid, String channelid) {
		this.deviceid = deviceid;
		this.channelid = channelid;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	@Override
	public RequestParams getRequestParams() {
		// The base class's parameters are extended, not replaced, so any common fields it supplies
		// travel with this request.
		RequestParams ret = super.getRequestParams();

		ret.put("channelid", channelid);
		// "channelsid" carries the fixed SDK channel id and is separate from "channelid", the
		// per-request channel chosen by the caller.
		ret.put("channelsid", SDKConstants.TEA_CHANNELID);
		ret.put("deviceid", deviceid);

		return ret;
	}

	public class InfoGetcibnprogramalltimebychannelidResponse extends
			BasicResponse {
		public String playDate = null;
		
		public List<CarouselProgram> mList = null;

		public InfoGetcibnprogramalltimebychannelidResponse(JSONObject json)
				throws JSONException {
			super(json);
			
			// Only status 0 fills the fields; for any other status playDate and mList stay null,
			// so callers must check before reading them.
			if (status == 0) {
				mList = new ArrayList<CarouselProgram>();
				
				// Only the first element of "data" is read. An empty array or any missing key
				// below throws JSONException out of the constructor, so one malformed program
				// fails the whole parse.
				JSONObject mDataObj = json.getJSONArray("data").getJSONObject(0);
				playDate = mDataObj.getString("playDate");
				JSONArray mProgramsArr = mDataObj.getJSONArray("programs");
				for (int i = 0; i < mProgramsArr.length(); i++) {
					JSONObject mProgramsObj = mProgramsArr.getJSONObject(i);
					CarouselProgram mPrograma = new CarouselProgram();
					mPrograma.setProgramId(mProgramsObj.getString("programId"));
					mPrograma.setProgramName(mProgramsObj.getString("programName"));
					mPrograma.setStartTime(mProgramsObj.getString("startTime"));
					mPrograma.setEndTime(mProgramsObj.getString("endTime"));
					mPrograma.setProgramUrl(mProgramsObj.getString("programUrl"));
					mPrograma.setType(mProgramsObj.getString("type"));
					mPrograma.setDes(mProgramsObj.getString("des"));
					mPrograma.setDesImg(mProgramsObj.getString("desImg"));
					// Entries keep the order of the "programs" array; an empty array yields an
					// empty list, not null.
					mList.add(mPrograma);
				}
			}
		}
	}

	@Override
	public InfoGetcibnprogramalltimebychannelidResponse parseResponse(
			JSONObject json) throws JSONException {
		return new InfoGetcibnprogramalltimebychannelidResponse(json);
	}
}
