package com.selbero.azimov.controllers;

import com.selbero.azimov.listeners.DataUpdateListener;
import com.selbero.azimov.model.Prefs;
import com.selbero.azimov.model.SocialLikesStore;
import com.selbero.azimov.model.SocialMessage;
import com.selbero.azimov.services.SocialMessageApi;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.store.SocialMessageStore;
import com.selbero.azimov.util.PSNUtil;
import com.selbero.azimov.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the social network's feed (all messages, or those of a hash tag) from the user database, pulls new ones
 * from the server, and likes or unlikes a message for the user.
 */
public class SocialMessageController {

    private final DataUpdateListener mListener;
    private final SocialMessageStore mStore = new SocialMessageStore();
    private String mTagFilter;
    private volatile List<SocialMessage> mMessages = new ArrayList<>();

    public SocialMessageController(DataUpdateListener listener) {
        mListener = listener;
    }

    /**
     * @param tagFilter the hash tag whose messages the feed shows, null for all
     */
    public void setTagFilter(String tagFilter) {
        mTagFilter = tagFilter;
        mStore.setTagFilter(tagFilter);
    }

    public List<SocialMessage> getMessages() {
        return mMessages;
    }

    public boolean hasMessages() {
        return !mMessages.isEmpty();
    }

    /**
     * Reads the feed from the user database, remembers its newest message as the last seen, and tells the listener
     */
    public void updateFromDB() {
        ThreadManager.disk().run(() -> {
            List<SocialMessage> messages = mStore.getMessages();
            if (!messages.isEmpty()) {
                Prefs.getInstance().put(PSNUtil.getLastMessageKey(mTagFilter), messages.get(0).getUUID());
            }
            Util.runOnUiThread(() -> {
                mMessages = messages;
                mListener.onUpdate();
            });
        });
    }

    /**
     * Syncs with the server, then reads the feed again
     */
    public void pullMessages() {
        SocialMessageApi.getInstance().sync(success -> updateFromDB());
    }

    /**
     * Likes the message for the user, or unlikes it if the user likes it, and sends it to the server
     */
    public void toggleLike(SocialMessage message) {
        SocialLikesStore likes = SocialLikesStore.getInstance();
        likes.updateUserFavorites(message.getUUID(), !likes.isFavorited(message.getUUID()));
        SocialMessageApi.getInstance().syncLikes();
    }
}
