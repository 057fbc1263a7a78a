package com.selbero.azimov.model;

import java.util.Date;

/**
 * A comment on a message of the private social network.
 */
public class Comment {

    private final String mUUID;
    private final String mMessage;
    private final String mStatus;
    private final Attendee mAuthor;
    private final boolean mAnonymous;
    private final Date mDate;
    private final boolean mSynced;
    private final String mParentUUID;
    private final boolean mVisible;

    public Comment(String uuid, String message, String status, Attendee author, boolean anonymous, Date date,
                   boolean synced, String parentUUID, boolean visible) {
        mUUID = uuid;
        mMessage = message;
        mStatus = status;
        mAuthor = author;
        mAnonymous = anonymous;
        mDate = date;
        mSynced = synced;
        mParentUUID = parentUUID;
        mVisible = visible;
    }

    public String getUUID() {
        return mUUID;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getStatus() {
        return mStatus;
    }

    public Attendee getAuthor() {
        return mAuthor;
    }

    public long getAuthorId() {
        return mAuthor == null ? -1 : mAuthor.getSerial();
    }

    public boolean isAnonymous() {
        return mAnonymous;
    }

    public Date getDate() {
        return mDate;
    }

    public boolean isSynced() {
        return mSynced;
    }

    public String getParentUUID() {
        return mParentUUID;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
