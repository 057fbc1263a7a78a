/*
 * Stand-in for Urban Airship's InboxListener (a push service, not rebuilt here): told when the inbox changes.
 */
package com.urbanairship.messagecenter;

public interface InboxListener {
    void onInboxUpdated();
}
