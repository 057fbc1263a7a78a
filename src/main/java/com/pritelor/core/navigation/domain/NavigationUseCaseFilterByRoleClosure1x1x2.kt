package com.pritelor.core.navigation.domain

import com.pritelor.core.navigation.data.NavigationItem
import com.pritelor.core.navigation.data.NavigationRole
import com.pritelor.core.user.Role

import io.reactivex.Flowable

import org.reactivestreams.Publisher

// Emits the navigation item at most once, if one of the roles matches the navigation role.
class NavigationUseCaseFilterByRoleClosure1x1x2(private val roles: Flowable<Role>, private val navigationItem: NavigationItem)
    : (NavigationRole) -> Publisher<out NavigationItem>
{
    override operator fun invoke(role: NavigationRole): Publisher<out NavigationItem>
    {
        // The third component is the role id; the first two are ignored.
        val (_, _, roleId) = role
        // firstElement stops after the first matching role, so duplicate ids still give one item;
        // with no match the result completes empty.
        return roles
                .filter { it.id == roleId }
                .firstElement()
                .toFlowable()
                .map { navigationItem }
    }
}
