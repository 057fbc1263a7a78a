/*
 * Returns the given Flowable of navigation roles unchanged, typed as a Publisher so it fits a
 * mapper expecting one.
 */
package com.pritelor.core.navigation.domain

import com.pritelor.core.navigation.data.NavigationRole

import io.reactivex.Flowable

import org.reactivestreams.Publisher

object NavigationUseCaseFilterByRoleNavRolesClosure1x1x1 : (Flowable<NavigationRole>) -> Publisher<out NavigationRole>
{
    override operator fun invoke(roles: Flowable<NavigationRole>): Publisher<out NavigationRole> = roles
}
