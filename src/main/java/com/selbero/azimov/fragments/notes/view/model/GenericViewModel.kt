package com.selbero.azimov.fragments.notes.view.model

/**
 * An item of a generic (mixed) list
 */
interface GenericViewModel {
    val id: Any
}
