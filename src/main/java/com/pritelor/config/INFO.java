package com.pritelor.config;

import com.selbero.azimov.Settings;

/**
 * Settings (INFO_*) of the event information
 */
public class INFO {
    private INFO() {
    }

    /**
     * Number of seconds a banner ad is shown
     */
    public static int bannerAdDurationSecs() {
        return Settings.getInt("INFO_banner_ad_duration_secs", 10);
    }

    /**
     * Number of seconds between the starts of two banner ads
     */
    public static int bannerAdFrequencySecs() {
        return Settings.getInt("INFO_banner_ad_frequency_secs", 30);
    }
}
