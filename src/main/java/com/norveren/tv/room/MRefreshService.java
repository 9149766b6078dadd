/*
 * A background service that holds an MQTT subscription. When a message with status 0 arrives, it
 * stores the message's pageid and asks the main thread to run a category query. A successful reply
 * passes that pageid to the static refresh listener. The client is built in initNotify from
 * onCreate, connected on a worker thread, and reconnected after failures or lost connections until
 * onDestroy sets the destroyed flag, drops pending handler work, and disconnects and closes the
 * client.
 */
package com.norveren.tv.room;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.norveren.sdk.model.Device;
import com.norveren.sdk.util.SDKConstants;
import com.norveren.tv.room.net.InfoAPICategory;
import com.norveren.tv.room.net.http.BasicResponse;
import com.norveren.tv.room.net.http.CustomHttpResponseHandler;
import com.norveren.tv.room.net.http.CustomRestClient;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

/**
 * 主页分类刷新服务
  */
public class MRefreshService extends Service {
    private MqttConnectOptions options;
    private MqttClient client;
    private String cid;
    /**
     * Static, so one listener is shared by every instance of the service and outlives it; the HTTP
     * callback calls it.
     */
    private static OnRefreshLister mOnRefreshLister;
    //通知Topic
    private String mTopic = "/tea/sync/";
    /**
     * Volatile because connect threads and retry runnables read it while onDestroy writes it on
     * the main thread.
     */
    private volatile boolean mDestroyed;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public interface OnRefreshLister {
        void onRefreshCategory(String cateId);
    }

    public static void initOnRefresh(OnRefreshLister onRefreshLister) {
        mOnRefreshLister = onRefreshLister;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("ceshi","MRefreshService=onCreate");
        initNotify();
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        // Cancels pending reconnect attempts and queued query messages, so none of them runs after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        closeNotifyClient();
        try {
            if (client != null) {
                client.close();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Bound to the looper of the thread that constructs the service. Message 0 starts a category
     * query there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    queryCategorys();
                    break;
            }
        }

    };


    /**
     * query请求通知
     */
    public void queryCategorys() {
        Log.e("ceshi","MRefreshService=queryCategorys");
        Device device = new Device(this);
        // The listener receives whatever cid holds when the response arrives, which is the pageid
        // of the latest status-0 message.
        InfoAPICategory infoAPICategory = new InfoAPICategory(device.getDeviceid());
        new CustomHttpResponseHandler(infoAPICategory, new BasicResponse.APIFinishCallback() {
            @Override
            public void OnRemoteApiFinish(BasicResponse response) {
                int status = response.status;
                switch (status) {
                    case 0:
                            if (mOnRefreshLister != null) {
                                mOnRefreshLister.onRefreshCategory(cid);
                            }
                        break;
                    default:
                        break;
                }

            }
        });
        CustomRestClient.execute(infoAPICategory);

    }

    /**
     * 在新线程中连接并订阅
     */
    private void startNotifyConnect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // connect can block for up to the 10-second timeout, which is why it runs on a
                    // separate thread; the subscription uses QoS 0.
                    client.connect(options);
                    client.subscribe(mTopic, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!mDestroyed) {
                        // Schedules another attempt after the keep-alive interval (20 × 1000 =
                        // 20000 ms), only while the service is alive. The flag is checked again
                        // when the runnable fires, because the service may be destroyed in
                        // between.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!mDestroyed) {
                                    startNotifyConnect();
                                }
                            }
                        }, options.getKeepAliveInterval() * 1000L);
                    }
                }
            }
        }).start();
    }

    /**
     * 关闭连接
     */
    private void closeNotifyClient() {
        try {
            if (client != null) {
                client.disconnect();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始Notify
     */
    public void initNotify() {
        try {
            // Disconnects any earlier client before a new one replaces it.
            closeNotifyClient();
            Log.e("ceshi", "MRefreshService:initNotify");
            // Uses an empty client id, which MQTT accepts only together with the clean session set
            // below. In-memory persistence keeps no session state.
            client = new MqttClient(SDKConstants.SERVER_NOTIFY, "", new MemoryPersistence());
            options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(20);
            client.setCallback(new MqttCallback() {

                @Override
                public void connectionLost(Throwable arg0) {
                    // A lost connection starts a new connect thread at once.
                    startNotifyConnect();
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken arg0) {
                }

                @Override
                public void messageArrived(String topicName, MqttMessage message) throws Exception {
                    // The payload must be JSON with an integer "status"; a status-0 message must
                    // also carry "pageid".
                    JSONObject jsonObject=new JSONObject(message.toString());
                    int status = jsonObject.getInt("status");
                    Log.e("ceshi", "message=" + message.toString());
                    if(status == 0){
                        cid=jsonObject.getString("pageid");
                        // The query is handed to the handler, so it starts on the handler's thread
                        // rather than the MQTT callback thread.
                        mHandler.sendEmptyMessage(0);
                    }
                }
            });
            /* 建立连接 */
            startNotifyConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
