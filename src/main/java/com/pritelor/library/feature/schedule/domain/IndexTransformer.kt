package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.domain.model.indexes.IndexItem
import com.selbero.azimov.adapter.index.IndexViewModel
import com.selbero.azimov.fragments.notes.view.model.GenericViewModel

/**
 * An index as a row of the notes list
 */
open class IndexTransformer {
    open fun transform(item: IndexItem): GenericViewModel =
        IndexViewModel(item.id, item.serial, item.title, item.subtitle, item.indexImg)
}
