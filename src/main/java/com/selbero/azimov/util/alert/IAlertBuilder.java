package com.selbero.azimov.util.alert;

import android.view.View;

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
     * Adds an action button to a snackbar (a toast has none)
     */
    IAlertBuilder setAction(@StringRes int actionRes, View.OnClickListener listener);

    /**
     * Shows the message.
     */
    void show();
}
