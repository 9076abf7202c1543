/*
 * Checks how remote cameras in one room end up in the two RTCVideoWindow objects given to the
 * client. Cameras fill the windows in the order they appear, a third finds none, and windows are
 * cleared when their publisher leaves or when client.d() is called. publishCamera joins the room
 * as another user and publishes a camera through the avd classes. The listener and the callback
 * write into one events list, and the main looper is idled so that posted events arrive.
 */
package com.qiniu.pili.droid.rtcstreaming.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;

import com.qiniu.pili.droid.rtcstreaming.RTCMediaSubscribeCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;
import com.qiniu.pili.droid.rtcstreaming.b;
import com.qiniu.pili.droid.rtcstreaming.f;
import com.qiniu.pili.droid.streaming.AVCodecType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.tee3.avd.FakeVideoCapturer;
import cn.tee3.avd.MVideo;
import cn.tee3.avd.Room;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeetingSessionWindowPoolTest {
    /**
     * Both the window listener and the start callback write here, so the list's order also checks
     * "started" against the attach entries.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void remoteCamerasTakeIdleWindowsAndFreeThemWhenGone() {
        Context context = RuntimeEnvironment.getApplication();
        f.a(context);
        // This camera is published before the client is created, and its room is kept so the test
        // can leave it later.
        Room front = publishCamera("pool-room", "front");

        b client = new b(context, null, null, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        // The subscribe callback answers true for every user id.
        client.a((RTCMediaSubscribeCallback) userId -> true);
        client.a(new RTCRemoteWindowEventListener() {
            @Override
            public void onRemoteWindowAttached(RTCVideoWindow window, String userId) {
                events.add("attached " + userId);
            }

            @Override
            public void onRemoteWindowDetached(RTCVideoWindow window, String userId) {
                events.add("detached " + userId);
            }

            // First-frame arrivals are not recorded, so events holds only attach, detach, start
            // and failure entries.
            @Override
            public void onFirstRemoteFrameArrived(String userId) {
            }
        });
        // The view is kept so its visibility can be checked after its window is freed.
        View firstView = new View(context);
        RTCVideoWindow first = new RTCVideoWindow(firstView, new GLSurfaceView(context));
        RTCVideoWindow second = new RTCVideoWindow(new View(context), new GLSurfaceView(context));
        client.a(first);
        client.a(second);
        client.a("player", "pool-room", "token", new RTCStartConferenceCallback() {
            @Override
            public void onStartConferenceSuccess() {
                events.add("started");
            }

            @Override
            public void onStartConferenceFailed(int errorCode) {
                events.add("failed " + errorCode);
            }
        });
        publishCamera("pool-room", "side");
        publishCamera("pool-room", "top");
        shadowOf(Looper.getMainLooper()).idle();

        // The camera published before the join and the first one after it fill the two windows;
        // the third finds none idle.
        assertEquals("[attached front, started, attached side]", events.toString());
        // Each expected id joins the publisher's user id with the camera id cam set in
        // publishCamera: user front gives front_cam.
        assertEquals("front_cam", first.getRenderer().getVideoId());
        assertEquals("side_cam", second.getRenderer().getVideoId());

        // After the front publisher leaves and the looper is idled, its window must be detached,
        // its renderer cleared and its view hidden.
        front.leave();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("detached front"));
        assertNull(first.getRenderer().getVideoId());
        assertEquals(View.INVISIBLE, firstView.getVisibility());

        // No idle follows, so the detach of side and leaving the room are expected within this
        // call.
        client.d();
        assertTrue(events.contains("detached side"));
        assertNull(second.getRenderer().getVideoId());
        assertFalse(RoomManager.getInstance().isInRoom());
    }

    /** Another participant of the room publishes its camera, as a machine's camera does. */
    private static Room publishCamera(String roomId, String userId) {
        // Each camera gets its own Room.join, with a distinct user id in the same room.
        Room room = Room.join(roomId, userId);
        MVideo video = MVideo.getVideo(room);
        MVideo.Camera camera = new MVideo.Camera("cam", userId + " camera");
        FakeVideoCapturer capturer = FakeVideoCapturer.Create(new FakeVideoCapturer.Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }
        }, FakeVideoCapturer.FourccType.ft_I420, false);
        // The camera is previewed before it is published, with the same capturer for both.
        video.previewLocalCamera(camera, capturer, null);
        video.publishLocalCamera(camera, capturer);
        return room;
    }
}
