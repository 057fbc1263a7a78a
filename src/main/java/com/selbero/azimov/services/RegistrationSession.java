package com.selbero.azimov.services;

import android.graphics.drawable.Drawable;

/**
 * This service is used to determine the session registration status of the
 * current official session
 */
public class RegistrationSession {
    
    /**
     * Log tag built from the class's canonical name.
     */
    private static final String TAG = RegistrationSession.class.getCanonicalName();
    
    /**
     * NONE is the default state of a RegistrationStatus that has not been filled in.
     */
    public enum STATE {
        NONE, REGISTERED, UNREGISTERED, PENDING
    }

    /**
     * Class used to wrap the status of any registration
     */
    public static class RegistrationStatus {
        public String text = null;
        public Integer color = null;
        public Drawable leftDrawable = null;
        public Drawable rightDrawable = null;
        public STATE registrationState = STATE.NONE;
    }

    /**
     * Class used to pass the current registration state
     */
    public static class OnRegistrationStateChanged {

        public STATE newRegistrationState;

        public OnRegistrationStateChanged(STATE newRegistrationState) {
            this.newRegistrationState = newRegistrationState;
        }
    }
    
    private static int getRegistrationColor(String colorHex) {
        return 0x0;
    }
}
