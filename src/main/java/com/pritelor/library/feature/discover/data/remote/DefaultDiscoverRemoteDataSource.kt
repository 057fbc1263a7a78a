package com.pritelor.library.feature.discover.data.remote

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.library.feature.discover.config.DiscoverConfig
import com.pritelor.library.feature.discover.data.DiscoverResponse
import com.pritelor.library.feature.discover.data.EtagPersistence
import com.pritelor.library.feature.discover.data.PrefEtagPersistence
import com.pritelor.library.feature.discover.data.model.DiscoverActionDTO
import com.pritelor.library.feature.discover.data.model.DiscoverContainerDTO
import com.pritelor.library.feature.discover.data.model.DiscoverImageDTO
import com.pritelor.library.feature.discover.data.model.DiscoverQuickLinkDTO
import com.pritelor.library.feature.discover.data.model.DiscoverScreenDTO
import com.pritelor.library.feature.discover.data.remote.api.DiscoverApi
import com.pritelor.library.feature.discover.data.remote.api.DiscoverApiContainer
import com.pritelor.library.feature.discover.data.remote.api.DiscoverApiScreen
import com.pritelor.library.feature.discover.data.remote.attendeejourney.DiscoverHeaderInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * [DiscoverRemoteDataSource] on the discover API, sending the ETag of the screen last received
 */
internal class DefaultDiscoverRemoteDataSource(
    private val config: DiscoverConfig,
    appInfoProvider: AppInfoProvider,
    private val etagPersistence: EtagPersistence = PrefEtagPersistence(appInfoProvider)
) : DiscoverRemoteDataSource {

    private val api: DiscoverApi by lazy {
        Retrofit.Builder()
            .baseUrl(config.discoverBaseUrl())
            .client(OkHttpClient.Builder().addInterceptor(DiscoverHeaderInterceptor(appInfoProvider)).build())
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
            .create(DiscoverApi::class.java)
    }

    override suspend fun get(discoverSequenceId: String): DiscoverResponse = try {
        val response = api.getDiscoverSequence(discoverSequenceId, etagPersistence.getEtag(discoverSequenceId))
        val body = response.body()
        when {
            response.code() == 304 -> DiscoverResponse.NotModified
            response.code() == 404 -> DiscoverResponse.NotFound
            response.isSuccessful && body != null -> {
                response.headers()["ETag"]?.let { etagPersistence.saveEtag(it, discoverSequenceId) }
                DiscoverResponse.Data(body.data.toDTO())
            }
            else -> DiscoverResponse.Error(status = response.code(), detail = response.message())
        }
    } catch (e: Exception) {
        DiscoverResponse.Error(detail = e.message.orEmpty(), error = e)
    }

    private fun DiscoverApiScreen.toDTO() = DiscoverScreenDTO(
        id = id,
        name = name,
        startTime = startTime.orEmpty(),
        containers = containers.map { it.toDTO() }
    )

    private fun DiscoverApiContainer.toDTO() = DiscoverContainerDTO(
        id = id,
        type = type,
        sortOrder = sortOrder,
        title = title,
        subtitle = subtitle,
        bgColor = bgColor,
        maxVisibleCount = maxVisibleCount,
        objectType = objType,
        objectSubtype = subType,
        detailsDisplayType = detailDisplayTypes,
        source = source,
        timeframe = timeframe,
        action = action?.let { DiscoverActionDTO(it.title.orEmpty(), it.link.orEmpty()) },
        image = image?.let { DiscoverImageDTO(it.url, it.width, it.height) },
        listId = listId,
        darkOverlay = darkOverlay ?: false,
        quickLinks = quickLinks?.map { DiscoverQuickLinkDTO(it.link, it.label, it.image.url) },
        layoutType = layoutType,
        imageLayout = imageLayout,
        withImage = withImage
    )
}
