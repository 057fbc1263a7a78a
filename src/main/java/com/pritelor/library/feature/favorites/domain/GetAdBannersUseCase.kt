package com.pritelor.library.feature.favorites.domain

import com.pritelor.library.feature.favorites.data.BannersRepository
import com.pritelor.library.feature.favorites.presentation.BannerTransformer
import com.selbero.azimov.model.IBanner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The ad banners of a page (`advertising_links.page`)
 */
open class GetAdBannersUseCase(
    protected open val repository: BannersRepository,
    protected open val transformer: BannerTransformer
) {
    open operator fun invoke(page: String): Flow<List<IBanner>> =
        repository.getAdBanners(page).map { banners -> banners.map(transformer::transform) }
}
