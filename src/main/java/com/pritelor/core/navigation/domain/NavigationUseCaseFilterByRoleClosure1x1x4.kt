/*
 * Ignores the Boolean argument and always returns the navigation item captured at construction.
 */
package com.pritelor.core.navigation.domain

import com.pritelor.core.navigation.data.NavigationItem

class NavigationUseCaseFilterByRoleClosure1x1x4(private val navigationItem: NavigationItem) : (Boolean) -> NavigationItem
{
    override operator fun invoke(it: Boolean): NavigationItem = this.navigationItem
}
