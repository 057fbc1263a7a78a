package com.pritelor.library.feature.schedule.api.domain.model

/**
 * A section of a schedule list (a day, a letter ...)
 */
interface SessionGroup
