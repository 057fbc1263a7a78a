package com.pritelor.library.feature.schedule.domain.model

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.api.domain.model.SessionGroup

/**
 * A section of its own for the item [id], shown without a header
 */
data class IndividualSessionGroup(val id: ObjectIdentifier) : SessionGroup
