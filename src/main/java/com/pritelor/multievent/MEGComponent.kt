package com.pritelor.multievent

import com.pritelor.core.AppComponent

/**
 * The multi-event guide's [AppComponent]
 */
interface MEGComponent : AppComponent
