/*
 * Robolectric tests of connecting to a camera from TabMainActivity and of CameraLiveActivity, run
 * against a CameraStandIn server on Wifi.CAMERA_IP. The connect tests cover Wi-Fi off, missing
 * location permission and a network that is not a camera's. The live tests join a camera network
 * and follow the started intent into the live screen. They then press its buttons and check both
 * the activity's public fields and the state recorded by the camera server, for the standard and
 * pro variants the SSID selects.
 */
package com.oblator.letraveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.oblator.letraveler.network.CameraCommand;
import com.oblator.letraveler.ui.TabMainActivity;
import com.oblator.letraveler.ui.activity.CameraLiveActivity;
import com.oblator.letraveler.utils.SharePreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private CameraStandIn camera;

    @Before
    public void noPrivacyPrompt() {
        // Runs before every test, so each activity starts with the privacy-policy flag false.
        SharePreferencesUtils.getSharedPreferences(RuntimeEnvironment.getApplication()).setPrivacyPolicy(false);
    }

    private ActivityController<CameraLiveActivity> live;

    @After
    public void stopCamera() {
        // Takes the live screen through pause, stop and destroy inside the test. Either field is
        // null when a test never opened one.
        if (live != null) {
            live.pause().stop().destroy();
        }
        if (camera != null) {
            camera.stop();
        }
    }

    /**
     * Drains the main looper after the click, so any dialog or started activity posted by the
     * click exists when the caller checks.
     */
    private TabMainActivity clickConnect() {
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        main.findViewById(R.id.connect_to_camera).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Reads the message view of the latest dialog. It throws if no dialog was shown.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_info)).getText().toString();
    }

    @Test
    public void connectWithWifiOffLeadsToWifiSettings() {
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // Wi-Fi was switched off just above, so connect shows the enable-Wi-Fi message, and
        // confirming opens the Wi-Fi settings screen.
        TabMainActivity main = clickConnect();
        assertEquals(main.getString(R.string.wifi_enable_text), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_confirm).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void connectWithoutLocationPermissionOnlyAsks() {
        // The phone is on a camera network, but without fine location the click only requests the
        // permission with code 1010.
        Wifi.join("HR06F_0001");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        TabMainActivity main = clickConnect();
        assertEquals(1010, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // The permission request is the only activity started, and no dialog appears.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void connectToAnotherNetworkShowsTheHint() {
        // On a network that is not a camera's, the click shows the connect hint and starts
        // nothing.
        Wifi.join("HomeNet");
        TabMainActivity main = clickConnect();
        assertEquals(main.getString(R.string.wifi_connect_hint), dialogText());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private CameraLiveActivity openLive(String ssid, boolean pro) throws Exception {
        camera = new CameraStandIn(Wifi.CAMERA_IP, pro);
        camera.start();
        Wifi.join(ssid);
        Intent live = shadowOf(clickConnect()).getNextStartedActivity();
        assertEquals(CameraLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(Wifi.CAMERA_IP, CameraCommand.getIpAddress());
        this.live = Robolectric.buildActivity(CameraLiveActivity.class, live).setup();
        CameraLiveActivity activity = this.live.get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Wifi.await(() -> !activity.playerRunning && camera.time != null);
        return activity;
    }

    @Test
    public void liveViewRecordsSnapsAndSwitchesTheHr06f() throws Exception {
        CameraLiveActivity live = openLive("HR06F_0001", false);
        // The standard variant plays the v1 stream path.
        assertEquals("rtsp://127.0.0.2/liveRTSP/v1", live.videoPlayer.url);
        assertTrue(live.videoPlayer.isPlaying());
        assertFalse(live.recording);

        // Record must reach the camera, show the recording hint and toast settings_finish.
        live.findViewById(R.id.player_view_record).performClick();
        Wifi.await(() -> live.recording);
        assertTrue(camera.recording);
        assertEquals(View.VISIBLE, live.recordHint.getVisibility());
        assertEquals(live.getString(R.string.settings_finish), ShadowToast.getTextOfLatestToast());

        // A snapshot adds exactly one file on the camera.
        live.findViewById(R.id.player_view_camera_shot).performClick();
        Wifi.await(() -> live.getString(R.string.take_photo_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, camera.files.size());

        // Switching must set the camera to its rear side.
        live.findViewById(R.id.player_view_switch_camera).performClick();
        Wifi.await(() -> live.cameraSwitched);
        assertEquals("rear", camera.cameraSide);

        // Waits until the camera counts at least one wakeup while the screen is open.
        Wifi.await(() -> camera.wakeups > 0);

        // Recording is stopped and no command is busy before the resolution menu opens. On this
        // variant the fourth row is hidden, and the third row sets VideoRes to 720P30.
        live.findViewById(R.id.player_view_record).performClick();
        Wifi.await(() -> !live.recording && !live.commandBusy);
        live.findViewById(R.id.player_view_resolution).performClick();
        AlertDialog rows = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, rows.findViewById(R.id.four_ly).getVisibility());
        rows.findViewById(R.id.three_ly).performClick();
        Wifi.await(() -> "720P30".equals(camera.menu.get("VideoRes")));
        // Advances the looper 1600 ms for work delayed after the change, then waits for the player
        // to stop running.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        Wifi.await(() -> !live.playerRunning);

        // Full screen hides the title bar and its own button, and the half-screen control brings
        // both back.
        live.findViewById(R.id.player_view_full_screen).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.live_layout_title).getVisibility());
        assertFalse(live.findViewById(R.id.player_view_full_screen).isShown());
        live.findViewById(R.id.record_half_screen).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.live_layout_title).getVisibility());
        assertTrue(live.findViewById(R.id.player_view_full_screen).isShown());

        // Back finishes the screen, after which the camera is expected to be recording again.
        live.findViewById(R.id.player_view_back).performClick();
        assertTrue(live.isFinishing());
        Wifi.await(() -> camera.recording);
    }

    @Test
    public void liveViewOfTheProReadsRecordingAndSwapsStreams() throws Exception {
        // The pro camera is already recording before the screen opens, so the screen must read
        // that state. The gallery button becomes unclickable and the stream uses the av4 path.
        camera = new CameraStandIn(Wifi.CAMERA_IP, true);
        camera.recording = true;
        camera.start();
        Wifi.join("HR06F PRO_0001");
        Intent intent = shadowOf(clickConnect()).getNextStartedActivity();
        this.live = Robolectric.buildActivity(CameraLiveActivity.class, intent).setup();
        CameraLiveActivity live = this.live.get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Wifi.await(() -> live.recording && !live.playerRunning);
        assertFalse(live.galleryButton.isClickable());
        assertEquals("rtsp://127.0.0.2/liveRTSP/av4", live.videoPlayer.url);

        // Stopping sends a request containing value=recordoff.
        live.findViewById(R.id.player_view_record).performClick();
        Wifi.await(() -> !live.recording);
        assertFalse(camera.recording);
        assertTrue(camera.requests.toString().contains("value=recordoff"));

        // On the pro variant a switch swaps the stream from av4 to av5 once the looper advances
        // 1100 ms.
        live.findViewById(R.id.player_view_switch_camera).performClick();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("rtsp://127.0.0.2/liveRTSP/av5", live.videoPlayer.url);

        // With no card, record shows insert_sd_card and the screen stays not recording.
        camera.sdCard = false;
        live.findViewById(R.id.player_view_record).performClick();
        Wifi.await(() -> live.getString(R.string.insert_sd_card).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(live.recording);
    }
}
