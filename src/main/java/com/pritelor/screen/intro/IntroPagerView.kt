package com.pritelor.screen.intro

import com.selbero.azimov.model.Intro

/**
 * The intro pager, driven by [IntroPagerPresenter]
 */
interface IntroPagerView {
    /** Shows the pages */
    fun setData(introList: List<@JvmSuppressWildcards Intro>)

    /** Shows the page at [item] */
    fun setCurrentItem(item: Int)

    /** Ends the intro */
    fun done()
}
