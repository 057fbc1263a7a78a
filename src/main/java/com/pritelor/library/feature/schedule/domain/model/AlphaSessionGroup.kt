/*
 * A session group keyed by a single character; equal characters give equal groups.
 */
package com.pritelor.library.feature.schedule.domain.model

import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup

data class AlphaSessionGroup(val firstChar: Char) : SessionGroup
