package com.pritelor.library.feature.discover.domain.transform

import android.net.Uri
import com.pritelor.library.feature.discover.data.model.DiscoverContainerDTO
import com.pritelor.library.feature.discover.data.model.DiscoverScreenDTO
import com.pritelor.library.feature.discover.domain.SourceType
import com.pritelor.library.feature.discover.domain.TimeframeType
import com.pritelor.library.feature.discover.domain.model.Container
import com.pritelor.library.feature.discover.domain.model.Discover
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyContainer
import com.pritelor.library.feature.discover.domain.model.featured.FeaturedSessionsContainer
import com.pritelor.library.feature.discover.domain.model.quicklinks.QuickLink
import com.pritelor.library.feature.discover.domain.model.quicklinks.QuickLinksContainer
import com.pritelor.library.feature.discover.domain.model.recommendations.EntitiesRecommendationsContainer
import com.pritelor.library.feature.discover.domain.model.recommendations.RecommendationsContainer
import com.pritelor.library.feature.discover.domain.model.upnext.UpNextSessionsContainer
import com.pritelor.library.feature.discover.domain.model.welcome.WelcomeContainer
import com.pritelor.library.feature.discover.view.model.container.ContainerType
import java.time.ZonedDateTime

/**
 * Turns a stored Discover screen into its containers, in their sort order; containers of unknown types are left out
 */
class DiscoverTransformer {

    fun transform(screen: DiscoverScreenDTO, discoverSequenceId: String, now: ZonedDateTime): Discover {
        val date = screen.startTime.takeIf { it.isNotEmpty() }
            ?.let { runCatching { ZonedDateTime.parse(it) }.getOrNull() } ?: now
        return Discover(
            id = discoverSequenceId,
            name = screen.name,
            date = date,
            containers = screen.containers.sortedBy { it.sortOrder }.mapNotNull { transform(it, screen.name) }
        )
    }

    private fun transform(dto: DiscoverContainerDTO, discoverName: String): Container? {
        val type = ContainerType.from(dto.type)
        val maxVisibleCount = dto.maxVisibleCount ?: DEFAULT_MAX_VISIBLE_COUNT
        return when (type) {
            ContainerType.WELCOME, ContainerType.WELCOME_LOGGEDIN -> WelcomeContainer(
                dto.id, dto.sortOrder, dto.title, type,
                subtitle = dto.subtitle.orEmpty(),
                bgColor = dto.bgColor.orEmpty(),
                action = WelcomeContainer.WelcomeAction(dto.action?.title.orEmpty(), dto.action?.link.orEmpty()),
                image = WelcomeContainer.WelcomeImage(dto.image?.url.orEmpty(), dto.image?.height ?: 0, dto.image?.width ?: 0)
            )
            ContainerType.QUICK_LINKS -> QuickLinksContainer(
                dto.id, dto.sortOrder, dto.title, type,
                darkOverlay = dto.darkOverlay,
                quickLinks = dto.quickLinks.orEmpty().map { QuickLink(it.link, it.label, it.imageUrl) }
            )
            ContainerType.FEATURED_SESSIONS -> FeaturedSessionsContainer(
                dto.id, dto.sortOrder, dto.title, type, maxVisibleCount, deeplink(dto, type, discoverName)
            )
            ContainerType.UP_NEXT -> UpNextSessionsContainer(
                dto.id, dto.sortOrder, dto.title, type, maxVisibleCount,
                timeframe = timeframe(dto.timeframe),
                deeplink = deeplink(dto, type, discoverName)
            )
            ContainerType.RECOMMENDATIONS -> RecommendationsContainer(
                dto.id, dto.sortOrder, dto.title, type, maxVisibleCount,
                objType = dto.objectType.orEmpty(),
                subType = dto.objectSubtype,
                detailsDisplayType = dto.detailsDisplayType,
                source = source(dto.source),
                deeplink = deeplink(dto, type, discoverName)
            )
            ContainerType.RECOMMENDATIONS_ENTITY -> EntitiesRecommendationsContainer(
                dto.id, dto.sortOrder, dto.title, type, maxVisibleCount,
                objType = dto.objectType.orEmpty(),
                subType = dto.objectSubtype,
                detailsDisplayType = dto.detailsDisplayType,
                source = source(dto.source),
                deeplink = deeplink(dto, type, discoverName),
                layoutType = dto.layoutType,
                imageLayout = dto.imageLayout,
                withImage = dto.withImage
            )
            ContainerType.ATTENDEE_JOURNEY -> dto.listId?.let { listId ->
                AttendeeJourneyContainer(
                    dto.id, dto.sortOrder, dto.title, type, listId, maxVisibleCount,
                    deeplink(dto, type, discoverName)
                )
            }
            ContainerType.UNKNOWN -> null
        }
    }

    private fun source(value: String?): SourceType =
        SourceType.values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: SourceType.DEFAULT

    private fun timeframe(value: String?): TimeframeType =
        TimeframeType.values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: TimeframeType.UPCOMING

    // The "show more" link of a container: the Discover more screen with the container's values
    private fun deeplink(dto: DiscoverContainerDTO, type: ContainerType, discoverName: String): Uri =
        Uri.parse(DISCOVER_MORE_DEEPLINK).buildUpon()
            .appendQueryParameter("id", dto.id)
            .appendQueryParameter("type", type.value)
            .appendQueryParameter("title", dto.title)
            .appendQueryParameter("discover_name", discoverName)
            .apply {
                dto.objectType?.let { appendQueryParameter("obj_type", it) }
                dto.objectSubtype?.let { appendQueryParameter("sub_type", it) }
                dto.source?.let { appendQueryParameter("source", it) }
                dto.timeframe?.let { appendQueryParameter("timeframe", it) }
                dto.listId?.let { appendQueryParameter("list_id", it) }
            }
            .build()

    companion object {
        private const val DEFAULT_MAX_VISIBLE_COUNT = 3
        private const val DISCOVER_MORE_DEEPLINK = "/discoverv2_more"
    }
}
