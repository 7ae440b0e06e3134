/*
 * Checks RecorderSettingsActivity against a CameraStandIn listening on Wifi.CAMERA_IP. Each test
 * starts that camera with two Photo files and points CameraCommand at its address. It also sets a
 * device name that picks the pro or plain variant, then opens the screen and waits until the
 * screen is idle and the version label is filled. Assertions read labels, row visibility and
 * toasts on the app side, and the camera's menu, requests and files on the other side.
 */
package com.oblator.letraveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.oblator.letraveler.network.CameraCommand;
import com.oblator.letraveler.ui.activity.RecorderSettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private CameraStandIn camera;

    @After
    public void stopCamera() {
        camera.stop();
    }

    /**
     * Must run before open(), which waits for a version label that is only filled once the
     * activity has read from the camera configured here.
     */
    private void startCamera(boolean pro) throws Exception {
        camera = new CameraStandIn(Wifi.CAMERA_IP, pro);
        camera.addFiles("Photo", true, 2);
        camera.start();
        CameraCommand.setIpAddress(Wifi.CAMERA_IP);
        CameraCommand.setDeviceName(pro ? "HR06F PRO_0001" : "HR06F_0001");
    }

    private RecorderSettingsActivity open() {
        RecorderSettingsActivity settings = Robolectric.buildActivity(RecorderSettingsActivity.class).setup().get();
        // Neither condition alone marks the end of the read: isBusy can be false before loading
        // starts, so the version text is also required before any label is checked.
        Wifi.await(() -> !settings.isBusy && settings.versionText.getText().length() > 0);
        return settings;
    }

    private static String text(RecorderSettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void menuIsReadIntoTheLabelsPerProduct() throws Exception {
        startCamera(true);
        RecorderSettingsActivity pro = open();
        // On the pro variant the resolution row is hidden and the volume row shown; the plain
        // variant below reverses both and writes the resolution with an fps suffix.
        assertEquals("HR06F_PRO_V1.0", text(pro, R.id.settings_version_text));
        assertEquals("50hz", text(pro, R.id.settings_flash_text));
        assertEquals("1080p30", text(pro, R.id.settings_resolution_text));
        assertEquals("On", text(pro, R.id.settings_mic_text));
        assertEquals("Middle", text(pro, R.id.settings_volume_text));
        assertEquals("3 min", text(pro, R.id.settings_looper_text));
        assertEquals(View.GONE, pro.findViewById(R.id.settings_resolution_ly).getVisibility());
        assertEquals(View.VISIBLE, pro.findViewById(R.id.settings_volume_ly).getVisibility());
        // The first camera is stopped before a second one is started on the same address.
        camera.stop();

        startCamera(false);
        RecorderSettingsActivity f = open();
        assertEquals("1080p30fps", text(f, R.id.settings_resolution_text));
        assertEquals(View.GONE, f.findViewById(R.id.settings_volume_ly).getVisibility());
    }

    @Test
    public void aChangedVolumeReadsBackOnTheNextOpen() throws Exception {
        startCamera(true);
        RecorderSettingsActivity settings = open();
        synchronized (camera) {
            // the camera holds its answer while the test holds it, so the command stays pending
            settings.findViewById(R.id.settings_volume_ly).performClick();
            // The label shows the new value at once, before the held camera has answered the
            // command.
            ShadowDialog.getLatestDialog().findViewById(R.id.three_ly).performClick();
            assertEquals("Low", text(settings, R.id.settings_volume_text));
            // A second change while the first command is pending is refused with the
            // camera_live_running toast instead of being sent.
            settings.findViewById(R.id.settings_looper_ly).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.one_ly).performClick();
            assertEquals(settings.getString(R.string.camera_live_running), ShadowToast.getTextOfLatestToast());
        }
        // Once the lock is released the camera stores the value, and the finish toast follows; the
        // next open() must then read it back.
        Wifi.await(() -> "LOW".equals(camera.menu.get("VoiceSwitch")));
        Wifi.await(() -> settings.getString(R.string.settings_finish).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Low", text(open(), R.id.settings_volume_text));
    }

    @Test
    public void formatAndResetAskFirst() throws Exception {
        startCamera(true);
        RecorderSettingsActivity settings = open();
        settings.findViewById(R.id.settings_sd_format_ly).performClick();
        // Cancelling the warning must send nothing: no SD0 request reaches the camera and both
        // files stay.
        ShadowDialog.getLatestDialog().findViewById(R.id.warn_dialog_cancel).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(camera.requests.toString().contains("SD0"));
        assertEquals(2, camera.files.size());

        settings.findViewById(R.id.settings_sd_format_ly).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warn_dialog_ok).performClick();
        // Confirming clears the camera's files while the settings screen stays open.
        Wifi.await(() -> camera.files.isEmpty());
        assertFalse(settings.isFinishing());

        // The menu is changed directly on the camera so the reset has something to undo; the reset
        // finishes the screen at once, and the camera's volume returns to MID afterwards.
        camera.menu.put("VoiceSwitch", "LOW");
        Wifi.await(() -> !settings.isBusy);
        settings.findViewById(R.id.settings_reset_ly).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warn_dialog_ok).performClick();
        assertTrue(settings.isFinishing());
        Wifi.await(() -> "MID".equals(camera.menu.get("VoiceSwitch")));
    }
}
