/*
 * Returns the item's nullable sectionId from a (position, item) pair, ignoring the position.
 */
package com.pritelor.core.navigation.domain

import com.pritelor.core.navigation.data.NavigationItem

object NavigationUseCaseGetNavigationItemsInSectionsFilteredGroupedItemsClosure5 : (Pair<Int, NavigationItem>) -> Int?
{
    override operator fun invoke(pair: Pair<Int, NavigationItem>): Int? = pair.second.sectionId
}
