/*
 * Robolectric tests of RecorderGalleryActivity and the viewers it opens, run against a camera
 * server. Before each test the camera holds front files (150 Normal, 2 Event, 3 Photo) and rear
 * files (1 Normal, 2 Photo). Pages 0, 1 and 2 of the ViewPager show Normal, Event and Photo. Tests
 * reach each page's fragment by its FragmentPagerAdapter tag and read its public files list. They
 * then check listing, deletion, downloading into the greenDAO database, and that the load ends
 * when the camera has no card or does not answer.
 */
package com.oblator.letraveler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.oblator.letraveler.greendao.DaoSessionManager;
import com.oblator.letraveler.greendao.UserFiles;
import com.oblator.letraveler.network.CameraCommand;
import com.oblator.letraveler.player.playback.VideoReviewActivity;
import com.oblator.letraveler.ui.activity.LocalPhotoViewActivity;
import com.oblator.letraveler.ui.activity.RecorderGalleryActivity;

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

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.fragment.FileListFragment;
import app.ui.fragment.ListFragment;
import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private CameraStandIn camera;
    private RecorderGalleryActivity gallery;

    @Before
    public void openGallery() throws Exception {
        camera = new CameraStandIn(Wifi.CAMERA_IP, false);
        camera.addFiles("Normal", true, 150);
        camera.addFiles("Event", true, 2);
        camera.addFiles("Photo", true, 3);
        camera.addFiles("Normal", false, 1);
        camera.addFiles("Photo", false, 2);
        camera.start();
        // The address and device name are set directly, so no connect flow is needed.
        CameraCommand.setIpAddress(Wifi.CAMERA_IP);
        CameraCommand.setDeviceName("HR06F_0001");
        synchronized (camera) {
            // the pages are laid out before the camera answers, as on a phone
            gallery = Robolectric.buildActivity(RecorderGalleryActivity.class).setup().get();
            // Idles 100 ms inside the block, so posted layout work runs while still inside it.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Setup ends once the rear Photo listing was requested and page 0 holds all 150 front
        // Normal files, so every test starts from a complete listing.
        Wifi.await(() -> camera.requests.toString().contains("reardir&property=Photo") && files(0).size() == 150);
    }

    @After
    public void stopCamera() {
        camera.stop();
    }

    /**
     * Drains the looper after changing page, so that page's fragment and views exist.
     */
    private void select(int position) {
        ((ViewPager) gallery.findViewById(R.id.recorder_file_viewpager)).setCurrentItem(position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>. The result
     * is null for a page not yet created.
     */
    private FileListFragment page(int position) {
        return (FileListFragment) gallery.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.recorder_file_viewpager + ":" + position);
    }

    /**
     * Video pages are ListFragment; any other page is cast to PhotoFragment. Both expose files.
     */
    private List<?> files(int position) {
        FileListFragment page = page(position);
        return page instanceof ListFragment ? ((ListFragment) page).files : ((app.ui.fragment.PhotoFragment) page).files;
    }

    @Test
    public void listsEveryPageOfBothCameras() {
        assertEquals(150, files(0).size());
        assertEquals(2, files(1).size());
        assertEquals(3, files(2).size());
        // 150 files arrive through a second request starting from=100, so the listing is fetched
        // in pages. The listing requests use POST.
        assertTrue(camera.requests.toString().contains("from=100"));
        assertEquals("POST", camera.cgiMethod);
        // After switching, the rear camera's counts show: 1 Normal, 0 Event and 2 Photo.
        gallery.findViewById(R.id.gallery_switch_camera).performClick();
        assertEquals(1, files(0).size());
        assertEquals(0, files(1).size());
        assertEquals(2, files(2).size());
    }

    @Test
    public void deletesTheCheckedPhotosAndRefusesEvents() {
        // On the Event page, delete is refused with a toast.
        gallery.findViewById(R.id.gallery_check).performClick();
        select(1);
        gallery.findViewById(R.id.recorder_gallery_file_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(gallery.getString(R.string.event_file_can_not_delete), ShadowToast.getTextOfLatestToast());

        // Checks photos 1 and 2 of the 3 and deletes them. The page drops to 1 and the camera
        // keeps one front photo.
        select(2);
        ((app.ui.fragment.PhotoFragment) page(2)).files.get(1).setCheck(true);
        ((app.ui.fragment.PhotoFragment) page(2)).files.get(2).setCheck(true);
        gallery.findViewById(R.id.recorder_gallery_file_delete).performClick();
        Wifi.await(() -> files(2).size() == 1);
        long photos = camera.files.stream().filter(f -> f.kind.equals("Photo") && f.front).count();
        assertEquals(1, photos);
    }

    @Test
    public void downloadsTheCheckedVideosIntoTheDatabase() throws Exception {
        // Storage permissions are granted first, since the download writes local files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gallery.findViewById(R.id.gallery_check).performClick();
        ((ListFragment) page(0)).files.get(0).setCheck(true);
        ((ListFragment) page(0)).files.get(1).setCheck(true);
        gallery.findViewById(R.id.recorder_gallery_file_download).performClick();
        // Index 0 holds the newest entry. Its name starts with F-FILE, and its saved body is the
        // content the camera served for a front Normal path.
        Wifi.await(() -> DaoSessionManager.getInstance().getFile().size() == 2);
        UserFiles newest = DaoSessionManager.getInstance().getFile().get(0);
        assertTrue(newest.getFileName().startsWith("F-FILE"));
        assertEquals(101, newest.getFileType());
        String body = new String(Files.readAllBytes(new File(newest.getFilePath()).toPath()));
        assertTrue(body.startsWith("camera file /SD/Normal/F/"));

        // the same file again is found under its first name and not fetched twice
        ((ListFragment) page(0)).files.get(0).setCheck(true);
        gallery.findViewById(R.id.recorder_gallery_file_download).performClick();
        // Waits for the progress dialog to close, then confirms no third entry was added.
        Wifi.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, DaoSessionManager.getInstance().getFile().size());
    }

    @Test
    public void aCameraWithoutCardOrAnswerStillEndsTheLoad() {
        camera.sdCard = false;
        RecorderGalleryActivity noCard = Robolectric.buildActivity(RecorderGalleryActivity.class).setup().get();
        // Without a card the loading bar still disappears, and it also disappears when the camera
        // is stopped and never answers.
        Wifi.await(() -> noCard.findViewById(R.id.recorder_file_loading_bar).getVisibility() == View.GONE);
        camera.stop();
        RecorderGalleryActivity noCamera = Robolectric.buildActivity(RecorderGalleryActivity.class).setup().get();
        Wifi.await(() -> noCamera.findViewById(R.id.recorder_file_loading_bar).getVisibility() == View.GONE);
    }

    /**
     * Under Robolectric a RecyclerView has no rows until it is measured and laid out. An exact
     * 1080 by 1920 pass makes the view holder for position 0 exist.
     */
    private View firstRow(int position) {
        select(position);
        RecyclerView list = page(position).getView().findViewById(R.id.fileRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void aTappedVideoPlaysAndIsDeletedOnTheCamera() {
        // Tapping the first video opens VideoReviewActivity, which plays the camera's HTTP address
        // plus the filePath extra.
        firstRow(0).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoReviewActivity.class.getName(), intent.getComponent().getClassName());
        String path = intent.getStringExtra("filePath");
        ActivityController<VideoReviewActivity> reviewer = Robolectric.buildActivity(VideoReviewActivity.class, intent).setup();
        VideoReviewActivity review = reviewer.get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals("http://127.0.0.2" + path, review.videoPlayer.url);
        assertTrue(review.videoPlayer.isPlaying());

        // After pause, stop releases the media player to null. Restart and resume play again once
        // the looper advances 1100 ms.
        review.playButton.performClick();
        reviewer.pause().stop();
        assertNull(review.videoPlayer.mediaPlayer);
        reviewer.restart().resume();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(review.videoPlayer.isPlaying());

        // The flag is cleared first, so the assert proves the confirmed delete set it. The screen
        // finishes and the camera drops the file.
        RecorderGalleryActivity.needsRefresh = false;
        review.findViewById(R.id.video_review_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warn_dialog_ok).performClick();
        assertTrue(review.isFinishing());
        assertTrue(RecorderGalleryActivity.needsRefresh);
        Wifi.await(() -> camera.files.stream().noneMatch(f -> f.path.equals(path)));
    }

    @Test
    public void aTappedPhotoShowsAndIsDeletedOnTheCamera() {
        // A photo row opens LocalPhotoViewActivity with fromLocal false. Share is hidden, and a
        // confirmed delete finishes the screen and removes the file from the camera.
        firstRow(2).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(LocalPhotoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(false, intent.getBooleanExtra("fromLocal", true));
        String path = intent.getStringExtra("filePath");
        LocalPhotoViewActivity photo = Robolectric.buildActivity(LocalPhotoViewActivity.class, intent).setup().get();
        assertEquals(View.GONE, photo.findViewById(R.id.local_photo_view_share).getVisibility());
        photo.findViewById(R.id.local_photo_view_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warn_dialog_ok).performClick();
        assertTrue(photo.isFinishing());
        Wifi.await(() -> camera.files.stream().noneMatch(f -> f.path.equals(path)));
    }
}
