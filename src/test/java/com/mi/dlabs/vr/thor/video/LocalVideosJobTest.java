/*
 * Drives the video album screen under Robolectric. Each test places files under the configured
 * video folder, or only creates the folder, then builds the activity and fires its refresh
 * listener by hand. It then polls the laid-out view tree until the expected texts appear. Text is
 * gathered by measuring and laying out the decor view at 1080x1920 and walking only visible views,
 * so hidden labels and rows never count. The last test checks that a refused pause command shows a
 * toast instead of closing the screen.
 */
package com.mi.dlabs.vr.thor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mi.dlabs.vr.commonbiz.config.AppConfig;
import com.mi.dlabs.vr.thor.LibraryMediaStore;
import com.mi.dlabs.vr.thor.LibraryPhone;
import com.mi.dlabs.vr.thor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Local videos: a pull on the local videos screen scans the folders the config names, and the
 * screen lists what the phone's media store then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideosJobTest {

    @Before
    public void phoneMediaStore() {
        // Runs before each test, ahead of any file being placed or any activity being built.
        LibraryMediaStore.setUp();
    }

    /**
     * Polls up to 100 times, sleeping 50 ms and then draining the main looper each time, so
     * results posted from background threads get delivered. After about 5 seconds it gives up
     * silently, and the caller's own assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Collects the text of every visible TextView under view, depth first in child order. A view
     * that is not VISIBLE cuts off its whole subtree, because nothing under it is visited.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the texts the screen shows right now. The explicit measure and layout give
     * adapter-backed lists a size, so their rows exist before the walk.
     */
    private static List<String> shown(VideoAlbumActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    @Test
    public void videosPlacedInTheVideoFolderAreListedAfterAPull() throws Exception {
        LibraryPhone.placeVideo(new File(AppConfig.VIDEO_DIR, "Canyon Flight.mp4"), 4);
        LibraryPhone.placeVideo(new File(AppConfig.VIDEO_DIR, "Reef Dive.mp4"), 4);
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so the decor view can be measured.
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().visible().get();
        // Calling the listener directly stands in for the pull gesture, and it is what starts the
        // scan.
        album.mRefreshListener.onRefresh();
        // Each poll lays the screen out twice. The texts are checked again after the wait because
        // waitFor never fails by itself.
        waitFor(() -> shown(album).contains("Canyon Flight") && shown(album).contains("Reef Dive"));
        List<String> shown = shown(album);
        // The message is the full list of shown texts, so a failure reports what the screen listed
        // instead.
        assertTrue(shown.toString(), shown.contains("Canyon Flight") && shown.contains("Reef Dive"));
        // Once videos are listed, the empty-state label must not be among the visible texts.
        assertFalse(shown.contains(album.getString(R.string.label_no_videos)));
    }

    @Test
    public void aVideoWithoutExtensionInADottedFolderIsListedWithTheOthers() throws Exception {
        // The file has no extension and sits in a subfolder whose name contains a dot. Its listed
        // title is still expected to be the bare file name.
        LibraryPhone.placeVideo(new File(AppConfig.VIDEO_DIR, "Trips.2020/Canyon Flight"), 4);
        LibraryPhone.placeVideo(new File(AppConfig.VIDEO_DIR, "Reef Dive.mp4"), 4);
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().visible().get();
        album.mRefreshListener.onRefresh();
        waitFor(() -> shown(album).contains("Canyon Flight") && shown(album).contains("Reef Dive"));
        List<String> shown = shown(album);
        assertTrue(shown.toString(), shown.contains("Canyon Flight") && shown.contains("Reef Dive"));
    }

    @Test
    public void anEmptyVideoFolderShowsTheEmptyState() throws Exception {
        // Only the folder is created, so the scan has a folder to read but no files in it.
        new File(AppConfig.VIDEO_DIR).mkdirs();
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().visible().get();
        album.mRefreshListener.onRefresh();
        waitFor(() -> shown(album).contains(album.getString(R.string.label_no_videos)));
        assertTrue(shown(album).contains(album.getString(R.string.label_no_videos)));
    }

    @Test
    public void aPauseRefusedByAnOfflineHeadsetSaysSoWithoutACrash() throws Exception {
        new File(AppConfig.VIDEO_DIR).mkdirs();
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().visible().get();
        // The arguments 1 and 42L are passed as they are. The test expects the command to be
        // refused as offline.
        album.onPauseDownloadById(1, 42L);
        // Drains the main looper so any toast posted from the pause path is shown before the
        // latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(album.getString(R.string.send_command_offline), ShadowToast.getTextOfLatestToast());
        // The refusal must leave the screen open.
        assertFalse(album.isFinishing());
    }
}
