/*
 * Wires the favorites feature: a lazy chain from a SQLCipher schedule database stream through a
 * local banner source and repository to the ad-banner use case, plus a favorite-sessions use case
 * built from the schedule component's repository and config. Each lazy property is built once, on
 * first access, and then reused, so every consumer of the repository shares one source and one
 * database stream. All properties are open, so a subclass can replace any link in the chain, such
 * as the database stream.
 */
package com.pritelor.library.feature.favorites

import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.favorites.data.BannersLocalDataSource
import com.pritelor.library.feature.favorites.data.BannersRepository
import com.pritelor.library.feature.favorites.data.DefaultBannerLocalDataSource
import com.pritelor.library.feature.favorites.data.mapper.BannerMapperFromCursor
import com.pritelor.library.feature.favorites.domain.DefaultBannersRepository
import com.pritelor.library.feature.favorites.domain.GetAdBannersUseCase
import com.pritelor.library.feature.favorites.domain.GetFavoriteSessionsUseCase
import com.pritelor.library.feature.favorites.presentation.BannerTransformer
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.data.local.ScheduleDatabaseSource
import com.pritelor.library.feature.schedule.domain.ScheduleSessionTransformer
import com.selbero.azimov.model.PrefsCache

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import net.sqlcipher.database.SQLiteDatabase

open class DefaultFavoriteAppComponent(
    protected open val product: Product
) : FavoritesAppComponent {

    /**
     * Downstream work, including the banner queries in the local source, runs on the IO scheduler.
     * This stream is read only when getBannersLocalSource is first accessed.
     */
    protected open val scheduleDatabase: Observable<SQLiteDatabase> = ScheduleDatabaseSource()
        .observeOn(Schedulers.io())

    /**
     * The first link in the banner chain; both the repository and the use case reach the database
     * through this single instance.
     */
    override val getBannersLocalSource: BannersLocalDataSource by lazy {
        DefaultBannerLocalDataSource(
            scheduleDatabase = scheduleDatabase,
            bannersTransformer = BannerMapperFromCursor(),
            prefs = PrefsCache.getInstance()
        )
    }

    override val getBannersRepository: BannersRepository by lazy {
        DefaultBannersRepository(
            bannersLocalDataSource = getBannersLocalSource
        )
    }

    /**
     * Reading this property builds the repository and local source first, if they do not exist
     * yet.
     */
    override val getAdBannersUseCase: GetAdBannersUseCase by lazy {
        GetAdBannersUseCase(
            repository = getBannersRepository,
            transformer = BannerTransformer()
        )
    }

    override val getFavoriteSessionsUseCase: GetFavoriteSessionsUseCase by lazy {
        // This runs the first time the use case is read, so a ScheduleAppComponent must be
        // obtainable from product by then; its repository and config feed the use case.
        product.get(ScheduleAppComponent::class).let {
            GetFavoriteSessionsUseCase(
                scheduleRepository = it.scheduleRepository,
                scheduleSessionTransformer = ScheduleSessionTransformer(it.config),
            )
        }
    }

}
