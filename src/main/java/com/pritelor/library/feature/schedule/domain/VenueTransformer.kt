package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.domain.model.venues.VenueItem
import com.selbero.azimov.adapter.venue.VenueViewModel
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel

/**
 * A venue as a row of the notes list
 */
open class VenueTransformer {
    open fun transform(item: VenueItem): GenericViewModel =
        VenueViewModel(item.id, item.serial, item.title, item.subtitle, item.subtitle2, item.venueImg)
}
