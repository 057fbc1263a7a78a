package com.pritelor.library.feature.favorites.domain

import com.pritelor.library.feature.favorites.data.BannersLocalDataSource
import com.pritelor.library.feature.favorites.data.BannersRepository
import com.pritelor.library.feature.favorites.data.model.Banner
import kotlinx.coroutines.flow.Flow

/**
 * [BannersRepository] over the event database's banners
 */
open class DefaultBannersRepository(
    protected open val bannersLocalDataSource: BannersLocalDataSource
) : BannersRepository {

    override fun getAdBanners(page: String): Flow<List<Banner>> = bannersLocalDataSource.getAdBanners(page)
}
