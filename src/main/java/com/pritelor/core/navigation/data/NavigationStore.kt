package com.pritelor.core.navigation.data

import io.reactivex.Flowable

interface NavigationStore {
    val navigationSections get() = Flowable.empty<NavigationSection>()!!

    val navigationItems get() = Flowable.empty<NavigationItem>()!!

    val navigationRoles get() = Flowable.empty<NavigationRole>()!!
}
