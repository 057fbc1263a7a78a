/*
 * Supplies the framework with two arrays of ComponentBundle. The first holds app-scoped
 * components, and the second holds screen-scoped components. Each bundle pairs a KClass key with a
 * ready-built instance and, for some entries, a LazyInitializer. Many entries are keyed by an
 * interface but hold a Default implementation, for example MEGComponent with DefaultMEGComponent,
 * so a lookup by the interface returns that implementation. Each call to either getter builds
 * brand-new instances. The screen-scoped getter reads an app component back through product, so it
 * depends on the app components already being registered there.
 */
package com.pritelor.core

import android.content.Context

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.analytics2.DefaultAnalyticsComponent
import com.pritelor.analytics2.DefaultAnalyticsLazyInitializer
import com.pritelor.appdatabase.AppData
import com.pritelor.appdatabase.AppDataAppComponentLazyInitializer
import com.pritelor.beacon.BeaconComponent
import com.pritelor.beacon.BeaconComponentLazyInit
import com.pritelor.core.bus.BusAppComponent
import com.pritelor.core.bus.EventBusAppComponent
import com.pritelor.core.encryption.SecureStorage
import com.pritelor.core.http.SSLPinningRegistry
import com.pritelor.core.model.AppInfoLazyInit
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.PreferenceHelper
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.NavigationComponent
import com.pritelor.core.time.DefaultTimeComponent
import com.pritelor.core.time.TimeComponent
import com.pritelor.core.user.UserManager
import com.pritelor.database.DatabaseComponent
import com.pritelor.database.DatabaseLazyInit
import com.pritelor.detail.DefaultDetailScreenComponent
import com.pritelor.detail.DetailScreenComponent
import com.pritelor.multievent.DefaultMEGComponent
import com.pritelor.multievent.MEGComponent
import com.pritelor.player.service.AudioServiceManager
import com.pritelor.player.service.GenericAudioServiceManager
import com.pritelor.router.RouterComponent
import com.pritelor.screen.ScreenComponent
import com.pritelor.screen.favorites.sessions.DefaultFavoriteScreenComponent
import com.pritelor.screen.favorites.sessions.FavoriteScreenComponent
import com.pritelor.screen.map.DefaultMapComponent
import com.pritelor.screen.map.MapComponent
import com.pritelor.screen.search.results.DefaultSearchScreenComponent
import com.pritelor.screen.search.results.SearchScreenComponent
import com.pritelor.screen.tos.TosComponent
import com.pritelor.ui.theming.ThemingComponent
import com.pritelor.webview.DefaultWebViewAppComponent
import com.pritelor.webview.WebViewAppComponent
import com.pritelor.webview.WebViewScreenComponent
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.fragments.directmessage.view.DefaultDirectInboxAppComponent
import com.selbero.azimov.fragments.directmessage.view.DefaultDirectInboxScreenComponent
import com.selbero.azimov.fragments.directmessage.view.DirectInboxAppComponent
import com.selbero.azimov.fragments.directmessage.view.DirectInboxScreenComponent
import com.selbero.azimov.fragments.notes.view.DefaultNotesScreenComponent
import com.selbero.azimov.fragments.notes.view.NotesScreenComponent
import com.selbero.azimov.services.MeetingsApi
import com.selbero.azimov.services.NoteSyncApi

/**
 * Core Module
 * Provides the core app-scoped and screen-scoped components
 */
open class CoreModule(
    private val context: Context,
    private val product: Product
) : Module {
    /**
     * Read from the product_version string resource while the module is being constructed. The
     * context must therefore be able to resolve app resources at that point. Otherwise getString
     * throws before getAppComponents or getScreenComponents can ever run.
     */
    override val version: String = context.getString(R.string.product_version)
    /**
     * The value is fixed, so every CoreModule reports the same identifier. A subclass that does
     * not override this property reports it too.
     */
    override val identifier: String = "Core"

    /**
     * Provide a list of [AppComponent] that should be initialized along with their
     * optional [LazyInitializer]
     */
    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> = arrayOf(
        ComponentBundle(SSLPinningRegistry::class, SSLPinningRegistry()),
        ComponentBundle(SecureStorage::class, SecureStorage(context)),
        ComponentBundle(
            AppInfoProvider::class,
            AppInfoProvider(context, product),
            AppInfoLazyInit(product.crashManager)
        ),
        ComponentBundle(
            DatabaseComponent::class,
            DatabaseComponent(context, product),
            DatabaseLazyInit(Controller.getInstance())
        ),
        ComponentBundle(
            AppData::class,
            AppData(context, product),
            AppDataAppComponentLazyInitializer()
        ),
        ComponentBundle(MEGComponent::class, DefaultMEGComponent(context)),
        ComponentBundle(
            AnalyticsComponent::class,
            DefaultAnalyticsComponent(context, product, PreferenceHelper()),
            DefaultAnalyticsLazyInitializer(context)
        ),
        ComponentBundle(UserManager::class, UserManager()),
        ComponentBundle(RouterComponent::class, RouterComponent()),
        ComponentBundle(NavigationComponent::class, NavigationComponent()),
        ComponentBundle(ThemingComponent::class, ThemingComponent(context, product)),
        ComponentBundle(
            BeaconComponent::class,
            BeaconComponent(product),
            BeaconComponentLazyInit(product)
        ),
        ComponentBundle(AudioServiceManager::class, GenericAudioServiceManager(context)),
        ComponentBundle(MeetingsApi::class,MeetingsApi()),
        ComponentBundle(NoteSyncApi::class, NoteSyncApi()),
        ComponentBundle(TimeComponent::class, DefaultTimeComponent()),
        ComponentBundle(BusAppComponent::class, EventBusAppComponent()),
        ComponentBundle(WebViewAppComponent::class, DefaultWebViewAppComponent(context, product)),
        ComponentBundle(DirectInboxAppComponent::class, DefaultDirectInboxAppComponent(product))
    )

    /**
     * Provide a list of [ScreenComponent] that is used within the app
     */
    override fun getScreenComponents(): Array<ComponentBundle<out ScreenComponent>> {
        // TosComponent gets its AnalyticsComponent from product by class rather than building a
        // new one, so it shares the instance registered through getAppComponents. The cast to a
        // non-null AnalyticsComponent throws if that lookup returns null or an object of another
        // type. The array is therefore only usable after the app components have been registered
        // on product. The other entries take product and context directly or need no arguments. In
        // every one of these entries the key is the interface or base type, paired with a concrete
        // instance.
        return arrayOf(
            ComponentBundle(
                TosComponent::class,
                TosComponent((product.getAppComponent(AnalyticsComponent::class.java) as AnalyticsComponent))
            ),
            ComponentBundle(DetailScreenComponent::class, DefaultDetailScreenComponent()),
            ComponentBundle(MapComponent::class, DefaultMapComponent()),
            ComponentBundle(WebViewScreenComponent::class, WebViewScreenComponent(product)),
            ComponentBundle(
                DirectInboxScreenComponent::class,
                DefaultDirectInboxScreenComponent(product, context)
            ),
            ComponentBundle(
                NotesScreenComponent::class,
                DefaultNotesScreenComponent(product, context)
            ),
            ComponentBundle(
                SearchScreenComponent::class,
                DefaultSearchScreenComponent(product, context)
            ),
            ComponentBundle(FavoriteScreenComponent::class, DefaultFavoriteScreenComponent())
        )
    }
}
