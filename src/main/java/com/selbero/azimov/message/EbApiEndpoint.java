package com.selbero.azimov.message;

import com.selbero.azimov.R;
import com.selbero.azimov.Settings;

/**
 * The legacy Eventbase API endpoints, relative to the API base URL.
 */
public enum EbApiEndpoint {
    /** Login (user, pass, pid) and token refresh (token, refresh) */
    live_authenticate("v1/live/authenticate", false),
    logout("v1/live/logout", true),
    profile_update("v1/live/profile/update", true),
    profile_get_categories("v1/live/profile/categories", true),
    profile_image_upload("v1/live/profile/image", true),
    favorite_sync("v1/live/favorites/sync", true),
    note_sync("v1/live/notes/sync", true),
    feedback_sync("v1/live/feedback/sync", true),
    attendee_data("v1/live/attendee/data", true),
    message_sync("v1/live/messages/sync", true),
    message_email("v1/live/messages/email", true),
    /** The private social network: the user's posts, comments, likes and deletions sent, the messages received */
    social_sync("v1/live/social/sync", true),
    social_message("v1/live/social/message", true),
    /** A session's live polls and the user's answers */
    poll_sync("v1/live/polls/sync", true),
    /** A session's live Q&A stream */
    stream_sync("v1/live/stream/sync", true),
    /** The counts of a session's stream messages and polls */
    session_info("v1/live/session/info", true),
    /** The sessions that have polls */
    sessions_with_polls("v1/live/polls/sessions", true),
    /** The objects recommended to the user (matches), by source and object types */
    recommendations("v1/live/recommendations", true),
    action_add_actions("v1/live/actions/add", true),
    action_get_rank("v1/live/actions/rank", true),
    action_get_sections("v1/live/actions/sections", true),
    action_leaderboard("v1/live/actions/leaderboard", true),
    /** A request to a URL given by the caller */
    custom("", false);

    private final String path;
    private final boolean authenticated;

    EbApiEndpoint(String path, boolean authenticated) {
        this.path = path;
        this.authenticated = authenticated;
    }

    /**
     * @return the base URL of the Eventbase API (ends with "/"): setting
     * CONFIG_eventbase_api_base_url, else the resource eventbase_api_base_url
     */
    public static String getBaseUrl() {
        return Settings.getString("CONFIG_eventbase_api_base_url", R.string.eventbase_api_base_url);
    }

    /**
     * @return the path of the endpoint, relative to the base URL
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the full URL of the endpoint
     */
    public String getUrl() {
        return getBaseUrl() + path;
    }

    /**
     * @return true if the endpoint needs the attendee's access token
     */
    public boolean needsAuthToken() {
        return authenticated;
    }

    /**
     * @return true if the requests to the endpoint are signed with the session's HMAC key
     */
    public boolean isSecure() {
        return authenticated;
    }

    /**
     * @return true if the event uses the endpoint (setting CONFIG_api_[endpoint]_enabled, default true)
     */
    public boolean isEnabled() {
        return Settings.getBoolean("CONFIG_api_" + name() + "_enabled", true);
    }
}
