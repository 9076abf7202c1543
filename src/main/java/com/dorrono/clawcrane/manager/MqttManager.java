/*
 * Keeps one Paho Android MQTT client for the app. The constructor, run once through getOrCreate,
 * registers a connectivity observer and builds the client with the host, user name and password.
 * It sets a clean session and a 10-second timeout and keep-alive, then starts a connect at once.
 * Every connect outcome goes to one stored listener through notifyConnectResult: a
 * NetworkErrorException when offline, null on success, or the cause of a failure. publish only
 * sends while connected, and getInstance throws until getOrCreate has run.
 */
package com.dorrono.clawcrane.manager;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.widget.Toast;

import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.libs.basiclib.Logger2;

import java.net.ConnectException;

import me.galterix.sbeauty.utils.ConnectivityListener;
import me.galterix.sbeauty.utils.ConnectivityObserver;
import me.galterix.sbeauty.utils.Util;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttManager {

    private static final String TAG = MqttManager.class.getSimpleName();
    /**
     * Static, but assigned only in the constructor, which getOrCreate runs at most once while
     * manager is set.
     */
    private static MqttAndroidClient client;
    /**
     * The last non-null listener given to connect; it keeps receiving results, including those
     * from reconnect(), which passes null.
     */
    private OnMqttConnectListener connectListener;
    private Context context;
    private MqttConnectOptions connectOptions;
    private static MqttManager manager;

    private ConnectivityListener connectivityListener = new ConnectivityListener() {
        @Override
        public void onConnectivityChanged(boolean isConnected) {

        }
    };

    private ConnectivityObserver connectivityObserver;

    private MqttManager(Context context) {
        this.context = context;
        connectivityObserver = new ConnectivityObserver(context, connectivityListener);
        connectivityObserver.register();
        client = new MqttAndroidClient(context, ApiUrls.MQ_HOST, Util.getIId(context));
        client.setCallback(mqttCallback);
        connectOptions = new MqttConnectOptions();
        connectOptions.setUserName(ApiUrls.MQ_USER_NAME);
        connectOptions.setPassword(ApiUrls.MQ_USER_PWD.toCharArray());
        connectOptions.setCleanSession(true);
        connectOptions.setConnectionTimeout(10);
        connectOptions.setKeepAliveInterval(10);
        // The first attempt passes no listener, so its asynchronous result reaches whatever
        // listener connect has stored by the time it arrives, or nobody.
        reconnect();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static MqttManager getOrCreate(Context context) {
        if (manager == null) {
            manager = new MqttManager(context);
        }
        return manager;
    }

    /**
     * Unlike getOrCreate, this never creates the manager, so it throws if called before
     * getOrCreate.
     */
    public static MqttManager getInstance() {
        if (manager == null) {
            throw new RuntimeException("createInstance");
        }
        return manager;
    }

    private void reconnect() {
        connect(null);
    }

    public void connect(OnMqttConnectListener connectListener) {
        if (connectListener != null) {
            this.connectListener = connectListener;
        }
        // The network check comes first, so no connect is tried offline, and the listener gets a
        // NetworkErrorException right away.
        if (!connectivityObserver.isConnected()) {
            notifyConnectResult(new NetworkErrorException());
        } else if (!client.isConnected()) {
            try {
                // Asynchronous: success or failure arrives later through connectActionListener,
                // not from this call.
                client.connect(connectOptions, null, connectActionListener);
            } catch (MqttException e) {
                showToast(e.getMessage());
                e.printStackTrace();
                notifyConnectResult(e);
            }
        } else {
            // Already being connected is reported as success, which is a null throwable.
            notifyConnectResult(null);
        }
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    /**
     * While disconnected, the message is not queued: a reconnect starts and this msg is not sent,
     * so callers must publish again after a successful connect result.
     */
    public void publish(String topic, String msg, int qos) {
        if (!client.isConnected()) {
            reconnect();
        } else {
            MqttMessage message = new MqttMessage(msg.getBytes());
            message.setQos(qos);
            try {
                client.publish(topic, message);
            } catch (MqttException e) {
                showToast("发布出错");
                e.printStackTrace();
            }
        }
    }

    private IMqttActionListener connectActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken iMqttToken) {
            Logger2.info(TAG, "连接成功");
            notifyConnectResult(null);
        }

        @Override
        public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
            Logger2.info(TAG, "连接失败");
            // Null means success to listeners, so a failure without a cause is given a
            // ConnectException to stay distinguishable.
            if (throwable == null) {
                throwable = new ConnectException();
            }
            notifyConnectResult(throwable);
        }
    };

    private MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable throwable) {
            Logger2.debug(TAG, "connectionLost");
        }

        @Override
        public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
            String message = new String(mqttMessage.getPayload(), "UTF-8");
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
            Logger2.debug(TAG, "deliveryComplete");
        }
    };

    public void showToast(String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null tells the listener it is connected; any non-null value is the reason it is not.
     */
    private void notifyConnectResult(Throwable e) {
        if (connectListener != null) {
            connectListener.onConnectResult(e);
        }
    }

    public interface OnMqttConnectListener {
        void onConnectResult(Throwable throwable);
    }

}
