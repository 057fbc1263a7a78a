package com.pritelor.library.feature.schedule.domain.model

import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup

/**
 * The section of the items with no day or no name (to be announced)
 */
object TbaSessionGroup : SessionGroup
