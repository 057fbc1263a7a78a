package com.pritelor.auth.domain.model

/**
 * Result of the validation of a login input
 */
sealed class InputValidationResult {
    object Valid : InputValidationResult()

    /**
     * @property validationMessage the message explaining what is wrong
     */
    data class Invalid(val validationMessage: String) : InputValidationResult()
}
