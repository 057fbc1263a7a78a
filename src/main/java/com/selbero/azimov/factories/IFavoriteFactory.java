package com.selbero.azimov.factories;

import com.selbero.azimov.interfaces.Favorite;
import com.selbero.azimov.model.DataObject;

/**
 * Creates the {@link Favorite} of a data object.
 */
public interface IFavoriteFactory {

    /**
     * @param item the data object
     * @return its favorite
     */
    Favorite getFavorite(DataObject item);
}
