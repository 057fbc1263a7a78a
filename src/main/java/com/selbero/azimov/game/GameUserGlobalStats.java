package com.selbero.azimov.game;

import org.json.JSONObject;

/**
 * The user's standing in the game (action_get_rank): points, rank and the number of players; empty (null
 * values) until the API answered.
 */
public class GameUserGlobalStats {

    private Integer mPoints;
    private Integer mRank;
    private Integer mTotalPlayers;

    public GameUserGlobalStats() {
    }

    public GameUserGlobalStats(JSONObject statsJSON) {
        mPoints = statsJSON.has("points") ? statsJSON.optInt("points") : null;
        mRank = statsJSON.has("rank") ? statsJSON.optInt("rank") : null;
        mTotalPlayers = statsJSON.has("total_players") ? statsJSON.optInt("total_players") : null;
    }
}
