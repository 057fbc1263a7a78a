/*
 * Returns the grouped Flowable unchanged, typed as a Publisher of item Flowables; the group's
 * section key is kept on the group and is not read here.
 */
package com.pritelor.core.navigation.domain

import io.reactivex.Flowable
import io.reactivex.flowables.GroupedFlowable

import org.reactivestreams.Publisher

object NavigationUseCaseGetDefaultNavigationItemItemsInSectionsClosure : (GroupedFlowable<NavMenuSection, Flowable<NavMenuItem>>) -> Publisher<out Flowable<NavMenuItem>>
{
    override operator fun invoke(it: GroupedFlowable<NavMenuSection, Flowable<NavMenuItem>>): Publisher<out Flowable<NavMenuItem>> = it
}
