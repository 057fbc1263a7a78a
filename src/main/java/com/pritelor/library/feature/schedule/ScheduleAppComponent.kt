/*
 * Declares the dependency container for the schedule feature as an AppComponent that supplies
 * configuration, the schedule, venue, index and attendee repositories, and the use cases built on
 * top of them. Most members are read-only properties, so consumers read whatever wiring the
 * implementation chose. A few points of variation exist: recommendationsUseCase and
 * featuredSessionsUseCase are mutable, and two register functions accept provider lambdas for
 * temporal items and extra data sources. ScheduleAppComponentLazyInit calls registerFilters after
 * it has added the action providers.
 */
package com.pritelor.library.feature.schedule

import com.pritelor.actions.api.ActionActivePredicate
import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.core.AppComponent
import com.pritelor.library.feature.filters.domain.ScheduleEasyFiltersUseCase
import com.pritelor.library.feature.schedule.actions.config.ActionConfigProvider
import com.pritelor.library.feature.schedule.api.data.model.ScheduleFilter
import com.pritelor.library.feature.schedule.api.domain.AllTemporalItemsUseCase
import com.pritelor.library.feature.schedule.api.domain.DataExtensionUseCase
import com.pritelor.library.feature.schedule.api.domain.ExtraDataSource
import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase
import com.pritelor.library.feature.schedule.api.domain.PageUseCase
import com.pritelor.library.feature.schedule.api.domain.PagesUseCase
import com.pritelor.library.feature.schedule.api.domain.ScheduleRecommendationsUseCase
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import com.pritelor.library.feature.schedule.dataextensions.DataExtensionsRegistry
import com.pritelor.library.feature.schedule.domain.AllDaysUseCase
import com.pritelor.library.feature.schedule.domain.AttendeesRepository
import com.pritelor.library.feature.schedule.domain.AuthUseCase
import com.pritelor.library.feature.schedule.domain.DefaultFilteredSessionsUseCase
import com.pritelor.library.feature.schedule.domain.FeaturedSessionsUseCase
import com.pritelor.library.feature.schedule.domain.GetAttendeesWithNotesUseCase
import com.pritelor.library.feature.schedule.domain.GetIndexesWithNotesUseCase
import com.pritelor.library.feature.schedule.domain.GetSearchedSessionsUseCase
import com.pritelor.library.feature.schedule.domain.GetSessionsWithNotesUseCase
import com.pritelor.library.feature.schedule.domain.GetVenuesWithNotesUseCase
import com.pritelor.library.feature.schedule.domain.IndexesRepository
import com.pritelor.library.feature.schedule.domain.TemporalItemsUseCase
import com.pritelor.library.feature.schedule.domain.VenuesRepository
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics

/**
 * The interface has many members, so the static analysis rule that limits function count is
 * suppressed for it.
 */
@Suppress("TooManyFunctions")
interface ScheduleAppComponent : AppComponent {
    val config: ScheduleConfig

    val scheduleRepository: ScheduleRepository

    val venuesRepository: VenuesRepository

    val indexesRepository: IndexesRepository

    val attendeesRepository: AttendeesRepository

    val getIndexesWithNotesUseCase: GetIndexesWithNotesUseCase

    val getVenuesWithNotesUseCase: GetVenuesWithNotesUseCase

    val getSessionsWithNotesUseCase: GetSessionsWithNotesUseCase

    val getAttendeesWithNotesUseCase: GetAttendeesWithNotesUseCase

    val scheduleEasyFiltersUseCase: ScheduleEasyFiltersUseCase

    val semantics: ScheduleSemantics

    val actionConfigProvider: ActionConfigProvider

    val temporalItemsUseCases: List<TemporalItemsUseCase>

    /**
     * This is nullable and can be reassigned after construction, so every reader must handle the
     * case where no recommendations use case is set.
     */
    var recommendationsUseCase: ScheduleRecommendationsUseCase?

    val authUseCase: AuthUseCase

    val actionsUseCase: ActionsUseCase<TemporalScheduleItem>

    /**
     * The default getter returns a lambda that yields an empty set, so implementations that do not
     * override it report no active predicates. Because the set is produced by invoking the lambda,
     * it is built only when a caller asks for it.
     */
    val actionActivePredicates: () -> Set<ActionActivePredicate>
        get() = { emptySet() }

    val allTemporalItemsUseCase: AllTemporalItemsUseCase

    /**
     * This takes a factory rather than an instance, so the implementation decides when the
     * TemporalItemsUseCase is created.
     */
    fun registerTemporalItemsSource(provider: () -> TemporalItemsUseCase)

    var featuredSessionsUseCase: FeaturedSessionsUseCase

    /**
     * The filter may be null, and the implementation decides what a null filter means;
     * defaultPagesUseCase is the ready-made instance.
     */
    fun createPagesUseCase(scheduleFilter: ScheduleFilter?): PagesUseCase

    val defaultPagesUseCase: PagesUseCase

    val defaultPageUseCases: List<PageUseCase>

    val allDaysUseCase: AllDaysUseCase

    val filteredSessionsUseCase: DefaultFilteredSessionsUseCase

    val getSearchedSessionsUseCase: GetSearchedSessionsUseCase

    /**
     * The map is keyed by String, so looking up an unknown key with get returns null, and callers
     * must handle that.
     */
    val dataExtensionProvider: Map<String, DataExtensionUseCase>

    val dataExtensionsRegistry: DataExtensionsRegistry

    val allExtraDataUseCase: ExtraDataUseCase

    /**
     * Like registerTemporalItemsSource, this accepts a provider lambda instead of a built
     * ExtraDataSource.
     */
    fun registerExtraDataSource(provider: () -> ExtraDataSource)

    fun registerFilters()

    val extraDataSources: List<ExtraDataSource>
}
