package com.selbero.azimov.util.alert;

import androidx.annotation.StringRes;

/**
 * Builds and shows a short message to the user.
 */
public interface IAlertBuilder {

    /**
     * How long the message stays.
     */
    enum Duration {
        SHORT,
        LONG
    }

    IAlertBuilder text(String text);

    IAlertBuilder text(@StringRes int textRes);

    IAlertBuilder duration(Duration duration);

    /**
     * Shows the message.
     */
    void show();
}
