package com.selbero.azimov.game;

import java.util.ArrayList;

/**
 * Bus event: the game tabs were updated from the game API.
 */
public class OnGameTabsUpdated {

    private final ArrayList<GameTab> mGameTabs;

    public OnGameTabsUpdated(ArrayList<GameTab> gameTabs) {
        mGameTabs = gameTabs;
    }
}
