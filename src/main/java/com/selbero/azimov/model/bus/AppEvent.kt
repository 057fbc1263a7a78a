package com.selbero.azimov.model.bus

import com.selbero.azimov.pojo.FavoriteChange

/**
 *  Global app events
 */
sealed class AppEvent {
    /**
     *  An event triggered on a favorite change
     */
    data class FavChange(
        val favoriteChange: FavoriteChange
    ) : AppEvent()
}
