/*
 * Tests whether a group of positioned navigation items is keyed by the id of the section captured
 * at construction.
 */
package com.pritelor.core.navigation.domain

import com.pritelor.core.navigation.data.NavigationItem
import com.pritelor.core.navigation.data.NavigationSection

import io.reactivex.flowables.GroupedFlowable

class NavigationUseCaseGetNavigationItemsInSectionsClosure1x1(private val section: NavigationSection) : (GroupedFlowable<Int?, Pair<Int, NavigationItem>>) -> Boolean
{
    // Compared with ==, so a null key matches only when section.id is also null.
    override operator fun invoke(it: GroupedFlowable<Int?, Pair<Int, NavigationItem>>): Boolean = it.key == section.id
}
