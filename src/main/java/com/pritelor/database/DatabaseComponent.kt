/*
 * Builds the schedule and attendee database stacks and hands out their use cases. Each database
 * has a lazily created manager on the IO dispatcher, rooted in the app folder, and a network
 * service built from one shared OkHttp builder. The managers and services feed the update, access,
 * startup, locale-change, cleanup and sync use cases. The two update use cases and the legacy
 * migration are created once per component, so every caller shares their coroutine scope. The
 * other use cases are built anew on each call but still share the same managers.
 */
package com.pritelor.database

import android.content.Context

import com.pritelor.config.CONFIG
import com.pritelor.core.AppComponent
import com.pritelor.core.encryption.SecureStorage
import com.pritelor.core.http.okhttp.EbOkHttp
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.PreferenceHelper
import com.pritelor.core.model.Product
import com.pritelor.core.user.UserManager
import com.pritelor.core.util.getAppComponent
import com.pritelor.database.attendee.AttendeeDatabaseAccessUseCase
import com.pritelor.database.attendee.AttendeeDatabaseManager
import com.pritelor.database.attendee.AttendeeDatabasePasswordStorage
import com.pritelor.database.attendee.AttendeeDatabaseService
import com.pritelor.database.attendee.AttendeeDatabaseSyncUseCase
import com.pritelor.database.data.DatabaseLegacyMigration
import com.pritelor.database.data.DatabaseManager
import com.pritelor.database.data.DatabaseService
import com.pritelor.database.domain.Config
import com.pritelor.database.domain.DatabaseAccessUseCase
import com.pritelor.database.domain.DatabaseCleanupUseCase
import com.pritelor.database.domain.DatabaseLocaleChangeUseCase
import com.pritelor.database.domain.DatabaseUpdateUseCase
import com.pritelor.database.schedule.ScheduleDatabaseAccessUseCase
import com.pritelor.database.schedule.ScheduleDatabaseAssetUseCase
import com.pritelor.database.schedule.ScheduleDatabaseManager
import com.pritelor.database.schedule.ScheduleDatabaseService
import com.pritelor.database.schedule.ScheduleDatabaseStartupUseCase
import com.selbero.azimov.message.EbApiEndpoint
import com.selbero.azimov.model.Model
import com.selbero.azimov.model.PrefsGlobal
import com.selbero.azimov.services.AttendeeApi

import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import okhttp3.OkHttpClient

open class DatabaseComponent(
    private val context: Context,
    private val product: Product,
) : AppComponent {
    /**
     * Kept as a builder rather than a client: each service calls build() on it, so both clients
     * get the same app info, certificate pinning, HTTPS enforcement, cache and one-minute connect
     * timeout.
     */
    private val okHttpClient: OkHttpClient.Builder by lazy {
        EbOkHttp
            .Builder()
            .appInfo(product.getAppComponent<AppInfoProvider>())
            .certificatePinner()
            .forceHttps()
            .cache(context)
            .builder()
            .connectTimeout(Duration.ofMinutes(1))
    }
    private val scheduleDatabaseManager: DatabaseManager by lazy {
        ScheduleDatabaseManager(Dispatchers.IO, File(Model.getAppFolder(context)), product.getAppComponent<AppInfoProvider>())
    }
    /**
     * Unlike the schedule manager, this one also receives a password storage backed by the
     * context.
     */
    private val attendeeDatabaseManager: DatabaseManager by lazy {
        AttendeeDatabaseManager(
            Dispatchers.IO,
            File(Model.getAppFolder(context)),
            product.getAppComponent<AppInfoProvider>(),
            AttendeeDatabasePasswordStorage(context),
        )
    }
    /**
     * Both services use the same base URL from EbApiEndpoint and differ only in the extra context
     * and user manager the attendee service takes.
     */
    private val scheduleDatabaseService: DatabaseService by lazy {
        ScheduleDatabaseService(
            EbApiEndpoint.getBaseUrl(),
            okHttpClient.build(),
        )
    }

    private val attendeeDatabaseService: DatabaseService by lazy {
        AttendeeDatabaseService(
            context,
            product.getAppComponent<UserManager>(),
            EbApiEndpoint.getBaseUrl(),
            okHttpClient.build(),
        )
    }

    /**
     * SupervisorJob keeps a failed child coroutine from cancelling its siblings in this scope.
     * config() is called only once, at first access, so a subclass override is read at that moment
     * and not later.
     */
    private val scheduleDatabaseUpdateUseCase by lazy {
        DatabaseUpdateUseCase(
            CoroutineScope(SupervisorJob() + Dispatchers.IO),
            scheduleDatabaseManager,
            scheduleDatabaseService,
            config(),
            getUnixTime = { System.currentTimeMillis() },
        )
    }

    private val attendeeDatabaseUpdateUseCase by lazy {
        DatabaseUpdateUseCase(
            CoroutineScope(SupervisorJob() + Dispatchers.IO),
            attendeeDatabaseManager,
            attendeeDatabaseService,
            config(),
            getUnixTime = { System.currentTimeMillis() },
        )
    }

    /**
     * Takes both managers, so building it forces both database managers to be created even when
     * only the schedule side is used.
     */
    private val legacyMigration by lazy {
        DatabaseLegacyMigration(
            context,
            product.getAppComponent<SecureStorage>(),
            product.getAppComponent<AppInfoProvider>(),
            PreferenceHelper(),
            scheduleDatabaseManager,
            attendeeDatabaseManager,
        )
    }

    fun scheduleDatabaseUseCase(): DatabaseAccessUseCase {
        return ScheduleDatabaseAccessUseCase(scheduleDatabaseManager)
    }

    /**
     * Returns the single lazy instance, so startup and locale-change use cases drive the same
     * updater as direct callers.
     */
    fun scheduleDatabaseUpdateUseCase(): DatabaseUpdateUseCase {
        return scheduleDatabaseUpdateUseCase
    }

    /**
     * Built fresh on each call, but it wires in the shared manager, migration and update use case.
     */
    fun getScheduleDatabaseStartupUseCase(): ScheduleDatabaseStartupUseCase {
        return ScheduleDatabaseStartupUseCase(
            scheduleDatabaseManager,
            legacyMigration,
            scheduleDatabaseAssetUseCase(),
            scheduleDatabaseUpdateUseCase(),
        )
    }

    /**
     * Each call creates a new scope and use case, while the manager and updater are shared ones.
     */
    fun getScheduleDatabaseLocaleChangeUseCase(): DatabaseLocaleChangeUseCase {
        return DatabaseLocaleChangeUseCase(
            CoroutineScope(SupervisorJob() + Dispatchers.IO),
            PrefsGlobal.getInstance(),
            scheduleDatabaseManager,
            scheduleDatabaseUpdateUseCase(),
        )
    }

    /**
     * Gets a new config() object on each call, so the cutoff comes from whatever config() returns
     * at that time.
     */
    fun getScheduleDatabaseCleanupUseCase(): DatabaseCleanupUseCase {
        return DatabaseCleanupUseCase(
            CoroutineScope(SupervisorJob() + Dispatchers.IO),
            scheduleDatabaseManager,
            product.getAppComponent<AppInfoProvider>(),
            config(),
            getUnixTime = { System.currentTimeMillis() },
        )
    }

    private fun scheduleDatabaseAssetUseCase(): ScheduleDatabaseAssetUseCase {
        return ScheduleDatabaseAssetUseCase(
            context.assets,
            scheduleDatabaseManager,
        )
    }

    fun attendeeDatabaseUseCase(): DatabaseAccessUseCase {
        return AttendeeDatabaseAccessUseCase(attendeeDatabaseManager)
    }

    fun attendeeDatabaseUpdateUseCase(): DatabaseUpdateUseCase {
        return attendeeDatabaseUpdateUseCase
    }

    fun attendeeDatabaseSyncUseCase(): AttendeeDatabaseSyncUseCase {
        // The permission check is passed as a lambda, so AttendeeApi is queried only when the use
        // case calls it, not when it is built.
        return AttendeeDatabaseSyncUseCase(attendeeDatabaseManager, attendeeDatabaseUpdateUseCase, product.getAppComponent<AppInfoProvider>()) {
            AttendeeApi.getInstance().hasAttendeeListPermission()
        }
    }

    /**
     * Open so a subclass can change delays, the Wi-Fi prompt or the cleanup cutoff.
     */
    open fun config(): Config {
        return object : Config {
            @Deprecated("To be removed in an upcoming major")
            override fun databaseCheckMinDelay(): Long {
                // Converts the configured seconds to milliseconds, for example 30 becomes 30000.
                return TimeUnit.SECONDS.toMillis(CONFIG.databaseCheckMinDelaySeconds().toLong())
            }

            override fun promptIfNotOnWifi(): Boolean {
                // Inverts the CONFIG flag, so the prompt is enabled only when skipping the Wi-Fi
                // dialog is turned off.
                return !CONFIG.skipDownloadDbDialogOnWifi()
            }

            override fun databaseCleanupCutOffTime(): Duration {
                // Fixed at seven days and not read from CONFIG.
                return Duration.ofDays(7)
            }
        }
    }

    /**
     * Returns a new default instance on each call unless a subclass overrides it.
     */
    open fun getSemantics(): DatabaseSemantics {
        return DatabaseSemantics()
    }
}
