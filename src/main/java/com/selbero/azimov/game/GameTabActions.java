package com.selbero.azimov.game;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game tab that lists the actions the user can do to earn points.
 */
public class GameTabActions extends GameTab {

    private final Map<String, GameAction> mAvailableActions = new HashMap<>();

    public GameTabActions(JSONObject tabJSON) throws JSONException {
        JSONArray actions = tabJSON.getJSONArray("actions");
        for (int i = 0; i < actions.length(); i++) {
            JSONObject actionJSON = actions.getJSONObject(i);
            mAvailableActions.put(actionJSON.getString("key").toLowerCase(Locale.US), new GameAction(actionJSON));
        }
    }

    /**
     * @return the actions of the tab by their lower case key
     */
    public Map<String, GameAction> getAvailableActions() {
        return mAvailableActions;
    }
}
