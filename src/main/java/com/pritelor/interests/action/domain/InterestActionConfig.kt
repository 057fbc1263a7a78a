package com.pritelor.interests.action.domain

import com.pritelor.interests.feature.interests.R
import com.selbero.azimov.Settings

/** The labels of the interest action */
interface InterestActionConfig {

    fun interestedLabel(): String =
        Settings.requireString("SEMANTICS_interest_interested", R.string.added_to_my_favorites)

    fun notInterestedLabel(): String =
        Settings.requireString("SEMANTICS_interest_not_interested", R.string.add_to_my_favorites)
}
