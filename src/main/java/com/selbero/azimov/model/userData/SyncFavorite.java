package com.selbero.azimov.model.userData;

import com.selbero.azimov.model.DataObject;

import java.util.Date;

/**
 * A favorite to save: the object, its favorite status (0 = not a favorite) and when it was set.
 */
public class SyncFavorite<T extends DataObject> {
    public final Date date;
    public final T favoriteObject;
    public final int value;

    public SyncFavorite(Date date, T favoriteObject, int value) {
        this.date = date;
        this.favoriteObject = favoriteObject;
        this.value = value;
    }
}
