/*
 * Wires the schedule feature's objects for one Product. Database observables feed repositories,
 * repositories feed session, venue, index and attendee use cases, and those feed the filter and
 * page use cases that make up the Schedule and My Agenda tabs. Most members are getters that build
 * a fresh object on each read. The two session filters are built through weakLazy and
 * dataExtensionProvider through lazy. Action, filter and sponsorship components are looked up from
 * the product when a getter or lambda runs, not at construction. Temporal item and extra data
 * sources are stored as factory lambdas, so a source registered later joins only lists built after
 * it was added.
 */
package com.pritelor.library.feature.schedule

import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionActivePredicate
import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.weakLazy
import com.pritelor.library.feature.filters.FiltersAppComponent
import com.pritelor.library.feature.filters.domain.FiltersUseCase
import com.pritelor.library.feature.filters.domain.ScheduleEasyFiltersUseCase
import com.pritelor.library.feature.recommendations.HighlightedSessionsExtraDataSource
import com.pritelor.library.feature.schedule.actions.config.ActionConfigProvider
import com.pritelor.library.feature.schedule.actions.config.DefaultActionConfigProvider
import com.pritelor.library.feature.schedule.api.data.model.ScheduleFilter
import com.pritelor.library.feature.schedule.api.domain.AllTemporalItemsUseCase
import com.pritelor.library.feature.schedule.api.domain.DataExtensionUseCase
import com.pritelor.library.feature.schedule.api.domain.ExtraDataSource
import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase
import com.pritelor.library.feature.schedule.api.domain.PageUseCase
import com.pritelor.library.feature.schedule.api.domain.PagesUseCase
import com.pritelor.library.feature.schedule.api.domain.ScheduleRecommendationsUseCase
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.config.DefaultPageUseCaseProvider
import com.pritelor.library.feature.schedule.config.DefaultScheduleConfig
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.data.DefaultScheduleRepository
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import com.pritelor.library.feature.schedule.data.attendees.DefaultAttendeesLocalDataSource
import com.pritelor.library.feature.schedule.data.attendees.DefaultAttendeesRepository
import com.pritelor.library.feature.schedule.data.indexes.DefaultIndexesLocalDataSource
import com.pritelor.library.feature.schedule.data.indexes.DefaultIndexesRepository
import com.pritelor.library.feature.schedule.data.local.AttendeeDatabaseSource
import com.pritelor.library.feature.schedule.data.local.DefaultLocalDataSource
import com.pritelor.library.feature.schedule.data.local.ScheduleDatabaseSource
import com.pritelor.library.feature.schedule.data.venues.DefaultVenuesLocalDataSource
import com.pritelor.library.feature.schedule.data.venues.DefaultVenuesRepository
import com.pritelor.library.feature.schedule.dataextensions.DataExtensionsRegistry
import com.pritelor.library.feature.schedule.dataextensions.DefaultDataExtensionsRegistry
import com.pritelor.library.feature.schedule.domain.AllCategoryLinksUseCase
import com.pritelor.library.feature.schedule.domain.AllDaysUseCase
import com.pritelor.library.feature.schedule.domain.AllSessionCategoriesUseCase
import com.pritelor.library.feature.schedule.domain.AllSessionUseCase
import com.pritelor.library.feature.schedule.domain.AllVenueCategoriesUseCase
import com.pritelor.library.feature.schedule.domain.AttendeeTransformer
import com.pritelor.library.feature.schedule.domain.AttendeesRepository
import com.pritelor.library.feature.schedule.domain.AuthUseCase
import com.pritelor.library.feature.schedule.domain.DataExtensionExtraDataSource
import com.pritelor.library.feature.schedule.domain.DecoratedTemporalItemsUseCase
import com.pritelor.library.feature.schedule.domain.DefaultAllCategoryLinksUseCase
import com.pritelor.library.feature.schedule.domain.DefaultAllDaysUseCase
import com.pritelor.library.feature.schedule.domain.DefaultAllTemporalItemsUseCase
import com.pritelor.library.feature.schedule.domain.DefaultAuthUseCase
import com.pritelor.library.feature.schedule.domain.DefaultExtraDataUseCase
import com.pritelor.library.feature.schedule.domain.DefaultFeaturedSessionsUseCase
import com.pritelor.library.feature.schedule.domain.DefaultFilteredSessionsUseCase
import com.pritelor.library.feature.schedule.domain.DefaultPagesUseCase
import com.pritelor.library.feature.schedule.domain.DefaultScheduleListFilter
import com.pritelor.library.feature.schedule.domain.FeaturedSessionsUseCase
import com.pritelor.library.feature.schedule.domain.GetAttendeesWithNotesUseCase
import com.pritelor.library.feature.schedule.domain.GetIndexesWithNotesUseCase
import com.pritelor.library.feature.schedule.domain.GetSearchedSessionsUseCase
import com.pritelor.library.feature.schedule.domain.GetSessionsWithNotesUseCase
import com.pritelor.library.feature.schedule.domain.GetVenuesWithNotesUseCase
import com.pritelor.library.feature.schedule.domain.IndexTransformer
import com.pritelor.library.feature.schedule.domain.IndexesRepository
import com.pritelor.library.feature.schedule.domain.LockedSessionUseCase
import com.pritelor.library.feature.schedule.domain.MyAgendaPageUseCase
import com.pritelor.library.feature.schedule.domain.MyAgendaScheduleListFilter
import com.pritelor.library.feature.schedule.domain.PrivateSessionUseCase
import com.pritelor.library.feature.schedule.domain.ScheduleGapListAugmenter
import com.pritelor.library.feature.schedule.domain.ScheduleListGrouperByDay
import com.pritelor.library.feature.schedule.domain.ScheduleLockedSessionTransformer
import com.pritelor.library.feature.schedule.domain.SchedulePageUseCase
import com.pritelor.library.feature.schedule.domain.SchedulePrivateSessionTransformer
import com.pritelor.library.feature.schedule.domain.ScheduleSessionTransformer
import com.pritelor.library.feature.schedule.domain.TemporalItemsUseCase
import com.pritelor.library.feature.schedule.domain.VenueTransformer
import com.pritelor.library.feature.schedule.domain.VenuesRepository
import com.pritelor.library.feature.schedule.filters.PreFilteredSessionUseCase
import com.pritelor.library.feature.schedule.filters.ScheduleFilterSemantics
import com.pritelor.library.feature.schedule.filters.SessionFiltersUseCase
import com.pritelor.library.feature.schedule.semantics.DefaultScheduleSemantics
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.sponsorship.SponsorshipAppComponent
import com.selbero.azimov.model.PrefsCache
import com.selbero.azimov.model.userData.UserAccessDatabaseSource
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.database.SQLiteDatabase

/**
 * Open so subclasses can swap the protected open database observables, category use cases and
 * session filters; a schedule, venue or index database override reaches every repository built
 * from getDatabaseObservable.
 */
open class DefaultScheduleAppComponent(protected val product: Product) : ScheduleAppComponent {

    /**
     * Null until assigned. The HighlightedSessionsExtraDataSource factory reads it each time
     * extraDataSources is built, so a value set later reaches only lists built after that.
     */
    override var recommendationsUseCase: ScheduleRecommendationsUseCase? = null

    /**
     * Merged into actionActivePredicates on every call; only the deprecated constructor replaces
     * the closure object assigned here.
     */
    private var legacyActionActivePredicates: () -> Set<ActionActivePredicate> =
        DefaultScheduleAppComponentLegacyActionActivePredicatesClosure

    @Deprecated(
        "It is no longer necessary to register actionActivePredicates",
        replaceWith = ReplaceWith("DefaultScheduleAppComponent(product: Product)"),
    )
    /**
     * Kept for callers that still pass predicates; they are stored and added on each
     * actionActivePredicates call on top of those from the action registry.
     */
    constructor(product: Product, actionActivePredicates: () -> Set<ActionActivePredicate>) : this(product) {
        this.legacyActionActivePredicates = actionActivePredicates
    }

    override fun init() {
        // NO OP
    }

    /**
     * Built once at construction from a fresh config. The lambda defers the action registry lookup
     * until the provider invokes it, so the type set reflects the registry at that moment.
     */
    override val actionConfigProvider: ActionConfigProvider = DefaultActionConfigProvider(
        config,
        {
            product.get(ActionComponent::class)
                .registry.getAll()
                .map { it.type }
                .toSet()
        },
    )

    override val dataExtensionsRegistry: DataExtensionsRegistry = DefaultDataExtensionsRegistry()

    override val authUseCase: AuthUseCase = DefaultAuthUseCase()

    /**
     * Results are delivered on the RxJava io scheduler, so downstream work stays off the calling
     * thread; schedule, venue and index repositories all read this stream.
     */
    protected open fun getDatabaseObservable(): Observable<SQLiteDatabase> {
        return ScheduleDatabaseSource().observeOn(Schedulers.io())
    }

    /**
     * User data database, read only by scheduleRepository alongside the schedule database.
     */
    private fun getUserDatabaseObservable(): Observable<SQLiteDatabase> {
        return UserAccessDatabaseSource().observeOn(Schedulers.io())
    }

    /**
     * Separate attendee database; only attendeesRepository reads it.
     */
    protected open fun getAttendeeDatabaseObservable(): Observable<SQLiteDatabase> {
        return AttendeeDatabaseSource().observeOn(Schedulers.io())
    }

    /**
     * Rebuilt on each read: the action types are taken from the registry at that moment, so a
     * later registration shows up in the next ActionsUseCase. The ActionComponent is fetched from
     * product twice, once for the use cases and once for the type set.
     */
    override val actionsUseCase: ActionsUseCase<TemporalScheduleItem> get() {
        val actionComponent = product.get(ActionComponent::class)
        val registeredActionTypes = product.get(ActionComponent::class).registry.getAll().map { it.type }.toSet()
        return ActionsUseCase(
            actionTypes = registeredActionTypes,
            actionDefaultUseCase = actionComponent.actionDefaultUseCase,
            actionLoadUseCase = actionComponent.actionLoadUseCase,
            actionReactiveUseCase = actionComponent.actionReactiveUseCase,
        )
    }

    /**
     * A new repository, data source and pair of database observables is created on every read;
     * callers that need one instance must keep their own reference.
     */
    override val scheduleRepository: ScheduleRepository get() {
        return DefaultScheduleRepository(
            DefaultLocalDataSource(
                getDatabaseObservable(),
                getUserDatabaseObservable(),
                prefs = PrefsCache.getInstance(),
            ),
        )
    }

    override val venuesRepository: VenuesRepository get() {
        return DefaultVenuesRepository(DefaultVenuesLocalDataSource(getDatabaseObservable()))
    }

    override val indexesRepository: IndexesRepository get() {
        return DefaultIndexesRepository(DefaultIndexesLocalDataSource(getDatabaseObservable()))
    }

    override val attendeesRepository: AttendeesRepository get() {
        return DefaultAttendeesRepository(DefaultAttendeesLocalDataSource(getAttendeeDatabaseObservable()))
    }

    /**
     * Protected open hook; each call builds a new use case over a fresh scheduleRepository.
     */
    protected open fun getAllSessionCategoriesUseCase(): AllSessionCategoriesUseCase {
        return AllSessionCategoriesUseCase(scheduleRepository)
    }

    protected open fun getAllVenueCategoriesUseCase(): AllVenueCategoriesUseCase {
        return AllVenueCategoriesUseCase(scheduleRepository)
    }

    protected open fun getAllCategoryLinksUseCase(): AllCategoryLinksUseCase {
        return DefaultAllCategoryLinksUseCase(scheduleRepository)
    }

    /**
     * temporalItemsUseCases is mapped when this getter runs, so the result holds only sources
     * registered up to that point.
     */
    override val allTemporalItemsUseCase: AllTemporalItemsUseCase get() {
        return DefaultAllTemporalItemsUseCase(temporalItemsUseCases)
    }

    override val scheduleEasyFiltersUseCase: ScheduleEasyFiltersUseCase get() {
        return ScheduleEasyFiltersUseCase(config, semantics)
    }

    /**
     * These three getters pass the same inputs: a fresh repository, a session transformer over a
     * fresh config, and the current snapshot of temporal item use cases.
     */
    override val filteredSessionsUseCase: DefaultFilteredSessionsUseCase get() {
        return DefaultFilteredSessionsUseCase(
            scheduleRepository,
            ScheduleSessionTransformer(config),
            temporalItemsUseCases,
        )
    }

    override val getSessionsWithNotesUseCase: GetSessionsWithNotesUseCase get() {
        return GetSessionsWithNotesUseCase(
            scheduleRepository,
            ScheduleSessionTransformer(config),
            temporalItemsUseCases,
        )
    }

    override val getSearchedSessionsUseCase: GetSearchedSessionsUseCase get() {
        return GetSearchedSessionsUseCase(
            scheduleRepository,
            ScheduleSessionTransformer(config),
            temporalItemsUseCases,
        )
    }

    override val allDaysUseCase: AllDaysUseCase get() {
        return DefaultAllDaysUseCase()
    }

    /**
     * The provider receives the default pages as a set through a lambda, and only the pages
     * returned by getConfiguredPageUseCases are passed on.
     */
    override val defaultPagesUseCase: PagesUseCase get() {
        return DefaultPagesUseCase(
            DefaultPageUseCaseProvider(config) { defaultPageUseCases.toSet() }
                .getConfiguredPageUseCases(),
        )
    }

    override val allExtraDataUseCase: ExtraDataUseCase get() {
        return DefaultExtraDataUseCase(extraDataSources)
    }

    /**
     * Built on first access through weakLazy under filter id SessionFilters. Its
     * DecoratedTemporalItemsUseCase captures allTemporalItemsUseCase and allExtraDataUseCase at
     * that moment, so sources registered afterwards are not part of this instance.
     */
    protected open val defaultAllSessionsFilter: SessionFiltersUseCase by weakLazy {
        SessionFiltersUseCase(
            filterId = "SessionFilters",
            allTemporalItemsUseCase = DecoratedTemporalItemsUseCase(
                useCase = allTemporalItemsUseCase,
                extraDataUseCase = allExtraDataUseCase,
                actionsUseCaseProvider = DefaultScheduleAppComponentDefaultAllSessionsFilterClosure2x1(this@DefaultScheduleAppComponent),
            ),
            allSessionCategoriesUseCase = getAllSessionCategoriesUseCase(),
            allVenueCategoriesUseCase = getAllVenueCategoriesUseCase(),
            scheduleEasyFiltersUseCase = scheduleEasyFiltersUseCase,
            semantics = semantics,
            config = config,
        )
    }

    /**
     * Evaluated while the constructor runs, so it reads scheduleRepository and the open
     * getDatabaseObservable at that time. Because it is a var, assigning another use case changes
     * what extra data sources built afterwards receive.
     */
    override var featuredSessionsUseCase: FeaturedSessionsUseCase =
        DefaultFeaturedSessionsUseCase(scheduleRepository)

    /**
     * Same construction as defaultAllSessionsFilter but under filter id MyAgenda.
     * createCustomPageUseCases reuses it, so the My Agenda tab keeps this filter even on
     * pre-filtered pages.
     */
    open val myAgendaSessionsFilter: SessionFiltersUseCase by weakLazy {
        SessionFiltersUseCase(
            filterId = "MyAgenda",
            allTemporalItemsUseCase = DecoratedTemporalItemsUseCase(
                useCase = allTemporalItemsUseCase,
                extraDataUseCase = allExtraDataUseCase,
                actionsUseCaseProvider = DefaultScheduleAppComponentMyAgendaSessionsFilterClosure2x1(this@DefaultScheduleAppComponent),
            ),
            allSessionCategoriesUseCase = getAllSessionCategoriesUseCase(),
            allVenueCategoriesUseCase = getAllVenueCategoriesUseCase(),
            scheduleEasyFiltersUseCase = scheduleEasyFiltersUseCase,
            semantics = semantics,
            config = config,
        )
    }


    /**
     * Both this getter and semantics return a new default object on every read, so nothing set on
     * one returned instance carries over to the next read.
     */
    override val config: ScheduleConfig get() {
        return DefaultScheduleConfig()
    }

    override val semantics: ScheduleSemantics get() {
        return DefaultScheduleSemantics()
    }

    /**
     * Builds two pages on each read, Schedule then My Agenda, both grouped by day. The Schedule
     * tab takes the sponsorship augmenter from the product. The My Agenda tab uses
     * ScheduleGapListAugmenter over myAgendaSessionsFilter and receives the current action
     * predicates and authUseCase.
     */
    override val defaultPageUseCases: List<PageUseCase> get() {
        return listOf(
            SchedulePageUseCase(
                pageTitle = semantics.tabTitleSchedule,
                scheduleListFilter = DefaultScheduleListFilter(
                    filtersUseCase = defaultAllSessionsFilter,
                ),
                scheduleListAugmenter = product.get(SponsorshipAppComponent::class).sponsorshipAugmenter,
                scheduleListGrouper = ScheduleListGrouperByDay(),
            ),
            MyAgendaPageUseCase(
                pageTitle = semantics.tabTitleAgenda,
                scheduleListFilter = MyAgendaScheduleListFilter(
                    actionActivePredicates = actionActivePredicates(),
                    filtersUseCase = myAgendaSessionsFilter,
                ),
                scheduleListAugmenter = ScheduleGapListAugmenter(config, myAgendaSessionsFilter),
                scheduleListGrouper = ScheduleListGrouperByDay(),
                authUseCase = authUseCase,
                config = config,
            ),
        )
    }

    override val getVenuesWithNotesUseCase: GetVenuesWithNotesUseCase get() {
        return GetVenuesWithNotesUseCase(venuesRepository, VenueTransformer())
    }

    override val getIndexesWithNotesUseCase: GetIndexesWithNotesUseCase get() {
        return GetIndexesWithNotesUseCase(indexesRepository, IndexTransformer())
    }

    override val getAttendeesWithNotesUseCase: GetAttendeesWithNotesUseCase get() {
        return GetAttendeesWithNotesUseCase(attendeesRepository, AttendeeTransformer())
    }

    /**
     * Falls back to defaultPagesUseCase when the filter is null or when filterId or categoryIds is
     * null or empty; for example filterId "abc" with categoryIds [] returns the defaults.
     * Otherwise it builds a pre-filtered use case, uses it for the Schedule tab, registers it
     * under filterId and returns a new pages use case.
     */
    override fun createPagesUseCase(scheduleFilter: ScheduleFilter?): PagesUseCase {
        val filterId = scheduleFilter?.filterId
        val categoryIds = scheduleFilter?.categoryIds
        if (filterId.isNullOrEmpty() || categoryIds.isNullOrEmpty()) {
            return defaultPagesUseCase
        }
        // categoryIds is non-empty on this path, so the parameter's null default never applies
        // here.
        val sessionFiltersUseCase = createPreFilteredSessionUseCase(filterId, categoryIds)
        val pageUseCases = createCustomPageUseCases(sessionFiltersUseCase)
        // Runs on every call, so repeated calls with the same filterId register again under that
        // id.
        registerFilters(sessionFiltersUseCase)
        return DefaultPagesUseCase(
            DefaultPageUseCaseProvider(config, DefaultScheduleAppComponentCreatePagesUseCaseClosure(pageUseCases))
                .getConfiguredPageUseCases(),
        )
    }

    /**
     * Mirrors defaultPageUseCases except that the Schedule tab filters through the given use case;
     * the My Agenda tab still uses myAgendaSessionsFilter.
     */
    private fun createCustomPageUseCases(filtersUseCase: FiltersUseCase): List<PageUseCase> {
        return listOf(
            SchedulePageUseCase(
                pageTitle = semantics.tabTitleSchedule,
                scheduleListFilter = DefaultScheduleListFilter(
                    filtersUseCase = filtersUseCase,
                ),
                scheduleListAugmenter = product.get(SponsorshipAppComponent::class).sponsorshipAugmenter,
                scheduleListGrouper = ScheduleListGrouperByDay(),
            ),
            MyAgendaPageUseCase(
                pageTitle = semantics.tabTitleAgenda,
                scheduleListFilter = MyAgendaScheduleListFilter(
                    actionActivePredicates = actionActivePredicates(),
                    filtersUseCase = myAgendaSessionsFilter,
                ),
                scheduleListAugmenter = ScheduleGapListAugmenter(config, myAgendaSessionsFilter),
                scheduleListGrouper = ScheduleListGrouperByDay(),
                authUseCase = authUseCase,
                config = config,
            ),
        )
    }

    // For both default schedule and my agenda filter
    override fun registerFilters() {
        // Reading either property here creates it through weakLazy if it has not been built yet.
        registerFilters(defaultAllSessionsFilter)
        registerFilters(myAgendaSessionsFilter)
    }

    /**
     * Registers the use case and a new ScheduleFilterSemantics under the same filterId, so lookups
     * by that id find both.
     */
    private fun registerFilters(filtersUseCase: FiltersUseCase) {
        val registry = product.get(FiltersAppComponent::class).registry
        registry.registerUseCase(
            filtersUseCase.filterId,
            DefaultScheduleAppComponentRegisterFiltersClosure1x1(filtersUseCase),
        )
        registry.registerSemantics(
            filterId = filtersUseCase.filterId,
            semantics = ScheduleFilterSemantics(),
        )
    }

    /**
     * Built like the two session filters but with categoryIds added. Its actionsUseCaseProvider
     * reads actionsUseCase on each invocation, yielding a fresh ActionsUseCase each time.
     */
    private fun createPreFilteredSessionUseCase(
        filterId: String,
        categoryIds: List<String>? = null,
    ) = PreFilteredSessionUseCase(
        filterId = filterId,
        allTemporalItemsUseCase = DecoratedTemporalItemsUseCase(
            useCase = allTemporalItemsUseCase,
            extraDataUseCase = allExtraDataUseCase,
            actionsUseCaseProvider = { actionsUseCase },
        ),
        allSessionCategoriesUseCase = getAllSessionCategoriesUseCase(),
        allVenueCategoriesUseCase = getAllVenueCategoriesUseCase(),
        scheduleEasyFiltersUseCase = scheduleEasyFiltersUseCase,
        semantics = semantics,
        config = config,
        categoryIds = categoryIds,
    )

    /**
     * Computed once, on first access, by the closure object, then cached by lazy in its default
     * synchronized mode.
     */
    override val dataExtensionProvider: Map<String, DataExtensionUseCase> by lazy(
        DefaultScheduleAppComponentDataExtensionProviderClosure2
    )

    /**
     * Default sources in order: regular, private and locked sessions. Entries are factories, so
     * each read of temporalItemsUseCases builds new use cases; registerTemporalItemsSource appends
     * after these three.
     */
    private val temporalItemSources: MutableList<() -> TemporalItemsUseCase> = mutableListOf(
        { AllSessionUseCase(scheduleRepository, ScheduleSessionTransformer(config)) },
        { PrivateSessionUseCase(scheduleRepository, SchedulePrivateSessionTransformer(config)) },
        { LockedSessionUseCase(scheduleRepository, ScheduleLockedSessionTransformer(config)) },
    )

    /**
     * Factories run when extraDataSources is read, so the highlighted source gets the
     * recommendationsUseCase and featuredSessionsUseCase values of that moment, and
     * recommendationsUseCase may still be null.
     */
    private val extraDataSourceProviders: MutableList<() -> ExtraDataSource> = mutableListOf(
        { DataExtensionExtraDataSource(dataExtensionProvider, scheduleRepository) },
        { HighlightedSessionsExtraDataSource(recommendationsUseCase, featuredSessionsUseCase) },
    )


    /**
     * Evaluated on each call: the predicates of registered actions, skipping actions without one,
     * are united with the legacy set. The union drops duplicates, so two registry predicates plus
     * one equal legacy predicate give two.
     */
    override val actionActivePredicates: () -> Set<ActionActivePredicate> = {
        val predicates = product.get(ActionComponent::class)
            .registry.getAll()
            .mapNotNull { it.actionActivePredicate }
            .toSet()
        predicates + legacyActionActivePredicates()
    }

    /**
     * A provider takes effect only in lists built after it is added; filters already built keep
     * their earlier snapshot.
     */
    override fun registerTemporalItemsSource(provider: () -> TemporalItemsUseCase) {
        temporalItemSources.add(provider)
    }

    override fun registerExtraDataSource(provider: () -> ExtraDataSource) {
        extraDataSourceProviders.add(provider)
    }

    /**
     * Invokes every factory on each read, returning new instances in registration order.
     */
    override val temporalItemsUseCases get() = temporalItemSources.map { it() }

    override val extraDataSources get() = extraDataSourceProviders.map { it() }

    companion object {
        const val TAG = "ScheduleAppComponent"
    }
}
