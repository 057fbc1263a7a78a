/*
 * Tests whether a navigation role's second component equals the id captured at construction.
 */
package com.pritelor.core.navigation.domain

import com.pritelor.core.navigation.data.NavigationRole

class NavigationUseCaseGetNavigationItemsInSectionsFilteredGroupedItemsClosure2x1(private val id: Int) : (NavigationRole) -> Boolean
{
    override operator fun invoke(role: NavigationRole): Boolean
    {
        // Destructuring reads only component2; the first component is skipped.
        val (_, itemId) = role
        return itemId == this.id
    }
}
