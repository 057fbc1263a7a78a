/*
 * Converts each (position, item) pair emitted by a group into a menu item.
 */
package com.pritelor.core.navigation.domain

import com.pritelor.core.navigation.data.NavigationItem

import io.reactivex.Flowable
import io.reactivex.flowables.GroupedFlowable

class NavigationUseCaseGetNavigationItemsInSectionsClosure1x3(private val useCase: NavigationUseCase) : (GroupedFlowable<Int?, Pair<Int, NavigationItem>>) -> Flowable<NavMenuItem>
{
    override operator fun invoke(it: GroupedFlowable<Int?, Pair<Int, NavigationItem>>): Flowable<NavMenuItem>
    {
        // with(useCase) brings its member extension toMenuItem into scope for the item.
        return it.map { (position, item) -> with(this.useCase) { item.toMenuItem(position) } }
    }
}
