/*
 * Wraps the recommendation list returned for a filtered request.
 */
package com.pritelor.library.feature.recommendations.app.domain

internal data class FilteredResponse(val recommendations: List<RecommendationDTO>)
