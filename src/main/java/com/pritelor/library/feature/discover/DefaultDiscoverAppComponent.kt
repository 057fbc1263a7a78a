/*
 * Wires the discover feature's objects together. Configuration, semantics, repositories and most
 * use cases are built on first access and then reused. The extra-data use cases and the featured,
 * up-next and recommendation use cases are rebuilt on every call. The discover repository and the
 * attendee journey repository read one shared database stream. The session use cases get their
 * repository, config and action use cases from the schedule component, which is found through the
 * product. Extra-data sources are held as factories that callers can add to, and every request
 * invokes them again to build new sources.
 */
package com.pritelor.library.feature.discover

import android.content.Context
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.discover.config.AttendeeJourneyChecklistConfig
import com.pritelor.library.feature.discover.config.DefaultAttendeeJourneyChecklistConfig
import com.pritelor.library.feature.discover.config.DefaultDiscoverConfig
import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.data.DefaultDiscoverRepository
import com.pritelor.library.feature.discover.data.DiscoverRepository
import com.pritelor.library.feature.discover.data.RetrofitClient
import com.pritelor.library.feature.discover.data.local.DefaultDiscoverLocalDataSource
import com.pritelor.library.feature.discover.data.local.attendeejourney.DefaultAttendeeJourneyLocalSource
import com.pritelor.library.feature.discover.data.local.sql.DiscoverDatabaseSource
import com.pritelor.library.feature.discover.data.local.sql.attendeejourney.AttendeeJourneyChecklistSQLBuilder
import com.pritelor.library.feature.discover.data.remote.DefaultDiscoverRemoteDataSource
import com.pritelor.library.feature.discover.data.remote.attendeejourney.AttendeeJourneyChecklistRetrofitClient
import com.pritelor.library.feature.discover.data.remote.attendeejourney.DefaultAttendeeJourneyRemoteSource
import com.pritelor.library.feature.discover.data.repository.attendeejourney.AttendeeJourneyRepository
import com.pritelor.library.feature.discover.data.repository.attendeejourney.DefaultAttendeeJourneyRepository
import com.pritelor.library.feature.discover.domain.DefaultGetDiscoverAuthUseCase
import com.pritelor.library.feature.discover.domain.DefaultGetDiscoverFeaturedSessionsUseCase
import com.pritelor.library.feature.discover.domain.DefaultGetDiscoverUpNextSessionsUseCase
import com.pritelor.library.feature.discover.domain.DefaultGetDiscoverUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverAuthUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverFeaturedSessionsUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverRecommendationUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverUpNextSessionsUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverUseCase
import com.pritelor.library.feature.discover.domain.transform.AttendeeJourneyTransformer
import com.pritelor.library.feature.discover.domain.transform.DiscoverTransformer
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.DefaultFilterAttendeeJourneyActivities
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.DefaultGetAttendeeJourneyActivitiesUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.DefaultUpdateAttendeeJourneyActivityStatusUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.DiscoverContainerFilterAttendeeJourneyActivities
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.GetAttendeeJourneyActivitiesUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.UpdateAttendeeJourneyActivityStatusUseCase
import com.pritelor.library.feature.discover.domain.usecase.recommendation.DefaultGetDiscoverRecommendationUseCase
import com.pritelor.library.feature.discover.semantics.DiscoverSemantics
import com.pritelor.library.feature.discover.semantics.attendeejourney.AttendeeJourneySemantics
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.api.domain.DataExtensionUseCase
import com.pritelor.library.feature.schedule.api.domain.ExtraDataSource
import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase
import com.pritelor.library.feature.schedule.domain.AuthUseCase
import com.pritelor.library.feature.schedule.domain.DataExtensionExtraDataSource
import com.pritelor.library.feature.schedule.domain.DefaultExtraDataUseCase
import com.pritelor.library.feature.schedule.domain.DiscoverEntityTransformer
import com.pritelor.library.feature.schedule.domain.MyAgendaScheduleListFilter
import com.pritelor.library.feature.schedule.domain.ScheduleSessionTransformer
import com.pritelor.ui.theming.config.ThemingConfig
import com.selbero.azimov.model.Prefs
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import net.sqlcipher.database.SQLiteDatabase

/**
 * Open so a subclass can replace pieces. Construction only assembles the database stream and the
 * factory list; everything declared with lazy waits until it is first read.
 */
open class DefaultDiscoverAppComponent(
        protected val context: Context,
        protected val product: Product
) : DiscoverAppComponent {

    // Shared by all subscribers; the last database is replayed while anyone is subscribed
    protected val databaseObservable: Observable<SQLiteDatabase> =
        DiscoverDatabaseSource()
                .observeOn(Schedulers.io())
                .map(DatabaseObservableMapper)
                .replay(1)
                .refCount()

    /**
     * Resolved from the product on first read and kept. Every session use case below goes through
     * it, so the product must supply a ScheduleAppComponent before any of them is used.
     */
    val scheduleAppComponent: ScheduleAppComponent by lazy { product.getAppComponent(ScheduleAppComponent::class.java) }

    // Config
    override val config: DiscoverConfig by lazy {
        // Built once on first read. The repositories, the remote sources and the checklist config
        // all receive this same instance.
        DefaultDiscoverConfig(ThemingConfig(context))
    }

    /**
     * Passing DiscoverSemanticsFactory to lazy makes it the initializer, so it runs once, on the
     * first read, and its result is kept.
     */
    override val semantics: DiscoverSemantics by lazy(DiscoverSemanticsFactory)

    override val attendeeJourneySemantics: AttendeeJourneySemantics by lazy(AttendeeJourneySemanticsFactory)

    // Domain
    override val discoverRepository: DiscoverRepository by lazy {
        // Local and remote sources get the same config. The local source reads the shared
        // databaseObservable, so it shares that stream and its replayed database with the attendee
        // journey local source.
        DefaultDiscoverRepository(
                DefaultDiscoverLocalDataSource(
                        config,
                        databaseObservable,
                        product[AppInfoProvider::class]
                ),
                DefaultDiscoverRemoteDataSource(config, product[AppInfoProvider::class])
        )
    }

    override val getDiscoverUseCase: GetDiscoverUseCase by lazy {
        DefaultGetDiscoverUseCase(
                config,
                discoverRepository,
                DiscoverTransformer()
        )
    }

    /**
     * Differs from getAllAttendeeJourneyActivitiesUseCase only in its filter: this one uses
     * DiscoverContainerFilterAttendeeJourneyActivities, the other
     * DefaultFilterAttendeeJourneyActivities. Both read the same repository.
     */
    override val getAttendeeJourneyActivitiesUseCase: GetAttendeeJourneyActivitiesUseCase by lazy {
        DefaultGetAttendeeJourneyActivitiesUseCase(
                attendeeJourneyRepository,
                AttendeeJourneyTransformer(),
                DiscoverContainerFilterAttendeeJourneyActivities()
        )
    }

    override val getAllAttendeeJourneyActivitiesUseCase: GetAttendeeJourneyActivitiesUseCase by lazy {
        DefaultGetAttendeeJourneyActivitiesUseCase(
                attendeeJourneyRepository,
                AttendeeJourneyTransformer(),
                DefaultFilterAttendeeJourneyActivities()
        )
    }

    /**
     * Built with the same repository and the same filter type as
     * getAttendeeJourneyActivitiesUseCase, but it gets its own transformer and filter instances.
     */
    override val updateAttendeeJourneyActivityStatusUseCase: UpdateAttendeeJourneyActivityStatusUseCase by lazy {
        DefaultUpdateAttendeeJourneyActivityStatusUseCase(
                attendeeJourneyRepository,
                AttendeeJourneyTransformer(),
                DiscoverContainerFilterAttendeeJourneyActivities()
        )
    }

    /**
     * One instance, shared by the Retrofit client and the attendee journey local source; it is
     * built from the discover config.
     */
    private val attendeeJourneyChecklistConfig: AttendeeJourneyChecklistConfig by lazy {
        DefaultAttendeeJourneyChecklistConfig(config)
    }

    /**
     * Only its retrofitClient is used, by the attendee journey remote source, so it is created
     * when that repository is first built.
     */
    private val retrofit: RetrofitClient by lazy {
        AttendeeJourneyChecklistRetrofitClient(product, attendeeJourneyChecklistConfig)
    }

    /**
     * The remote source talks through the checklist Retrofit client. The local source uses the
     * shared database stream, SQL from AttendeeJourneyChecklistSQLBuilder, the checklist config
     * and the Prefs instance.
     */
    override val attendeeJourneyRepository: AttendeeJourneyRepository by lazy {
        DefaultAttendeeJourneyRepository(
                DefaultAttendeeJourneyRemoteSource(
                        config,
                        product[AppInfoProvider::class],
                        retrofit.retrofitClient
                ),
                DefaultAttendeeJourneyLocalSource(
                        attendeeJourneyChecklistConfig,
                        databaseObservable,
                        AttendeeJourneyChecklistSQLBuilder(),
                        product[AppInfoProvider::class],
                        Prefs.getInstance()
                )
        )
    }

    /**
     * DataExtensionProviderFactory is the initializer, so it runs once; the first read happens
     * only when the default extra-data factory is invoked.
     */
    override val dataExtensionProvider: Map<String, DataExtensionUseCase> by lazy(DataExtensionProviderFactory)

    /**
     * Starts with one factory. Its lambda body runs only when a source list is requested, so
     * dataExtensionProvider and the schedule component are not resolved at construction. Each
     * invocation builds a new DataExtensionExtraDataSource.
     */
    private val commonExtraDataSources: MutableList<() -> ExtraDataSource> = mutableListOf({
        DataExtensionExtraDataSource(dataExtensionProvider, scheduleAppComponent.scheduleRepository)
    })

    /**
     * The + copies commonExtraDataSources into a new list on first read. Factories registered
     * after that are missing here but still appear in getCommonExtraDataSources. The
     * recommendation factory comes first; for example, with one registered extra the list holds
     * three factories: recommendation, default, extra.
     */
    private val recommendationExtraDataSource: List<() -> ExtraDataSource> by lazy {
        listOf(RecommendationExtraDataSource(this)) + commonExtraDataSources
    }

    /**
     * Follows the same snapshot rule as recommendationExtraDataSource, with the featured session
     * factory at the head.
     */
    private val featuredSessionExtraDataSource: List<() -> ExtraDataSource> by lazy {
        listOf(FeaturedSessionExtraDataSource(this)) + commonExtraDataSources
    }

    /**
     * Refers to defaultAuthUseCase, declared below. That works because both are lazy; reading this
     * one forces that one first.
     */
    override val getDiscoverAuthUseCase: GetDiscoverAuthUseCase by lazy {
        DefaultGetDiscoverAuthUseCase(defaultAuthUseCase)
    }

    private val defaultAuthUseCase: AuthUseCase by lazy(DefaultAuthUseCaseFactory)

    //region app component
    override val commonExtraDataUseCase: ExtraDataUseCase
        get() = DefaultExtraDataUseCase(getCommonExtraDataSources())

    /**
     * A getter, not a stored value. Each read builds a new DefaultExtraDataUseCase over freshly
     * invoked factories, so no source instances are shared between reads; the same holds for the
     * other two extra-data properties.
     */
    override val recommendationExtraDataUseCase: ExtraDataUseCase
        get() = DefaultExtraDataUseCase(getRecommendationExtraDataSources())

    override val featuredSessionExtraDataUseCase: ExtraDataUseCase
        get() = DefaultExtraDataUseCase(getFeaturedSessionExtraDataSources())

    /**
     * Appends to the shared list. The new provider reaches getCommonExtraDataSources and
     * commonExtraDataUseCase at once, but reaches the recommendation and featured lists only if
     * added before their first read. Duplicates are not checked, so adding one provider twice
     * yields two sources.
     */
    override fun registerExtraDataSource(provider: () -> ExtraDataSource) {
        commonExtraDataSources.add(provider)
    }

    /**
     * Invokes every factory in list order, the default one first, and returns a new list of new
     * sources on each call.
     */
    override fun getCommonExtraDataSources(): List<ExtraDataSource> {
        return commonExtraDataSources.map { invoke -> invoke.invoke() }
    }

    /**
     * Invokes the snapshot taken on first read, so its length does not change afterwards even if
     * more providers are registered.
     */
    override fun getRecommendationExtraDataSources(): List<ExtraDataSource> {
        return recommendationExtraDataSource.map { invoke -> invoke.invoke() }
    }

    override fun getFeaturedSessionExtraDataSources(): List<ExtraDataSource> {
        return featuredSessionExtraDataSource.map { invoke -> invoke.invoke() }
    }

    /**
     * Each call builds a new use case and a new ScheduleSessionTransformer. Reading
     * featuredSessionExtraDataUseCase here invokes its factories at this moment.
     */
    override fun getGetDiscoverFeaturedSessionsUseCase(): GetDiscoverFeaturedSessionsUseCase =
            DefaultGetDiscoverFeaturedSessionsUseCase(
                    scheduleAppComponent.scheduleRepository,
                    ScheduleSessionTransformer(scheduleAppComponent.config),
                    featuredSessionExtraDataUseCase,
                    scheduleAppComponent.actionsUseCase
            )

    /**
     * actionActivePredicates() is called when this use case is built, so the agenda filter gets
     * the predicates as they are at that point. This use case takes the common extra data rather
     * than a session-specific list.
     */
    override fun getGetDiscoverUpNextSessionsUseCase(): GetDiscoverUpNextSessionsUseCase =
            DefaultGetDiscoverUpNextSessionsUseCase(
                    scheduleAppComponent.config,
                    scheduleAppComponent.allTemporalItemsUseCase,
                    MyAgendaScheduleListFilter(scheduleAppComponent.actionActivePredicates()),
                    commonExtraDataUseCase,
                    scheduleAppComponent.actionsUseCase
            )

    /**
     * Joins schedule recommendations with the schedule repository through both transformers. Its
     * extra data puts the recommendation source ahead of the common ones, and each call builds new
     * transformers and a new use case.
     */
    override fun getGetDiscoverRecommendationsUseCase(): GetDiscoverRecommendationUseCase =
            DefaultGetDiscoverRecommendationUseCase(
                    scheduleAppComponent.recommendationsUseCase,
                    scheduleAppComponent.scheduleRepository,
                    ScheduleSessionTransformer(
                            scheduleAppComponent.config
                    ),
                    DiscoverEntityTransformer(),
                    recommendationExtraDataUseCase,
                    scheduleAppComponent.actionsUseCase
            )


    //endregion
}
