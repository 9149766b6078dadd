/*
 * Thin static wrapper around a single shared AsyncHttpClient for asynchronous GET requests. Each
 * overload sets the timeout to 20 again, then passes the URL, any query parameters and the
 * caller's response handler straight to the client. Overloads differ only in the handler type,
 * which decides whether the result arrives as a string, JSON or raw bytes. showHttpError turns an
 * error code and message into a Toast.
 */
package com.norveren.tv.room.util;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;

public class HttpUtil {
	/**
	 * One client serves every caller in the process, so settings changed on it through getClient
	 * apply to all later requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String urlString, AsyncHttpResponseHandler res) // 用一个完整url获取一个string对象
	{
		// The timeout is set again on every call, so a different timeout set elsewhere on the
		// shared client is replaced by 20 at the next request.
		client.setTimeout(20);
		client.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) // url里面带参数
	{
		client.setTimeout(20);
		client.get(urlString, params, res);
	}

	public static void get(String urlString, JsonHttpResponseHandler res) // 不带参数，获取json对象或者数组
	{
		client.setTimeout(20);
		client.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params,
			JsonHttpResponseHandler res) // 带参数，获取json对象或者数组
	{
		client.setTimeout(20);
		client.get(urlString, params, res);
	}

	public static void get(String urlString, BinaryHttpResponseHandler res) // 下载数据使用，会返回
																			// byte数据
	{
		client.setTimeout(20);
		client.get(urlString, res);
	}

	/**
	 * Hands out the shared instance itself, after the same timeout reset.
	 */
	public static AsyncHttpClient getClient() {
		client.setTimeout(20);
		return client;
	}
	public static void get(String ip,RequestParams params,CustomHttpResponseHandler res){
		client.setTimeout(20);
		client.get(ip,params,res);
	}

	public static void showHttpError(final Context context, int errorcode,
			String msg, final int length) {
		// A zero code shows the message alone; any other code is prefixed, so code 404 with
		// message "x" shows "错误码:404 x".
		if (errorcode!=0) {
			Toast.makeText(context, "错误码:" + errorcode +" "+ msg, length).show();
		}else{
			Toast.makeText(context, msg, length).show();
		}
	}
}
