/*
 * Maps Discover domain containers into UI models. The welcome container becomes a WelcomeUiState
 * with the user's first name filled into its text. Each session or entity collection is handed to
 * the shared ScheduleViewModelTransformer. The class holds no state beyond that delegate.
 */
package com.pritelor.library.feature.discover.view

import com.pritelor.core.user.User
import com.pritelor.library.feature.discover.domain.model.featured.FeaturedSessions
import com.pritelor.library.feature.discover.domain.model.recommendations.RecommendedEntities
import com.pritelor.library.feature.discover.domain.model.recommendations.RecommendedSessions
import com.pritelor.library.feature.discover.domain.model.upnext.UpNextSessions
import com.pritelor.library.feature.discover.domain.model.welcome.WelcomeContainer
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState
import com.pritelor.library.feature.discover.view.model.welcome.WelcomeAction
import com.pritelor.library.feature.discover.view.model.welcome.WelcomeImage
import com.pritelor.library.feature.discover.view.model.welcome.WelcomeUiState
import com.pritelor.library.feature.schedule.view.ScheduleViewModelTransformer
import com.pritelor.library.feature.schedule.view.model.EntityViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel

/**
 * Every list transform goes through this delegate; the four list methods differ only in which
 * domain collection they pass to it.
 */
open class DiscoverViewModelTransformer(
    private val transformer: ScheduleViewModelTransformer
) {
    fun transformWelcome(
        user: User?,
        container: WelcomeContainer
    ): ContainerUiState {
        // A null user, profile or first name falls back to an empty string, so the placeholder is
        // still removed: for a guest, "Hi {:user.name:}!" becomes "Hi !".
        val name = user?.profile?.firstName ?: ""
        // replace swaps every occurrence of the placeholder: with first name "Sam", "Welcome
        // {:user.name:}" becomes "Welcome Sam". The subtitle goes through the same substitution on
        // the next line.
        val title = container.title.replace("{:user.name:}", name)
        val content = container.subtitle.replace("{:user.name:}", name)
        // id, type, sortOrder and bgColor pass through unchanged; keeping type intact is what lets
        // the screen tell WELCOME from WELCOME_LOGGEDIN. The image is copied field by field into
        // the view type.
        return WelcomeUiState(
            id = container.id,
            title = title,
            type = container.type,
            sortOrder = container.sortOrder,
            subtitle = content,
            bgColor = container.bgColor,
            image = WelcomeImage(
                url = container.image.url,
                height = container.image.height,
                width = container.image.width
            ),
            action = container.action.run {
                // Inside run, link and text refer to the domain action's fields; link becomes the
                // deepLink of the view action.
                WelcomeAction(
                    deepLink = link,
                    text = text
                )
            }
        )
    }

    fun transformFeaturedSessions(featuredSessions: FeaturedSessions): List<ScheduleViewModel> {
        return transformer.transformSessionsList(featuredSessions.sessions)
    }

    fun transformRecommendedSessions(recommendedSessions: RecommendedSessions): List<ScheduleViewModel> {
        return transformer.transformSessionsList(recommendedSessions.sessions)
    }

    /**
     * Unlike the three session methods, this one goes through the entity transform and yields
     * EntityViewModel items.
     */
    fun transformRecommendedEntities(recommendedEntities: RecommendedEntities): List<EntityViewModel> {
        return transformer.transformEntitiesList(recommendedEntities.entities)
    }

    fun transformUpNextSessions(upNextSessions: UpNextSessions): List<ScheduleViewModel> {
        return transformer.transformSessionsList(upNextSessions.sessions)
    }
}
