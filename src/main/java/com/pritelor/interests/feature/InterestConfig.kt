package com.pritelor.interests.feature

import com.pritelor.core.model.Product

open class InterestConfig {

    /** Whether a changed interest is synced at once (the favourites sync's setting) */
    open val isAutoSyncOnFavoriteEnabled: Boolean
        get() = Product.getInstance().favoriteSyncApi.isAutoSyncOnFavoriteEnabled
}
