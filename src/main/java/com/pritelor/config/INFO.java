package com.pritelor.config;

import com.selbero.azimov.R;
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

    /**
     * Text of the about screen
     */
    public static String infoText() {
        return Settings.getString("INFO_info_text");
    }

    /**
     * Subject of the feedback email sent from the about screen
     */
    public static String infoFeedbackSubject() {
        return Settings.getString("INFO_info_feedback_subject");
    }

    /**
     * Address the feedback email goes to
     */
    public static String infoFeedbackEmail() {
        return Settings.getString("INFO_info_feedback_email");
    }

    /**
     * Body of the feedback email, before the app information
     */
    public static String infoFeedbackBody() {
        return Settings.getString("INFO_info_feedback_body");
    }

    /**
     * Subject of the email to the data protection officer
     */
    public static String infoDataOfficerSubject() {
        return Settings.getString("INFO_info_data_officer_subject", R.string.INFO_info_data_officer_subject);
    }
}
