/*
 * Drives the Local tab of TabMainActivity under Robolectric against rows written into the greenDAO
 * database before the activity exists, so the fragments find them on their first load. Each test
 * finds a pager fragment by tag and forces a layout so a row can be clicked. It then builds the
 * viewer activity by hand from the intent the click recorded. The main controller is paused and
 * stopped while a viewer is open. After a delete it is restarted and resumed, and the list is then
 * read back to see the deletion.
 */
package com.oblator.letraveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.oblator.letraveler.greendao.DaoSessionManager;
import com.oblator.letraveler.greendao.UserFiles;
import com.oblator.letraveler.ui.TabMainActivity;
import com.oblator.letraveler.ui.activity.LocalPhotoViewActivity;
import com.oblator.letraveler.ui.activity.LocalVideoViewActivity;
import com.oblator.letraveler.utils.SharePreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.fragment.LocalPhotoFragment;
import app.ui.fragment.LocalVideoFragment;

@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
    /**
     * Kept next to main so tests can move TabMainActivity through pause and stop, then restart and
     * resume, around the viewer activities they build.
     */
    private ActivityController<TabMainActivity> controller;
    private TabMainActivity main;

    /**
     * Writes a file whose content is its own name, so its length is the byte count of the name and
     * never zero, then inserts a UserFiles row pointing at that path with that length.
     */
    private static void record(int type, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.write(file.toPath(), name.getBytes());
        UserFiles row = new UserFiles(null, "localAccount", type, file.getPath(), name, 0, file.length(), "2026-12-15 10:00:00");
        DaoSessionManager.getInstance().insertUserFile(row);
    }

    @Before
    public void openLocalTab() throws Exception {
        // StartTest shows that a false privacy flag stops TabMainActivity from opening its privacy
        // dialog, which would otherwise sit over the tabs during every test here.
        SharePreferencesUtils.getSharedPreferences(RuntimeEnvironment.getApplication()).setPrivacyPolicy(false);
        // The rows must exist before the activity is built below; the video list is expected in
        // the reverse of this insertion order, so the first row clicked in the video tests is the
        // second file.
        record(101, "F-FILE00001.TS");
        record(102, "F-FILE00002.TS");
        record(103, "R-FILE00003.JPG");
        // setup() runs create, start and resume, so the tabs exist when the Local tab is selected.
        controller = Robolectric.buildActivity(TabMainActivity.class).setup();
        main = controller.get();
        ((TabLayout) main.findViewById(R.id.main_tab_ly)).getTabAt(1).select();
        // Drains the main looper so work posted by the tab switch has run before any test looks up
        // pages or reads their file lists.
        ShadowLooper.idleMainLooper();
    }

    /**
     * FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; position 0
     * holds the video page and 1 the photo page. A missing fragment yields null, and asking for
     * the wrong class makes the cast throw ClassCastException.
     */
    private <T> T page(int position, Class<T> type) {
        return type.cast(main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.local_file_viewpager + ":" + position));
    }

    /**
     * A RecyclerView that was never measured has no child views, so it is laid out in a 1080 by
     * 1920 frame before position 0 is asked for; on an empty list findViewHolderForAdapterPosition
     * returns null and the caller fails with a NullPointerException.
     */
    private static View firstRow(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static List<String> names(List<com.oblator.letraveler.network.callback.bean.RecorderFile> files) {
        return files.stream().map(f -> f.fileName).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void theTabListsVideosAndPhotosFromTheDatabase() {
        // Both .TS rows land on the video page in reverse insertion order, and the .JPG row
        // appears only on the photo page.
        assertEquals(List.of("F-FILE00002.TS", "F-FILE00001.TS"), names(page(0, LocalVideoFragment.class).files));
        assertEquals(List.of("R-FILE00003.JPG"), names(page(1, LocalPhotoFragment.class).files));
    }

    @Test
    public void aVideoPlaysSeeksAndIsDeleted() {
        LocalVideoFragment videos = page(0, LocalVideoFragment.class);
        // Robolectric does not launch the started activity; it only records the intent, which is
        // taken below and carries the file path under "filePath".
        firstRow(videos.fileList).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        String path = intent.getStringExtra("filePath");
        // The shadowed MediaMetadataRetriever knows nothing about the file until metadata is
        // registered for its path; the 60000 ms given here is what the duration check below reads
        // back.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        // Mirrors the system covering the main screen with the viewer, and leaves the controller
        // in a state that restart() at the end of the test can resume.
        controller.pause().stop();
        LocalVideoViewActivity video = Robolectric.buildActivity(LocalVideoViewActivity.class, intent).setup().get();
        // Advances the main looper clock by 1100 ms so any playback work the viewer posts with a
        // delay up to that length has run before isPlaying is checked.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(video.videoPlayer.isPlaying());
        assertEquals(60000, video.videoPlayer.getDuration());

        // The start button toggles playback, so this click pauses the clip that began on its own.
        video.findViewById(R.id.local_video_start).performClick();
        assertFalse(video.videoPlayer.isPlaying());
        SeekBar progress = video.findViewById(R.id.player_progress);
        // The listener is called directly with fromUser true, as a drag would. With the 60000 ms
        // duration, progress 50 is expected to reach at least 30000 ms, halfway, and seeking also
        // resumes playback.
        shadowOf(progress).getOnSeekBarChangeListener().onProgressChanged(progress, 50, true);
        assertTrue(video.videoPlayer.isPlaying());
        assertTrue(video.videoPlayer.getCurrentPosition() >= 30000);

        // Full screen hides the title bar, and a second click on the same button brings it back.
        video.findViewById(R.id.local_full_screen).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.layout_title).getVisibility());
        video.findViewById(R.id.local_full_screen).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.layout_title).getVisibility());

        // Delete asks first through a warning dialog; only its OK button removes the file and
        // finishes the viewer.
        video.findViewById(R.id.local_video_view_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warn_dialog_ok).performClick();
        assertTrue(video.isFinishing());
        // Bringing the main screen back to the front is when the video list is expected to drop
        // the deleted first row, leaving the other .TS file.
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("F-FILE00001.TS"), names(page(0, LocalVideoFragment.class).files));
    }

    @Test
    public void leavingAVideoReleasesItsPlayerAndComingBackReopensIt() {
        LocalVideoFragment videos = page(0, LocalVideoFragment.class);
        firstRow(videos.fileList).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ShadowMediaMetadataRetriever.addMetadata(intent.getStringExtra("filePath"), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        controller.pause().stop();
        ActivityController<LocalVideoViewActivity> viewer = Robolectric.buildActivity(LocalVideoViewActivity.class, intent).setup();
        LocalVideoViewActivity video = viewer.get();
        // The viewer is stopped before the clock advances, so the release is checked while any
        // delayed start from setup is still queued.
        viewer.pause().stop();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // Stopping the viewer must drop its MediaPlayer; the restart below must build a new one
        // and play again.
        assertNull(video.videoPlayer.mediaPlayer);
        viewer.restart().resume();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(video.videoPlayer.isPlaying());

        ShadowAudioManager audio = shadowOf((AudioManager) video.getSystemService(Context.AUDIO_SERVICE));
        // A transient loss goes straight to the focus helper: playback pauses but focus is not
        // abandoned, since no abandoned listener is recorded, and a later gain resumes playback.
        video.videoPlayer.audioFocusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(video.videoPlayer.isPlaying());
        assertNull(audio.getLastAbandonedAudioFocusListener());
        video.videoPlayer.audioFocusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(video.videoPlayer.isPlaying());

        // The first click pauses; the request recorded now is the one granted earlier, and
        // starting again with the next click must issue a new request object rather than reuse it.
        video.findViewById(R.id.local_video_start).performClick();
        Object granted = audio.getLastAudioFocusRequest();
        video.findViewById(R.id.local_video_start).performClick();
        assertNotSame(granted, audio.getLastAudioFocusRequest());

        // Paused by the user before leaving: stop still releases the player, and on return the
        // viewer is expected to play again rather than stay paused.
        video.findViewById(R.id.local_video_start).performClick();
        viewer.pause().stop();
        assertNull(video.videoPlayer.mediaPlayer);
        viewer.restart().resume();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(video.videoPlayer.isPlaying());
    }

    @Test
    public void aPhotoIsSharedAndDeleted() {
        firstRow(page(1, LocalPhotoFragment.class).fileList).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The photo row marks its intent as coming from local storage, which the viewer receives
        // through this extra.
        assertTrue(intent.getBooleanExtra("fromLocal", false));
        controller.pause().stop();
        LocalPhotoViewActivity photo = Robolectric.buildActivity(LocalPhotoViewActivity.class, intent).setup().get();
        // Sharing starts a chooser that wraps the real share intent; its stream must be the
        // FileProvider content URI for the viewed file under the authority shown, with read
        // permission granted so the receiving app can open it.
        photo.findViewById(R.id.local_photo_view_share).performClick();
        Intent chooser = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileProvider.getUriForFile(photo, "com.oblator.letraveler.fileProvider", new File(intent.getStringExtra("filePath"))),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Deleting the only photo must empty the photo page and remove just one of the three
        // database rows, leaving the two videos.
        photo.findViewById(R.id.local_photo_view_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warn_dialog_ok).performClick();
        assertTrue(photo.isFinishing());
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(0, page(1, LocalPhotoFragment.class).files.size());
        assertEquals(2, DaoSessionManager.getInstance().getFile().size());
    }
}
