/*
 * Ignores the group it receives and returns the menu section captured at construction, whatever
 * the group's key or items.
 */
package com.pritelor.core.navigation.domain

import com.pritelor.core.navigation.data.NavigationItem

import io.reactivex.flowables.GroupedFlowable

class NavigationUseCaseGetNavigationItemsInSectionsClosure1x2(private val menuSection: NavMenuSection) : (GroupedFlowable<Int?, Pair<Int, NavigationItem>>) -> NavMenuSection
{
    override operator fun invoke(it: GroupedFlowable<Int?, Pair<Int, NavigationItem>>): NavMenuSection = menuSection
}
