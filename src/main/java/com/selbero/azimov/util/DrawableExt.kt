package com.selbero.azimov.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap

/** The drawable drawn at its size (one pixel at least) as a bitmap; null for none */
fun Drawable?.toBitmap(): Bitmap? = this?.toBitmap(intrinsicWidth.coerceAtLeast(1), intrinsicHeight.coerceAtLeast(1), null)
