package com.selbero.azimov.services;

import androidx.core.util.Pair;

import com.selbero.azimov.message.EbApiEndpoint;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.Comment;
import com.selbero.azimov.model.SocialLikesStore;
import com.selbero.azimov.model.SocialMessage;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.store.SocialCommentStore;
import com.selbero.azimov.store.SocialMessageStore;
import com.selbero.azimov.util.DateUtil;
import com.selbero.azimov.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronises the private social network (messages, comments, deletions) of the attendee.
 */
public class SocialMessageApi {

    private static final String TAG = "SocialMessageApi";

    private static SocialMessageApi sInstance;

    /**
     * Receives the messages of a reply (empty when the request failed)
     */
    public interface OnMessagesListener {
        void onMessages(List<SocialMessage> messages);
    }

    public static synchronized SocialMessageApi getInstance() {
        if (sInstance == null) {
            sInstance = new SocialMessageApi();
        }
        return sInstance;
    }

    /**
     * Starts a sync of the whole social network: sends what the user posted, commented, liked and deleted, and
     * saves the messages of the reply.
     */
    public void syncAll() {
        sync(null);
    }

    /**
     * Sends the user's new messages (with everything else pending)
     */
    public void syncMessages() {
        sync(null);
    }

    /**
     * Sends the user's new comments (with everything else pending)
     */
    public void syncComments() {
        sync(null);
    }

    /**
     * Sends the user's likes and unlikes (with everything else pending)
     */
    public void syncLikes() {
        sync(null);
    }

    /**
     * Sends the messages that the user deleted (with everything else pending)
     */
    public void syncDeletedMessages() {
        sync(null);
    }

    /**
     * Sends what is pending and saves the messages of the reply
     *
     * @param listener told when the reply is saved, may be null
     */
    public void sync(OnFinishListener listener) {
        if (!AttendeeApi.getInstance().isLoggedIn()) {
            if (listener != null) {
                listener.onFinish(false);
            }
            return;
        }
        final SocialMessageStore store = SocialMessageStore.getInstance();
        final SocialCommentStore commentStore = new SocialCommentStore();
        final List<SocialMessage> messages = store.getUnSyncedMessages();
        final List<Comment> comments = commentStore.getUnsyncedComments();
        final List<Pair<String, Boolean>> likes = SocialLikesStore.getInstance().getLikesToSyncUUIDs();
        final List<String> deleted = store.getUserDeletedMessageIds();
        JSONObject body = new JSONObject();
        try {
            JSONArray jsonMessages = new JSONArray();
            for (SocialMessage message : messages) {
                jsonMessages.put(new JSONObject().put("uuid", message.getUUID())
                        .put("date", DateUtil.getDatetimeAsUtcIsoString(message.getDate()))
                        .put("message", message.getMessage()).put("anonymous", message.isAnonymous())
                        .put("hash_tags", new JSONArray(message.getHashTags())));
            }
            JSONArray jsonComments = new JSONArray();
            for (Comment comment : comments) {
                jsonComments.put(new JSONObject().put("uuid", comment.getUUID())
                        .put("parent_uuid", comment.getParentUUID()).put("message", comment.getMessage())
                        .put("anonymous", comment.isAnonymous())
                        .put("date", DateUtil.getDatetimeAsUtcIsoString(comment.getDate())));
            }
            JSONArray jsonLikes = new JSONArray();
            for (Pair<String, Boolean> like : likes) {
                jsonLikes.put(new JSONObject().put("message_uuid", like.first).put("like", like.second));
            }
            body.put("messages", jsonMessages).put("comments", jsonComments).put("likes", jsonLikes)
                    .put("deleted", new JSONArray(deleted));
        } catch (JSONException e) {
            Log.d(TAG, "Error when building the social network payload", e);
            return;
        }
        EbApiRequest.with(EbApiEndpoint.social_sync).withJSONObject(body)
                .withJsonObjectListener((success, request, response) -> {
                    List<SocialMessage> received = success ? readMessages(response) : null;
                    if (received != null) {
                        for (Comment comment : comments) {
                            commentStore.markSynced(comment.getUUID());
                        }
                        for (Pair<String, Boolean> like : likes) {
                            SocialLikesStore.getInstance().markSynced(like.first);
                        }
                        for (String uuid : deleted) {
                            store.markDeleteSynced(uuid);
                        }
                        store.saveMessages(received, true, true);
                    }
                    if (listener != null) {
                        listener.onFinish(received != null);
                    }
                }).startRequest();
    }

    /**
     * Gets the message, with its comments and likes, from the server and saves it
     */
    public void getMessageDetails(String uuid, OnMessagesListener listener) {
        EbApiRequest request = EbApiRequest.with(EbApiEndpoint.social_message);
        request.asGet().withValues(Collections.singletonMap("uuid", uuid))
                .withJsonObjectListener((success, apiRequest, response) -> {
                    List<SocialMessage> messages = success ? readMessages(response) : null;
                    if (messages == null) {
                        messages = new ArrayList<>();
                    }
                    SocialMessageStore.getInstance().saveMessages(messages, false, true);
                    listener.onMessages(messages);
                }).startRequest();
    }

    /**
     * @return the messages of the reply ({"messages": [...]}), or null if it has none
     */
    private static List<SocialMessage> readMessages(JSONObject response) {
        if (response == null) {
            return null;
        }
        try {
            JSONArray array = response.getJSONArray("messages");
            List<SocialMessage> messages = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                messages.add(readMessage(array.getJSONObject(i)));
            }
            return messages;
        } catch (JSONException e) {
            Log.d(TAG, "Error when reading the social network reply", e);
            return null;
        }
    }

    private static SocialMessage readMessage(JSONObject json) throws JSONException {
        String uuid = json.getString("uuid");
        List<SocialMessage.Like> likes = new ArrayList<>();
        JSONArray jsonLikes = json.optJSONArray("likes");
        for (int i = 0; jsonLikes != null && i < jsonLikes.length(); i++) {
            SocialMessage.Like like = new SocialMessage.Like();
            like.attendeeId = jsonLikes.getJSONObject(i).getLong("attendee_id");
            like.name = jsonLikes.getJSONObject(i).optString("name");
            likes.add(like);
        }
        List<Comment> comments = new ArrayList<>();
        JSONArray jsonComments = json.optJSONArray("comments");
        for (int i = 0; jsonComments != null && i < jsonComments.length(); i++) {
            JSONObject comment = jsonComments.getJSONObject(i);
            comments.add(new Comment(comment.getString("uuid"), comment.getString("message"),
                    comment.optString("status", "allowed"), new Attendee(comment.getLong("attendee_id")),
                    comment.optBoolean("anonymous"), DateUtil.datetime_from_utc(comment.getString("date")), true,
                    uuid, comment.optBoolean("visible", true)));
        }
        List<String> hashTags = new ArrayList<>();
        JSONArray jsonTags = json.optJSONArray("hash_tags");
        for (int i = 0; jsonTags != null && i < jsonTags.length(); i++) {
            hashTags.add(jsonTags.getString(i));
        }
        String parent = json.isNull("parent_uuid") ? null : json.optString("parent_uuid", null);
        return new SocialMessage(uuid, parent, new Attendee(json.getLong("author_id")),
                DateUtil.datetime_from_utc(json.getString("date")), json.optInt("like_count"),
                json.optInt("comment_count"), null, null, json.optString("message"), likes, comments,
                json.optBoolean("anonymous"), hashTags, json.optBoolean("visible", true), null);
    }
}
