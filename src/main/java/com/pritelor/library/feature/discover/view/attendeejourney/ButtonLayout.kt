/*
 * Lists the two button layout choices, DETAILS and LIST.
 */
package com.pritelor.library.feature.discover.view.attendeejourney

internal enum class ButtonLayout {
    DETAILS,
    LIST
}
