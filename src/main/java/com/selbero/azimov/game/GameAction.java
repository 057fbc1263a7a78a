package com.selbero.azimov.game;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * An action of the game: how many times it counts ("max_uses", 0 for no limit) and the user's use of it
 * ("user_data").
 */
public class GameAction {

    @Nullable
    private final Integer mMaxUses;

    @Nullable
    private final UserData mUserData;

    public GameAction(JSONObject actionJSON) {
        mMaxUses = actionJSON.has("max_uses") ? actionJSON.optInt("max_uses") : null;
        JSONObject userDataJSON = actionJSON.optJSONObject("user_data");
        mUserData = userDataJSON != null ? new UserData(userDataJSON) : null;
    }

    @Nullable
    public Integer getMaxUses() {
        return mMaxUses;
    }

    @Nullable
    public UserData getUserData() {
        return mUserData;
    }

    /**
     * The user's use of an action: how many times the user did it.
     */
    public static class UserData {

        private final int mCount;

        public UserData(JSONObject userDataJSON) {
            mCount = userDataJSON.optInt("count");
        }

        public int getCount() {
            return mCount;
        }
    }
}
