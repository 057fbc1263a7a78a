package com.selbero.azimov.interfaces;

/**
 * Told by an {@link com.selbero.azimov.controllers.AdController} when it shows a banner
 */
public interface AdControllerObserver {
    /**
     * @param height the height of the banner's view
     */
    void onNewAdShown(int height);
}
