/*
 * Stand-in for Urban Airship's Contact (a push service, not rebuilt here): the named user of the device.
 */
package com.urbanairship.contacts;

public class Contact {
    private String namedUserId;

    public void identify(String namedUserId) {
        this.namedUserId = namedUserId;
    }

    public void reset() {
        namedUserId = null;
    }
}
