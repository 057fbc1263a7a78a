/*
 * Immutable value pairing an object's type with its id.
 */
package com.pritelor.library.feature.surveys.domain

data class LinkedObjectDTO(val type: String, val id: String)
