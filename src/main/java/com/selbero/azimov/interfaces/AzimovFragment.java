package com.selbero.azimov.interfaces;

import com.selbero.azimov.enums.FragmentPlacement;

/**
 * A screen shown inside another one (a tab of a pager) that the holder tells of the back press and of its
 * move to another pane of a tablet's dual pane.
 */
public interface AzimovFragment extends OnBackPressListener {

    /**
     * Called when the holder moves to another pane
     */
    void onPlacementChanged(FragmentPlacement placement);
}
