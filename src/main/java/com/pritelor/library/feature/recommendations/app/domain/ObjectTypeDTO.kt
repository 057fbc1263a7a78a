package com.pritelor.library.feature.recommendations.app.domain

/** An object type of the recommendations: its short type ("a", "e", "et") and optional subtype */
data class ObjectTypeDTO(val type: String, val subtype: String? = null)
