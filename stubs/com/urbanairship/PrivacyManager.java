/*
 * Stand-in for Urban Airship's PrivacyManager (a push service, not rebuilt here): the features the app enabled.
 */
package com.urbanairship;

public class PrivacyManager {
    private int enabledFeatures;

    public void enable(int features) {
        enabledFeatures |= features;
    }

    public void disable(int features) {
        enabledFeatures &= ~features;
    }
}
