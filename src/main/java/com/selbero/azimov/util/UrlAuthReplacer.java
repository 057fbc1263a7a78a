/*
 * Fills `{:...:}` tokens in a URL with values from the current attendee, keys stored in Sync, the
 * AUTH hosts and per-user profile data. replaceInUrl runs doReplaceInUrl, which chains
 * replaceExternalAuthValue calls. Each call swaps in the value when there is one. Otherwise it
 * drops the query parameter whose value is exactly that token. removeUnknown then deletes whatever
 * tokens remain. The protected getters and doReplaceInUrl can be overridden to supply other
 * attendee data.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.net.Uri;

import com.pritelor.config.AUTH;
import com.pritelor.core.util.StringUtil;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.Sync;

import java.util.Iterator;
import java.util.Set;

/**
 * Provides a class to replace values in a URL
 *
 */
public class UrlAuthReplacer {

    /**
     * Tokens starting with this prefix carry a key, ended by ":}", that is looked up with
     * Sync.getUserData.
     */
    private static final String PROFILE_DATA_PREFIX = "{:user.user_profile_data.";

    /**
     * Replace the values in the given url
     *
     * @param context from the caller
     * @param url to replace the values for
     * @return the resulting url
     */
    public final String replaceInUrl(Context context, String url) {
        String newUrl = doReplaceInUrl(context, url);
        // Runs after every replacement so it only strips tokens no step handled.
        return removeUnknown(newUrl);
    }

    protected long getCurrentAttendeeId() {
        return AttendeeApi.getInstance().getCurrentAttendeeId();
    }

    protected Attendee getCurrentAttendee() {
        return AttendeeApi.getInstance().getCurrentAttendee();
    }

    protected String getCurrentAttendeeOriginalSerial() {
        return AttendeeApi.getInstance().getCurrentAttendeeOriginalSerial();
    }

    /**
     * Replace the values in the given url
     *
     * @param context from the caller
     * @param url to replace the values for
     * @return the resulting url
     */
    protected String doReplaceInUrl(Context context, String url) {
        String userId = null;
        String userName = null;
        String userPictureUrl = null;

        final String eid = (String) Sync.get("external_user_id", "");

        long currentAttendeeId = getCurrentAttendeeId();
        // -1 means there is no current attendee. userId then stays null, so a `{:user.Id:}`
        // parameter is removed rather than filled.
        if (currentAttendeeId != -1) {
            userId = Long.toString(currentAttendeeId);
        }

        Attendee user = getCurrentAttendee();
        if (user != null) {
            userName = user.name();
            userPictureUrl = user.picture_url();
        }

        url = replaceExternalAuthValue(url, "{:user.Id:}", userId);
        url = replaceExternalAuthValue(url, "{:user.name:}", userName);
        url = replaceExternalAuthValue(url, "{:user.picture_url:}", userPictureUrl);

        // Without this key the token stays until removeUnknown, which deletes only the token text.
        // For example "?u={:user.user_name:}" becomes "?u=".
        if (Sync.contains("Sync_username")) {
            String username = (String) Sync.get("Sync_username", "");
            url = replaceExternalAuthValue(url, "{:user.user_name:}", username);
        }

        url = replaceExternalAuthValue(url, "{:user.original_serial:}", getCurrentAttendeeOriginalSerial());
        url = replaceExternalAuthValue(url, "{:client_auth_token:}", (String) Sync.get("external_token", ""));
        url = replaceExternalAuthValue(url, "{:client_auth_user_id:}", (String) Sync.get(
                "external_user_id", ""));
        url = replaceExternalAuthValue(url, "{:auth.custom.sso_id:}", eid);
        url = replaceExternalAuthValue(url, "{:auth.custom.access_token:}", (String) Sync.get(
                "oauth_access_token",
                ""));
        url = replaceExternalAuthValue(url, "{:auth.custom.id_token:}", (String) Sync.get("oauth_id_token",
                ""));
        url = replaceExternalAuthValue(url, "{:auth.custom.email:}", (String) Sync.get("external_user_profile_email",
                ""));
        url = replaceExternalAuthValue(url, "{:auth.custom.sso_token:}", (String) Sync.get("external_token", ""));
        url = replaceExternalAuthValue(url, "{:auth.custom.host:}", AUTH.customApiHost());
        url = replaceExternalAuthValue(url, "{:auth.custom.web_host:}", AUTH.customWebHost());
        url = replaceExternalAuthValue(url, "{:auth.custom.web_host_2:}", AUTH.customWebHost2());
        url = replaceExternalAuthValue(url, "{:user.Id:}", userId);
        url = replaceExternalAuthValue(url, "{:user.rsvp_token:}", Sync.getUserData("rsvp_token"));
        url = replaceExternalAuthValue(url, "{:auth.eventbase.access_token:}", (String) Sync.get("Sync_token", ""));
        // Profile-data tokens are handled last, after all fixed tokens.
        url = replaceUserDataValue(url);

        return url;
    }

    private String replaceUserDataValue(String url) {

        // count up front, the url changes inside the loop
        int matches = StringUtil.getOccurrences(url, PROFILE_DATA_PREFIX);
        // Index where the next prefix search begins. It only advances past tokens left in place.
        int from = 0;
        for (int i = 0; i < matches; i++) {
            int start = url.indexOf(PROFILE_DATA_PREFIX, from);
            int offset = start + PROFILE_DATA_PREFIX.length();
            // The key is the text up to the first ":}" after the prefix. For example
            // "{:user.user_profile_data.team:}" yields "team".
            String placeholder = url.substring(offset, url.indexOf(":}", offset));
            String replaceWith = Sync.getUserData(placeholder);
            String resolved = PROFILE_DATA_PREFIX + placeholder + ":}";
            url = replaceExternalAuthValue(url, resolved, replaceWith);
            // The token survived because its value was empty and it was not a whole parameter
            // value. Skipping past it keeps the next search from finding it again.
            if (url.startsWith(resolved, start)) {
                from = offset;
            }
        }

        return url;
    }

    private String removeUnknown(String url) {
        // Matches "{:" then word runs optionally joined by '.' or '|', then ":}". This covers
        // "{:auth.custom.host:}".
        return url.replaceAll("\\{:(\\w+[\\.\\|]?\\w*)+:\\}", "");
    }

    /**
     * Replaces a placeholder in a given URL with a value to replace it with
     *
     * @param url the URL to replace values in
     * @param replace the placeholder
     * @param replaceWith the value to replace
     * @return a new URL with the replaced values
     */
    protected String replaceExternalAuthValue(String url, String replace, String replaceWith) {

        if (url.contains(replace)) {
            // When Util.hasValue rejects the value, the token is not left in place: its parameter
            // is removed instead.
            if (Util.hasValue(replaceWith)) {
                // String.replace substitutes every occurrence of the token, not just the first.
                url = url.replace(replace, replaceWith);
            } // If no values are to be replace then remove the parameter completely
            else {
                url = removeParamInUrl(url, replace);
            }

        }

        return url;
    }

    private String removeParamInUrl(String url, String param) {
        Uri uri = Uri.parse(url);
        Set<String> queryParameters = uri.getQueryParameterNames();
        if (null != queryParameters && queryParameters.isEmpty() == false) {
            Iterator<String> iterator = queryParameters.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = uri.getQueryParameter(key);
                // Only the first parameter whose decoded value equals the token exactly is
                // removed. A token embedded in a longer value is not matched here.
                if (null != value && value.equals(param)) {
                    // Tries each position in turn. "?a=1&b=T" becomes "?a=1", "?b=T&a=1" becomes
                    // "?a=1", and "?b=T" becomes "". The "&" form goes first, and the "?...&" form
                    // precedes the bare "?" form so a following parameter keeps its "?".
                    url = url.replace("&" + key + "=" + param, "");
                    url = url.replace("?" + key + "=" + param + "&", "?");
                    url = url.replace("?" + key + "=" + param, "");
                    break;
                }
            }
        }

        return url;
    }

}
