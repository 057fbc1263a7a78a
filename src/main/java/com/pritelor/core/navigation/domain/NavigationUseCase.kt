/*
 * Builds the navigation menu as a stream of sections, each paired with a stream of its menu items,
 * from cached store flows of items, roles and sections. Items get optional debug entries appended,
 * are paired with their role links, and are filtered against the user's roles and login state.
 * They are then collected into a list to give each a position index, and regrouped by section id.
 * Sections, plus a debug section in debug mode, are walked in order and matched to those groups;
 * getDefaultNavigationItem flattens the result to pick one item.
 */
package com.pritelor.core.navigation.domain

import android.net.Uri

import com.pritelor.beacon.BeaconDelegateManager
import com.pritelor.core.model.DebugSettings
import com.pritelor.core.navigation.data.NavigationItem
import com.pritelor.core.navigation.data.NavigationRole
import com.pritelor.core.navigation.data.NavigationSection
import com.pritelor.core.navigation.data.NavigationStore
import com.pritelor.core.navigation.util.MenuLinkQueryUtil
import com.pritelor.core.user.Role
import com.pritelor.core.user.RoleStore
import com.pritelor.core.util.toJSONObject
import com.selbero.azimov.services.AttendeeApi

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.flowables.GroupedFlowable

class NavigationUseCase(
    private val navigationStore: NavigationStore,
    private val roleStore: RoleStore,
    internal val attendeeApi: AttendeeApi,
    private val beaconManager: BeaconDelegateManager?,
    private val debugMode: () -> Boolean = DebugSettings::getDebugModeOrBuild
) {
    /**
     * Caching lets repeated menu builds and the per-item role lookups replay the first store load
     * instead of querying again.
     */
    private val navRoles: Flowable<NavigationRole> by lazy { navigationStore.getNavigationRoles().cache() }
    private val navItems: Flowable<NavigationItem> by lazy { navigationStore.getNavigationItems().cache() }
    private val navSections: Flowable<NavigationSection> by lazy { navigationStore.getNavigationSections().cache() }

    /**
     * debugMode and login are read when compose runs this lambda, at assembly, not at
     * subscription. Entries land in section -1 with ids -1, -2 and -3; the beacon entry is always
     * -3, whichever variant is chosen.
     */
    private fun debugItems() = { upstream: Flowable<NavigationItem> ->
        if (debugMode()) {
            upstream.concatWith(Flowable.fromIterable(mutableListOf<NavigationItem>().also {
                it.add(NavigationItem(DEBUG_SECTION, DEBUG_SECTION, "", "Diagnostics", Uri.parse("/debug")))
                if (attendeeApi.isLoggedIn()) {
                    it.add(NavigationItem(DEBUG_SECTION - 1, DEBUG_SECTION, "", "Auth Debug Tools", Uri.parse("/auth_debug")))
                }
                val beaconManager = beaconManager
                if (beaconManager != null && beaconManager.isFeatureEnabled) {
                    it.add(NavigationItem(DEBUG_SECTION - 2, DEBUG_SECTION, "", "Beacon Diagnostics", Uri.parse("/beacon_debug")))
                } else {
                    it.add(NavigationItem(DEBUG_SECTION - 2, DEBUG_SECTION, "", "Beacon Status", Uri.parse("/beacon_debug_status")))
                }
            }))
        } else {
            upstream
        }
    }

    /**
     * The appended section has id -1, the sectionId given to the debug items, so they match it
     * later.
     */
    private fun debugSection() = { upstream: Flowable<NavigationSection> ->
        if (debugMode()) {
            upstream.concatWith(Flowable.just(NavigationSection(DEBUG_SECTION, "Diagnostics")))
        } else {
            upstream
        }
    }

    fun getNavigationItemsInSections(): Flowable<GroupedFlowable<NavMenuSection, Flowable<NavMenuItem>>> {
        // Cached so every item's role check reuses a single role load.
        val roles = roleStore.getRoles().cache()

        // toList waits for all kept items, so indexes count across the whole menu, not per
        // section: kept A (section 1), B (section 2), C (section 1) become (0,A), (1,B), (2,C),
        // and section 1 gets (0,A), (2,C).
        val filteredGroupedItems: Flowable<GroupedFlowable<Int, Pair<Int, NavigationItem>>> = navItems.compose(debugItems())
            .groupBy({ it }, { (id) ->
                navRoles.filter { it.navigationItemId == id }
            })
            .compose { it.filterByRole(roles) }
            .toList()
            .toFlowable()
            .flatMap {
                it.menuItemIndex()
            }
            .groupBy { it.second.sectionId }
            .cache()

        // A section with no kept items emits no group and drops out, as do items whose sectionId
        // matches no section.
        return navSections.compose(debugSection())
            .concatMap { section ->
                val menuSection = section.toMenuSection()
                // The cached groups replay for each section; groupBy gave at most one group per
                // id.
                filteredGroupedItems.filter { it.key == section.id }
                    .groupBy({ menuSection }, { group ->
                        group.map { (index, item) -> item.toMenuItem(index) }
                    })
            }
    }

    // Items without any roles are always kept; items with roles are kept only for a logged-in user matching one of them.
    private fun Flowable<GroupedFlowable<NavigationItem, Flowable<NavigationRole>>>.filterByRole(roles: Flowable<Role>): Flowable<NavigationItem> {
        // Roles are cached because they are read twice. With roles [5] and a logged-in user
        // holding [3,5], firstElement emits the item once; logged out, the match is empty and
        // isEmpty is false, so the item is dropped.
        return concatMap { groupedFlowable ->
            groupedFlowable.key?.let { itemKey ->
                groupedFlowable.flatMap { it }
                    .cache()
                    .let { navRoles ->
                        navRoles
                            .filter { attendeeApi.isLoggedIn() }
                            .flatMap { navRole -> roles.filter { it.id == navRole.roleId }.map { itemKey } }
                            .firstElement()
                            .toFlowable()
                            .switchIfEmpty(navRoles
                                .isEmpty()
                                .toFlowable()
                                .filter { it }
                                .map { itemKey })
                    }
            } ?: run {
                Flowable.empty<NavigationItem>()
            }
        }
    }

    /**
     * Emits each element with its list position, then completes; BUFFER keeps emissions that
     * outrun downstream demand.
     */
    private fun List<NavigationItem>.menuItemIndex(): Flowable<Pair<Int, NavigationItem>> {
        val list = this
        return Flowable.create<Pair<Int, NavigationItem>>(
            { source ->
                for (index in 0 until list.size) {
                    source.onNext(Pair(index, list[index]))
                }
                source.onComplete()
            },
            BackpressureStrategy.BUFFER
        )
    }

    // The mere presence of the query parameter marks the item as the default selection.
    private fun NavMenuItem.isDefaultSelection(): Boolean {
        return MenuLinkQueryUtil.getQueryParameter(uri, "default_selection")?.let { true }
            ?: try {
                // Empty options, or a parse or lookup exception, fall through to null and end as
                // false.
                if (options.isNotEmpty()) {
                    val defaultSelection = options.toJSONObject().getString("default_selection")
                    if (defaultSelection.isNotEmpty()) {
                        if (defaultSelection == "1") {
                            return true
                        } else {
                            // Besides "1", only strings that toBoolean reads as true, such as
                            // "true" in any case, mark the default.
                            return defaultSelection.toBoolean()
                        }
                    } else {
                        return false
                    }
                }
                null
            } catch (e: Exception) {
                null
            } ?: false
    }

    /**
     * Flattening with concatMap keeps section order, then item order; caching lets the fallback
     * reuse the items without rebuilding the menu. An empty menu gives an empty Maybe.
     */
    fun getDefaultNavigationItem(): Maybe<NavMenuItem> {
        return getNavigationItemsInSections()
            .concatMap {
                it
            }
            .concatMap {
                it
            }
            .cache()
            .let { defaultItems ->
                defaultItems
                    .filter { item -> item.isDefaultSelection() }
                    .firstElement()
                    .switchIfEmpty(defaultItems.firstElement())
            }
    }

    internal fun NavigationItem.toMenuItem(index: Int = NAV_MENU_ITEM_NO_INDEX): NavMenuItem {
        val linkBuilder = linkUri.buildUpon()
        val intentTitle = linkUri.getQueryParameter("title")
        // An empty title parameter still gets a second one appended, e.g. "/debug" with title
        // "Diagnostics" becomes "/debug?title=Diagnostics".
        if (intentTitle.isNullOrEmpty()) {
            linkBuilder.appendQueryParameter("title", title)
        }
        return NavMenuItem(
            id, icon, title,
            linkBuilder.build(),
            options,
            index
        )
    }

    private fun NavigationSection.toMenuSection(): NavMenuSection {
        return NavMenuSection(id, title, pinned)
    }

    companion object {
        private const val DEBUG_SECTION = -1
    }
}
