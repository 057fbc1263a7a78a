/*
 * Validation result for a text field, with a reason when invalid.
 */
package com.pritelor.auth.view.state

sealed class TextInputState {
    object Unentered: TextInputState()
    object Valid: TextInputState()
    data class Invalid(val reason: String): TextInputState()
}
