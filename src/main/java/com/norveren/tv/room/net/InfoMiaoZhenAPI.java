/*
 * Builds a tracking request to an external ad-measurement endpoint that identifies the device by
 * its Android ID and by MD5 hashes of that ID, the IMEI and the Wi-Fi MAC address. All identifiers
 * are read once in the constructor from the given Context, so the request carries the values as
 * they were at construction time. getRequestParams maps the stored fields to short query keys. The
 * URL is absolute rather than built from the app's own server address.
 */
package com.norveren.tv.room.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.util.UtilMd5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 秒针接口
 * 
 */

public class InfoMiaoZhenAPI extends BaseInfoAPI {
	private final static String RELATIVE_URL = "http://g.dtv.cn.miaozhen.com/x/";
	private String siteId;// 代码位ID
	private String authToken;// 授权码
	private String extraParam;// Extra_param
	private String androidId;// AndroidID
	private String androidIdMd5;// AndroidID_Md5
	private String imeiMd5;// IMEI
	private String macAddressMd5;// MACAddress
	private String macAddressMd5Alt;// MACAddress
	private String responseType;// 返回类型

	private Context mContext;// Context
	private String networkStatus;// 网络状态
	private String networkType;// 网络类型
	private String adName;// 广告名称

	/**
	 * @param context
	 *            Context
	 * @param adName
	 *            接收方代码位对应名称
	 * @param aaid
	 *            未使用
	 */
	public InfoMiaoZhenAPI(Context context,String adName ,int aaid) {
		this.mContext = context;
		
		this.siteId = "YOUR_SITE_ID";
		this.authToken = "YOUR_AUTH_TOKEN";
		// The raw Android ID is sent as "m1" and its hash as "m1a", so the settings lookup runs
		// once for each of the two fields.
		this.androidId = getAndroidID(context);
		this.androidIdMd5 = UtilMd5.md5(getAndroidID(context), "UTF-8");
		this.imeiMd5 = UtilMd5.md5(getIMEI(context), "UTF-8");
		// Both MAC fields get the same hash, because getMac is called twice with the same context
		// and the same conversion.
		this.macAddressMd5 = UtilMd5.md5(getMac(context), "UTF-8");
		this.macAddressMd5Alt = UtilMd5.md5(getMac(context), "UTF-8");
		this.responseType  = "2";
		this.adName  = adName;
	}

	@Override
	public String getUrl() {
		return RELATIVE_URL;
	}

	@Override
	public RequestParams getRequestParams() {
		// The identifier keys are added on top of the base parameters, and each one is put under
		// its short key exactly as stored.
		RequestParams ret = super.getRequestParams();

		// 代码位ID
		ret.put("k", siteId);
		// 授权码
		ret.put("p", authToken);
		// AndroidID，不做处理直接标记
		ret.put("m1", androidId);
		// AndroidID_Md5，需要进行md5加密
		ret.put("m1a", androidIdMd5);
		// IMEI，需要进行md5加密
		ret.put("m2", imeiMd5);
		// MACAddress，需要进行md5加密
		ret.put("m6", macAddressMd5);
		// MACAddress，需要进行md5加密
		ret.put("m6a", macAddressMd5Alt);
		// 返回类型
		ret.put("rt", responseType);
		// 	接收方代码位对应名称
		ret.put("nd", adName);
		// 额外参数
		ret.put("m4", extraParam);

		return ret;
	}

	public class InfoMiaoZhenAPIResponse extends BasicResponse {

		public InfoMiaoZhenAPIResponse(JSONObject json) throws JSONException {
			super(json);
			if (status != 0) {

				
			}
		}
	}

	@Override
	public InfoMiaoZhenAPIResponse parseResponse(JSONObject json) throws JSONException {
		return new InfoMiaoZhenAPIResponse(json);
	}

	/*
	 * 获取设备androidID
	 */
	private String getAndroidID(Context context) {
		String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidID;
	}

	/**
	 * 获取设备MAC地址 调用所需权限:android.permission.ACCESS_WIFI_STATE
	 * 
	 * @return MAC地址
	 */
	private String getMac(Context context) {
		// This needs the ACCESS_WIFI_STATE permission. A null or empty address becomes "", so the
		// MD5 step always receives a string.
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wm.getConnectionInfo();
		String w = wifiInfo.getMacAddress();
		if (TextUtils.isEmpty(w))
			w = ("");
		return w;
	}

	/**
	 * 获取设备id
	 * 
	 */
	private String getIMEI(Context context) {
		// TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission; a null or empty id
		// becomes "" before hashing.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String i = tm.getDeviceId();
		if (TextUtils.isEmpty(i))
			i = ("");
		return i;
	}
}
