package com.selbero.azimov.pojo;

import com.pritelor.config.CONFIG;

/**
 * Ranked favorites: a favorite status goes from 0 (not a favorite) up to the highest degree, then back to 0.
 */
public final class RankingFavorite {

    private RankingFavorite() {
    }

    /**
     * @return the number of favorite statuses, 0 included
     */
    public static int getMaxFavoriteDegree() {
        return CONFIG.favoriteDegreeMax();
    }
}
