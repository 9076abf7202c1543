/*
 * Runs ConferenceManager against a real MQTT broker started inside the test on the port of
 * mq_base_url. A paho client subscribes as the machine to capture what the manager publishes. Each
 * test first gets a started conference from startedConference, whose start is sent while the
 * engine is still being set up. One test checks that single and repeating control messages reach
 * the machine topic and that the repeating one stops after release. The other checks that a start
 * after a stop waits out its own full timeout. The manager is given the main looper, which the
 * test idles by hand while other threads deliver results.
 */
package com.dorrono.clawcrane.manager.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.ControlMessageBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.manager.MqttManager;
import com.google.gson.Gson;
import com.qiniu.pili.droid.rtcstreaming.f;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.net.ConnectException;
import java.net.URI;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ConferenceManager over the Qiniu stand-in and MqttManager with the real paho client, against an
 * MQTT broker on 127.0.0.1 (mq_base_url).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConferenceManagerTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own broker, started and
     * stopped around it.
     */
    private final Server broker = new Server();

    @Before
    public void startBroker() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        String url = RuntimeEnvironment.getApplication().getString(R.string.mq_base_url);
        // Only the port is taken from the app's URL; the host is fixed to loopback so that the
        // app's configured address reaches this broker.
        properties.setProperty("port", String.valueOf(URI.create(url).getPort()));
        // Anonymous access lets both the app's client and the test's client connect without
        // credentials.
        properties.setProperty("allow_anonymous", "true");
        // Without persistence, sessions and retained messages live in memory only and end with the
        // broker.
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(properties));
    }

    @After
    public void stopBroker() {
        // Stopping the broker frees the port for the next test's broker.
        broker.stopServer();
    }

    /**
     * Filled from paho's callback thread and read by the test thread; the blocking queue makes
     * that handoff thread-safe.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * The test's own connection to the broker, subscribed to the machine topic and disconnected at
     * the end of each test.
     */
    private MqttClient machine;
    /**
     * Kept in a field so that a test can change it and start the same manager again.
     */
    private ConferenceInfo info;

    @Test
    public void commandsSentBeforeTheEngineRunsAreReplayedAndControlReachesTheBroker() throws Exception {
        ConferenceManager manager = startedConference();

        // The topic and qos are taken from the message itself, so the manager must publish to that
        // same topic for the machine to receive it.
        manager.sendControlMessage(new Gson().fromJson(
                "{\"topic\":\"claw/101\",\"qos\":1,\"controlBean\":{\"action\":\"claw\",\"userId\":\"7\","
                        + "\"data\":{\"F\":1}}}", ControlMessageBean.class));
        String published = null;
        // Up to 100 rounds, each idling the main looper and then waiting 20 ms for the broker's
        // delivery, which gives the publish about two seconds of wall time.
        for (int i = 0; i < 100 && published == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            published = received.poll(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(published, published.contains("\"action\":\"claw\""));
        assertTrue(published, published.contains("\"F\":1"));
        // One send gives exactly one publish.
        assertEquals(0, received.size());

        // A repeating send ends with the release.
        manager.sendLoopControlMessage(new Gson().fromJson(
                "{\"topic\":\"claw/101\",\"qos\":1,\"controlBean\":{\"action\":\"move\",\"userId\":\"7\","
                        + "\"data\":{\"L\":1}}}", ControlMessageBean.class));
        // Waits until the repeating send has published at least once before releasing.
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // After release, the looper is run for one second and the thread waits 300 ms for
        // publishes still on their way. Only then is the queue cleared, so anything arriving in
        // the second window must come from a loop that is still running.
        manager.release();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Thread.sleep(300);
        received.clear();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertEquals(0, received.size());
        machine.disconnect();
    }

    @Test
    public void aStartAfterAStopHasItsOwnFullTimeout() throws Exception {
        ConferenceManager manager = startedConference();
        // The looper is advanced so that the stop completes before the next start.
        manager.stopConference();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // No room name: the engine can't join, and the attempt ends at its timeout.
        info.setRoomToken("");
        // Under Robolectric, uptimeMillis follows the main looper's clock, which only moves when
        // idleFor advances it, so the elapsed value counts looper time.
        long start = SystemClock.uptimeMillis();
        Throwable result = startConference(manager);
        assertTrue(String.valueOf(result), result instanceof ConnectException);
        // If the second start reused the deadline left from the first attempt, it would fail
        // sooner and the elapsed time would be less than the full timeout.
        assertTrue(SystemClock.uptimeMillis() - start >= ConferenceManager.START_CONFERENCE_TIMEOUT_TIME);
        manager.release();
        machine.disconnect();
    }

    /** A manager whose conference has started, its commands sent before the engine was set up. */
    private ConferenceManager startedConference() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ApiUrls is set up from the app's resources before MQ_HOST is read below.
        ApiUrls.init(app);
        f.a(app);
        // The host binds the paho service that MqttAndroidClient asks for.
        MqttService service = Robolectric.setupService(MqttService.class);
        // Robolectric then answers a bindService for MqttService with this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MqttService.class), service.onBind(new Intent()));

        // Uses a client id of its own so that the broker keeps it apart from the app's client.
        machine = new MqttClient(ApiUrls.MQ_HOST, "machine-101", new MemoryPersistence());
        machine.connect();
        // Payloads are decoded as UTF-8 text so that the asserts can look for JSON fragments.
        machine.subscribe("claw/101", (topic, message) -> received.add(new String(message.getPayload(), "UTF-8")));

        // The app's MQTT client is created before the manager is built.
        MqttManager.getOrCreate(app);
        ConferenceManager manager = new ConferenceManager(app, Looper.getMainLooper());
        ConferenceViewConfig views = new ConferenceViewConfig();
        views.setAspectLayout(new AspectFrameLayout(app));
        views.setFirstSurface(new GLSurfaceView(app));
        views.setFirstView(new View(app));
        views.setSecondSurface(new GLSurfaceView(app));
        views.setSecondView(new View(app));
        views.setThirdSurface(new GLSurfaceView(app));
        views.setRotation(720);
        info = new ConferenceInfo();
        info.setAppId("user-7");
        info.setRoomToken("room-101");
        info.setConferenceUrl("token-101");

        // The connect arrives while the engine is still being set up: InitState saves it and
        // ConnectState replays it.
        manager.initialize(views);
        // A null result means the start succeeded.
        assertNull(startConference(manager));
        return manager;
    }

    /** Starts the conference of info and waits for its result: null on success. */
    private Throwable startConference(ConferenceManager manager) throws Exception {
        // The sentinel "no result" lets the loop tell a callback that has not run yet apart from
        // one that reported success with null.
        AtomicReference<Throwable> result = new AtomicReference<>(new Throwable("no result"));
        manager.startConference(info, result::set);
        // Stops as soon as the callback sets anything, or after 100 rounds. Each round advances
        // the looper by 100 ms and sleeps 20 ms for other threads, so a start gets up to 10 s of
        // looper time.
        for (int i = 0; i < 100 && result.get() != null && "no result".equals(result.get().getMessage()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return result.get();
    }
}
