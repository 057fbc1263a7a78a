package com.selbero.azimov.game;

import java.util.ArrayList;

/**
 * Bus event: the leaderboard was updated from the game API.
 */
public class OnLeaderboardUpdated {

    private final ArrayList<GameLeader> mLeaderboard;

    public OnLeaderboardUpdated(ArrayList<GameLeader> leaderboard) {
        mLeaderboard = leaderboard;
    }
}
