package com.selbero.azimov.interfaces;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Lays the sections of a detail screen out in tabs: the details display rows of style "tab" start the tabs,
 * and each section goes in the tab of the rows before it.
 */
public interface DetailsTabController {

    /**
     * Reads the tabs of the details display type (off the main thread).
     */
    void loadSections(String detailsType);

    /**
     * Puts the sections in their tabs.
     */
    void indexSections(List<DetailsSection> sections);

    int getNumberOfTabs();

    /**
     * @return the title of the tab, with its sections' count when they show one
     */
    CharSequence getTabName(int position);

    /**
     * @return the position of the tab of the details display row with the serial, 0 if there is none
     */
    int getPositionByTabSerial(String serial);

    /**
     * Creates the view of a tab: its sections one under the other, below a space of the given height
     *
     * @param onFinishListener told once the view is made
     */
    View getTabViewFor(Context context, int position, int minHeight, OnFinishListener onFinishListener);

    /**
     * @return the view of the tab made before, or null
     */
    View getTabViewFromCache(int position);

    /**
     * Tells the sections of the tab that it is selected.
     */
    void onTabSelected(int position);

    void onDestroy();
}
