package com.selbero.azimov.game;

import java.util.Locale;

/**
 * The game actions the app records. The key of an action is its lower-case name.
 */
public enum GameActionType {
    APP_OPEN,
    NAV_ITEM,
    CODE,
    ADD_FEEDBACK,
    DETAIL_EMAIL,
    DETAIL_PHONE,
    DETAIL_WEBSITE,
    DETAIL_DOCUMENT,
    ABOUT_SEND_FEEDBACK,
    ABOUT_RATE;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
