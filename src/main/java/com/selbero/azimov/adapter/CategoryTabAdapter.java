package com.selbero.azimov.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import com.selbero.azimov.interfaces.CategoryColor;
import com.selbero.azimov.model.TopFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link CategoryTabAdapter} implements custom tab configuration
 */
public class CategoryTabAdapter extends PagerAdapter implements CategoryColor {

    List<TopFilter> tabs = new ArrayList<TopFilter>();

    public CategoryTabAdapter() {

        // The tab list is fixed at construction; later changes to the filters need a new adapter.
        long[] serial_array = TopFilter.getTopFilterSerials(true);
        for (long serial : serial_array) {
            TopFilter topFilter = new TopFilter(serial);
            // only add the filter if it exists or has the serial -1
            if (topFilter.exist() || topFilter.serial() == -1L) {
                tabs.add(topFilter);
            }
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        return true;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be between 0 and getCount() - 1, or the list throws
        // IndexOutOfBoundsException.
        return tabs.get(position).name();
    }

    /**
     * get tab serial
     *
     * @param position the tab position
     * @return the serial of the tab's filter
     */
    public long getTabSerial(int position) {
        return tabs.get(position).serial();
    }

    /**
     * get tab color;
     */
    @Override
    public int getColor(int position) {
        return tabs.get(position).getColor();
    }
}
