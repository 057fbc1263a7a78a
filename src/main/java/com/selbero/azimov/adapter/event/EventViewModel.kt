package com.selbero.azimov.adapter.event

import android.graphics.drawable.Drawable
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel

/**
 * An event view model
 */
open class EventViewModel(override val id: Any,
                          val title: String,
                          val subtitle: String,
                          val date: String,
                          val regText: String?,
                          val regImg: Drawable?,
                          val sessionImg: String?
) : GenericViewModel
