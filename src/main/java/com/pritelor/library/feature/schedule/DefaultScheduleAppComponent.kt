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

open class DefaultScheduleAppComponent(protected val product: Product) : ScheduleAppComponent {

    override var recommendationsUseCase: ScheduleRecommendationsUseCase? = null

    private var legacyActionActivePredicates: () -> Set<ActionActivePredicate> =
        DefaultScheduleAppComponentLegacyActionActivePredicatesClosure

    @Deprecated(
        "It is no longer necessary to register actionActivePredicates",
        replaceWith = ReplaceWith("DefaultScheduleAppComponent(product: Product)"),
    )
    constructor(product: Product, actionActivePredicates: () -> Set<ActionActivePredicate>) : this(product) {
        this.legacyActionActivePredicates = actionActivePredicates
    }

    override fun init() {
        // NO OP
    }

    override val actionConfigProvider: ActionConfigProvider = DefaultActionConfigProvider(
        getConfig(),
        {
            get(product, ActionComponent::class)
                .registry.getAll()
                .map { it.type }
                .toSet()
        },
    )

    override val dataExtensionsRegistry: DataExtensionsRegistry = DefaultDataExtensionsRegistry()

    override val authUseCase: AuthUseCase = DefaultAuthUseCase()

    protected open fun getDatabaseObservable(): Observable<SQLiteDatabase> {
        return ScheduleDatabaseSource().observeOn(Schedulers.io())
    }

    private fun getUserDatabaseObservable(): Observable<SQLiteDatabase> {
        return UserAccessDatabaseSource().observeOn(Schedulers.io())
    }

    protected open fun getAttendeeDatabaseObservable(): Observable<SQLiteDatabase> {
        return AttendeeDatabaseSource().observeOn(Schedulers.io())
    }

    override fun getActionsUseCase(): ActionsUseCase<TemporalScheduleItem> {
        val actionComponent = get(product, ActionComponent::class)
        val registeredActionTypes = get(product, ActionComponent::class).registry.getAll().map { it.type }.toSet()
        return ActionsUseCase(
            actionTypes = registeredActionTypes,
            actionDefaultUseCase = actionComponent.actionDefaultUseCase,
            actionLoadUseCase = actionComponent.actionLoadUseCase,
            actionReactiveUseCase = actionComponent.actionReactiveUseCase,
        )
    }

    override fun getScheduleRepository(): ScheduleRepository {
        return DefaultScheduleRepository(
            DefaultLocalDataSource(
                getDatabaseObservable(),
                getUserDatabaseObservable(),
                prefsCache = PrefsCache.getInstance(),
            ),
        )
    }

    override fun getVenuesRepository(): VenuesRepository {
        return DefaultVenuesRepository(DefaultVenuesLocalDataSource(getDatabaseObservable()))
    }

    override fun getIndexesRepository(): IndexesRepository {
        return DefaultIndexesRepository(DefaultIndexesLocalDataSource(getDatabaseObservable()))
    }

    override fun getAttendeesRepository(): AttendeesRepository {
        return DefaultAttendeesRepository(DefaultAttendeesLocalDataSource(getAttendeeDatabaseObservable()))
    }

    protected open fun getAllSessionCategoriesUseCase(): AllSessionCategoriesUseCase {
        return AllSessionCategoriesUseCase(getScheduleRepository())
    }

    protected open fun getAllVenueCategoriesUseCase(): AllVenueCategoriesUseCase {
        return AllVenueCategoriesUseCase(getScheduleRepository())
    }

    protected open fun getAllCategoryLinksUseCase(): AllCategoryLinksUseCase {
        return DefaultAllCategoryLinksUseCase(getScheduleRepository())
    }

    override fun getAllTemporalItemsUseCase(): AllTemporalItemsUseCase {
        return DefaultAllTemporalItemsUseCase(getTemporalItemsUseCases())
    }

    override fun getScheduleEasyFiltersUseCase(): ScheduleEasyFiltersUseCase {
        return ScheduleEasyFiltersUseCase(getConfig(), getSemantics())
    }

    override fun getFilteredSessionsUseCase(): DefaultFilteredSessionsUseCase {
        return DefaultFilteredSessionsUseCase(
            getScheduleRepository(),
            ScheduleSessionTransformer(getConfig()),
            getTemporalItemsUseCases(),
        )
    }

    override fun getGetSessionsWithNotesUseCase(): GetSessionsWithNotesUseCase {
        return GetSessionsWithNotesUseCase(
            getScheduleRepository(),
            ScheduleSessionTransformer(getConfig()),
            getTemporalItemsUseCases(),
        )
    }

    override fun getGetSearchedSessionsUseCase(): GetSearchedSessionsUseCase {
        return GetSearchedSessionsUseCase(
            getScheduleRepository(),
            ScheduleSessionTransformer(getConfig()),
            getTemporalItemsUseCases(),
        )
    }

    override fun getAllDaysUseCase(): AllDaysUseCase {
        return DefaultAllDaysUseCase()
    }

    override fun getDefaultPagesUseCase(): PagesUseCase {
        return DefaultPagesUseCase(
            DefaultPageUseCaseProvider(getConfig()) { getDefaultPageUseCases().toSet() }
                .getConfiguredPageUseCases(),
        )
    }

    override fun getAllExtraDataUseCase(): ExtraDataUseCase {
        return DefaultExtraDataUseCase(getExtraDataSources())
    }

    protected open val defaultAllSessionsFilter: SessionFiltersUseCase by weakLazy {
        SessionFiltersUseCase(
            filterId = "SessionFilters",
            temporalItemsUseCase = DecoratedTemporalItemsUseCase(
                useCase = getAllTemporalItemsUseCase(),
                extraDataUseCase = getAllExtraDataUseCase(),
                actionsUseCaseProvider = DefaultScheduleAppComponentDefaultAllSessionsFilterClosure2x1(this@DefaultScheduleAppComponent),
            ),
            sessionCategoriesUseCase = getAllSessionCategoriesUseCase(),
            venueCategoriesUseCase = getAllVenueCategoriesUseCase(),
            easyFiltersUseCase = getScheduleEasyFiltersUseCase(),
            scheduleSemantics = getSemantics(),
            config = getConfig(),
        )
    }

    override var featuredSessionsUseCase: FeaturedSessionsUseCase =
        DefaultFeaturedSessionsUseCase(getScheduleRepository())

    open val myAgendaSessionsFilter: SessionFiltersUseCase by weakLazy {
        SessionFiltersUseCase(
            filterId = "MyAgenda",
            temporalItemsUseCase = DecoratedTemporalItemsUseCase(
                useCase = getAllTemporalItemsUseCase(),
                extraDataUseCase = getAllExtraDataUseCase(),
                actionsUseCaseProvider = DefaultScheduleAppComponentMyAgendaSessionsFilterClosure2x1(this@DefaultScheduleAppComponent),
            ),
            sessionCategoriesUseCase = getAllSessionCategoriesUseCase(),
            venueCategoriesUseCase = getAllVenueCategoriesUseCase(),
            easyFiltersUseCase = getScheduleEasyFiltersUseCase(),
            scheduleSemantics = getSemantics(),
            config = getConfig(),
        )
    }


    override fun getConfig(): ScheduleConfig {
        return DefaultScheduleConfig()
    }

    override fun getSemantics(): ScheduleSemantics {
        return DefaultScheduleSemantics()
    }

    override fun getDefaultPageUseCases(): List<PageUseCase> {
        return listOf(
            SchedulePageUseCase(
                pageTitle = getSemantics().tabTitleSchedule,
                scheduleListFilter = DefaultScheduleListFilter(
                    filtersUseCase = defaultAllSessionsFilter,
                ),
                scheduleListAugmenter = get(product, SponsorshipAppComponent::class).sponsorshipAugmenter,
                scheduleListGrouper = ScheduleListGrouperByDay(),
            ),
            MyAgendaPageUseCase(
                pageTitle = getSemantics().tabTitleAgenda,
                scheduleListFilter = MyAgendaScheduleListFilter(
                    actionActivePredicates = actionActivePredicates(),
                    filtersUseCase = myAgendaSessionsFilter,
                ),
                scheduleListAugmenter = ScheduleGapListAugmenter(getConfig(), myAgendaSessionsFilter),
                scheduleListGrouper = ScheduleListGrouperByDay(),
                authUseCase = authUseCase,
                config = getConfig(),
            ),
        )
    }

    override fun getGetVenuesWithNotesUseCase(): GetVenuesWithNotesUseCase {
        return GetVenuesWithNotesUseCase(getVenuesRepository(), VenueTransformer())
    }

    override fun getGetIndexesWithNotesUseCase(): GetIndexesWithNotesUseCase {
        return GetIndexesWithNotesUseCase(getIndexesRepository(), IndexTransformer())
    }

    override fun getGetAttendeesWithNotesUseCase(): GetAttendeesWithNotesUseCase {
        return GetAttendeesWithNotesUseCase(getAttendeesRepository(), AttendeeTransformer())
    }

    override fun createPagesUseCase(scheduleFilter: ScheduleFilter?): PagesUseCase {
        val filterId = scheduleFilter?.filterId
        val categoryIds = scheduleFilter?.categoryIds
        if (filterId.isNullOrEmpty() || categoryIds.isNullOrEmpty()) {
            return getDefaultPagesUseCase()
        }
        val sessionFiltersUseCase = createPreFilteredSessionUseCase(filterId, categoryIds)
        val pageUseCases = createCustomPageUseCases(sessionFiltersUseCase)
        registerFilters(sessionFiltersUseCase)
        return DefaultPagesUseCase(
            DefaultPageUseCaseProvider(getConfig(), DefaultScheduleAppComponentCreatePagesUseCaseClosure(pageUseCases))
                .getConfiguredPageUseCases(),
        )
    }

    private fun createCustomPageUseCases(filtersUseCase: FiltersUseCase): List<PageUseCase> {
        return listOf(
            SchedulePageUseCase(
                pageTitle = getSemantics().tabTitleSchedule,
                scheduleListFilter = DefaultScheduleListFilter(
                    filtersUseCase = filtersUseCase,
                ),
                scheduleListAugmenter = get(product, SponsorshipAppComponent::class).sponsorshipAugmenter,
                scheduleListGrouper = ScheduleListGrouperByDay(),
            ),
            MyAgendaPageUseCase(
                pageTitle = getSemantics().tabTitleAgenda,
                scheduleListFilter = MyAgendaScheduleListFilter(
                    actionActivePredicates = actionActivePredicates(),
                    filtersUseCase = myAgendaSessionsFilter,
                ),
                scheduleListAugmenter = ScheduleGapListAugmenter(getConfig(), myAgendaSessionsFilter),
                scheduleListGrouper = ScheduleListGrouperByDay(),
                authUseCase = authUseCase,
                config = getConfig(),
            ),
        )
    }

    // For both default schedule and my agenda filter
    override fun registerFilters() {
        registerFilters(defaultAllSessionsFilter)
        registerFilters(myAgendaSessionsFilter)
    }

    private fun registerFilters(filtersUseCase: FiltersUseCase) {
        val registry = get(product, FiltersAppComponent::class).registry
        registry.registerUseCase(
            filtersUseCase.filterId,
            DefaultScheduleAppComponentRegisterFiltersClosure1x1(filtersUseCase),
        )
        registry.registerSemantics(
            filterId = filtersUseCase.filterId,
            semantics = ScheduleFilterSemantics(),
        )
    }

    private fun createPreFilteredSessionUseCase(
        filterId: String,
        categoryIds: List<String>? = null,
    ) = PreFilteredSessionUseCase(
        filterId = filterId,
        temporalItemsUseCase = DecoratedTemporalItemsUseCase(
            useCase = getAllTemporalItemsUseCase(),
            extraDataUseCase = getAllExtraDataUseCase(),
            actionsUseCaseProvider = { getActionsUseCase() },
        ),
        sessionCategoriesUseCase = getAllSessionCategoriesUseCase(),
        venueCategoriesUseCase = getAllVenueCategoriesUseCase(),
        easyFiltersUseCase = getScheduleEasyFiltersUseCase(),
        scheduleSemantics = getSemantics(),
        config = getConfig(),
        categoryIds = categoryIds,
    )

    override val dataExtensionProvider: Map<String, DataExtensionUseCase> by lazy(
        DefaultScheduleAppComponentDataExtensionProviderClosure2
    )

    private val temporalItemSources: MutableList<() -> TemporalItemsUseCase> = mutableListOf(
        { AllSessionUseCase(getScheduleRepository(), ScheduleSessionTransformer(getConfig())) },
        { PrivateSessionUseCase(getScheduleRepository(), SchedulePrivateSessionTransformer(getConfig())) },
        { LockedSessionUseCase(getScheduleRepository(), ScheduleLockedSessionTransformer(getConfig())) },
    )

    private val extraDataSources: MutableList<() -> ExtraDataSource> = mutableListOf(
        { DataExtensionExtraDataSource(dataExtensionProvider, getScheduleRepository()) },
        { HighlightedSessionsExtraDataSource(recommendationsUseCase, featuredSessionsUseCase) },
    )


    override val actionActivePredicates: () -> Set<ActionActivePredicate> = {
        val predicates = get(product, ActionComponent::class)
            .registry.getAll()
            .mapNotNull { it.actionActivePredicate }
            .toSet()
        predicates + legacyActionActivePredicates()
    }

    override fun registerTemporalItemsSource(provider: () -> TemporalItemsUseCase) {
        temporalItemSources.add(provider)
    }

    override fun registerExtraDataSource(provider: () -> ExtraDataSource) {
        extraDataSources.add(provider)
    }

    override fun getTemporalItemsUseCases() = temporalItemSources.map { it() }

    override fun getExtraDataSources() = extraDataSources.map { it() }

    companion object {
        const val TAG = "ScheduleAppComponent"
    }
}
