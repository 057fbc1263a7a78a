package com.pritelor.library.feature.recommendations.screen.view

import com.pritelor.library.feature.recommendations.app.domain.ObjectTypeDTO

sealed class MatchesViewIntent {
    /** Loads the recommendations of the source and object types, narrowed to the details display types if any */
    data class Load(
        val source: String?,
        val objectTypes: Set<ObjectTypeDTO>,
        val detailDisplayTypes: Set<String>,
    ) : MatchesViewIntent()
}
