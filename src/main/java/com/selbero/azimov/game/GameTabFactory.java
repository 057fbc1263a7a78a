package com.selbero.azimov.game;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the {@link GameTab} of a tab JSON object of action_get_sections, by its "type".
 */
public class GameTabFactory {

    private static final String TYPE_ACTIONS = "actions";

    /**
     * @return the tab, or null when the app does not know the tab's type
     */
    @Nullable
    public static GameTab makeGameTab(JSONObject tabJSON) throws JSONException {
        if (TYPE_ACTIONS.equals(tabJSON.optString("type"))) {
            return new GameTabActions(tabJSON);
        }
        return null;
    }
}
