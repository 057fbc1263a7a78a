package com.selbero.azimov.adapter.index

import com.selbero.azimov.fragments.notes.view.model.GenericViewModel

/**
 * An index view model
 */
open class IndexViewModel(override val id: Any,
                          val serial: Long,
                          val title: String,
                          val subtitle: String,
                          val indexImg: String?
) : GenericViewModel
