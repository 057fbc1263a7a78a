/*
 * Fetches PackageInfo across API levels, wrapping the Int flags as PackageInfoFlags on Android 13
 * and later and using the deprecated Int overload before that; NameNotFoundException for a missing
 * package is not caught.
 */
package com.pritelor.core.util

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

/**
 * Wrapper for deprecate PackageManagerExtension.getPackageInfo for different API version.
 */
fun PackageManager.packageInfo(packageName: String, flags: Int): PackageInfo =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getPackageInfo(
            packageName,
            PackageManager.PackageInfoFlags.of(flags.toLong())
        )
    } else {
        @Suppress("DEPRECATION")
        getPackageInfo(packageName, flags)
    }
