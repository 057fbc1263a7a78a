package com.pritelor.library.feature.schedule.util

import android.view.View
import com.selbero.azimov.Controller
import com.selbero.azimov.R

/**
 * Tells, in the view's content description, the choice [name] and whether it is [checked]
 */
fun View.setContentDescState(checked: Boolean, name: String) {
    val state = Controller.getContext().getString(if (checked) R.string.content_desc_checked else R.string.content_desc_unchecked)
    contentDescription = "$name, $state"
}
