/*
 * Builds the navigation drawer's menu from the navigation use case and pushes it to the attached
 * view as two lists, regular and pinned. Each emission of the use case is a stream of sections
 * grouped by NavMenuSection, and that stream is subscribed twice: once for unpinned sections,
 * where each section header comes before its items, and once for pinned sections, whose items
 * appear without headers. Both lists are collected whole with toList, then delivered on the main
 * thread along with the index of the entry matching currentNav. Every subscription goes into one
 * CompositeDisposable, which detachView clears.
 */
package com.pritelor.core.navigation.view

import com.pritelor.core.model.Product
import com.pritelor.core.navigation.NavigationComponent
import com.pritelor.core.navigation.domain.NavMenuItem
import com.pritelor.core.navigation.domain.NavMenuSection
import com.pritelor.core.navigation.view.item.DrawerMenuItem
import com.pritelor.core.navigation.view.item.MenuItem
import com.pritelor.core.presenter.MvpPresenter
import com.pritelor.core.util.getAppComponent
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.Log
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.flowables.GroupedFlowable
import io.reactivex.schedulers.Schedulers

class DrawerMenuItemPresenter(private val component: NavigationComponent, private val currentNav: Nav?)
    : MvpPresenter<DrawerMenuView>() {

    /**
     * Holds the outer use-case subscription and the two inner list subscriptions that each
     * emission adds.
     */
    private val mDisposables = CompositeDisposable()

    override fun detachView() {
        super.detachView()
        // clear rather than dispose, so the same composite still accepts subscriptions if
        // initDrawerItems is called again.
        mDisposables.clear()
    }

    fun initDrawerItems() {
        // LATEST keeps only the newest use-case value when the mapping falls behind.
        val navItemsUseCase = Product.getInstance()
                .getAppComponent<NavigationComponent>()
                .navigationUseCase
                .toFlowable(BackpressureStrategy.LATEST)
                .map { it.getNavigationItemsInSections() }
                .cache()

        mDisposables.add(navItemsUseCase
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { groupedFlowable ->

                            mDisposables.add(groupedFlowable
                                    .filter { !(it.key?.pinned ?: false) }
                                    .concatMap { group ->
                                        val key = group.key
                                        // A group with a null key emits nothing, so its items
                                        // never reach the list.
                                        key?.let {
                                            // startWith places the section header ahead of that
                                            // section's items, and concatMap keeps the sections in
                                            // their source order.
                                            mapNavGroup(group).startWith(component.menuItemViewFactory.toSectionMenuItem(key))
                                        } ?: Flowable.empty<MenuItem>()
                                    }
                                    .toList()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            { menuItems -> setMenuItems(menuItems) },
                                            { error -> Log.d(TAG, error.message) }))


                            // Pinned sections are filtered the other way and are flattened without
                            // section headers.
                            mDisposables.add(groupedFlowable
                                    .filter { it.key?.pinned ?: false }
                                    .concatMap { mapNavGroup(it) }
                                    .toList()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            { menuItems -> setPinnedMenuItems(menuItems) },
                                            { error -> Log.d(TAG, error.message) }))
                        },
                        { error -> Log.d(TAG, error.message) }))
    }

    internal fun mapNavGroup(group: GroupedFlowable<NavMenuSection, Flowable<NavMenuItem>>): Flowable<MenuItem> {
        // Inner item streams are concatenated in order before each item is turned into a view
        // item.
        return group.concatMap { it }
                .map { component.menuItemViewFactory.toMenuItem(it) }
    }

    internal fun setMenuItems(menuItems: List<MenuItem>) {
        view?.setMenuItems(menuItems, selectedPosition(menuItems))
    }

    internal fun setPinnedMenuItems(menuItems: List<MenuItem>) {
        view?.setPinnedMenuItems(menuItems, selectedPosition(menuItems))
    }

    /**
     * For [header, item(navA), item(navB)] with currentNav navB this gives 2; with no match, -1.
     */
    private fun selectedPosition(menuItems: List<MenuItem>) =
            menuItems.indices.firstOrNull { menuItems[it] is DrawerMenuItem &&
                    (menuItems[it] as DrawerMenuItem).nav == currentNav } ?: -1

    companion object {

        private const val TAG = "NavMenuItemPresenter"

    }

}
