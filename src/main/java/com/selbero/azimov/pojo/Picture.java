package com.selbero.azimov.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture of the social network: its URL and size, stored as JSON.
 */
public class Picture {

    private final String mUrl;
    private final int mWidth;
    private final int mHeight;

    public Picture(JSONObject json) {
        mUrl = json.optString("url", null);
        mWidth = json.optInt("width");
        mHeight = json.optInt("height");
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", mUrl).put("width", mWidth).put("height", mHeight);
        } catch (JSONException ignored) {
            // the keys are not null
        }
        return json;
    }
}
