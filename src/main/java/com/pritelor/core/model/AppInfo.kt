/*
 * Builds a snapshot of device, app and event settings from AppInfoProvider.Fields. Most missing
 * strings become empty strings, so callers can read them without null checks. Several fields are
 * kept exactly as given, with no default. The cluster group and the two upgrade URLs do the
 * opposite: empty text becomes null, so callers need to test only for null. safeClusterGroup then
 * supplies a fixed marker. The properties are open, so a subclass can override any value.
 */
package com.pritelor.core.model

import android.net.Uri
import com.pritelor.multievent.data.EventDTO

open class AppInfo(fields: AppInfoProvider.Fields) {
    /**
     * A null becomes "", so here a missing value and an empty value look the same.
     */
    open val deviceId = fields.deviceId ?: ""
    open val deviceBrand = fields.deviceBrand ?: ""
    open val deviceName = fields.deviceName ?: ""
    open val deviceModel = fields.deviceModel ?: ""
    open val advertisingId = fields.advertisingId
    open val androidVersion = fields.androidVersion ?: ""
    open val packageName = fields.packageName ?: ""
    open val productVersion = fields.productVersion ?: ""
    open val versionName = fields.versionName
    open val versionCode = fields.versionCode
    open val appCode = fields.appCode ?: ""
    /**
     * Parsing "" gives an empty Uri rather than null, so this property is never null.
     */
    open val eventbaseUri: Uri = fields.eventbaseUri ?: Uri.parse("")
    open val eventCode = fields.eventCode
    open val rootDetection = fields.rootDetection
    open val attendeeDatabaseVersion = fields.attendeeDatabaseVersion
    open val scheduleDatabaseVersion = fields.scheduleDatabaseVersion
    // Empty strings are stored as null
    open val clusterGroup = fields.clusterGroup.orNull()
    open val appStoreUpgradeUrl = fields.appStoreUpgradeUrl.orNull()
    open val playStoreUpgradeUrl = fields.playStoreUpgradeUrl.orNull()
    open val attendeeGroupCode = fields.attendeeGroupCode ?: ""
    open val event: EventDTO? = fields.event


    /**
     * For example, if Fields held null or "" for the cluster group, this returns
     * "missing_cluster_group".
     */
    fun safeClusterGroup() = clusterGroup ?: MISSING_CLUSTER_GROUP
    /**
     * The two upgrade URLs are not included in this text.
     */
    override fun toString(): String {
        return "AppInfo(" +
                "deviceId=$deviceId, " +
                "deviceBrand=${deviceBrand}, " +
                "deviceName=${deviceName}, " +
                "deviceModel=${deviceModel}, " +
                "advertisingId=$advertisingId, " +
                "androidVersion=$androidVersion, " +
                "packageName=$packageName, " +
                "productVersion=$productVersion, " +
                "versionName=$versionName, " +
                "versionCode=$versionCode, " +
                "appCode=$appCode, " +
                "eventbaseUri=$eventbaseUri, " +
                "eventCode=$eventCode, " +
                "attendeeDatabaseVersion=$attendeeDatabaseVersion, " +
                "scheduleDatabaseVersion=$scheduleDatabaseVersion, " +
                "clusterGroup=$clusterGroup, " +
                "attendeeGroupCode=$attendeeGroupCode, " +
                "rootDetectionEnabled=$rootDetection, " +
                "event=$event" +
                ")"
    }

    companion object {
        const val MISSING_CLUSTER_GROUP = "missing_cluster_group"
    }
}

/**
 * isNullOrEmpty is true for both null and "", so both give null. A blank string such as " " is
 * kept, because nothing is trimmed.
 */
private fun String?.orNull(): String? = if (isNullOrEmpty()) null else this
