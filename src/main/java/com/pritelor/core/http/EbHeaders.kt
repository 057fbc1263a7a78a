package com.pritelor.core.http

import com.pritelor.core.model.AppInfoProvider

/**
 * The app and device headers sent with the Eventbase requests.
 */
class EbHeaders(private val appInfoProvider: AppInfoProvider) {

    /**
     * @return the headers, by name
     */
    fun get(): Map<String, String> = with(appInfoProvider.getAppInfo()) {
        mapOf(
            "X-EB-app-code" to appCode,
            "X-EB-event-code" to eventCode,
            "X-EB-cluster-group" to safeClusterGroup(),
            "X-EB-attendee-group-code" to attendeeGroupCode,
            "X-EB-app-version" to versionName,
            "X-EB-product-version" to productVersion,
            "X-EB-platform" to "android",
            "X-EB-os-version" to androidVersion,
            "X-EB-device-id" to deviceId,
            "X-EB-device-model" to deviceModel
        ).filterValues { !it.isNullOrEmpty() }.mapValues { it.value!! }
    }
}
