package com.pritelor.library.feature.schedule.api.domain

import com.pritelor.library.feature.schedule.api.data.model.DataExtensionModel

/**
 * Turns a data extension of an item into the extra data shown with it
 */
interface DataExtensionUseCase {
    fun transform(model: DataExtensionModel): Any?
}
