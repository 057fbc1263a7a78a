/*
 * Optional list of object ids used to narrow recommendations.
 */
package com.pritelor.library.feature.recommendations.app.domain

internal data class Filter(val objectIds: List<String>? = null)
