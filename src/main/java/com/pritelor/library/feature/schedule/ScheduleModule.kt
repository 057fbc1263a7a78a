/*
 * Registers the schedule feature: it returns app-level and screen-level component bundles, a
 * detail-section factory keyed by name, and factory methods for several list adapters. Each
 * factory method looks up ActionComponent, ScheduleAppComponent and ScheduleScreenComponent
 * through product.get at call time, not at construction. The two schedule components come from
 * this module's own bundles, while ActionComponent must already be available from the product. The
 * three adapter factories feed the same inputs into different adapter classes: the view holder
 * registry, config, an ActionViewRecycler over the action registry, a fresh coroutine scope, the
 * action component, the actions use case and the activity.
 */
package com.pritelor.library.feature.schedule

import android.content.Context
import android.database.Cursor
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionActivePredicate
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.core.AppComponent
import com.pritelor.core.ComponentBundle
import com.pritelor.core.Module
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.discover.AttendeeJourneyActivityDetailsScreenComponent
import com.pritelor.library.feature.discover.DefaultDiscoverAppComponent
import com.pritelor.library.feature.discover.DiscoverAppComponent
import com.pritelor.library.feature.discover.DiscoverMoreScreenComponent
import com.pritelor.library.feature.discover.DiscoverScreenComponent
import com.pritelor.library.feature.favorites.DefaultFavoriteAppComponent
import com.pritelor.library.feature.favorites.FavoritesAppComponent
import com.pritelor.library.feature.filters.FiltersAppComponent
import com.pritelor.library.feature.filters.view.FiltersScreenComponent
import com.pritelor.library.feature.schedule.domain.ScheduleSessionTransformer
import com.pritelor.library.feature.schedule.view.ScheduleSessionView
import com.pritelor.library.feature.schedule.view.details.ScheduleDetailSection
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleAdapterCore
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleListAdapterCore
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleUnifiedMviNotesListAdapter
import com.pritelor.library.feature.sessionstatus.DefaultSessionStatusAppComponent
import com.pritelor.library.feature.sessionstatus.SessionStatusAppComponent
import com.pritelor.library.feature.sessionstatus.SessionStatusAppComponentLazyInit
import com.pritelor.library.feature.sponsorship.DefaultSponsorshipAppComponent
import com.pritelor.library.feature.sponsorship.SponsorshipAppComponent
import com.pritelor.library.feature.sponsorship.SponsorshipAppComponentLazyInit
import com.pritelor.library.feature.today.TodayComponent
import com.pritelor.library.feature.today.TodayLazyInit
import com.pritelor.mvi.view.GenericListAdapter
import com.pritelor.mvi.view.MviListAdapter
import com.pritelor.screen.ScreenComponent
import com.selbero.azimov.adapter.EventAdapter
import com.selbero.azimov.adapter.UnifiedMviNotesListAdapter
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel
import com.selbero.azimov.interfaces.DetailsSection
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.model.DataObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * The class is open and its constructor properties are protected, so a subclass can override any
 * of the getters and still reach context and product.
 */
open class ScheduleModule(protected val context: Context,
                          protected val product: Product
) : Module {

    @Deprecated(
        "It is no longer necessary to register actionActivePredicates",
        ReplaceWith("DefaultScheduleAppComponent(product: Product)")
    )
    /**
     * This constructor delegates to the primary constructor first, so the default supplier below
     * is already in place before its body replaces it.
     */
    constructor(
        context: Context,
        product: Product,
        actionActivePredicates: () -> Set<ActionActivePredicate>
    ) : this(context, product) {
        // This assignment runs after the property initializers, so it overwrites the empty-set
        // default with the caller's supplier.
        this.actionActivePredicates = actionActivePredicates
    }


    /**
     * When the primary constructor is used, this stays a supplier that yields an empty set on
     * every call.
     */
    protected var actionActivePredicates: () -> Set<ActionActivePredicate> = { setOf() }

    override val identifier: String = "schedule"

    /**
     * The version string is read once, during construction, so the context must be able to resolve
     * resources when the module is created.
     */
    override val version: String = context.getString(R.string.schedule_version)

    /**
     * There are six bundles, each keyed by the component interface class. Only Schedule,
     * Sponsorship and SessionStatus carry a lazy-init object; Filters, Discover and Favorites are
     * passed without one.
     */
    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>>
        {
            // New component instances are built on every call, so two calls return separate
            // objects rather than shared ones.
            return arrayOf(
                ComponentBundle(
                    ScheduleAppComponent::class,
                    DefaultScheduleAppComponent(product),
                    ScheduleAppComponentLazyInit(context, product)
                ),
                ComponentBundle(FiltersAppComponent::class, FiltersAppComponent()),
                ComponentBundle(
                    SponsorshipAppComponent::class,
                    DefaultSponsorshipAppComponent(product),
                    SponsorshipAppComponentLazyInit()
                ),
                ComponentBundle(
                    SessionStatusAppComponent::class,
                    DefaultSessionStatusAppComponent(product),
                    SessionStatusAppComponentLazyInit(product)
                ),
                ComponentBundle(
                    DiscoverAppComponent::class,
                    DefaultDiscoverAppComponent(
                        context,
                        product
                    )
                ),
                ComponentBundle(
                    FavoritesAppComponent::class,
                    DefaultFavoriteAppComponent(product)
                )
            )
        }

    /**
     * There are seven screen bundles. Only the Schedule and Today entries carry a lazy-init
     * object, and FiltersScreenComponent and TodayComponent are concrete classes rather than
     * Default implementations.
     */
    override fun getScreenComponents(): Array<ComponentBundle<out ScreenComponent>>
        {
            return arrayOf(
                ComponentBundle(
                    ScheduleScreenComponent::class,
                    DefaultScheduleScreenComponent(product),
                    ScheduleScreenComponentLazyInit(product)
                ),
                ComponentBundle(FiltersScreenComponent::class, FiltersScreenComponent(product)),
                ComponentBundle(
                    SessionsScreenComponent::class,
                    DefaultSessionsScreenComponent(product)
                ),
                ComponentBundle(
                    TodayComponent::class,
                    TodayComponent(context, product),
                    TodayLazyInit(product)
                ),
                ComponentBundle(
                    DiscoverScreenComponent::class,
                    DiscoverScreenComponent(
                        context,
                        product
                    )
                ),
                ComponentBundle(
                    DiscoverMoreScreenComponent::class,
                    DiscoverMoreScreenComponent(
                        context,
                        product
                    )
                ),
                ComponentBundle(
                    AttendeeJourneyActivityDetailsScreenComponent::class,
                    AttendeeJourneyActivityDetailsScreenComponent(
                        context,
                        product
                    )
                )
            )
        }

    /**
     * The map holds a single key, "session_info". The three components are fetched inside the
     * lambda, so each lookup happens when a section is built, not when this map is created.
     */
    override fun getDetailSectionProviders(): Map<String,
            (cursor: Cursor, detailsView: DetailsView, dataObject: DataObject) -> DetailsSection> {
        return mapOf(
            "session_info"
                    to { cursor, detailsView, dataObject ->
                ScheduleDetailSection(
                    cursor,
                    detailsView,
                    dataObject,
                    product.get(ActionComponent::class),
                    product.get(ScheduleAppComponent::class),
                    product.get(ScheduleScreenComponent::class)
                )
            }
        )
    }

    /**
     * This returns ScheduleListAdapterCore as a GenericListAdapter. Its inputs are the same as
     * those of the next two factories; only the adapter class differs.
     */
    override fun getScheduleListAdapterCore(activity: FragmentActivity): GenericListAdapter<GenericViewModel> {
        val actionComponent = product.get(ActionComponent::class)
        val scheduleAppComponent = product.get(ScheduleAppComponent::class)
        val actionsUseCase = scheduleAppComponent.actionsUseCase
        val screenComponent = product.get(ScheduleScreenComponent::class)
        val scheduleConfig = scheduleAppComponent.config
        // Each call creates its own scope with a fresh Job on Dispatchers.Default, despite the io
        // name. The module keeps no reference to the scope or its Job, so only the adapter that
        // receives it holds it.
        val ioScope = CoroutineScope(Job() + Dispatchers.Default)

        return ScheduleListAdapterCore(
            screenComponent.viewHolderFactoryRegistry,
            scheduleConfig,
            ActionViewRecycler(actionComponent.registry),
            ioScope,
            actionComponent,
            actionsUseCase,
            activity
        )
    }

    /**
     * This is built from the same inputs as getScheduleListAdapterCore, but it yields
     * ScheduleAdapterCore typed as MviListAdapter.
     */
    override fun getScheduleAdapterCore(activity: FragmentActivity): MviListAdapter<GenericViewModel> {
        val actionComponent = product.get(ActionComponent::class)
        val scheduleAppComponent = product.get(ScheduleAppComponent::class)
        val actionsUseCase = scheduleAppComponent.actionsUseCase
        val screenComponent = product.get(ScheduleScreenComponent::class)
        val scheduleConfig = scheduleAppComponent.config
        val ioScope = CoroutineScope(Job() + Dispatchers.Default)
        return ScheduleAdapterCore(
            screenComponent.viewHolderFactoryRegistry,
            scheduleConfig,
            ActionViewRecycler(actionComponent.registry),
            ioScope,
            actionComponent,
            actionsUseCase,
            activity
        )
    }

    /**
     * This is built from the same inputs again, producing ScheduleUnifiedMviNotesListAdapter.
     */
    override fun getCustomUnifiedNotesAdapter(activity: FragmentActivity): UnifiedMviNotesListAdapter {
        val actionComponent = product.get(ActionComponent::class)
        val scheduleAppComponent = product.get(ScheduleAppComponent::class)

        val actionsUseCase = scheduleAppComponent.actionsUseCase
        val screenComponent = product.get(ScheduleScreenComponent::class)
        val scheduleConfig = scheduleAppComponent.config
        val ioScope = CoroutineScope(Job() + Dispatchers.Default)
        return ScheduleUnifiedMviNotesListAdapter(
            screenComponent.viewHolderFactoryRegistry,
            scheduleConfig,
            ActionViewRecycler(actionComponent.registry),
            ioScope,
            actionComponent,
            actionsUseCase,
            activity
        )
    }

    /**
     * It returns a mutable map with one entry, "schedule_cell", whose ScheduleSessionView is bound
     * to the given cursor and click listener.
     */
    @Deprecated("To be removed in an upcoming major")
    override fun getEventAdapterCustom(
        activity: FragmentActivity,
        cursor: Cursor,
        itemClickListener: View.OnClickListener
    ): MutableMap<String, EventAdapter> {

        val actionComponent = product.get(ActionComponent::class)
        val scheduleAppComponent = product.get(ScheduleAppComponent::class)
        val screenComponent = product.get(ScheduleScreenComponent::class)

        // The time zone for ScheduleDateFormatter is taken from defaultTimeZone() of the
        // ScheduleAppComponent config reached through Product.getInstance(), not through this
        // module's product field. All the other arguments come from the components looked up
        // above.
        return mutableMapOf(
            "schedule_cell" to ScheduleSessionView(
                activity,
                cursor,
                itemClickListener,
                actionComponent,
                scheduleAppComponent,
                scheduleAppComponent.config,
                ScheduleDateFormatter(context, Product.getInstance().get(
                    ScheduleAppComponent::class)
                    .config.defaultTimeZone()),
                scheduleAppComponent.actionsUseCase,
                ScheduleSessionTransformer(scheduleAppComponent.config),
                screenComponent.theme
            )
        )
    }
}
