package com.selbero.azimov.interfaces;

/**
 * A screen that handles the back press itself ({@link #onBackPress()} returns true when it did).
 */
public interface BackPressObserver extends OnBackPressListener {
}
