/*
 * Serves as an entry screen that reads a "param" extra shaped like key=value&key=value, picks a
 * target screen from it, starts that screen and closes itself. onCreate stores display sizes in
 * the shared SDKConstants fields. checkDevice then either parses the parameter at once or first
 * reports device info over HTTP, in which case initData runs from the Listener callback. initData
 * needs exactly four pairs and dispatches on viewType and nodeType to the open methods, which
 * start the matching activity and finish this one.
 */
package com.norveren.tv.room.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.sdk.util.SDKHelper;
import com.norveren.tv.room.AppLoadActivity;
import com.norveren.tv.room.net.InfoAPIDevice;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 外部调用入口，根据 param 参数跳转到对应页面
 */
public class CibnInterface extends Activity {

	private String nodeType; // 接口页面类型
	private String viewType; // 取值0,1,2 0->主页 1->按nodeType跳转 2->跳转到专题
	/**
	 * Set only by initData from the contentId key, and passed to most target screens as the mrid
	 * extra.
	 */
	private String contentId;
	private String returnType;
	private String sourceUrl;
	/**
	 * Writes the display size to static SDKConstants fields and derives scale ratios against a
	 * 1920x1080 base; a 1280x720 display gives rateWidth = rateHeight = 1280 / 1920 ≈ 0.667.
	 */
	protected void initScreen() {
		SDKConstants.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
		SDKConstants.SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
		SDKConstants.rateWidth = SDKConstants.SCREEN_WIDTH / 1920.0F;
		SDKConstants.rateHeight = SDKConstants.SCREEN_HEIGHT / 1080.0F;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The scale values are set before checkDevice, which may start another screen straight
		// away.
		initScreen();
		checkDevice();
		
	}
	/**
	 * A device id other than SDKConstants.DEFAULT_DEVICEID goes straight to initData. The default
	 * id first sends a device report, so navigation waits for that request to finish.
	 */
	private void checkDevice() {
		Device device = new Device(this);
		if (!device.getDeviceid().equals(
				SDKConstants.DEFAULT_DEVICEID)) {
			initData();
		} else {
			// 默认设备号时先上报设备信息
			String ishandle = "0"; 
			if (SDKHelper.checkJoyStick(this)) {
				ishandle = "1";
			}
			InfoAPIDevice request = new InfoAPIDevice(
					device.getDeviceid(),
					device.getResult().toString(),
					ishandle);
			// Http请求
			new CustomHttpResponseHandler(request, new Listener());
			CustomRestClient.execute(request);
		}
	}
	/**
	 * Every status, whether listed or default, leads to initData, so a failed report still
	 * navigates using the incoming param.
	 */
	private class Listener implements BasicResponse.APIFinishCallback {

		@Override
		public void OnRemoteApiFinish(BasicResponse response) {
			switch (response.status) {
			case 0:
				initData();
				break;
			case 90:
				initData();
				break;
			case 91:
				initData();
				break;
			case 93:
				initData();
				break;
			default:
				initData();
				break;
			}
		}
	}
	
	/**
	 * Example: param "viewType=1&returnType=0&nodeType=detail&contentId=42" splits into four
	 * pairs, gives viewType "1" and nodeType "detail", and so opens AppDetailActivity with mrid
	 * "42". A null or empty param finishes at once.
	 */
	public void initData() {
		Intent data = getIntent();
		sourceUrl = data.getStringExtra("param");
		Log.d("CibnInterface", "sourceUrl=" + sourceUrl);
		if (sourceUrl != null && !"".equals(sourceUrl)) {
			try {
				String[] values = sourceUrl.split("&");
				if (values.length == 4) {
					Map<String, String> quest = new HashMap<>(values.length);
					for (String value : values) {
						// A pair without '=' makes q[1] throw, and the catch below finishes the
						// activity. A repeated key keeps its last value, and the map can then hold
						// fewer than four keys, leaving some fields null.
						String[] q = value.split("=");
						quest.put(q[0], q[1]);
					}
					viewType = quest.get("viewType");
					returnType = quest.get("returnType");
					nodeType = quest.get("nodeType");
					contentId = quest.get("contentId");
					Log.e("CibnInterface", "viewType=" + viewType + " returnType="
							+ returnType + " nodeType=" + nodeType + " contentId=" + contentId);
					if ("0".equals(viewType)) {
						openIndexPage();
						return;
					} else if ("1".equals(viewType)){
						if ("detail".equals(nodeType)) {
							openDetailPage(contentId);
						}
						if ("directseeding".equals(nodeType)) {
							openZhiBoPage(contentId);
						}
						if ("carousel".equals(nodeType)) {
							openLunBoPage(contentId);
						}
						if ("directplay".equals(nodeType)) {
							openZhiBoPlayPage(contentId);
						}
						if ("listpage".equals(nodeType)) {
							openListPage(contentId);
						}
						if ("alllistroom".equals(nodeType)) {
							openZhiBoListPage("");
						}
						if ("listtype".equals(nodeType)) {
							openListtype(contentId);
						}
						if ("typepage".equals(nodeType)) {
							openTypePage(contentId);
						}
					} else if("2".equals(viewType)){
						// Here nodeType itself, not contentId, selects the theme screen.
						openZhantiPage(nodeType);
					} else {
						finish();
					}
				} else {
					Log.d("CibnInterface", "参数数目不匹配，请查看！");
					finish();
				}
			} catch (Exception e) {
				finish();
				Log.e("CibnInterface", "参数异常！");
				e.printStackTrace();
			}
		} else {
			finish();
		}

	}

	/**
	 * An empty contentId is only logged, and the screen still opens with it; ctype "P" is sent
	 * alongside mrid.
	 */
	private void openTypePage(String contentId) {
		Log.d("CibnInterface", "打开分类条目列表");
		if (contentId == null || "".equals(contentId)) {
			Log.d("CibnInterface", "contentId数值为空！");
		}
		Intent intent = new Intent();
		intent.setClass(CibnInterface.this, CommonLayoutActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("mrid", contentId);
		bundle.putString("ctype", "P");
		intent.putExtras(bundle);
		CibnInterface.this.startActivity(intent);
		CibnInterface.this.finish();
	}

	/**
	 * Same shape as openTypePage, but it targets DBTableActivity with ctype "DBT".
	 */
	private void openListtype(String contentId) {
		Log.d("CibnInterface", "打开分类列表");
		if (contentId == null || "".equals(contentId)) {
			Log.d("CibnInterface", "contentId数值为空！");
		}
		Intent intent = new Intent();
		intent.setClass(CibnInterface.this, DBTableActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("mrid", contentId);
		bundle.putString("ctype", "DBT");
		intent.putExtras(bundle);
		CibnInterface.this.startActivity(intent);
		CibnInterface.this.finish();
	}

	/**
	 * Sends the same mrid and ctype "DBT" extras as openListtype, but to DBDetailActivity.
	 */
	private void openListPage(String contentId) {
		Log.d("CibnInterface", "打开混编列表");
		if (contentId == null || "".equals(contentId)) {
			Log.d("CibnInterface", "contentId数值为空！");
		}
		Intent intent = new Intent();
		intent.setClass(CibnInterface.this, DBDetailActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("mrid", contentId);
		bundle.putString("ctype", "DBT");
		intent.putExtras(bundle);
		CibnInterface.this.startActivity(intent);
		CibnInterface.this.finish();

	}

	/**
	 * The argument is sent as the ctype extra, not as mrid, together with a fixed label.
	 */
	private void openZhiBoListPage(String contentId) {
		Log.d("CibnInterface", "打开全部主播");
		Intent intent = new Intent(CibnInterface.this, LiveRoomListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("label", "全部主播");
		intent.putExtra("ctype", contentId);
		CibnInterface.this.startActivity(intent);
		CibnInterface.this.finish();
	}

	/**
	 * Passes contentId as mrid to LiveRoomDetailInterfaceActivity and starts it in a new task.
	 */
	private void openZhiBoPage(String contentId) {
		Log.d("CibnInterface", "打开直播详情主页");
		Intent intent = new Intent(CibnInterface.this, LiveRoomDetailInterfaceActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("mrid", contentId);
		CibnInterface.this.startActivity(intent);
		CibnInterface.this.finish();
	}

	private void openZhiBoPlayPage(String contentId) {
		Log.d("CibnInterface", "打开直播播放主页");
		Intent intent = new Intent(CibnInterface.this, LiveRoomCibnInterfaceActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("mrid", contentId);
		CibnInterface.this.startActivity(intent);
		CibnInterface.this.finish();
	}

	private void openLunBoPage(String contentId) {
		Log.d("CibnInterface", "打开轮播主页");
		Intent intent = new Intent(CibnInterface.this, P2PActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("mrid", contentId);
		CibnInterface.this.startActivity(intent);
		CibnInterface.this.finish();
	}

	private void openIndexPage() {
		Log.d("CibnInterface", "打开TROOM主页");
		Intent intent = new Intent(CibnInterface.this, AppLoadActivity.class);
		// FLAG_ACTIVITY_NO_HISTORY keeps AppLoadActivity off the back stack once the user leaves
		// it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		CibnInterface.this.startActivity(intent);
		CibnInterface.this.finish();
	}

	private void openDetailPage(String contentId) {
		Log.d("CibnInterface", "打开TROOM详情页");
		if (contentId == null || "".equals(contentId)) {
			Log.d("CibnInterface", "contentId数值为空！");
		}
		Intent cibnIntent = new Intent();
		cibnIntent.setClass(CibnInterface.this, AppDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mrid", contentId);
		cibnIntent.putExtras(bundle);
		CibnInterface.this.startActivity(cibnIntent);
		CibnInterface.this.finish();
	}

	/**
	 * The intent defaults to ThemeActivity. THEME switches the target to CommonLayoutActivity with
	 * a fixed ctype and mrid, RANKTHEME starts ThemeActivity with an empty bundle, and any other
	 * value just finishes.
	 */
	private void openZhantiPage(String nodeType) {
		Log.d("CibnInterface", "打开TROOM专题页");
		if (nodeType == null || "".equals(nodeType)) {
			Log.d("CibnInterface", "打开专题接口中nodeType数值为空！");
		}
		Intent intent = new Intent();
		intent.setClass(CibnInterface.this, ThemeActivity.class);
		Bundle bundle=new Bundle();
		if ("THEME".equals(nodeType)) {
			intent.setClass(CibnInterface.this, CommonLayoutActivity.class);
			intent.putExtra("ctype", "P");
			intent.putExtra("mrid", "5555bdeba4f36943bf08d437");
			CibnInterface.this.startActivity(intent);
			CibnInterface.this.finish();
		} else if ("RANKTHEME".equals(nodeType)) {
			intent.putExtras(bundle);
			CibnInterface.this.startActivity(intent);
			CibnInterface.this.finish();
		} else {
			CibnInterface.this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
