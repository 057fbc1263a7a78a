/*
 * Shows attendee-related screens as pager tabs defined in config. getTabsConfig parses the
 * networking tabs JSON, or else the attendee tabs JSON, into name and type pairs and caches them.
 * The pager adapter builds one child fragment per entry and gives it this fragment's arguments.
 * initTabs jumps to the tab whose type matches the nav's tab name, and back presses and placement
 * changes are passed on to the child fragments.
 */
package com.selbero.azimov.fragments;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.pritelor.beacon.BeaconComponent;
import com.pritelor.config.CONFIG;
import com.pritelor.core.fragment.aroundme.AroundMeFragment;
import com.pritelor.core.model.Product;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.fragments.analytics.AttendeeListScreenView;
import com.selbero.azimov.fragments.analytics.ScreenViewUtil;
import com.selbero.azimov.interfaces.AzimovFragment;
import com.selbero.azimov.pojo.Nav;
import com.selbero.azimov.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendeeList_Activity_Fragment extends AbsTabsPager_F {
    private static final String TAG = "AttendeeList_Activity_Fragment";
    /**
     * Lazily built by getTabsConfig and then reused by the pager adapter on every call.
     */
    private List<AttendeeTab> mConfigAttendeeTabs;

    @Override
    protected PagerAdapter getNewPagerAdapter() {
        return new MyPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onPageSelected(int page) {
        super.onPageSelected(page);
    }

    @Override
    protected void initTabs(View v) {
        super.initTabs(v);

        Nav nav = getNav();
        if (nav != null) {
            // The nav's tab name is compared with the type names ignoring case, e.g. "matches"
            // selects the first MATCHES tab; with no match the pager keeps its current page.
            String tabToShow = nav.getTab();
            if (!TextUtils.isEmpty(tabToShow)) {
                int i = 0;
                for (AttendeeTab tab : getTabsConfig()) {
                    if (tab.mType.name().equalsIgnoreCase(tabToShow)) {
                        mViewPager.setCurrentItem(i);
                        return;
                    }
                    i++;
                }
            }

        }
    }

    private List<AttendeeTab> getTabsConfig() {
        if (mConfigAttendeeTabs == null) {
            // Networking tabs take priority; the attendee tabs config is read only when they are
            // empty.
            String attendeeTabs = CONFIG.networkingTabs();
            
            if (TextUtils.isEmpty(attendeeTabs)) {
                attendeeTabs = CONFIG.attendeeTabs();
            }

            if (!TextUtils.isEmpty(attendeeTabs)) {
                try {
                    JSONArray tabs = null;
                    // Accepts either an object such as {"tabs":[...]} or a bare array such as
                    // [{"name":"All","type":"attendees"}].
                    if (attendeeTabs.startsWith("{")) {
                        JSONObject obj = new JSONObject(attendeeTabs);
                        tabs = obj.getJSONArray("tabs");
                    } else {
                        tabs = new JSONArray(attendeeTabs);
                    }

                    mConfigAttendeeTabs = new ArrayList<>(attendeeTabs.length());

                    for (int i = 0; i < tabs.length(); i++) {
                        JSONObject o = tabs.getJSONObject(i);
                        String name = o.getString("name");
                        try {
                            // Types are upper-cased with Locale.US, so "attendees" maps to
                            // ATTENDEES; an unknown type throws IllegalArgumentException and only
                            // that entry is skipped.
                            AttendeeTabType type = AttendeeTabType.valueOf(o.getString("type").toUpperCase(Locale.US));

                            // exclude around me if its disabled
                            if (type != AttendeeTabType.AROUND_ME_VENUE || Product.getInstance()
                                    .getAppComponent(BeaconComponent.class).getBeaconDelegateManager()
                                    .isFeatureEnabled()) {
                                // AROUND_ME_VENUE tabs are kept only when the beacon feature is
                                // enabled.
                                mConfigAttendeeTabs.add(new AttendeeTab(name, type));
                            }
                        } catch (IllegalArgumentException e) {
                            Log.d(TAG, "Invalid tag name", e);
                        }
                    }
                } catch (JSONException ex) {
                    // Any JSON error, such as a missing "name" or "type", discards every tab
                    // parsed so far.
                    Log.d(TAG, "Error when parsing CONFIG_attendee_tabs", ex);
                    mConfigAttendeeTabs = new ArrayList<>();
                }
            } else {
                mConfigAttendeeTabs = new ArrayList<>();
            }
        }
        // An empty result gains one unnamed ATTENDEES tab, so the returned list always has at
        // least one entry.
        if (mConfigAttendeeTabs.isEmpty()) {
            mConfigAttendeeTabs.add(new AttendeeTab("", AttendeeTabType.ATTENDEES));
        }

        return mConfigAttendeeTabs;
    }

    /**
     * MATCHES is built through the "/matches" navigation route; types without a case leave the
     * result null.
     */
    private static Fragment getFragmentFromType(AttendeeTabType type) {
        Fragment fragment = null;
        switch (type) {
            case ATTENDEES:
                fragment = new AttendeeList_F();
                break;
            case MATCHES: {
                fragment = new Nav("/matches").fragment();
                break;
            }
            case AROUND_ME_VENUE: {
                fragment = new AroundMeFragment();
                break;
            }
        }
        return fragment;
    }

    @Override
    public FragmentPlacement getFragmentPlacement() {
        return FragmentPlacement.MASTER;
    }

    @Override
    public boolean onBackPress() {
        Fragment fragment = getCurrentFragment();
        // The current child's result is returned directly; only non-Azimov children fall back to
        // the superclass.
        if (fragment != null && fragment instanceof AzimovFragment) {
            return ((AzimovFragment) fragment).onBackPress();
        }

        return super.onBackPress();
    }

    @Override
    public void onPlacementChanged(FragmentPlacement placement) {
        super.onPlacementChanged(placement);

        // Each Azimov child is told about the placement change so it can rebuild for the new
        // layout.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (final Fragment f : fragments) {
                // update all azimov fragments with placement change
                if (f instanceof AzimovFragment) {
                    ((AzimovFragment) f).onPlacementChanged(placement);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        trackScreenView();
    }

    protected void trackScreenView() {
        if(getNav() != null && getContext() != null) {
            ScreenViewUtil.trackScreenView(new AttendeeListScreenView(getNav()));
        }
    }

    private enum AttendeeTabType {
        ATTENDEES,
        FB_FRIENDS,
        LI_FRIENDS,
        MATCHES,
        AROUND_ME_VENUE
    }

    private static class AttendeeTab {
        String mName;
        AttendeeTabType mType;

        private AttendeeTab(String name, AttendeeTabType type) {
            mName = name;
            mType = type;
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible tab's fragment is resumed; the others stay
            // capped at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTabsConfig().get(position).mName;
        }

        @Override
        public int getCount() {
            return getTabsConfig().size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = getFragmentFromType(getTabsConfig().get(position).mType);
            // Every child gets the same arguments bundle as this fragment, so it sees the same
            // nav.
            fragment.setArguments(getArguments());
            return fragment;
        }
    }
}
