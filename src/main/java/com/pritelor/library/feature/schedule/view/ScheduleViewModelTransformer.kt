/*
 * Turns schedule domain data into view models for display: pages become SchedulePageViewModels,
 * grouped items become flat lists, and discover entities and event days get their own models. Each
 * ScheduleItem is converted by a per-class ScheduleItemViewModelTransformer looked up in a map
 * filled at construction, while transformSection turns each SessionGroup into the section header
 * that the items in it refer to. transformPage walks each page's groups in order, adding a section
 * before the first visible item and tracking every model's id against a running position so the
 * page can be indexed both ways. The ObservableTransformer variants map each emitted list through
 * the list-based methods.
 */
package com.pritelor.library.feature.schedule.view

import com.pritelor.actions.api.model.ActionCloneable
import com.pritelor.library.feature.schedule.api.domain.model.FilteredScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.Page
import com.pritelor.library.feature.schedule.api.domain.model.PageType
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.domain.model.AlphaSessionGroup
import com.pritelor.library.feature.schedule.domain.model.DaySessionGroup
import com.pritelor.library.feature.schedule.domain.model.DiscoverEntityItem
import com.pritelor.library.feature.schedule.domain.model.EventDay
import com.pritelor.library.feature.schedule.domain.model.IndividualSessionGroup
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.model.AlphaSectionViewModel
import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.DefaultEntityViewModel
import com.pritelor.library.feature.schedule.view.model.DefaultEventDayViewModel
import com.pritelor.library.feature.schedule.view.model.DefaultScheduleEmptyDayViewModel
import com.pritelor.library.feature.schedule.view.model.EntityViewModel
import com.pritelor.library.feature.schedule.view.model.EventDayViewModel
import com.pritelor.library.feature.schedule.view.model.IndividualSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleEmptyDayViewModel
import com.pritelor.library.feature.schedule.view.model.SchedulePageViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.model.TbaSectionViewModel
import com.pritelor.library.feature.sponsorship.view.SponsorshipViewModelTransformer
import com.selbero.azimov.model.Index
import io.reactivex.ObservableTransformer

/**
 * A base transformer used to transform schedule objects to view models
 * Takes a [semantics] object which holds all string values; custom [ScheduleItemViewModelTransformer]s can be
 * registered for creating new [ScheduleViewModel]s
 *
 * Additionally default models are automatically transformed by the base transformer
 */
open class ScheduleViewModelTransformer(
        protected val semantics: ScheduleSemantics,
        protected open val config: ScheduleConfig
) {

    /**
     * Keyed by the exact class an item transformer declares, so there is at most one transformer
     * per class and a later registration replaces the earlier one.
     */
    private val transformerMap = mutableMapOf<Class<out ScheduleItem>, ScheduleItemViewModelTransformer<*, *>>()

    /**
     * Runs before any subclass initializer, so these five defaults are present first; subclasses
     * can call registerItemTransformer afterwards to add entries or replace these.
     */
    init {
        registerItemTransformer(SessionViewModelTransformer())
        registerItemTransformer(SponsorshipViewModelTransformer())
        registerItemTransformer(GapViewModelTransformer())
        registerItemTransformer(PrivateSessionViewModelTransformer())
        registerItemTransformer(LockedSessionViewModelTransformer())
    }

    fun registerItemTransformer(transformer: ScheduleItemViewModelTransformer<*, *>) {
        transformerMap[transformer.scheduleItemClass.java] = transformer
    }

    /**
     * Transforms a session group, which represents a section in the schedule, to a [ScheduleSectionViewModel]
     */
    open fun transformSection(sessionGroup: SessionGroup): ScheduleSectionViewModel {
        // Any group that is not a day, alpha or individual group falls back to the shared
        // TbaSectionViewModel.
        return when (sessionGroup) {
            is DaySessionGroup -> DaySectionViewModel(sessionGroup.day)
            is AlphaSessionGroup -> AlphaSectionViewModel(sessionGroup.firstChar)
            is IndividualSessionGroup -> IndividualSectionViewModel(sessionGroup)
            else -> TbaSectionViewModel
        }
    }

    /**
     * Transform an item to a [ScheduleViewModel]
     */
    open fun transformItem(scheduleItem: ScheduleItem, sectionViewModel: ScheduleSectionViewModel): ScheduleViewModel? {
        // Only ActionCloneable items carry actions; every other item passes null, which each
        // transformer has to accept.
        val actions = if (scheduleItem is ActionCloneable) {
            scheduleItem.actions
        } else {
            null
        }

        //find our transformer
        val transformer: ScheduleItemViewModelTransformer<ScheduleItem, ScheduleViewModel>? = transformerMap[scheduleItem.javaClass]
                // The lookup uses the item's exact runtime class, so a subclass of a registered
                // item type finds no transformer and the item yields null. The cast does not check
                // the type arguments; it relies on each entry being registered under its own
                // scheduleItemClass.
                as? ScheduleItemViewModelTransformer<ScheduleItem, ScheduleViewModel>

        //transform!
        return transformer?.transform(scheduleItem, sectionViewModel, actions)
    }

    /**
     * Applies transformPages(pageList) to each emitted list of pages.
     */
    open fun transformPages(): ObservableTransformer<List<Page>, List<SchedulePageViewModel>> {
        return ObservableTransformer { pagesObs ->
            pagesObs.map { pageList ->
                transformPages(pageList)
            }
        }
    }

    open fun transformPages(pageList: List<Page>): List<SchedulePageViewModel> {
        //if all of these pages are empty do not load in any sessions
        if (pageList.all { it.items.isEmpty() }) {
            // When every page has no groups, no page models are returned at all rather than a list
            // of empty pages.
            return emptyList()
        }

        return pageList.map { page -> transformPage(page) }
    }

    open fun transformPage(page: Page): SchedulePageViewModel {

        // Keyed by view model id; insertion order is kept so the page's models stay in display
        // order.
        val pageItemSet = LinkedHashMap<Any, ScheduleViewModel>()
        // positionMap maps id to position and indexPositionMap maps position back to id; both are
        // written together so each is the inverse of the other.
        val positionMap = mutableMapOf<Any, Int>()
        val indexPositionMap = mutableMapOf<Int, Any>()

        //current position in the page's item list
        var position = 0

        //stays true while no unfiltered item has been found on this page
        var isEmptyList = true

        // A section takes the current position, each following item takes the next one, and
        // position is bumped once more after the group. Example: a section with two items gets 0,
        // 1 and 2, the loop end moves position to 3, and the next section starts at 3.
        page.items.forEach { (sessionGroup, items) ->

            //section for this session group, created when first needed
            var lastSectionForSessionGroup: ScheduleSectionViewModel? = null

            // Becomes false as soon as any unfiltered item is seen, even one that yields no view
            // model, so such a group gets no empty-day row.
            var anyEmptyItems = true

            items.forEach { scheduleItem ->

                if (scheduleItem !is FilteredScheduleItem) {

                    // The section is created only on the first unfiltered item, so a group whose
                    // items are all filtered gets its section in the empty-day branch below
                    // instead.
                    if (lastSectionForSessionGroup == null) {

                        val section = transformSection(sessionGroup)
                        lastSectionForSessionGroup = section
                        //add it!
                        pageItemSet[section.id] = section

                        //record its position
                        positionMap[section.id] = position
                        indexPositionMap[position] = section.id
                    }

                    // Non-null here because the block above sets it on the first unfiltered item.
                    val itemViewModel = transformItem(scheduleItem, lastSectionForSessionGroup!!)

                    if (itemViewModel != null) {
                        pageItemSet[itemViewModel.id] = itemViewModel

                        // Incremented before recording because the section already holds the
                        // current position; a null view model uses up no position.
                        position++
                        positionMap[itemViewModel.id] = position
                        indexPositionMap[position] = itemViewModel.id
                    }

                    anyEmptyItems = false
                    isEmptyList = false
                }

            }

            //append an empty day view model if this session group has no unfiltered items
            if (anyEmptyItems) {
                // Reached when the group has no items or only FilteredScheduleItems, so no section
                // exists yet.
                if (lastSectionForSessionGroup == null) {

                    val section = transformSection(sessionGroup)
                    lastSectionForSessionGroup = section
                    //add it!
                    pageItemSet[section.id] = section

                    //record its position
                    positionMap[section.id] = position
                    indexPositionMap[position] = section.id
                }

                // Page types other than MY_AGENDA and SCHEDULE give null, leaving the section with
                // no row under it.
                val emptyDayViewModel = getEmptyDayViewModel(page.pageType, lastSectionForSessionGroup!!)

                if (emptyDayViewModel != null) {
                    pageItemSet[emptyDayViewModel.id] = emptyDayViewModel

                    position++
                    positionMap[emptyDayViewModel.id] = position
                    indexPositionMap[position] = emptyDayViewModel.id
                }
            }

            //update our position for the next iteration
            position++
        }

        // With no unfiltered item on the whole page, the sections and empty-day rows added above
        // are dropped too, so the page holds no models.
        if (isEmptyList) {
            pageItemSet.clear()
            positionMap.clear()
            indexPositionMap.clear()

        }

        // The last flag is true only when the page had groups but every item in them was filtered
        // or absent; a page with no groups at all passes false.
        return SchedulePageViewModel(page.name, pageItemSet, positionMap, indexPositionMap, page.pageType, page.filterId, page.authState, isEmptyList && page.items.isNotEmpty())
    }

    /**
     * Maps each emitted grouped map through transformSessionsList.
     */
    open fun transformSessions(): ObservableTransformer<Map<out SessionGroup, List<ScheduleItem>>, List<ScheduleViewModel>> {
        return ObservableTransformer { pagesObs ->
            pagesObs.map { groupedSessions ->
                transformSessionsList(groupedSessions)
            }
        }
    }

    /**
     * Unlike transformPage, a section is added for every group even when all its items are
     * filtered, no empty-day rows are added and no positions are tracked; group order follows the
     * map's iteration order.
     */
    open fun transformSessionsList(groupedSessions: Map<out SessionGroup, List<ScheduleItem>>): List<ScheduleViewModel> {

        val sessionViewModelList = mutableListOf<ScheduleViewModel>()

        groupedSessions.forEach { (sessionGroup, sessions) ->
            val section = transformSection(sessionGroup)

            sessionViewModelList.add(section)

            sessions.forEach { session ->

                if (session !is FilteredScheduleItem) {
                    // Items without a registered transformer give null here and are left out.
                    val itemViewModel = transformItem(session, section)

                    if (itemViewModel != null) {
                        sessionViewModelList.add(itemViewModel)
                    }
                }

            }
        }

        return sessionViewModelList
    }

    open fun transformEntitiesList(entities: List<DiscoverEntityItem>): List<EntityViewModel> {
        val models = mutableListOf<EntityViewModel>()

        entities.forEach { item ->

            val index = Index(item.id.id.toLong())

            // favorite is a snapshot taken when the model is built; the callback changes the
            // stored favorite state through the Index.
            models += DefaultEntityViewModel(title = item.title,
                    pictureUrl = item.pictureUrl,
                    subtitle = item.subtitle,
                    id = item.id,
                    favorite = index.isFavorite,
                    onFavoriteChanged = {context, toFavorite ->
                        //if we are adding to favorites add, otherwise remove!
                        if (toFavorite) index.setFavorite(context) else index.removeFavorite(context)
                    })
        }

        return models
    }

    open fun getEmptyDayViewModel(pageType: PageType, sectionViewModel: ScheduleSectionViewModel): ScheduleEmptyDayViewModel? {
        // Both known page types pass the section's day, tying the empty row to the day of the
        // group it follows.
        return when (pageType) {
            PageType.Defaults.MY_AGENDA -> {
                DefaultScheduleEmptyDayViewModel(
                        semantics.myAgendaEmptyDayTitle,
                        semantics.myAgendaEmptyDaySubtitle,
                        sectionViewModel.day
                )
            }

            PageType.Defaults.SCHEDULE -> {
                DefaultScheduleEmptyDayViewModel(
                        semantics.scheduleEmptyDayTitle,
                        semantics.scheduleEmptyDaySubtitle,
                        sectionViewModel.day
                )
            }

            else -> {
                null
            }
        }
    }

    open fun transformEventDay(eventDay: EventDay): EventDayViewModel {
        // Copies only the day and whether it has sessions.
        return DefaultEventDayViewModel(eventDay.day, eventDay.hasSessions)
    }

}
