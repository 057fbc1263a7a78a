package com.selbero.azimov.util;

import com.selbero.azimov.model.Prefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the private social network: hash tags and the last message seen of a feed.
 */
public class PSNUtil {

    private static final String PREF_LAST_MESSAGE = "psn_last_message_";

    /**
     * @return true if the character cannot be part of a hash tag (letters, digits and '_' can)
     */
    public static boolean isNotAValidHashTagChar(char c) {
        return !Character.isLetterOrDigit(c) && c != '_';
    }

    /**
     * @return the hash tags of the text (the words after a '#', without it), each once, in their order
     */
    public static List<String> getHashTagsFromString(String text) {
        List<String> tags = new ArrayList<>();
        int i = text.indexOf('#');
        while (i >= 0) {
            int end = i + 1;
            while (end < text.length() && !isNotAValidHashTagChar(text.charAt(end))) {
                end++;
            }
            String tag = text.substring(i + 1, end);
            if (!tag.isEmpty() && !tags.contains(tag)) {
                tags.add(tag);
            }
            i = text.indexOf('#', end);
        }
        return tags;
    }

    /**
     * @return the preference key of the last message seen in the feed of the hash tag (null for the whole feed)
     */
    public static String getLastMessageKey(String tagFilter) {
        return PREF_LAST_MESSAGE + (tagFilter == null ? "" : tagFilter.toLowerCase());
    }

    /**
     * @return true if the message is the one remembered as the last seen in the feed of the hash tag
     */
    public static boolean isTriggerMessage(String tagFilter, String messageUUID) {
        return messageUUID.equals(Prefs.getInstance().get(getLastMessageKey(tagFilter), null));
    }
}
