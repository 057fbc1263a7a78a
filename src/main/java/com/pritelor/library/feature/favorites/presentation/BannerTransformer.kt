package com.pritelor.library.feature.favorites.presentation

import com.pritelor.library.feature.favorites.data.model.Banner
import com.selbero.azimov.model.IBanner
import com.selbero.azimov.model.banner.AdBanner

/**
 * Makes the [IBanner] that the lists show of a [Banner]
 */
open class BannerTransformer {

    open fun transform(banner: Banner): IBanner =
        AdBanner(banner.serial, banner.text, banner.sponsor, banner.linkUrl, banner.pictureUrl, banner.altText)
}
