// Stand-in for cn.steven.mqtt.MqttHandler, the callback interface of a small MQTT wrapper library
// (live chat of "独角" rooms). Written from LiveRoomActivity's use only.
package cn.steven.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;

public interface MqttHandler {

    void connectSuccess();

    void connectionLost(Throwable cause);

    void deliveryComplete(IMqttDeliveryToken token);

    /**
     * One chat message: the sender's nickname and the text.
     */
    void messageArrived(String nickname, String message) throws Exception;
}
