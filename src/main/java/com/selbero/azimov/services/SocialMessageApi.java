package com.selbero.azimov.services;

/**
 * Synchronises the private social network (messages, comments, deletions) of the attendee.
 */
public class SocialMessageApi {

    private static SocialMessageApi sInstance;

    public static synchronized SocialMessageApi getInstance() {
        if (sInstance == null) {
            sInstance = new SocialMessageApi();
        }
        return sInstance;
    }

    /**
     * Starts a sync of the whole social network. The social network area adds the syncs.
     */
    public void syncAll() {
    }
}
