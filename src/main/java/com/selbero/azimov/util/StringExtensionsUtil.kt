package com.selbero.azimov.util

import android.content.Context
import androidx.annotation.StringRes

/**
 * The string resource, or [default] when there is no context or the resource is blank
 */
fun Context?.getResStringOrDefault(@StringRes resId: Int, default: String?): String? =
    this?.getString(resId)?.takeIf { it.isNotBlank() } ?: default
