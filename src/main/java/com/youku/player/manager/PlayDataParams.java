/*
 * Gathers device identifiers, a user agent string, a region site code, a client type and an app
 * name into public fields. The constructor fills them all from the Context and its arguments,
 * rejects an empty appName and applies defaults for site and cType. Static fields hold accelerator
 * state that every instance shares. verificationParams repeats the vendor and appName checks for
 * use after the public fields may have been changed.
 */
package com.youku.player.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.player.base.logger.LG;
import com.youku.player.entity.PlayerTypes;

import org.openudid.OpenUDID_manager;

public class PlayDataParams {

	private static final String TAG = PlayDataParams.class.getSimpleName();

	/** 用户ID */
	public String userId;
	
	public String mac;
	
	public String sessionId = null;
	/**
	 * Stays -1 until a decode type is recorded.
	 */
	public int playerCurrentDecodeType = -1;
	/** 语言 */
	public String language = "default";
	
	public int isChangingLan = 0;

	/** 所属区域: 0->中国大陆, 1->海外 */
	public String site = "1";

	/** 渠道*/
	public String pid = "YOUR_PID";
	/** 自检版本*/
	public static String accVersion;
	/** 自检端口*/
	public static String accPort;
	/** 加速器是否可用*/
	public static boolean accAvailable = false;
	/** 加速器是否停止*/
	public static boolean isAccKilled = false;
	
	/** 是否开启代理,用于加速缓存*/
	public boolean isStartProxy = false;
	
	
	public boolean getProxyEnable(){
		return isStartProxy;
	}
	
	public void setStartProxy(boolean isSet){
		isStartProxy = isSet;
	}
	
	/**
	 * Falls back to a fixed test string when OpenUDID_manager has not been initialized.
	 */
	public static String getOUID() {
		String ouid;
		if(OpenUDID_manager.isInitialized()){
			ouid = OpenUDID_manager.getOpenUDID();
		} else {
			ouid = "test_udid_for_player_demo";
		}
		return ouid;
	}

	private String getUA() {
		// The three %s slots take the SDK version "1.2.0", the Android release and the device
		// model; release 9 on model X gives "Youku SmartTV PlayerSDK;1.2.0;Android;9;X".
		final String User_Agent_Format = "Youku SmartTV PlayerSDK;%s;Android;%s;%s";
		return String.format(User_Agent_Format, "1.2.0", Build.VERSION.RELEASE, Build.MODEL);
	}
	
	public String User_Agent, vendor,GUID,GDID,OUID,appName,cType;
	

	public PlayerTypes mPlayerTypes;

	/**
	 * 
	 * @param context 上下文
	 * @param site 所属区域: 0->中国大陆, 1->海外
	 * @param cType 为空时默认为"30"
	 * @param appName 应用名称
	 */
	public PlayDataParams(Context context, Site site, String cType, String appName) {
		
		LG.d(TAG, "params site : "+site+" ,cType : "+cType+" ,appName : "+appName);
		if (TextUtils.isEmpty(appName)) {
			throw new NullPointerException("PlayDataParams field appName is null");
		}
		
		// A null site keeps the default "1" (overseas); a non-null site replaces it below with its
		// own string.
		if (site == null) {
			this.site = "1";
		}
		
		// An empty or null cType becomes "30" before being stored.
		if (TextUtils.isEmpty(cType)) {
			cType = "30";
		}
		
		User_Agent = getUA();
		vendor = "Youku";
		GUID = CommonUnitil.getGUID(context);
		GDID = CommonUnitil.getGDID(context);
		OUID = getOUID();
		
		// Starts as an empty string, not null.
		sessionId = "";
		
		//初始化播放参数
		if (site != null) {
			this.site = site.getString();
		}
		this.cType = cType;
		this.appName = appName;
		
	}

	/**
	 * Throws NullPointerException when vendor or appName is null or empty; both fields are public,
	 * so they may have been cleared after construction.
	 */
	public void verificationParams() {
		if (TextUtils.isEmpty(vendor)) {
			throw new NullPointerException("PlayDataParams field vendor is null");
		}
		if (TextUtils.isEmpty(appName)) {
			throw new NullPointerException("PlayDataParams field appName is null");
		}
	}

}
