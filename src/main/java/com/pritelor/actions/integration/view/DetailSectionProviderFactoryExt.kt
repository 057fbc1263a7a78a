package com.pritelor.actions.integration.view

import android.database.Cursor

import com.pritelor.actions.api.ActionType
import com.pritelor.detail.DetailSectionProviderFactory
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.model.DataObject

/**
 * Extends the functionality of the [DetailSectionProviderFactory] so that actions can be automatically created
 * @param actionType the action type
 */
internal operator fun DetailSectionProviderFactory.plus(actionType: ActionType) {
    // The registration is keyed by actionType.name. Each invocation builds a new
    // ActionDetailSection, and the plus operator returns Unit, so it is used only for this side
    // effect.
    this[actionType.name] = { cursor: Cursor, detailsView: DetailsView, dataObject: DataObject ->
        ActionDetailSection(actionType, cursor, detailsView, dataObject)
    }
}
