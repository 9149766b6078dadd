// Stand-in for cn.steven.mqtt.MqttController, a small wrapper library over Eclipse Paho used for
// the live chat of "独角" rooms. Written from LiveRoomActivity's use only; it does the work with
// paho: connects to the broker SDKConstants.SERVER_NOTIFY as the given client id, subscribes to
// the given topic (the room identity) and hands each message, a JSON object
// {"nickname":"...","message":"..."}, to the handler.
package cn.steven.mqtt;

import com.norveren.sdk.util.SDKConstants;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class MqttController {

    private final String clientId;
    private final String topic;
    private final MqttHandler handler;
    private MqttAsyncClient client;

    public MqttController(String clientId, String topic, MqttHandler handler) {
        this.clientId = clientId;
        this.topic = topic;
        this.handler = handler;
    }

    /**
     * Connects without blocking; connectSuccess follows once subscribed, connectionLost on failure.
     */
    public void connect() {
        try {
            client = new MqttAsyncClient(SDKConstants.SERVER_NOTIFY, clientId, new MemoryPersistence());
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    handler.connectionLost(cause);
                }

                @Override
                public void messageArrived(String t, MqttMessage message) throws Exception {
                    JSONObject json = new JSONObject(new String(message.getPayload(), "UTF-8"));
                    handler.messageArrived(json.optString("nickname"), json.optString("message"));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    handler.deliveryComplete(token);
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(20);
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    try {
                        client.subscribe(topic, 0, null, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken token) {
                                handler.connectSuccess();
                            }

                            @Override
                            public void onFailure(IMqttToken token, Throwable e) {
                                handler.connectionLost(e);
                            }
                        });
                    } catch (MqttException e) {
                        handler.connectionLost(e);
                    }
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    handler.connectionLost(e);
                }
            });
        } catch (MqttException e) {
            handler.connectionLost(e);
        }
    }

    /**
     * Disconnects and releases the client.
     */
    public void destory() {
        try {
            if (client.isConnected()) {
                client.disconnect().waitForCompletion(2000);
            }
            client.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
}
