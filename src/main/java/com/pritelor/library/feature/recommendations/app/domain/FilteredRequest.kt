/*
 * Recommendations request carrying a Filter; useRemote defaults to true, and @JvmOverloads lets
 * Java callers omit it.
 */
package com.pritelor.library.feature.recommendations.app.domain

internal data class FilteredRequest @JvmOverloads constructor(
    override val source: String?,
    override val objectTypes: List<ObjectTypeDTO>,
    val filter: Filter,
    override val useRemote: Boolean = true,
) : RecommendationsRequest
