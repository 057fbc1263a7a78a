/*
 * Collects device, build, preference and event details into one mutable Fields holder, and
 * publishes a fresh AppInfo snapshot through a BehaviorSubject whenever any of them changes. init
 * must run first. It fills the synchronous fields from Build, resources and preferences, then
 * starts background coroutines that fill in the advertising id, the two database versions and the
 * current event. Each setter updates Fields, saves the value to Prefs or PrefsGlobal where
 * relevant, and calls notifyAppInfo. Event lookups are numbered so that only the newest request's
 * result is kept.
 */
package com.pritelor.core.model

import android.content.Context
import android.net.Uri
import android.os.Build
import com.pritelor.appdatabase.AppData
import com.pritelor.config.CONFIG
import com.pritelor.core.AppComponent
import com.pritelor.core.util.DeviceUtil
import com.pritelor.core.util.get
import com.pritelor.database.DatabaseComponent
import com.pritelor.database.attendee.AttendeeDbVersion
import com.pritelor.database.data.Database
import com.pritelor.multievent.data.EventDTO
import com.selbero.azimov.R
import com.selbero.azimov.message.EbApiEndpoint
import com.selbero.azimov.model.Prefs
import com.selbero.azimov.model.PrefsGlobal
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.Util
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import net.sqlcipher.database.SQLiteDatabase
import java.util.concurrent.atomic.AtomicInteger

/**
 * The default scope uses a SupervisorJob, so a failing lookup or collector launched here does not
 * cancel the others in the same scope.
 */
class AppInfoProvider(
    private val context: Context,
    private val product: Product,
    private val coroutineScope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )
) : AppComponent {

    // Current app information
    internal val fields = Fields()

    /**
     * Replays the latest AppInfo to new subscribers. Nothing is emitted until the first
     * notifyAppInfo call, so an early subscriber waits for that first emission.
     */
    private val appInfoSubject = BehaviorSubject.create<AppInfo>()

    // Identifies the most recent event lookup
    private val eventRequest = AtomicInteger()

    override fun init() {
        BusProvider.register(this)

        // Loads the SQLCipher native libraries before the database collectors below are started.
        SQLiteDatabase.loadLibs(context)

        val prefs = Prefs.getInstance()
        val globalPrefs = PrefsGlobal.getInstance()

        // Setup device related information
        val deviceId = DeviceUtil.getDeviceId(context)
        // DeviceUtil may return null, and that is stored as an empty string.
        fields.deviceId = deviceId ?: ""
        fields.deviceBrand = Build.BRAND
        fields.deviceName = Build.DEVICE
        fields.deviceModel = Build.MODEL
        fields.androidVersion = Build.VERSION.RELEASE
        fields.packageName = context.packageName
        fields.productVersion = context.getString(R.string.product_version)
        fields.versionName = Util.getVersionName()
        fields.versionCode = Util.getVersionCode()
        // setEvent reads appCode, so appCode must be assigned before the event lookup is started
        // at the end of init.
        fields.appCode = context.getString(R.string.app_code)
        // Restore the stored event code
        assignEventCode(getEventCode())

        // Setup root detection
        fields.rootDetection = CONFIG.shouldCheckRoot().toString()

        // Setup EventBase
        fields.eventbaseUri = Uri.parse(EbApiEndpoint.getBaseUrl())
        // When no cluster group is stored, the resource default is used. An empty result is turned
        // into null further down.
        fields.clusterGroup =
            globalPrefs[PREF_CLUSTER_GROUP, context.getString(R.string.cluster_group)]
        fields.attendeeGroupCode = prefs[PREF_ATTENDEE_GROUP_CODE, ""]
        // A missing or empty stored URL is kept here as null.
        fields.playStoreUpgradeUrl = globalPrefs[PREF_PLAYSTORE_UPGRADE_URL, ""].run {
            if (isNullOrEmpty()) {
                null
            } else {
                this
            }
        }
        fields.appStoreUpgradeUrl = globalPrefs[PREF_APPSTORE_UPGRADE_URL, ""].run {
            if (isNullOrEmpty()) {
                null
            } else {
                this
            }
        }

        if (fields.clusterGroup.isNullOrEmpty()) {
            // Use null for defaults
            fields.clusterGroup = null
        }

        // Asynchronously retrieve the advertising id
        coroutineScope.launch(Dispatchers.Default) {
            // Setup advertising id (if possible)
            fields.advertisingId = Util.getAdvertisingId()

            // The advertising id arrives after init has returned, so a new snapshot is emitted
            // once it is known.
            notifyAppInfo()
        }

        // Collect the attendee database version
        coroutineScope.launch(Dispatchers.Default) {
            (product.get(DatabaseComponent::class) as DatabaseComponent)
                .attendeeDatabaseUseCase()
                .database()
                .collect(object : FlowCollector<Database?> {
                    override suspend fun emit(value: Database?) {
                        // Only an AttendeeDbVersion is kept, in its string form. A null database
                        // or any other version type leaves the field null.
                        fields.attendeeDatabaseVersion = value
                            ?.version
                            ?.run { this as? AttendeeDbVersion }
                            ?.run { "$this" }

                        notifyAppInfo()
                    }
                })
        }

        // We use the same for the schedule database
        coroutineScope.launch(Dispatchers.Default) {
            (product.get(DatabaseComponent::class) as DatabaseComponent)
                .scheduleDatabaseUseCase()
                .database()
                .collect(object : FlowCollector<Database?> {
                    override suspend fun emit(value: Database?) {
                        // The version is parsed through its string form. For example, "12" becomes
                        // 12, while "v2" or a null database becomes 0.
                        fields.scheduleDatabaseVersion = value
                            ?.version
                            ?.toString()
                            ?.toIntOrNull() ?: 0

                        notifyAppInfo()
                    }
                })
        }

        // Looks up the restored code. Only a null appCode or eventCode skips the store, so an
        // empty code is still queried.
        setEvent(fields.eventCode)
    }

    // Our accessor to use to obtain information
    fun getAppInfo() = AppInfo(fields)

    // Observe channel
    fun appInfo(): Observable<AppInfo> = appInfoSubject

    fun getDefaultEventCode() = context.getString(R.string.event_code)

    /**
     * Returns an empty string when no event code is stored.
     */
    private fun getEventCode() = PrefsGlobal.getInstance()[PREF_EVENT_CODE, ""]

    fun getLastEventCode() = PrefsGlobal.getInstance()[PREF_LAST_EVENT_CODE, ""]

    /**
     * A non-empty code is saved as both the current and the last code. Null or empty removes only
     * the current one, so getLastEventCode still returns the previous code.
     */
    fun setEventCode(eventCode: String?) {
        if (!eventCode.isNullOrEmpty()) {
            PrefsGlobal.getInstance().put(PREF_EVENT_CODE, eventCode)
            PrefsGlobal.getInstance().put(PREF_LAST_EVENT_CODE, eventCode)
        } else {
            PrefsGlobal.getInstance().remove(PREF_EVENT_CODE)
        }

        assignEventCode(eventCode)

        setEvent(eventCode)
    }

    /**
     * Re-reads the stored code and queries it again, without changing fields.eventCode.
     */
    fun refreshEvent() {
        setEvent(getEventCode())
    }

    fun setClusterGroup(clusterGroup: String?) {
        // Only null falls back to the resource default. An explicit "" skips that fallback and
        // becomes null, so it clears the group instead of restoring the default.
        var finalClusterGroup: String? = clusterGroup ?: context.getString(R.string.cluster_group)
        if (finalClusterGroup.isNullOrEmpty()) {
            finalClusterGroup = null
        }

        fields.clusterGroup = finalClusterGroup
        PrefsGlobal.getInstance().put(PREF_CLUSTER_GROUP, finalClusterGroup)

        notifyAppInfo()
    }

    fun setAttendeeGroupCode(attendeeGroupCode: String) {
        fields.attendeeGroupCode = attendeeGroupCode
        // This value goes to Prefs, unlike the other keys here, which use PrefsGlobal.
        Prefs.getInstance().put(PREF_ATTENDEE_GROUP_CODE, attendeeGroupCode)
        notifyAppInfo()
    }

    private fun setEvent(eventCode: String?) {
        // Asynchronously go to store and access information about an event
        val request = eventRequest.incrementAndGet()
        // The counter is incremented before launching, so each call holds a higher number than any
        // earlier call.
        coroutineScope.launch(Dispatchers.Default) {

            val appCode = fields.appCode

            // If either code is null, the event is cleared to null rather than looked up.
            val event = if (appCode == null || eventCode == null) {
                null
            } else {
                (product.get(AppData::class) as AppData)
                    .eventStore
                    .getEvent(appCode, eventCode)
            }

            // The check and the assignment happen under the same lock that other finishing lookups
            // take.
            synchronized(eventRequest) {
                // Example: call A gets 1, then call B gets 2. If A finishes after B started, 1 ≠
                // 2, so A's result is dropped, and returning here also skips A's notifyAppInfo.
                if (request != eventRequest.get()) return@launch
                fields.event = event
            }

            notifyAppInfo()
        }
    }

    private fun assignEventCode(eventCode: String?) {
        Log.i("AppInfoProvider", "Setting event code as $eventCode")

        fields.eventCode = eventCode
    }

    fun setPlayStoreUpgradeUrl(url: String?) {
        // A null or empty URL is stored in Fields as an empty string, while init turns the same
        // stored value into null.
        fields.playStoreUpgradeUrl = if (url.isNullOrEmpty()) {
            ""
        } else {
            url!!
        }

        PrefsGlobal.getInstance().put(PREF_PLAYSTORE_UPGRADE_URL, url)

        notifyAppInfo()
    }

    fun setAppStoreUpgradeUrl(url: String?) {
        fields.appStoreUpgradeUrl = if (url.isNullOrEmpty()) {
            ""
        } else {
            url!!
        }

        // The raw argument is saved, including null or empty.
        PrefsGlobal.getInstance().put(PREF_APPSTORE_UPGRADE_URL, url)

        notifyAppInfo()
    }

    internal fun notifyAppInfo() {
        // The snapshot is built when this coroutine runs, not when notifyAppInfo is called, and
        // onNext is invoked off the caller's thread.
        coroutineScope.launch(Dispatchers.Default) {
            appInfoSubject.onNext(getAppInfo())
        }
    }

    /**
     * Shared holder written by init, the setters and the background coroutines. getAppInfo builds
     * AppInfo from it.
     */
    class Fields {
        // Device related
        var deviceName: String? = null
        var deviceId: String? = null
        var deviceModel: String? = null
        var deviceBrand: String? = null
        var androidVersion: String? = null
        var advertisingId: String? = null
        var packageName: String? = null
        // Environment
        var rootDetection: String? = null
        // App related
        var versionName: String? = null
        var productVersion: String? = null
        /**
         * Stays 0 until the schedule database emits, and also when it emits null.
         */
        var scheduleDatabaseVersion = 0
        /**
         * String form of an AttendeeDbVersion, or null.
         */
        var attendeeDatabaseVersion: String? = null
        var versionCode = 0
        var appCode: String? = null
        var eventCode: String? = null
        // EventBase related
        var clusterGroup: String? = null
        var eventbaseUri: Uri? = null
        var attendeeGroupCode: String? = null
        var event: EventDTO? = null
        var playStoreUpgradeUrl: String? = null
        var appStoreUpgradeUrl: String? = null
    }

    /**
     * Preference keys. All are used with PrefsGlobal except the attendee group code, which is used
     * with Prefs.
     */
    companion object {
        const val PREF_EVENT_CODE = "currentDbName"
        const val PREF_LAST_EVENT_CODE = "lastEventCode"
        private const val PREF_CLUSTER_GROUP = "app_info_cluster_group"
        private const val PREF_ATTENDEE_GROUP_CODE = "app_info_attendee_group_code"
        private const val PREF_PLAYSTORE_UPGRADE_URL = "playstore_upgrade_url"
        private const val PREF_APPSTORE_UPGRADE_URL = "appstore_upgrade_url"
    }
}
