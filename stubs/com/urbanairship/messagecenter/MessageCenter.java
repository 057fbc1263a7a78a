/*
 * Stand-in for Urban Airship's MessageCenter (a push service, not rebuilt here): holds the one inbox, which is
 * empty.
 */
package com.urbanairship.messagecenter;

public class MessageCenter {
    private static final MessageCenter INSTANCE = new MessageCenter();

    private final Inbox inbox = new Inbox();

    public static MessageCenter shared() {
        return INSTANCE;
    }

    public Inbox getInbox() {
        return inbox;
    }
}
