package com.pritelor.screen.intro

/**
 * The type of an intro page ([com.pritelor.core.model.Product.getIntroTypes])
 */
open class IntroType(val type: String)
