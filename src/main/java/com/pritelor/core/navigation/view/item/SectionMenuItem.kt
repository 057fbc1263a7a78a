package com.pritelor.core.navigation.view.item

/**
 * The header row of a drawer menu section
 */
open class SectionMenuItem(val title: String) : MenuItem
