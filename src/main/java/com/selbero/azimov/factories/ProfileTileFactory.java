package com.selbero.azimov.factories;

/**
 * Creates the tiles of the profile screen.
 */
public interface ProfileTileFactory {
}
