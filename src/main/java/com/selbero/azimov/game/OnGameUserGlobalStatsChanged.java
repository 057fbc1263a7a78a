package com.selbero.azimov.game;

/**
 * Bus event: the user's game stats changed.
 */
public class OnGameUserGlobalStatsChanged {

    private final GameUserGlobalStats mGameUserGlobalStats;

    public OnGameUserGlobalStatsChanged(GameUserGlobalStats gameUserGlobalStats) {
        mGameUserGlobalStats = gameUserGlobalStats;
    }
}
