/*
 * Contract through which callers read the ad banners of one page as a stream of lists.
 */
package com.pritelor.library.feature.favorites.data

import com.pritelor.library.feature.favorites.data.model.Banner

import kotlinx.coroutines.flow.Flow

interface BannersRepository {

    fun getAdBanners(page: String): Flow<List<Banner>>
}
