package com.pritelor.screen.intro

/**
 * Posted on the bus to move the intro pager to its next page: [skipped] when the user skipped the page, else
 * its action is done (the enabled pages are then worked out again)
 */
class OnNextIntroPage(@JvmField val skipped: Boolean)
