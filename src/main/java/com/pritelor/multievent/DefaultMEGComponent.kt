package com.pritelor.multievent

import android.content.Context
import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.appdatabase.AppData
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.core.user.UserManager
import com.pritelor.multievent.data.DefaultEventApi
import com.pritelor.multievent.data.DefaultEventRepository
import com.pritelor.multievent.data.EventRepository
import com.pritelor.multievent.domain.AppUpgradeUseCase
import com.pritelor.multievent.domain.DefaultAppUpgradeUseCase
import com.pritelor.multievent.domain.DefaultEventSelectionUseCase
import com.pritelor.multievent.domain.DefaultEventUseCase
import com.pritelor.multievent.domain.DefaultRecentEventUseCase
import com.pritelor.multievent.domain.DefaultSearchUseCase
import com.pritelor.multievent.domain.EventGroupFactory
import com.pritelor.multievent.domain.EventSelectionUseCase
import com.pritelor.multievent.domain.EventSortFactory
import com.pritelor.multievent.domain.EventUseCase
import com.pritelor.multievent.domain.RecentEventUseCase
import com.pritelor.multievent.domain.SearchUseCase
import com.selbero.azimov.util.Util
import java.util.Calendar

/**
 * Default [MEGComponent]: the app's events from the cluster guide call, kept in the app database
 */
open class DefaultMEGComponent(
    protected val context: Context
) : MEGComponent {

    private val product: Product
        get() = Product.getInstance()

    private val appInfoProvider: AppInfoProvider
        get() = product.getAppComponent(AppInfoProvider::class.java)

    private val megConfig = MEGConfig()
    private val megSemantics = MEGSemantics()
    private val megTheme = MEGTheme()

    private val repository: EventRepository by lazy {
        DefaultEventRepository(
            { appInfoProvider.getAppInfo().appCode },
            { product.getAppComponent(AppData::class.java).eventStore },
            { DefaultEventApi(appInfoProvider) })
    }

    private val theEventUseCase: EventUseCase by lazy { DefaultEventUseCase(this) }
    private val theRecentEventUseCase: RecentEventUseCase by lazy { DefaultRecentEventUseCase(this, Calendar.getInstance()) }
    private val theSearchUseCase: SearchUseCase by lazy { DefaultSearchUseCase(this) }
    private val theAppUpgradeUseCase: AppUpgradeUseCase by lazy { DefaultAppUpgradeUseCase(Util.getVersionCode()) }
    private val eventSortFactory = EventSortFactory()
    private val eventGroupFactory = EventGroupFactory(megSemantics)

    override fun getEventRepository(): EventRepository = repository

    override fun getEventUseCase(): EventUseCase = theEventUseCase

    override fun getRecentEventUseCase(): RecentEventUseCase = theRecentEventUseCase

    override fun getSearchUseCase(): SearchUseCase = theSearchUseCase

    override fun getEventSelectionUseCase(): EventSelectionUseCase = DefaultEventSelectionUseCase(
        this, appInfoProvider, product.getAppComponent(AnalyticsComponent::class.java),
        product.getAppComponent(UserManager::class.java), megConfig.allowManualEventSelection())

    override fun getAppUpgradeUseCase(): AppUpgradeUseCase = theAppUpgradeUseCase

    override fun getEventSortFactory(): EventSortFactory = eventSortFactory

    override fun getEventGroupFactory(): EventGroupFactory = eventGroupFactory

    override fun getConfig(): MEGConfig = megConfig

    override fun getSemantics(): MEGSemantics = megSemantics

    override fun getTheme(): MEGTheme = megTheme
}
