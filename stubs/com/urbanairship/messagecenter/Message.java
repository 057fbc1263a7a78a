/*
 * Stand-in for Urban Airship's message center Message (a push service, not rebuilt here): a message of the
 * inbox, with its read state.
 */
package com.urbanairship.messagecenter;

import android.os.Bundle;

import java.util.Date;

public class Message {
    private final String messageId;
    private final String title;
    private final Bundle extras;
    private final Date sentDate;
    private final Date expirationDate;
    private boolean read;
    Inbox inbox;

    public Message(String messageId, String title, Bundle extras, Date sentDate, Date expirationDate) {
        this.messageId = messageId;
        this.title = title;
        this.extras = extras;
        this.sentDate = sentDate;
        this.expirationDate = expirationDate;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isDeleted() {
        return false;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void markRead() {
        read = true;
        if (inbox != null) {
            inbox.notifyListeners();
        }
    }
}
