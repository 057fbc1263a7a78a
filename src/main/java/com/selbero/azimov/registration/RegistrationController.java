package com.selbero.azimov.registration;

/**
 * Holds the attendee's session registrations of the current event.
 */
public class RegistrationController {

    private static RegistrationController sInstance;

    public static synchronized RegistrationController getInstance() {
        if (sInstance == null) {
            sInstance = new RegistrationController();
        }
        return sInstance;
    }

    /**
     * Forgets the registrations, on logout or when another event is selected. The registration
     * area adds the registrations it holds.
     */
    public void clear() {
    }
}
