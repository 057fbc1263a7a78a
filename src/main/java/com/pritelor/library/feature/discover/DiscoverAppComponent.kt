package com.pritelor.library.feature.discover

import com.pritelor.core.AppComponent
import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.data.DiscoverRepository
import com.pritelor.library.feature.discover.data.repository.attendeejourney.AttendeeJourneyRepository
import com.pritelor.library.feature.discover.domain.GetDiscoverAuthUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverFeaturedSessionsUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverRecommendationUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverUpNextSessionsUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.GetAttendeeJourneyActivitiesUseCase
import com.pritelor.library.feature.discover.domain.usecase.attendeejourney.UpdateAttendeeJourneyActivityStatusUseCase
import com.pritelor.library.feature.discover.semantics.DiscoverSemantics
import com.pritelor.library.feature.discover.semantics.attendeejourney.AttendeeJourneySemantics
import com.pritelor.library.feature.schedule.api.domain.DataExtensionUseCase
import com.pritelor.library.feature.schedule.api.domain.ExtraDataSource
import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase

/**
 * The Discover screens' data: the sequence's containers, the sessions and entities they show, and the attendee
 * journey's checklist
 */
interface DiscoverAppComponent : AppComponent {
    val config: DiscoverConfig
    val semantics: DiscoverSemantics
    val attendeeJourneySemantics: AttendeeJourneySemantics
    val discoverRepository: DiscoverRepository
    val getDiscoverUseCase: GetDiscoverUseCase
    val getAttendeeJourneyActivitiesUseCase: GetAttendeeJourneyActivitiesUseCase
    val getAllAttendeeJourneyActivitiesUseCase: GetAttendeeJourneyActivitiesUseCase
    val updateAttendeeJourneyActivityStatusUseCase: UpdateAttendeeJourneyActivityStatusUseCase
    val attendeeJourneyRepository: AttendeeJourneyRepository
    val dataExtensionProvider: Map<String, DataExtensionUseCase>
    val getDiscoverAuthUseCase: GetDiscoverAuthUseCase
    val commonExtraDataUseCase: ExtraDataUseCase
    val recommendationExtraDataUseCase: ExtraDataUseCase
    val featuredSessionExtraDataUseCase: ExtraDataUseCase

    fun registerExtraDataSource(provider: () -> ExtraDataSource)
    fun getCommonExtraDataSources(): List<ExtraDataSource>
    fun getRecommendationExtraDataSources(): List<ExtraDataSource>
    fun getFeaturedSessionExtraDataSources(): List<ExtraDataSource>
    fun getGetDiscoverFeaturedSessionsUseCase(): GetDiscoverFeaturedSessionsUseCase
    fun getGetDiscoverUpNextSessionsUseCase(): GetDiscoverUpNextSessionsUseCase
    fun getGetDiscoverRecommendationsUseCase(): GetDiscoverRecommendationUseCase
}
