package com.pritelor.screen.intro

/**
 * One intro page, driven by [IntroPresenter]
 */
interface IntroView {
    /** Shows the logged-in user's name where the page's title names it */
    fun replaceUserFullNameInTitle()
}
