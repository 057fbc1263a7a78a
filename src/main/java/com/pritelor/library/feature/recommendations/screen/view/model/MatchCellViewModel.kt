package com.pritelor.library.feature.recommendations.screen.view.model

import com.selbero.azimov.model.DataObject

/** A match shown as a cell, with the phrase that says why it is recommended */
class MatchCellViewModel(dataObject: DataObject, val phrase: String?) : MatchViewModel(dataObject) {
    override val matchType = MatchType.CELL
}
