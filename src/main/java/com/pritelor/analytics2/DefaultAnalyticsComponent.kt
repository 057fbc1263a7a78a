/*
 * Supplies the analytics pieces for one product. The manager and the lifecycle use case are built
 * once and kept, while config and the other use cases are built anew on each call. Each use case
 * is given this component, so it reaches the shared manager and settings through it. The activity
 * metrics object is made together with the component, on Controller's application instance, so it
 * starts receiving callbacks before the lifecycle use case that reads it is built.
 */
package com.pritelor.analytics2

import android.content.Context

import com.pritelor.analytics2.data.AnalyticsConfig
import com.pritelor.analytics2.data.AnalyticsManager
import com.pritelor.analytics2.domain.AnalyticsLifecycleUseCase
import com.pritelor.analytics2.domain.DefaultAnalyticsAliasUseCase
import com.pritelor.analytics2.domain.DefaultAnalyticsDetailScreenUseCase
import com.pritelor.analytics2.domain.DefaultAnalyticsGroupUseCase
import com.pritelor.analytics2.domain.DefaultAnalyticsIdentifyUseCase
import com.pritelor.analytics2.domain.DefaultAnalyticsScreenUseCase
import com.pritelor.analytics2.domain.DefaultAnalyticsTrackUseCase
import com.pritelor.analytics2.domain.DefaultAnalyticsUseCase
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.PreferenceHelper
import com.pritelor.core.model.Product
import com.selbero.azimov.Controller

class DefaultAnalyticsComponent constructor(
    private val context: Context,
    private val product: Product,
    private val preferenceHelper: PreferenceHelper = PreferenceHelper()
) : AnalyticsComponent {

    /**
     * Created eagerly, so transitions are recorded before the lazy lifecycle use case exists; the
     * BehaviorSubject then hands that use case the latest one.
     */
    private val analyticsActivityMetrics: ActivityMetrics = ActivityMetrics(Controller.getInstance())

    /**
     * Lazy and then cached, so every caller of getAnalyticsManager shares one manager.
     */
    private val mAnalyticsManager: AnalyticsManager by lazy {
        AnalyticsManager(this)
    }

    private val mAnalyticsLifecycleUseCase: AnalyticsLifecycleUseCase by lazy {
        AnalyticsLifecycleUseCase(this, analyticsActivityMetrics)
    }

    /**
     * A new config is built on every call from the context and global preferences; nothing is
     * cached between calls.
     */
    override fun getConfig(): AnalyticsConfig {
        return AnalyticsConfig(context, preferenceHelper.prefsGlobal)
    }

    override fun getAnalyticsManager(): AnalyticsManager {
        return mAnalyticsManager
    }

    /**
     * Unlike the manager, use cases are not cached; each getter returns a new object.
     */
    override fun getAnalyticsUseCase(): DefaultAnalyticsUseCase {
        return DefaultAnalyticsUseCase(this)
    }

    override fun getAnalyticsGroupUseCase(): DefaultAnalyticsGroupUseCase {
        // On each call, the group use case also fetches the AppInfoProvider component from the
        // product.
        return DefaultAnalyticsGroupUseCase(this, product.getAppComponent(AppInfoProvider::class.java))
    }

    override fun getAnalyticsIdentifyUseCase(): DefaultAnalyticsIdentifyUseCase {
        return DefaultAnalyticsIdentifyUseCase(this)
    }

    override fun getAnalyticsAliasUseCase(): DefaultAnalyticsAliasUseCase {
        return DefaultAnalyticsAliasUseCase(this)
    }

    override fun getAnalyticsTrackUseCase(): DefaultAnalyticsTrackUseCase {
        return DefaultAnalyticsTrackUseCase(this)
    }

    override fun getAnalyticsScreenUseCase(): DefaultAnalyticsScreenUseCase {
        return DefaultAnalyticsScreenUseCase(this)
    }

    override fun getAnalyticsDetailScreenUseCase(): DefaultAnalyticsDetailScreenUseCase {
        return DefaultAnalyticsDetailScreenUseCase(this)
    }

    override fun getAnalyticsLifecycleUseCase(): AnalyticsLifecycleUseCase {
        return mAnalyticsLifecycleUseCase
    }

    override fun init() {

    }
}
