/*
 * Checks that the "tiktokvideos_adtype" setting served by Backend picks which banner each screen
 * shows and how interstitials appear. banner reads a screen's three banner containers into one
 * string, and loadingDialogs counts the progress dialogs shown so far. Every test sets the type
 * before the screen under test is created, and restoreAdType puts it back to "1" afterwards.
 */
package com.melvalia.toktik.star.video.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.startapp.android.publish.adsCommon.StartAppAd;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

public class AdsTest extends AppTestBase {

    /**
     * Backend.settings is shared by every test in the JVM, so a type left at another value would
     * change the banners in later tests.
     */
    @After
    public void restoreAdType() {
        Backend.settings.setProperty("tiktokvideos_adtype", "1");
    }

    static String banner(Activity screen) {
        ViewGroup facebook = screen.findViewById(R.id.adViewContainer);
        // The first part counts only when its container is visible and already holds an AdView.
        // With both on, the result is "facebook+admob".
        String shown = facebook.getVisibility() == View.VISIBLE && facebook.getChildAt(0) instanceof com.facebook.ads.AdView ? "facebook+" : "";
        if (screen.findViewById(R.id.ad_view).getVisibility() == View.VISIBLE) shown += "admob";
        if (screen.findViewById(R.id.startAppBanner).getVisibility() == View.VISIBLE) shown += "startapp";
        return shown;
    }

    @Test
    public void bannerFollowsAdTypeOnEveryScreen() throws Exception {
        // Indexed by type: 0 and 1 show "admob", 2 shows "facebook+admob", 3 shows "startapp" and
        // 4 shows "admob" again.
        String[] expected = {"admob", "admob", "facebook+admob", "startapp", "admob"};
        for (int type = 0; type < 5; type++) {
            Backend.settings.setProperty("tiktokvideos_adtype", String.valueOf(type));
            assertEquals("home, type " + type, expected[type], banner(launch()));
        }
        for (int type : new int[]{2, 3}) {
            Backend.settings.setProperty("tiktokvideos_adtype", String.valueOf(type));
            SongViewActivity video = SongViewActivityTest.openVideo();
            // The first banner can appear before the others load, so wait until the string is more
            // than just "facebook+".
            idleUntil(() -> false == banner(video).equals("facebook+"));
            assertEquals("video, type " + type, expected[type], banner(video));
            DownloadedSongsActivity saved = DownloadedSongsActivityTest.open(true).get();
            idleUntil(() -> false == banner(saved).equals("facebook+"));
            assertEquals("saved, type " + type, expected[type], banner(saved));
        }
    }

    /** The "Ad Loading..." dialogs shown so far, each checked to be dismissed. */
    static int loadingDialogs() {
        // Runs queued main-thread work first, so a pending dismiss has happened before isShowing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                assertFalse("dismissed", dialog.isShowing());
                count++;
            }
        }
        return count;
    }

    @Test
    public void everyCounterthOpeningOrTapShowsInterstitialChain() throws Exception {
        Backend.settings.setProperty("tiktokvideos_adtype", "2");
        launch();
        SplashActivity.pageNumber = 0;
        int startApp = StartAppAd.loads;
        SongViewActivity video = SongViewActivityTest.openVideo();
        assertEquals(0, loadingDialogs());
        video.findViewById(R.id.fab_save).performClick();
        assertEquals("Facebook, then AdMob", 2, loadingDialogs());
        assertEquals("then StartApp", startApp + 1, StartAppAd.loads);
        assertEquals(0, SplashActivity.pageNumber);

        // Indexed by type / 2. Type 1 gives index 0 and expects one loading dialog on the second
        // opening; type 3 gives index 1 and expects none. Both expect one StartApp load.
        int[] dialogs = {1, 0};
        for (int type = 1; type <= 3; type += 2) {
            Backend.settings.setProperty("tiktokvideos_adtype", String.valueOf(type));
            launch();
            // Clears the dialogs from earlier screens, so loadingDialogs counts only this round's.
            ShadowDialog.reset();
            startApp = StartAppAd.loads;
            DownloadedSongsActivityTest.open(true);
            assertEquals(0, loadingDialogs());
            DownloadedSongsActivityTest.open(true);
            assertEquals("type " + type, dialogs[type / 2], loadingDialogs());
            assertEquals(startApp + 1, StartAppAd.loads);
        }
    }
}
