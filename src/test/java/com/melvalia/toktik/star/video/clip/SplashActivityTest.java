/*
 * Drives the launcher activity under Robolectric and checks what it shows and starts: the
 * more-apps grid and static settings read at start, the offer dialog, the connection error dialog,
 * the intents behind each card and grid entry, and the exit dialog. Each test builds a fresh
 * activity. Started intents are taken one at a time from the shadow's queue, so the order of
 * clicks and getNextStartedActivity calls must match. Conditions that come true only later, such
 * as images arriving, are checked through idleUntil instead of at once.
 */
package com.melvalia.toktik.star.video.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void startFillsSettingsGridAndBannerFromBackend() throws Exception {
        SplashActivity home = launch();
        assertEquals(3, home.moreAppsAdapter.getCount());
        assertEquals("Ringtones", ((com.melvalia.toktik.star.video.clip.model.ClipItem) home.moreAppsAdapter.getItem(1)).getName());
        // The grid's children and thumbnails appear only after layout and image loading, so this
        // waits until there are three children and the second one's thumbnail has a drawable.
        assertTrue("entries with images", idleUntil(() -> home.moreAppsGrid.getChildCount() == 3
                && ((ImageView) home.moreAppsGrid.getChildAt(1).findViewById(R.id.iv_videothumbnail)).getDrawable() != null));
        // These are static fields, so their values outlive the activity and are shared by every
        // test in the process; appPackage must equal the test app's own package name.
        assertEquals(1, SplashActivity.adType);
        assertEquals(2, SplashActivity.videoCounter);
        assertEquals("11", SplashActivity.popularStarVideosCatId);
        assertEquals("12", SplashActivity.funnyVideosCatId);
        assertEquals(home.getPackageName(), SplashActivity.appPackage);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_view).getVisibility());
        // With the offer status off, no dialog at all should have been shown.
        assertNull("offer is off", ShadowDialog.getLatestDialog());
    }

    @Test
    public void offerOnShowsImageAndInstallOpensLink() throws Exception {
        // Backend.settings is a single static Properties object that Backend.start loads only
        // once, so this change reaches the launch below and would reach every later test if left
        // in place.
        Backend.settings.setProperty("tiktokvideos_offerstatus", "on");
        try {
            SplashActivity home = launch();
            Dialog offer = ShadowDialog.getLatestDialog();
            assertTrue(offer.isShowing());
            ImageView image = offer.findViewById(R.id.iv_fullimg);
            assertTrue(idleUntil(() -> image.getDrawable() != null));
            offer.findViewById(R.id.btn_install).performClick();
            assertEquals(Uri.parse("https://example.org/offer"), shadowOf(home).getNextStartedActivity().getData());
        } finally {
            // Restoring "off" in finally keeps the other tests, which expect no offer dialog,
            // unaffected even when this test fails.
            Backend.settings.setProperty("tiktokvideos_offerstatus", "off");
        }
    }

    @Test
    public void noNetworkShowsConnectionErrorWhoseOkCloses() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity is expected to show the Connection Error dialog
        // instead of starting normally.
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Connection Error!", shadowOf(dialog).getTitle().toString());
        // The positive button is expected to finish the activity; finishing may happen after the
        // click returns, hence the wait.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(home::isFinishing));
    }

    @Test
    public void tapsOpenEntryPagerTabsAndStoreIntents() throws Exception {
        SplashActivity home = launch();
        // Position 2 with id 2 is the third grid entry, and its click should start an intent whose
        // data is that entry's link.
        home.moreAppsGrid.performItemClick(null, 2, 2);
        assertEquals(Uri.parse("https://example.org/wallpapers"), shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.cv_video).performClick();
        Intent pager = shadowOf(home).getNextStartedActivity();
        assertEquals(MainPagerActivity.class.getName(), pager.getComponent().getClassName());
        // Both video cards open the same pager and differ only in the posi extra, 0 or 1; the
        // default -1 makes a missing extra fail the check.
        assertEquals(0, pager.getIntExtra("posi", -1));
        home.findViewById(R.id.cv_funny_video).performClick();
        assertEquals(1, shadowOf(home).getNextStartedActivity().getIntExtra("posi", -1));
        home.findViewById(R.id.cv_rate).performClick();
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.cv_moreapp).performClick();
        assertEquals(Uri.parse("market://search?q=pub:Acme Mobile"), shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.cv_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser as EXTRA_INTENT; only the end of its text,
        // the store link, is checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));
    }

    @Test
    public void withoutStoreAppRateAndMoreAppsOpenWebPages() throws Exception {
        SplashActivity home = launch();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String rate = "http://play.google.com/store/apps/details?id=" + home.getPackageName();
        // The web search is spelled with %20 where the market form has a raw space; Uri equality
        // compares the whole string, so this must match exactly.
        String search = "https://play.google.com/store/search?q=pub:Acme%20Mobile";
        for (String page : new String[]{rate, search}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            // A dummy browser is registered for exactly these two view intents, so they are the
            // only ones that resolve once checks are on.
            shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }
        home.findViewById(R.id.cv_rate).performClick();
        assertEquals(Uri.parse(rate), shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.cv_moreapp).performClick();
        assertEquals(Uri.parse(search), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void backShowsExitDialogAndExitNeedsSecondBack() throws Exception {
        SplashActivity home = launch();
        // Each back press opens a new exit dialog, so the latest dialog is fetched again after
        // every press.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.txtnoexit).performClick();
        assertTrue(!exit.isShowing() && !home.isFinishing());
        home.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.txtrate).performClick();
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), shadowOf(home).getNextStartedActivity().getData());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtmoreapp).performClick();
        assertEquals(Uri.parse("market://search?q=pub:Acme Mobile"), shadowOf(home).getNextStartedActivity().getData());
        home.onBackPressed();
        // The exit button does not finish the activity: it shows a toast, and only the following
        // back press finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtexit).performClick();
        assertEquals("press back again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
