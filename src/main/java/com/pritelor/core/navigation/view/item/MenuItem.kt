package com.pritelor.core.navigation.view.item

/**
 * A row of the drawer menu
 */
interface MenuItem
