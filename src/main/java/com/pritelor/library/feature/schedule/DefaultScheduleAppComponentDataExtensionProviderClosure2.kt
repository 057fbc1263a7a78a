/*
 * Supplies the data extension map keyed by "type_phrase".
 */
package com.pritelor.library.feature.schedule

import com.pritelor.library.feature.schedule.domain.TypePhraseDataExtensionUseCase

internal object DefaultScheduleAppComponentDataExtensionProviderClosure2 :
    () -> Map<String, TypePhraseDataExtensionUseCase> {

    /**
     * A fresh map and TypePhraseDataExtensionUseCase are created on every invoke, not cached.
     */
    override fun invoke(): Map<String, TypePhraseDataExtensionUseCase> =
        mapOf("type_phrase" to TypePhraseDataExtensionUseCase())
}
