package com.pritelor.core.user;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile of an Eventbase attendee.
 */
public class EventbaseProfile extends Profile {

    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String PICTURE_URL = "picture_url";
    private static final String PICTURE_BIG_URL = "picture_big_url";
    private static final String EMAIL = "email";
    private static final String ACTIVE = "active";
    private static final String DETAILS_DISPLAY_TYPE = "details_display_type";
    private static final List<String> PROFILE_KEYS =
            Arrays.asList(FIRST_NAME, LAST_NAME, PICTURE_URL, PICTURE_BIG_URL, EMAIL, ACTIVE, DETAILS_DISPLAY_TYPE);

    public EventbaseProfile(String firstName, String lastName, String profileName, String pictureUrl,
                            String pictureBigUrl, String email, Boolean isActive, String detailsDisplayType) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.profileName = profileName;
        this.pictureUrl = pictureUrl;
        this.bigPictureUrl = pictureBigUrl;
        this.email = email;
        this.active = isActive;
        this.displayType = detailsDisplayType;
    }

    /**
     * Reads the profile of a login reply ({"user": {"profile": {"email", "data": {...}}}}) or of a
     * profile update ({"data": {...}}); the values the JSON does not have stay null.
     */
    public EventbaseProfile(JSONObject object) throws JSONException {
        JSONObject user = object.optJSONObject("user");
        JSONObject profile = user == null ? object : user.getJSONObject("profile");
        JSONObject data = profile.getJSONObject("data");

        firstName = data.optString(FIRST_NAME, null);
        lastName = data.optString(LAST_NAME, null);
        if (firstName != null || lastName != null) {
            profileName = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
        }
        pictureUrl = data.optString(PICTURE_URL, null);
        bigPictureUrl = data.optString(PICTURE_BIG_URL, null);
        email = profile.optString(EMAIL, data.optString(EMAIL, null));
        if (data.has(ACTIVE)) {
            String value = data.getString(ACTIVE);
            active = "1".equals(value) || "true".equals(value);
        }
        displayType = data.optString(DETAILS_DISPLAY_TYPE, null);

        extraProperties = new HashMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!PROFILE_KEYS.contains(key)) {
                extraProperties.put(key, data.getString(key));
            }
        }
    }
}
