/*
 * Shared string keys and integer codes for the trans package's messages: parameter names, a log
 * tag, an identity string and login status codes.
 */
package com.norveren.tv.room.trans;

public class Constants {
	public static final String LOCK_SOCKET = "lock_socket";
	/**
	 * 未登录
	 */
	public static final int CODE_NOLOGIN = 1;
	/**
	 * 已经登录
	 */
	public static final int CODE_LOGINED = 2;

	/** 参数 */
	public static final String PARAM_ACTION = "action";

	public static final String TAG = "TEA";
	public static final String WHO = "teatvroom";
	public static final String PARAM_MSG = "msg";
	public static final String PARAM_CODE = "code";
}
