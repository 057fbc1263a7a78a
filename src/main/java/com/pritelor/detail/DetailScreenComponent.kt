package com.pritelor.detail

import com.pritelor.screen.ScreenComponent

/**
 * The details [ScreenComponent]
 */
interface DetailScreenComponent : ScreenComponent {
    val detailProviderFactory: DetailSectionProviderFactory
}
