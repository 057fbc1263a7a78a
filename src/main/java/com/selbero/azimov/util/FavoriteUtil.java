package com.selbero.azimov.util;

import android.database.Cursor;

import com.selbero.azimov.model.userData.EventFavorites;

/**
 * Counts over the user's favorites
 */
public final class FavoriteUtil {

    private FavoriteUtil() {
    }

    /**
     * @return the number of session favorites not yet synchronised with the favorites API
     */
    public static int getUnsynchedSessionCount() {
        try (Cursor cursor = EventFavorites.getUnSynchronised()) {
            return cursor.getCount();
        }
    }

    /**
     * @return the number of session favorites not yet synchronised with the external favorites service
     */
    public static int getUnsynchedSessionCountExt() {
        try (Cursor cursor = EventFavorites.getUnSynchronisedExt()) {
            return cursor.getCount();
        }
    }
}
