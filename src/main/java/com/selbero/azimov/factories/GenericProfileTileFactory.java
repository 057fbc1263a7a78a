package com.selbero.azimov.factories;

/**
 * The default tiles of the profile screen.
 */
public class GenericProfileTileFactory implements ProfileTileFactory {
}
