package com.pritelor.library.feature.discover.domain

import com.pritelor.library.feature.discover.domain.model.upnext.UpNextSessions
import kotlinx.coroutines.flow.Flow
import java.time.ZonedDateTime

/**
 * The sessions of the user's agenda in the [timeframe] around [currentDateTime], at most [maxItems], with the
 * count of them all
 */
interface GetDiscoverUpNextSessionsUseCase {
    fun getSessions(timeframe: TimeframeType, maxItems: Int?, currentDateTime: ZonedDateTime): Flow<UpNextSessions>
}
