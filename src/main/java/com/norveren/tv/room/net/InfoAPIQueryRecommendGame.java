/*
 * Requests the recommended-game list from a fixed absolute URL that does not depend on the server
 * base URL, and always sends typeid as "0".
 */
package com.norveren.tv.room.net;

import com.loopj.android.http.RequestParams;

/**
 * 
 * @Description: 直播游戏推荐游戏列表
 */
public class InfoAPIQueryRecommendGame extends BaseInfoAPI {

	public static final String RELATIVE_URL = "http://www.recommend.example/tea/api/queryrecommendbyid.php";

	@Override
	public RequestParams getRequestParams() {
		RequestParams ret = super.getRequestParams();
		ret.put("typeid","0");
		return ret;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

}
