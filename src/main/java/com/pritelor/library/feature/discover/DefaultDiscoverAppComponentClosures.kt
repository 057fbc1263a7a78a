package com.pritelor.library.feature.discover

import com.pritelor.library.feature.discover.semantics.DefaultDiscoverSemantics
import com.pritelor.library.feature.discover.semantics.DiscoverSemantics
import com.pritelor.library.feature.discover.semantics.attendeejourney.AttendeeJourneySemantics
import com.pritelor.library.feature.discover.semantics.attendeejourney.DefaultAttendeeJourneySemantics
import com.pritelor.library.feature.recommendations.HighlightedSessionsExtraDataSource
import com.pritelor.library.feature.schedule.api.domain.DataExtensionUseCase
import com.pritelor.library.feature.schedule.api.domain.ExtraDataSource
import com.pritelor.library.feature.schedule.domain.AuthUseCase
import com.pritelor.library.feature.schedule.domain.DefaultAuthUseCase
import com.pritelor.library.feature.schedule.domain.TypePhraseDataExtensionUseCase
import com.selbero.azimov.model.userData.UserData
import io.reactivex.functions.Function
import net.sqlcipher.database.SQLiteDatabase

/** The user database that Discover caches in */
internal object DatabaseObservableMapper : Function<UserData, SQLiteDatabase> {
    override fun apply(userData: UserData): SQLiteDatabase = userData.getdb()
}

internal object DiscoverSemanticsFactory : () -> DiscoverSemantics {
    override fun invoke(): DiscoverSemantics = DefaultDiscoverSemantics()
}

internal object AttendeeJourneySemanticsFactory : () -> AttendeeJourneySemantics {
    override fun invoke(): AttendeeJourneySemantics = DefaultAttendeeJourneySemantics()
}

/** The data extensions of Discover's sessions: their type phrases, as the schedule's */
internal object DataExtensionProviderFactory : () -> Map<String, DataExtensionUseCase> {
    override fun invoke(): Map<String, DataExtensionUseCase> = mapOf("type_phrase" to TypePhraseDataExtensionUseCase())
}

internal object DefaultAuthUseCaseFactory : () -> AuthUseCase {
    override fun invoke(): AuthUseCase = DefaultAuthUseCase()
}

/** Marks the recommended sessions of the recommendations containers */
internal class RecommendationExtraDataSource(private val component: DefaultDiscoverAppComponent) : () -> ExtraDataSource {
    override fun invoke(): ExtraDataSource = HighlightedSessionsExtraDataSource(
        component.scheduleAppComponent.recommendationsUseCase, component.scheduleAppComponent.featuredSessionsUseCase
    )
}

/** Marks the featured sessions of the featured sessions containers */
internal class FeaturedSessionExtraDataSource(private val component: DefaultDiscoverAppComponent) : () -> ExtraDataSource {
    override fun invoke(): ExtraDataSource = HighlightedSessionsExtraDataSource(
        null, component.scheduleAppComponent.featuredSessionsUseCase
    )
}
