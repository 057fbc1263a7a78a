package com.pritelor.library.feature.schedule.view.model

import android.content.Context
import com.pritelor.core.model.ObjectIdentifier
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel

/**
 * An entity (attendee, speaker ...) shown with its picture, and favourited from its row
 */
interface EntityViewModel : GenericViewModel {
    val title: String
    val pictureUrl: String?
    val subtitle: String?
    override val id: ObjectIdentifier
    val favorite: Boolean
    val onFavoriteChanged: (Context, Boolean) -> Unit
}
