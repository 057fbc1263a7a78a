package com.pritelor.library.feature.recommendations.screen

import android.view.View
import android.view.ViewGroup
import com.pritelor.library.feature.recommendations.app.domain.ObjectTypeDTO

/** The header above a matches list: none by default */
open class MatchesHeaderFactory {
    open fun createHeaderView(source: String?, objectTypes: List<ObjectTypeDTO>, parent: ViewGroup): View? = null
}
