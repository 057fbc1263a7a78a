/*
 * Schedule section grouped by a first character, which also serves as its id.
 */
package com.pritelor.library.feature.schedule.view.model

data class AlphaSectionViewModel(
    val firstChar: Char
) : ScheduleSectionViewModel {
    override val id: Any = firstChar
}
