package com.norveren.tv.room.activity;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.DensityUtil;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.R;
import com.norveren.tv.room.model.CarouselChannel;
import com.norveren.tv.room.net.InfoGetcibnchannelbyid;
import com.norveren.tv.room.net.InfoVideodurationlog;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;
import com.norveren.tv.room.util.HttpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

/**
 * 按ok键显示回台首选项对话框
 */
public class P2PActivity extends BaseActivity implements DialogInterface.OnKeyListener, P2PDialogView.IP2PChannel {
    private VideoView mVideoView;

    /**
     * Read only by onKey, where false sends the back key straight to the base back handling.
     */
    private boolean isInit = false;
    private String playid;// 对应InfoGetcibnchannelbyid的playid
    private String playtype;// 对应InfoGetcibnchannelbyid的playtype(m3u8或者mp4)
    private String mrid;//对应InfoGetcibnchannelbyid的mrid
    private String serverInfo;//InfoGetcibnchannelbyid的serverinfo
    /**
     * Null until queryP2P succeeds; while it is null, show and log use mrid as the channel id.
     */
    private CarouselChannel channel;
    /**
     * Epoch milliseconds when viewing of the current channel began; log turns the time since then
     * into seconds, and freshChannel resets it after logging.
     */
    private long start;
    private TextView tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        start = System.currentTimeMillis();
        try {
            setContentView(R.layout.activity_video_p2p);
            showProgressDialog();
            mVideoView = (VideoView) DensityUtil.setView(this, R.id.video, mVideoView);
            // The thread policy only logs disk and network access on this thread, while the VM
            // policy kills the process on a leaked SQLite or closable object.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
            StrictMode.setThreadPolicy(policy);
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());

            playid = getIntent().getStringExtra("playid");
            playtype = getIntent().getStringExtra("playtype");
            serverInfo = getIntent().getStringExtra("serverInfo");
            mrid = getIntent().getStringExtra("mrid");
            // Lets the back key act while the progress dialog is showing; see onKey.
            mProgressiveDialog.setOnKeyListener(this);
            // Without an mrid, as when launched from P2PCategoryActivity, the intent's playid,
            // playtype and serverInfo are used directly; otherwise they are fetched first and
            // queryP2P calls initData itself.
            if (TextUtils.isEmpty(mrid)) {
                initData();
            } else {
                queryP2P();
            }

            tvTip = (TextView) findViewById(R.id.tv_tip);
            //60秒后隐藏提示语句
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvTip.setVisibility(View.GONE);
                }
            }, 60000);

        } catch (Exception e) {
            // Any failure during setup is only printed, and the activity stays open in whatever
            // state it reached.
            e.printStackTrace();
        }
    }

    private void queryP2P() {
        Log.e("ceshi", "P2PActivity:queryP2P");
        InfoGetcibnchannelbyid infoGetcibnchannelbyid = new InfoGetcibnchannelbyid(new Device(this).getDeviceid(), mrid);
        new CustomHttpResponseHandler(infoGetcibnchannelbyid, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                InfoGetcibnchannelbyid.InfoGetcibnchannelbyidResponse r;
                // On success the dialog stays up, because initData or the player's prepared or
                // error callback dismisses it.
                if (response.status != 0) {
                    dismissProgressDialog();
                }
                switch (response.status) {
                    case 0:
                        r = (InfoGetcibnchannelbyid.InfoGetcibnchannelbyidResponse) response;
                        // Overwrites the intent values with the fetched channel's, so a channel
                        // switch replaces everything initData uses.
                        channel = r.mChannel;
                        playid = channel.getPlayid();
                        playtype = channel.getPlaytype();
                        serverInfo = channel.getServerInfo();
                        initData();
                        break;
                    case 90:
                        HttpUtil.showHttpError(P2PActivity.this, 90, "当前网络不稳定，请稍后重试。客服电话：400-000-0000", Toast.LENGTH_LONG);
                        break;
                    case 91:
                        HttpUtil.showHttpError(P2PActivity.this, 91, "服务器数据解析错误", Toast.LENGTH_LONG);
                        break;
                    case 93:
                        HttpUtil.showHttpError(P2PActivity.this, 93, "服务器连接超时", Toast.LENGTH_LONG);
                        break;
                    default:
                        HttpUtil.showHttpError(P2PActivity.this, response.status, response.msg, Toast.LENGTH_LONG);
                        break;
                }
            }
        });
        CustomRestClient.execute(infoGetcibnchannelbyid);
    }

    private void initData() {
        try {
            // Blocks until the local service answers the switch_chan command; link is sent empty.
            boolean ret = sendHttpRequest(playid, serverInfo, "", "switch_chan");
            Log.e("ceshi", "p2pactivity:initData ret=" + ret);
            if (!ret) {
                dismissProgressDialog();
            }
            if (ret) {
                mVideoView.setVideoPath("http://127.0.0.1:9906/" + playid + "." + playtype);
                mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        dismissProgressDialog();
                        Log.e("ceshi", "链接错误");
                        // Returning false lets VideoView go on to its own error handling after the
                        // dialog is dismissed.
                        return false;
                    }
                });
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {// 播放器准备就绪的时候会触发这个方法
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        dismissProgressDialog();
                        Log.e("ceshi", "2p2播放启动");
                        mVideoView.start();
                        // Only the first prepared stream opens the channel popup by itself;
                        // streams started later through freshChannel leave it to the OK key.
                        if (isfirst) {
                            show();
                            isfirst = false;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向本地p2p服务发送http get请求
     *
     * @param channelId 频道id
     * @return 请求是否成功
     */
    public boolean sendHttpRequest(String channelId, String serverInfo, String link, String cmd) {
        try {
            // Parameters are joined as given, a null link is sent as an empty value, and userid
            // comes from SDKConstants.UUID.
            String urlInfo = "http://127.0.0.1:9906/cmd.xml?cmd=" + cmd + "&id=" + channelId
                    + "&server=" + serverInfo + "&link=" + (link == null ? "" : link) + "&userid=" + SDKConstants.UUID;
            Log.d("TEA", "urlInfo: " + urlInfo);
            URL url = new URL(urlInfo);
            StringBuffer sb = new StringBuffer();
            HttpURLConnection huc = (HttpURLConnection) url.openConnection();
            huc.setAllowUserInteraction(false);
            // getInputStream sends the request and throws IOException for an error status or a
            // refused connection, which becomes a false result.
            BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream()));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            // The body is only printed, so success means a response was read, whatever its
            // content.
            String tempStr = sb.toString();
            System.out.println("&&&&&&&&&&&&&" + tempStr + "**************");
            return true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void stop() {
        try {
            // The stop request is sent by reading the response code, then the connection is
            // released.
            String requestStop = "http://127.0.0.1:9906/api?func=stop_all_chan";
            URL urlStop = new URL(requestStop);
            HttpURLConnection hucStop = (HttpURLConnection) urlStop.openConnection();
            hucStop.setAllowUserInteraction(false);
            hucStop.getResponseCode();
            hucStop.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            Log.e("ceshi", "p2pactivity onDestroy");
            // Stops the service's channels before the base teardown; a failure is printed so
            // super.onDestroy still runs.
            stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            show();
        }
        // The key is still passed on, so OK or Enter both opens the popup and gets the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last back press that showed the exit prompt; because it starts at 0, the first
     * press always prompts.
     */
    private long exitTime = 0;

    @Override
    public void freshChannel(String channelId, String channelName) {
        mrid = channelId;
        log();
        start = System.currentTimeMillis();
        queryP2P();
    }

    /**
     * 双击退出
     */
    @Override
    public void onBackPressed() {
        // For example, a press at 10,000 ms prompts and sets exitTime; one at 11,500 ms is 1,500
        // ms later, within 3,000, so it logs and exits, while one at 14,000 ms would prompt again.
        if ((System.currentTimeMillis() - exitTime) > 3000) {
            Toast.makeText(getApplicationContext(), "再点一次退出视频播放", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            log();
            super.onBackPressed();
        }

    }

    private void show() {
        ViewGroup vg = ((ViewGroup) findViewById(R.id.layout));
        int[] location = new int[2];
        vg.getLocationOnScreen(location);
        // Passes the fetched channel's id once there is one, else the current mrid.
        P2PDialogView popUpWindow = new P2PDialogView(this, R.style.p2p_dialog, channel == null ? mrid : channel.getChannelId());
        // x is the layout's left edge on screen minus its width, and y is the layout's top.
        popUpWindow.showAtLocation(vg, Gravity.LEFT, location[0] - vg.getWidth(), location[1]);
    }

    /**
     * Cleared after the first prepared stream, so the popup opens by itself only once per
     * activity.
     */
    private boolean isfirst = true;

    private void log() {
        long end = System.currentTimeMillis();
        // The duration is whole seconds by integer division, so 125,400 ms gives 125.
        InfoVideodurationlog infoVideodurationlog = new InfoVideodurationlog(new Device(this).getDeviceid(), channel == null ? mrid : channel.getChannelId(), (end - start) / 1000, "LB", start, end, "1");
        new CustomHttpResponseHandler(infoVideodurationlog, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                switch (response.status) {
                    case 0:
                        Log.d("TEA", "P2P LOG OK");
                        break;
                    default:
                        Log.d("TEA", "P2P LOG NO :" + response.status + "," + response.msg);
                        break;
                }
            }
        });
        CustomRestClient.execute(infoVideodurationlog);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Runs for each back key event on the progress dialog, both down and up; returning false
        // leaves the dialog's own key handling in place.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isInit) {
                super.onBackPressed();
            } else {
                onBackPressed();
            }
        }
        return false;
    }
}
