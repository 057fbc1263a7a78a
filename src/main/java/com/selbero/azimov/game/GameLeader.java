package com.selbero.azimov.game;

import org.json.JSONObject;

/**
 * A player of the leaderboard (action_leaderboard): name, rank and points.
 */
public class GameLeader {

    private final String mName;
    private final int mRank;
    private final int mPoints;

    public GameLeader(JSONObject leaderJSON) {
        mName = leaderJSON.optString("name");
        mRank = leaderJSON.optInt("rank");
        mPoints = leaderJSON.optInt("points");
    }
}
