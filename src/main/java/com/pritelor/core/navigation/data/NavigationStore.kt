/*
 * Supplies navigation sections, items and roles as RxJava Flowable streams.
 */
package com.pritelor.core.navigation.data

import io.reactivex.Flowable

interface NavigationStore {
    /**
     * A getter that is not overridden completes at once without emitting.
     */
    fun getNavigationSections() = Flowable.empty<NavigationSection>()!!

    fun getNavigationItems() = Flowable.empty<NavigationItem>()!!

    fun getNavigationRoles() = Flowable.empty<NavigationRole>()!!
}
