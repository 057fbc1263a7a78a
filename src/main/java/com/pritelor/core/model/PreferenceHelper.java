package com.pritelor.core.model;

import com.selbero.azimov.interfaces.Preference;
import com.selbero.azimov.model.PrefsGlobal;
import com.selbero.azimov.services.Sync;

/**
 * Hands out the app's preference stores.
 */
public class PreferenceHelper {

    /**
     * @return the preferences kept across events
     */
    public Preference getPrefsGlobal() {
        return PrefsGlobal.getInstance();
    }

    /**
     * @return the preferences of the current event's sync state
     */
    public Preference getSyncPreference() {
        return Sync.getPreference();
    }
}
