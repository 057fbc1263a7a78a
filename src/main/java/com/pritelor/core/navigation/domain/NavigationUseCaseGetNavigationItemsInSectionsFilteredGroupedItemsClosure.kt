/*
 * Returns the navigation item unchanged, an identity mapping for NavigationItem values.
 */
package com.pritelor.core.navigation.domain

import com.pritelor.core.navigation.data.NavigationItem

object NavigationUseCaseGetNavigationItemsInSectionsFilteredGroupedItemsClosure : (NavigationItem) -> NavigationItem
{
    override operator fun invoke(it: NavigationItem): NavigationItem = it
}
