/*
 * Builds the view for a match from its type: cells, tiles and tags each get their own view, and a
 * null or other type gets an empty view.
 */
package com.pritelor.library.feature.recommendations.screen.view.cells

import android.content.Context
import com.pritelor.library.feature.recommendations.app.domain.ObjectTypeDTO
import com.pritelor.library.feature.recommendations.screen.view.model.MatchViewModel

internal open class MatchViewFactory(
    private val context: Context,
    private val objectTypes: Set<ObjectTypeDTO>
) {

    open fun createMatchView(matchType: MatchViewModel.MatchType?): MatchView {
        return when (matchType) {
            MatchViewModel.MatchType.CELL -> MatchCellView(context,
                subtype = if (objectTypes.isNotEmpty()) objectTypes.first().subtype else null
            )
            MatchViewModel.MatchType.TILE -> MatchTileView(context)
            MatchViewModel.MatchType.TAG -> MatchTagView(context)
            else -> MatchEmptyView(context)
        }
    }
}
