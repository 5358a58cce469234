/*
 * Tests the video screen reached by tapping the first video of the first tab. Helpers read the
 * screen's "song" extra, map a save name to its file in the external save folder, read a served
 * file from Backend.DATA by url path, and read a shared stream through the content resolver. The
 * tests cover the end of playback, a playback error and back, saving after the permission answer,
 * a failed download, sending to the messaging app, and the settings dialog after a permanent
 * denial.
 */
package com.melvalia.toktik.star.video.clip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.VideoView;

import com.melvalia.toktik.star.video.clip.model.SongItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import backend.Backend;

public class SongViewActivityTest extends AppTestBase {
    /**
     * Read then write: the order the screen's request must use for the array compare in the save
     * test.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Taps the first video of the "Popular Star" tab and opens the video screen with its intent. */
    static SongViewActivity openVideo() throws Exception {
        MainPagerActivity pager = MainPagerTest.openPager(R.id.cv_video);
        RecyclerView grid = MainPagerTest.tab(pager, 0).recyclerView;
        idleUntil(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.lnrdp).performClick();
        return Robolectric.buildActivity(SongViewActivity.class, shadowOf(pager).getNextStartedActivity()).setup().get();
    }

    static SongItem song(SongViewActivity screen) {
        return (SongItem) screen.getIntent().getSerializableExtra("song");
    }

    static File saved(String name) {
        // Every saved video, and the "Star Images" thumbnail folder, live under this folder of
        // external storage.
        return new File(Environment.getExternalStorageDirectory(), "Funny TokTik Videos/" + name);
    }

    static byte[] served(String url) throws Exception {
        // Only the url's path is used: a url whose path is /media/star1.png reads
        // DATA/media/star1.png.
        return Files.readAllBytes(new File(Backend.DATA, Uri.parse(url).getPath()).toPath());
    }

    /** Reads the shared video as the receiving app would. */
    static byte[] streamed(Intent send) throws Exception {
        // Opening EXTRA_STREAM through the resolver checks that the shared uri can actually be
        // read, not just that it is set.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            return in.readAllBytes();
        }
    }

    @Test
    public void streamsUrlAndEndErrorOrBackCloseScreen() throws Exception {
        SongViewActivity screen = openVideo();
        VideoView video = screen.findViewById(R.id.video_view);
        assertEquals(song(screen).getVideoUrl(), shadowOf(video).getVideoURIString());
        // A finished clip closes the screen. A new screen is opened for each case because a
        // finishing one cannot be reused.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(screen.isFinishing());
        screen = openVideo();
        // Error code 1 with extra 0 must give the failure toast and close the screen.
        shadowOf((VideoView) screen.findViewById(R.id.video_view)).getOnErrorListener().onError(null, 1, 0);
        assertEquals("Failed to play video", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        screen = openVideo();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saveAfterPermissionDownloadsVideoAndThumbnail() throws Exception {
        SongViewActivity screen = openVideo();
        SongItem song = song(screen);
        screen.findViewById(R.id.fab_save).performClick();
        // The first tap only requests permissions; nothing is saved until the answer arrives.
        assertArrayEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        answerPermissions(screen, true);
        assertTrue(idleUntil(() -> "Video saved".equals(ShadowToast.getTextOfLatestToast())));
        // The saved video is named after the song, and the thumbnail gets an _IMG.jpg name in Star
        // Images. Each is a byte copy of what the backend serves.
        assertArrayEquals(served(song.getVideoUrl()), Files.readAllBytes(saved(song.getName() + ".mp4").toPath()));
        assertArrayEquals(served(song.getThumbUrl()), Files.readAllBytes(saved("Star Images/" + song.getName() + "_IMG.jpg").toPath()));
        assertNull("saving only", shadowOf(screen).getNextStartedActivity());

        // Opening the same intent again must play the saved file's absolute path instead of the
        // url, because the copy now exists.
        SongViewActivity again = Robolectric.buildActivity(SongViewActivity.class, screen.getIntent()).setup().get();
        assertEquals("the saved copy plays", saved(song.getName() + ".mp4").getAbsolutePath(),
                shadowOf((VideoView) again.findViewById(R.id.video_view)).getVideoURIString());
        // Clearing the toast means a null result shows that sending caused no new download.
        ShadowToast.reset();
        again.findViewById(R.id.fab_whats).performClick();
        assertNull("a saved copy is not downloaded again", ShadowToast.getTextOfLatestToast());
        assertEquals("com.whatsapp", shadowOf(again).getNextStartedActivity().getPackage());
    }

    @Test
    public void failedDownloadShowsError() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SongViewActivity screen = openVideo();
        // Points the song at a file the backend does not have, then rebuilds the screen with an
        // intent carrying the changed song so that the save uses it.
        song(screen).setVideoUrl("http://samplestudio.example/media/none.mp4");
        Intent intent = new Intent(screen.getIntent()).putExtra("song", song(screen));
        screen = Robolectric.buildActivity(SongViewActivity.class, intent).setup().get();
        screen.findViewById(R.id.fab_save).performClick();
        assertTrue(idleUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void whatsappSendsDownloadedVideoOrToastsWithoutIt() throws Exception {
        // Granted up front, so the send tap downloads at once and sends the saved file after the
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        SongViewActivity screen = openVideo();
        screen.findViewById(R.id.fab_whats).performClick();
        assertTrue(idleUntil(() -> "Video saved".equals(ShadowToast.getTextOfLatestToast())));
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertArrayEquals(Files.readAllBytes(saved(song(screen).getName() + ".mp4").toPath()), streamed(send));

        // Now no activity resolves the send intent, so startActivity fails and the screen must
        // show a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.fab_whats).performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionDeniedForGoodShowsSettingsDialogWordedByAction() throws Exception {
        SongViewActivity screen = openVideo();
        // Each button words the dialog with its own label. The save dialog is closed with No, and
        // the send dialog with Yes, which opens the app's settings page.
        String[] labels = {"Download", "Whatsapp"};
        int[] buttons = {R.id.fab_save, R.id.fab_whats};
        for (int i = 0; i < 2; i++) {
            screen.findViewById(buttons[i]).performClick();
            answerPermissions(screen, false);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(((TextView) dialog.findViewById(R.id.txtmessagealert)).getText().toString().startsWith(labels[i] + " needs the storage permission"));
            dialog.findViewById(i == 0 ? R.id.txtno : R.id.txtyes).performClick();
            assertTrue(!dialog.isShowing());
        }
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", screen.getPackageName(), null), settings.getData());

        // With the rationale flag true the system may still ask, so a denial must not bring the
        // settings dialog back.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        ShadowDialog.reset();
        screen.findViewById(R.id.fab_save).performClick();
        answerPermissions(screen, false);
        assertTrue("may ask again: no dialog", ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.txtmessagealert) == null);
    }
}
