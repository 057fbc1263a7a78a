package com.selbero.azimov.services;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether the alarm of a reminder has fired, kept in the default shared preferences beside
 * {@link AlarmSetter}'s boot flag
 */
public final class ReminderState {

    private static final String PREF_FIRED = "ReminderState.fired.";

    private ReminderState() {
    }

    public static void setFired(Context context, int requestCode, boolean fired) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(PREF_FIRED + requestCode, fired).apply();
    }
}
