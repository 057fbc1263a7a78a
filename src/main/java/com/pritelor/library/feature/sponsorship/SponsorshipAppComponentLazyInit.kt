package com.pritelor.library.feature.sponsorship

import com.pritelor.core.LazyInitializer

/**
 * Starts the sponsor banners' component once the program runs
 */
open class SponsorshipAppComponentLazyInit : LazyInitializer<SponsorshipAppComponent>() {
    override fun run(component: SponsorshipAppComponent) {
    }
}
