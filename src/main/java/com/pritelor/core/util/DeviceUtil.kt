package com.pritelor.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * Device information
 */
object DeviceUtil {

    /**
     * @return the Android id of the device (unique per app signing key and user), null if unknown
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
