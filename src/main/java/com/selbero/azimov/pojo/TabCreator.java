package com.selbero.azimov.pojo;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Create a view for a given view pager position
 */
public interface TabCreator {

    /**
     * Builds the view
     *
     * @param position  pos
     * @param container view pager
     * @param adapter   pager adapter
     * @return view for pos
     */
    View createView(int position, ViewGroup container, PagerAdapter adapter);

}
