package com.selbero.azimov.game;

/**
 * Bus event: a game tab was updated from the game API.
 */
public class OnGameTabUpdated {

    private final GameTab mGameTab;

    public OnGameTabUpdated(GameTab gameTab) {
        mGameTab = gameTab;
    }
}
