/*
 * Returns the given Flowable of menu items unchanged as a Publisher, so flattening emits its items
 * directly.
 */
package com.pritelor.core.navigation.domain

import io.reactivex.Flowable

import org.reactivestreams.Publisher

object NavigationUseCaseGetDefaultNavigationItemItemsInSectionsClosure2 : (Flowable<NavMenuItem>) -> Publisher<out NavMenuItem>
{
    override operator fun invoke(it: Flowable<NavMenuItem>): Publisher<out NavMenuItem> = it
}
