/*
 * Binds extra per-item data to a view: bindView is given the view first, then bindExtraData is
 * given a map that may be null.
 */
package com.pritelor.library.feature.schedule.view.widget.extra

import android.view.View

interface ExtraDataBinding {

    fun bindView(view: View)

    fun bindExtraData(extraData: Map<String, Any?>?)
}
