package com.pritelor.library.feature.schedule.util

import android.view.View

/**
 * [View.setContentDescState] for callers that hand the view in
 */
fun setContentDescState(view: View, checked: Boolean, name: String) = view.setContentDescState(checked, name)
