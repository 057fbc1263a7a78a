/*
 * Notes screen: a tab strip over a view pager, with one page for each tab in the configured note
 * tab JSON. onCreate parses the tab config. onCreateView inflates the layout, fills the bottom bar
 * with an optional export-all button and keeps the pager. onViewCreated attaches MyPagerAdapter
 * and the tab strip, and starts a note sync when an attendee is logged in. Each page is a
 * FavoritesNotesListFragmentMvi that receives its tab's table and types as arguments.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pritelor.config.CONFIG;
import com.pritelor.config.SEMANTICS;
import com.pritelor.core.model.Product;
import com.selbero.azimov.R;
import com.selbero.azimov.fragments.notes.view.FavoritesNotesListFragmentMvi;
import com.selbero.azimov.model.BarItem;
import com.selbero.azimov.model.json.TabConfig;
import com.selbero.azimov.model.userData.NoteFavorites;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.NoteSyncApi;
import com.selbero.azimov.util.BottomBarUtil;
import com.selbero.azimov.util.PagerStripUtil;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.PagerSlidingTabStrip;

import org.json.JSONArray;

/**
 * Show notes as a pager / strip. The configured tab structure is used.
 */
public class Notes_Fragment extends AzimovFragmentImpl {

    private ViewPager mViewPager;
    private TabConfig mTabConfig;

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabstrip_pager, container, false);
        displayBottomBar(view);
        mViewPager = view.findViewById(R.id.view_pager);

        return view;
    }


    protected void displayBottomBar(View view) {
        BottomBarView bar = BottomBarUtil.getBottomBar(view, R.id.bbv_bottom_bar);
        // Used without a null check, so the layout must contain the bottom bar view.
        bar.style();
        if (CONFIG.enableExportNoteGlobal()) {
            String title = SEMANTICS.getNotesExportAllButtonTitle();
            // The export-all button appears only when the config enables it, and it exports every
            // note for the hosting activity.
            new BarItem.BarItemBuilder(title, null)
                    .onClickListener(() -> NoteFavorites.exportAllNotes(getActivity()))
                    .addToBar(bar)
                    .build();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init the tab data from config
        JSONArray tabs = CONFIG.noteTabs();
        // Parsed in onCreate so the config exists before onViewCreated builds the pager adapter
        // from it.
        mTabConfig = new TabConfig(tabs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //the pager adapter
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), mTabConfig);
        mViewPager.setAdapter(pagerAdapter);

        //init the pager strip
        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip)
                view.findViewById(R.id.tabs);
        PagerStripUtil.stylePagerSlidingStrip(pagerSlidingTabStrip);
        pagerSlidingTabStrip.setViewPager(mViewPager);
        pagerSlidingTabStrip.setShouldExpand(true);
        // The offscreen limit is set to the tab count, so every page stays alive; with 3 tabs the
        // limit is 3.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        if (AttendeeApi.getInstance().isLoggedIn()) {
            //trigger sync
            NoteSyncApi appComponent = Product.getInstance().getAppComponent(NoteSyncApi.class);
            appComponent.syncNotes();
        }
    }

    /**
     * The adapter for the notes viewpager
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The parsed tab config gives this adapter its page count, its titles and each page's
         * table and types.
         */
        private final TabConfig mTabConfig;

        public MyPagerAdapter(FragmentManager fm, TabConfig tabConfig) {
            // Only the visible page is moved to the resumed state; the pages kept alive offscreen
            // stay started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            mTabConfig = tabConfig;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabConfig.getTabNameAt(position);
        }

        @Override
        public int getCount() {
            return mTabConfig.getNumOfTabs();
        }

        @Override
        public Fragment getItem(int position) {

            // The adapter calls getItem only when a page fragment does not exist yet; each call
            // builds a new fragment from that position's tab.
            Bundle arguments = new Bundle();

            //pass the tab's table and types
            TabConfig.FavTab tab = mTabConfig.getTabAt(position);
            // "sql_table" and "type" are the argument keys the page fragment is given for its
            // table and type list.
            arguments.putString("sql_table", tab.getTable());
            arguments.putStringArray("type", tab.getTypes());
            FavoritesNotesListFragmentMvi fragment = new FavoritesNotesListFragmentMvi();
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
