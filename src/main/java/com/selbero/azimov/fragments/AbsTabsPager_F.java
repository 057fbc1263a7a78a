package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.R;
import com.selbero.azimov.enums.FragmentPlacement;
import com.selbero.azimov.interfaces.AzimovFragment;
import com.selbero.azimov.util.PagerStripUtil;
import com.selbero.azimov.view.PagerSlidingTabStrip;

/**
 * A screen of tabs: the pages of {@link #getNewPagerAdapter()} under a tab strip, which hides when there is a
 * single page.
 */
public abstract class AbsTabsPager_F extends AzimovFragmentImpl implements AzimovFragment,
        ViewPager.OnPageChangeListener {

    protected ViewPager mViewPager;
    protected PagerSlidingTabStrip mTabs;

    /**
     * @return the adapter of the pages
     */
    protected abstract PagerAdapter getNewPagerAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tabstrip_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTabs(view);
    }

    /**
     * Sets up the pager and its tab strip
     */
    protected void initTabs(View v) {
        mViewPager = v.findViewById(R.id.view_pager);
        mViewPager.setAdapter(getNewPagerAdapter());
        mTabs = v.findViewById(R.id.tabs);
        PagerStripUtil.stylePagerSlidingStrip(mTabs);
        mTabs.setViewPager(mViewPager);
        mTabs.setShouldExpand(true);
        mTabs.setOnPageChangeListener(this);
        mTabs.setVisibility(mViewPager.getAdapter().getCount() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * @return the fragment of the page shown, or null
     */
    protected Fragment getCurrentFragment() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return null;
        }
        return (Fragment) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPlacementChanged(FragmentPlacement placement) {
    }
}
