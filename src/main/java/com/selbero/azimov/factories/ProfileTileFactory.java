package com.selbero.azimov.factories;

import com.selbero.azimov.interfaces.ProfileTile;

import java.util.List;

/**
 * Creates the tiles of the profile screen.
 */
public interface ProfileTileFactory {

    /**
     * @return the tiles to show, in order
     */
    List<ProfileTile> getTiles();
}
