/*
 * Once started, connects a TEALogClient with up to ten attempts, then loops on a worker thread
 * reading requests. For a request whose TEA_VALUE JSON names the method checkLogin, it sends back
 * a no-login code, a message and a login activity action. The loop continues until onDestroy
 * clears the run flag.
 */
package com.norveren.tv.room;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.norveren.tv.room.trans.Constants;
import com.norveren.tv.room.trans.TEALogClient;

import org.json.JSONObject;

/**
 *  后台服务
 *
 */
public class MService extends Service {
	private TEALogClient client;
	/**
	 * Set in onCreate and cleared in onDestroy; the worker loop keeps going while it is true.
	 */
	private boolean run;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.d("TEA", "Enter onCreate");
		super.onCreate();
		run = true;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("TEA", "Enter onStart");
		// Each onStart call creates a new client and its own reading loop.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initClient();
				while(run) {
					try {
						// Locks on an interned string literal, so every block in the process that
						// locks on "lock_socket" shares this monitor.
						synchronized ("lock_socket") {
							String request = client.waitRepack();
							Log.d("TEA", "Get Request: "+request);
							// A quick substring test before parsing. TEA_VALUE must itself hold a
							// JSON string whose "method" field decides whether a reply is sent.
							if(!TextUtils.isEmpty(request) && request.contains("checkLogin")) {
								Log.d("TEA", "Enter checkLogin");
								JSONObject rJson = new JSONObject(request);

								JSONObject wlJson = new JSONObject(rJson.getString("TEA_VALUE"));
								if("checkLogin".equals(wlJson.getString("method"))) {
									Log.d("TEA", "Enter reply checkLogin");
									JSONObject respJson = new JSONObject();
									respJson.put("code", Constants.CODE_NOLOGIN);
									respJson.put("msg", "No Login");
									respJson.put("action", "com.norveren.tv.room.paysdk.SDKLoginActivity");

									String respString = respJson.toString();
									client.setTransConfig("checkLogin", respString);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("TEA", e.getMessage());
					}
				}
			}
		}).start();
	}
	
	private void initClient() {
		try {
			client = new TEALogClient();
			// Up to 10 attempts 500 ms apart, about 5 seconds in all. If every attempt fails, this
			// is only logged.
			int i = 10;
			do {
				if (client.connectLogServer())
					break;
				Log.i("TEA", "Retry Connect to TEAmateService success");
				Thread.sleep(500);
				i--;
			} while (i > 0);
			if(i <= 0) {
				Log.i("TEA", "Retry Connect to TEAmateService failed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy(){
		run = false;
		Log.e("tea", "MService:onDestroy");
		super.onDestroy();
	}
}
