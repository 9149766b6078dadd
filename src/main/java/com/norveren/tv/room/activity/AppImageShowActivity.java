/*
 * Requests an image for this device, identified by Device's device id, and shows it in the
 * layout's ImageView. The request starts in onCreate. The callback either loads the returned image
 * URL or shows an error message chosen by status.
 */
package com.norveren.tv.room.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.ImageLoaderUtil;
import com.norveren.tv.room.R;
import com.norveren.tv.room.net.InfoAPIQueryimage;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;

public class AppImageShowActivity extends BaseActivity {
	private ImageView mImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_image_activity);
		mImage=(ImageView)findViewById(R.id.image);
		queryAppImage();
	}
	private void queryAppImage() {
		InfoAPIQueryimage infoAPIGameType=new InfoAPIQueryimage(new Device(this).getDeviceid());
		new CustomHttpResponseHandler(infoAPIGameType,
				new BasicResponse.APIFinishCallback() {
					@Override
					public void OnRemoteApiFinish(BasicResponse response) {
						// The progress dialog is dismissed for every status, success or failure.
						dismissProgressDialog();
						final int status = response.status;
						switch (status) {
						case 0:
							InfoAPIQueryimage.InfoAPIQueryimageResponse infoAPIQueryimageResponse = (InfoAPIQueryimage.InfoAPIQueryimageResponse) response;
							// A null or empty image URL leaves the view as the layout set it.
							if(infoAPIQueryimageResponse.showimage!=null&&!infoAPIQueryimageResponse.showimage.equals("")){
								ImageLoaderUtil.getInstance().downLoadImage(AppImageShowActivity.this, mImage, infoAPIQueryimageResponse.showimage,
										true, false, null, null);
							}
							break;
						case 90://网络异常
							HttpUtil.showHttpError(AppImageShowActivity.this, 90,
									"当前网络不稳定，请稍后重试。客服电话：400-000-0000", 1);
							break;
						case 91://服务器数据异常

							HttpUtil.showHttpError(AppImageShowActivity.this, 91, "服务器数据解析错误", 1);
							break;
						case 93://服务器连接超时

							HttpUtil.showHttpError(AppImageShowActivity.this, 93, "服务器连接超时", 1);
							break;
						default:
							HttpUtil.showHttpError(AppImageShowActivity.this,status, response.msg, 1);
							break;
						}
					}
				});
		/* 执行请求 */
		CustomRestClient.execute(infoAPIGameType);
	}
}
