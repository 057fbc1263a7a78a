package com.pritelor.multievent

import android.content.Context

/**
 * Default [MEGComponent]
 */
open class DefaultMEGComponent(
    protected val context: Context
) : MEGComponent
