package com.pritelor.library.feature.discover.data.repository.attendeejourney

import com.selbero.azimov.util.NetworkUtil

/**
 * Whether the device is online
 */
interface ScheduleNetworkUtil {
    fun isInternetConnected(): Boolean
}

/**
 * [ScheduleNetworkUtil] asking the device's connectivity
 */
class DefaultScheduleNetworkUtil : ScheduleNetworkUtil {
    override fun isInternetConnected(): Boolean = NetworkUtil.isInternetConnected()
}
