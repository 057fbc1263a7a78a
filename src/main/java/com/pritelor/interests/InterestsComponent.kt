/*
 * Wires the interests feature's objects together as lazy properties, so each is built on first
 * access and then reused. Data flows from the API and the data source into the repository, then
 * into the use case, and the action provider receives this component itself. Other parts of the
 * app are fetched from the product by class: app info, the event bus and analytics. Every property
 * is open, so a subclass can replace one piece, and the properties that read it pick up the
 * replacement.
 */
package com.pritelor.interests

import android.content.Context

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.core.AppComponent
import com.pritelor.core.bus.BusAppComponent
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.interests.action.InterestActionProvider
import com.pritelor.interests.action.domain.InterestActionConfig
import com.pritelor.interests.feature.InterestConfig
import com.pritelor.interests.feature.data.InterestsApi
import com.pritelor.interests.feature.data.InterestsRepository
import com.pritelor.interests.feature.data.InterestsSource
import com.pritelor.interests.feature.data.LegacyInterestsApi
import com.pritelor.interests.feature.data.LegacyInterestsSource
import com.pritelor.interests.feature.data.ScheduleDatabaseSource
import com.pritelor.interests.feature.data.UserDatabaseSource
import com.pritelor.interests.feature.domain.InterestUseCase
import com.pritelor.core.favorite.FavoriteManager
import com.selbero.azimov.model.json.FavConfig

import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

open class InterestsComponent(
    private val context: Context,
    private val product: Product
) : AppComponent {

    open val interestsConfig: InterestConfig by lazy {
        InterestConfig()
    }

    open val interestActionConfig: InterestActionConfig by lazy {
        object : InterestActionConfig {}
    }

    open val interestsApi: InterestsApi by lazy {
        LegacyInterestsApi()
    }

    open val interestsSource: InterestsSource by lazy {
        // Both database streams are observed on the IO scheduler, and replay(1).refCount() shares
        // one upstream subscription among all subscribers, handing the latest value to late
        // subscribers while any subscriber remains.
        val userSource = UserDatabaseSource().observeOn(Schedulers.io())
        LegacyInterestsSource(
            context,
            { FavConfig.getInstance() },
            { FavoriteManager() },
            product[AppInfoProvider::class],
            userSource
                .map { it.getdb() }
                .replay(1)
                .refCount(),
            ScheduleDatabaseSource()
                .observeOn(Schedulers.io())
                .replay(1)
                .refCount()
        )
    }

    open val interestsRepository: InterestsRepository by lazy {
        InterestsRepository(
            interestsApi,
            interestsSource,
            CoroutineScope(Dispatchers.IO + Job()),
            product[BusAppComponent::class].eventBus
        )
    }

    open val interestUseCase: InterestUseCase by lazy {
        InterestUseCase(interestsConfig, interestsRepository, product[AnalyticsComponent::class].analyticsTrackUseCase)
    }

    open val interestActionProvider: InterestActionProvider by lazy {
        InterestActionProvider(context, this)
    }

    override fun init() {
    }

}
