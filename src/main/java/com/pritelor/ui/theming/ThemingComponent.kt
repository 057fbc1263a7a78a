/*
 * Wires up theming by lazily building a chain that starts with an OkHttp client. The chain
 * continues through a theme service, a preference-backed cache and version-hash persistence. These
 * feed a repository, then a use case, and finally a ThemeResolver. Nothing is built until a public
 * property is first read, and each lazy value is then created once per component. The protected
 * open properties let a subclass replace individual layers.
 */
package com.pritelor.ui.theming

import android.content.Context
import com.pritelor.core.AppComponent
import com.pritelor.core.http.okhttp.EbOkHttp
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.PreferenceHelper
import com.pritelor.core.model.Product
import com.pritelor.core.util.getAppComponent
import com.pritelor.ui.theming.config.ThemingConfig
import com.pritelor.ui.theming.data.ThemeRepo
import com.pritelor.ui.theming.data.local.PrefVersionHashPersistence
import com.pritelor.ui.theming.data.local.PrefsThemeCache
import com.pritelor.ui.theming.data.remote.EBThemeService
import com.pritelor.ui.theming.domain.ThemeForFeatureUseCase
import com.pritelor.ui.theming.view.DefaultThemeResolver
import com.pritelor.ui.theming.view.ThemeResolver
import okhttp3.OkHttpClient
import com.pritelor.ui.theming.data.local.ThemeCache
import com.pritelor.ui.theming.data.local.VersionHashPersistence

open class ThemingComponent(private val context: Context, private val product: Product) : AppComponent {
    /**
     * Does nothing, because all setup is deferred to the lazy properties.
     */
    override fun init() {
    }

    /**
     * One instance is shared by both the cache and the version persistence.
     */
    private val preferenceHelper = PreferenceHelper()

    private val okHttpClient: OkHttpClient by lazy {
        EbOkHttp.Builder()
            .certificatePinner()
            .appInfo(product.getAppComponent<AppInfoProvider>())
            .build()
    }

    private val themingConfig by lazy { ThemingConfig(context) }

    protected open val themeService by lazy {
        // The base URL comes from a ThemingConfig built from the context.
        EBThemeService(okHttpClient, themingConfig.themingServiceBaseUrl(), product.getAppComponent<AppInfoProvider>())
    }

    protected open val themeCache: ThemeCache by lazy { PrefsThemeCache(preferenceHelper) }

    protected open val themingVersionPersistence: VersionHashPersistence by lazy { PrefVersionHashPersistence(preferenceHelper) }

    protected open val themeRepo by lazy {
        ThemeRepo(themeService, themeCache, themingVersionPersistence)
    }

    open val themeForFeatureUseCase: ThemeForFeatureUseCase by lazy {
        ThemeForFeatureUseCase(themeRepo)
    }

    open val themeResolver: ThemeResolver by lazy { DefaultThemeResolver(themeForFeatureUseCase) }
}
