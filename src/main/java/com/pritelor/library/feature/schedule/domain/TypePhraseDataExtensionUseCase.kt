package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.data.model.DataExtensionModel
import com.pritelor.library.feature.schedule.api.domain.DataExtensionUseCase

/**
 * The `type_phrase` data extension: the phrase shown over a session's title
 */
open class TypePhraseDataExtensionUseCase : DataExtensionUseCase {
    override fun transform(model: DataExtensionModel): Any? = model.value?.takeIf { it.isNotBlank() }
}
