package com.selbero.azimov.adapter.venue

import com.selbero.azimov.fragments.notes.view.model.GenericViewModel

/**
 * A venue view model
 */
open class VenueViewModel(override val id: Any,
                          val serial: Long,
                          val title: String,
                          val subtitle: String,
                          val subtitle2: String,
                          val venueImg: String?
) : GenericViewModel
