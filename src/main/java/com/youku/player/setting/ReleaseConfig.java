/*
 * Holds the player SDK's build-wide switches as static flags. The log, official-domain and host
 * flags are mutable and can be replaced at startup through initDebugAndOfficial. The remaining
 * toggles are final and fixed for the build.
 */
package com.youku.player.setting;

public class ReleaseConfig {

	public static final String PLAYER_SDK_CORE_VERSION = "1.2.0";

	/**
	 * 是否使用官方域名，默认使用官方域名
	 */
	public static boolean PLAYER_SDK_CORE_OFFICIAL_DOMAIN = true;

	/**
	 * 控制log日志是否打开
	 */
	public static boolean PLAYER_SDK_CORE_LOG_OPEN = true;

	/**
	 * 使用的host是CIBN还是Youku
	 */
	public static boolean PLAYER_SDK_HOST_CIBN = true;
	
	/**
	 * 开启鉴权开关.
	 */
	public static final boolean TOGGLE_PLAYER_AUTHR = false;

	public static final boolean TOGGLE_STATIC_FROM_PACKAGE_NAME = true;

	/**
	 * 是否开启硬解
	 * true:开启硬解 false:不开启硬解
	 */
	public static final boolean PLAYER_DECODE_TYPE_SYSTEM = false;
	
	public static final boolean TOGGLE_ACC = true;

	/**
	 * sdk上传so控制开关
	 */
	public static final boolean PLAYER_SDK_SO_UPLOAD_SWITCH = false;

	/**
	 * Each argument overwrites exactly one mutable flag, and all three are written on every call.
	 * Code reads the flags directly, so only reads made after this call see the new values.
	 */
	public static void initDebugAndOfficial(boolean openlog,boolean officalurl,boolean cibn){
		if(openlog){
			PLAYER_SDK_CORE_LOG_OPEN = true;
		}else{
			PLAYER_SDK_CORE_LOG_OPEN = false;
		}
		
		if(officalurl){
			PLAYER_SDK_CORE_OFFICIAL_DOMAIN = false;
		}else{
			PLAYER_SDK_CORE_OFFICIAL_DOMAIN = true;
		}
		
		if(cibn){
			PLAYER_SDK_HOST_CIBN = true;
		}else{
			PLAYER_SDK_HOST_CIBN = false;				
		}
	}
	
}
