/*
 * Shows a swipeable pager of two category tabs with a TabLayout strip above it. The adapter builds
 * one TabFragment for each entry of tabs and passes it that TabItem as the "tab" argument. The
 * strip takes its titles from the same list. The intent extra "posi" picks the page shown first.
 */
package com.melvalia.toktik.star.video.clip;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.melvalia.toktik.star.video.clip.fragment.TabFragment;
import com.melvalia.toktik.star.video.clip.model.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The main pager: one TabFragment per TabItem, opened on the tab given in the extra "posi".
 */
public class MainPagerActivity extends BaseActivity
{
    // The names of the request parameters that MediaRequester sends.
    public static String idValue = "id";
    public static String testValue = "test";
    public static String pidValue = "pid";

    /**
     * Page order is list order: position 0 is "Popular Star" and 1 is "Funny". The tests look the
     * tabs up by these names.
     */
    private final List<TabItem> tabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_pager);
        setupToolbar(getString(R.string.app_name), false);
        tabs.add(new TabItem("Popular Star", "Popular Star"));
        tabs.add(new TabItem("Funny", "Funny"));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // FragmentPagerAdapter calls getItem only when no fragment exists yet for that position,
        // so each TabFragment is built once and then reused.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                Bundle args = new Bundle();
                args.putSerializable("tab", tabs.get(position));
                TabFragment fragment = new TabFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount()
            {
                return tabs.size();
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                return tabs.get(position).getName();
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        // With no extra the first tab opens. ViewPager clamps an out-of-range value, so a 5 here
        // would open "Funny".
        viewPager.setCurrentItem(getIntent().getIntExtra("posi", 0));
    }
}
