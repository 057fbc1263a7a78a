package com.selbero.azimov.enums;

/**
 * The favorite status shown by a favorite button
 */
public enum FavoriteStatus {
    UNSET
}
