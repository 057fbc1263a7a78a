/*
 * Stand-in for Urban Airship's message center Inbox (a push service, not rebuilt here): an empty inbox. With no
 * network it receives no messages and never changes.
 */
package com.urbanairship.messagecenter;

import java.util.Collections;
import java.util.List;

public class Inbox {
    /** The inbox never changes, so a listener is never called. */
    public void addListener(InboxListener listener) {
    }

    public List<Message> getMessages() {
        return Collections.emptyList();
    }

    public int getUnreadCount() {
        return 0;
    }
}
