/*
 * Tests the category pager as the home screen opens it. openPager launches the home screen, taps a
 * card, starts the pager with the intent that tap produced, and waits for both tabs to finish
 * loading. tab finds each TabFragment by its TabItem name. The tests then check the cards filled
 * from the backend, the tap into a video, the floating button and the failed-request path.
 */
package com.melvalia.toktik.star.video.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.toktik.star.video.clip.fragment.TabFragment;
import com.melvalia.toktik.star.video.clip.model.SongItem;
import com.melvalia.toktik.star.video.clip.model.TabItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MainPagerTest extends AppTestBase {

    /** Opens the pager as the home screen's card does and waits until no spinner shows. */
    static MainPagerActivity openPager(int card) throws Exception {
        SplashActivity home = launch();
        home.findViewById(card).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        MainPagerActivity pager = Robolectric.buildActivity(MainPagerActivity.class, intent).setup().get();
        // ViewPager keeps one neighbouring page created by default, so with two tabs both
        // fragments exist and can be waited on.
        idleUntil(() -> tab(pager, 0).getView().findViewById(R.id.load).getVisibility() == View.GONE
                && tab(pager, 1).getView().findViewById(R.id.load).getVisibility() == View.GONE);
        return pager;
    }

    static TabFragment tab(MainPagerActivity pager, int position) {
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TabFragment
                    && ((TabItem) fragment.getArguments().getSerializable("tab")).getName().equals(position == 0 ? "Popular Star" : "Funny")) {
                return (TabFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    @Test
    public void tabsShowTheirCategoryFromBackend() throws Exception {
        MainPagerActivity pager = openPager(R.id.cv_funny_video);
        // The funny card opens the pager on its second tab.
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.viewpager)).getCurrentItem());
        for (int position = 0; position < 2; position++) {
            RecyclerView grid = tab(pager, position).recyclerView;
            // The backend serves three videos for each category.
            assertEquals(3, grid.getAdapter().getItemCount());
            // The adapter count is known before layout. Waiting for the first card's image also
            // makes sure the card views exist.
            assertTrue(idleUntil(() -> grid.getChildCount() > 0
                    && ((ImageView) grid.getChildAt(0).findViewById(R.id.ivDpimagevideo)).getDrawable() != null));
            for (int i = 0; i < grid.getChildCount(); i++) {
                View card = grid.getChildAt(i);
                String title = ((TextView) card.findViewById(R.id.txtappname)).getText().toString();
                assertTrue(title, title.startsWith(position == 0 ? "Star " : "Funny "));
                // Views and downloads show as plain integers, so parseInt fails the test on any
                // other format. The floors are 5000 and 100.
                assertTrue(Integer.parseInt(((TextView) card.findViewById(R.id.tv_view)).getText().toString()) >= 5000);
                assertTrue(Integer.parseInt(((TextView) card.findViewById(R.id.tv_download)).getText().toString()) >= 100);
            }
        }
    }

    @Test
    public void tappingVideoOpensVideoScreenWithIt() throws Exception {
        MainPagerActivity pager = openPager(R.id.cv_video);
        RecyclerView grid = tab(pager, 0).recyclerView;
        idleUntil(() -> grid.getChildCount() > 0);
        View card = grid.getChildAt(0);
        card.findViewById(R.id.lnrdp).performClick();
        Intent detail = shadowOf(pager).getNextStartedActivity();
        assertEquals(SongViewActivity.class.getName(), detail.getComponent().getClassName());
        SongItem song = (SongItem) detail.getSerializableExtra("song");
        assertEquals(((TextView) card.findViewById(R.id.txtappname)).getText().toString(), song.getName());
        // The url must point into the backend's media folder, at a file whose name starts with
        // star.
        assertTrue(song.getVideoUrl().startsWith("http://samplestudio.example/media/star"));
        assertEquals(1, ((List<?>) detail.getSerializableExtra("list")).size());
    }

    @Test
    public void floatingButtonOpensSavedVideosAndHidesWhileScrolling() throws Exception {
        MainPagerActivity pager = openPager(R.id.cv_video);
        View tabView = tab(pager, 0).getView();
        RecyclerView grid = tab(pager, 0).recyclerView;
        View fab = tabView.findViewById(R.id.fabvideo);
        idleUntil(() -> grid.getChildCount() > 0);
        // A 40-pixel drag starts scrolling, which must hide the button. The smooth scroll back has
        // to come to rest before the button shows again.
        grid.scrollBy(0, 40);
        assertTrue("hidden while scrolling", idleUntil(() -> fab.getVisibility() != View.VISIBLE));
        grid.smoothScrollBy(0, -40);
        assertTrue("back when idle", idleUntil(() -> grid.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && fab.getVisibility() == View.VISIBLE));
        fab.performClick();
        assertEquals(DownloadedSongsActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedRequestsHideSpinnerAndShowNothing() throws Exception {
        for (int failure = 0; failure < 2; failure++) {
            SplashActivity home = launch();
            // Changed after launch so that only the pager's requests use them: first an app
            // package the backend does not know, then a port on which nothing listens.
            if (failure == 0) SplashActivity.appPackage = "not.this.app";
            else SplashActivity.dbPath = "http://localhost:1/";
            home.findViewById(R.id.cv_video).performClick();
            MainPagerActivity pager = Robolectric.buildActivity(MainPagerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
            View tabView = tab(pager, 0).getView();
            assertTrue("spinner hidden", idleUntil(() -> tabView.findViewById(R.id.load).getVisibility() == View.GONE));
            // Either failure must end with the spinner gone, an empty grid and the screen still
            // open.
            assertEquals(0, tab(pager, 0).recyclerView.getAdapter().getItemCount());
            assertFalse(pager.isFinishing());
        }
    }
}
