package com.selbero.azimov.interfaces;

/**
 * A screen that handles the back button itself.
 */
public interface OnBackPressListener {

    /**
     * @return true if the back press was handled
     */
    boolean onBackPress();
}
