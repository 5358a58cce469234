/*
 * Tests the saved-videos screen against files placed straight into the save folder, with no
 * download step. open builds the screen with or without the storage grant, and listed waits for
 * the list to show a given number of cards. Each test then drives the cards' buttons or the
 * permission answer and checks files, intents, dialogs and toasts.
 */
package com.melvalia.toktik.star.video.clip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.toktik.star.video.clip.model.SongItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.Backend;

public class DownloadedSongsActivityTest extends AppTestBase {

    /** Leaves saved videos as Save does: "name.mp4" and "Star Images/name_IMG.jpg". */
    static void save(String... names) throws Exception {
        for (String name : names) {
            File video = SongViewActivityTest.saved(name + ".mp4");
            File image = SongViewActivityTest.saved("Star Images/" + name + "_IMG.jpg");
            // Files.copy does not create parent folders, so the image folder is made first. The
            // video folder is its parent, so it is created too.
            image.getParentFile().mkdirs();
            // Each video's bytes are its own name, so a shared stream can be matched against
            // exactly one file.
            Files.write(video.toPath(), name.getBytes());
            // A real image lets the thumbnail decode to a drawable. Files.copy throws if the
            // target already exists, so each name is saved once per test.
            Files.copy(new File(Backend.DATA, "media/star1.png").toPath(), image.toPath());
        }
    }

    static ActivityController<DownloadedSongsActivity> open(boolean permitted) {
        // Granting before setup means the screen finds the permission already held and lists at
        // once. Without it, the screen's first started activity is a permission request that the
        // test must answer.
        if (permitted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SongViewActivityTest.STORAGE);
        return Robolectric.buildActivity(DownloadedSongsActivity.class, new Intent(RuntimeEnvironment.getApplication(), DownloadedSongsActivity.class)).setup();
    }

    static RecyclerView listed(DownloadedSongsActivity screen, int count) throws Exception {
        RecyclerView list = screen.findViewById(R.id.list);
        // The result of the wait is ignored, so a caller gets a shorter list rather than a timeout
        // and catches it in its own asserts.
        idleUntil(() -> list.getChildCount() == count);
        return list;
    }

    @Test
    public void listsSavedVideosWithThumbnailsAfterPermission() throws Exception {
        save("Clip One", "Clip Two");
        DownloadedSongsActivity screen = open(false).get();
        answerPermissions(screen, true);
        RecyclerView list = listed(screen, 2);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            String title = ((TextView) list.getChildAt(i).findViewById(R.id.txtappname)).getText().toString();
            // Either order is accepted, so the test does not rely on how the folder's files are
            // sorted.
            assertTrue(title, title.equals("Clip One") || title.equals("Clip Two"));
            ImageView thumbnail = list.getChildAt(i).findViewById(R.id.iv_videothumbnail);
            // Thumbnails load asynchronously, so each card is waited for separately.
            assertTrue(idleUntil(() -> thumbnail.getDrawable() != null));
        }
        assertEquals(View.GONE, screen.findViewById(R.id.rlerrorview).getVisibility());
    }

    @Test
    public void emptyFolderShowsNoDownloadsAndUpOrBackClose() throws Exception {
        DownloadedSongsActivity screen = open(true).get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlerrorview).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtnodownloads).getVisibility());
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
        // A finishing screen cannot be reused, so a fresh one is built to test the back key.
        screen = open(true).get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelledRequestLeavesListEmptyDeniedForGoodShowsSettingsDialog() {
        DownloadedSongsActivity screen = open(false).get();
        // Cancelling the system dialog returns no data. The screen then shows no settings dialog
        // and no cards.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue("no settings dialog", ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.txtmessagealert) == null);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.list)).getChildCount());
        screen = open(false).get();
        // A denial while the rationale flag is false, the default here, means the system will not
        // ask again, and that brings up the settings dialog.
        answerPermissions(screen, false);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtmessagealert);
        assertTrue(message.getText().toString().startsWith("device stored needs the storage permission"));
    }

    @Test
    public void tappingVideoOpensItWithTheOthers() throws Exception {
        save("A", "B", "C");
        DownloadedSongsActivity screen = open(true).get();
        // Taps the middle of three cards, so the remaining two must travel in "list" without the
        // tapped one.
        View card = listed(screen, 3).getChildAt(1);
        card.performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        SongItem song = (SongItem) viewer.getSerializableExtra("song");
        assertEquals(((TextView) card.findViewById(R.id.txtappname)).getText().toString(), song.getName());
        List<?> others = (List<?>) viewer.getSerializableExtra("list");
        assertEquals(2, others.size());
        for (Object other : others) assertFalse(((SongItem) other).getPath().equals(song.getPath()));
        SongViewActivity player = Robolectric.buildActivity(SongViewActivity.class, viewer).setup().get();
        // The player is built from the very intent that the tap started, and it must play the file
        // path rather than a url.
        assertEquals(song.getPath(), shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void shareWhatsappAndDelete() throws Exception {
        save("Only");
        DownloadedSongsActivity screen = open(true).get();
        View card = listed(screen, 1).getChildAt(0);
        File video = SongViewActivityTest.saved("Only.mp4");
        card.findViewById(R.id.ivshare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT. Streaming it through the content
        // resolver checks that the shared uri resolves to the saved file.
        assertArrayEquals(Files.readAllBytes(video.toPath()), SongViewActivityTest.streamed(chooser.getParcelableExtra(Intent.EXTRA_INTENT)));
        card.findViewById(R.id.ivwhatsapp).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertArrayEquals(Files.readAllBytes(video.toPath()), SongViewActivityTest.streamed(send));
        // From here on, startActivity fails for any intent that no installed activity handles;
        // this is how a missing target app is simulated.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        card.findViewById(R.id.ivwhatsapp).performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.ivdelete).performClick();
        assertFalse(video.exists());
        assertFalse(SongViewActivityTest.saved("Star Images/Only_IMG.jpg").exists());
        assertTrue(screen.isFinishing());
    }
}
