package com.pritelor.library.feature.discover.util

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.discover.analytics.EntityTrack
import com.pritelor.library.feature.discover.analytics.SessionTrack
import com.pritelor.library.feature.discover.view.sections.entity.EntityItem
import com.pritelor.library.feature.discover.view.sections.entity.ImageLayout
import com.pritelor.library.feature.discover.view.sections.sessions.SessionItem
import com.pritelor.library.feature.schedule.actions.config.ActionConfigProvider
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.model.EntityViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSessionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleDateFormatter
import com.selbero.azimov.pojo.Nav
import kotlin.reflect.KClass

/**
 * Factories of the composables that show the items of the Discover containers, each for the item classes it
 * takes; an item is shown by the factory of its view type
 */
open class ComposableFactoryRegistry<F : ComposableFactory> {
    private val factories = mutableListOf<F>()

    fun register(factory: F) {
        factories.add(factory)
    }

    fun getViewType(itemClass: KClass<*>): Int = factories.indexOfFirst { it.handles(itemClass) }

    fun getFactory(viewType: Int): F = factories[viewType]
}

interface ComposableFactory {
    fun handles(itemClass: KClass<*>): Boolean
}

class DiscoverComposableFactoryRegistry : ComposableFactoryRegistry<DiscoverComposableFactory>()

class DiscoverEntityComposableFactoryRegistry : ComposableFactoryRegistry<DiscoverEntityComposableFactory>()

/** Shows a session of a sessions container */
interface DiscoverComposableFactory : ComposableFactory {
    @Composable
    fun create(
        vm: ScheduleViewModel,
        scheduleDateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        showDateInItem: Boolean,
        actionModelOnClick: (ActionModel) -> Unit,
        onItemClick: (Nav) -> Unit,
        onTrack: (SessionTrack) -> Unit,
        modifier: Modifier
    )
}

/** Shows an entity of an entities container */
interface DiscoverEntityComposableFactory : ComposableFactory {
    @Composable
    fun create(
        entity: EntityViewModel,
        onItemClick: (Nav) -> Unit,
        onTrack: (EntityTrack) -> Unit,
        modifier: Modifier,
        imageLayout: ImageLayout,
        withImage: Boolean,
        placeHolderDrawable: Drawable,
        titleSubtitleTextAlign: TextAlign,
        imageAspectRatio: Float,
        imageBottomSpace: Dp,
        titleTextColor: Color,
        subtitleTextColor: Color,
        favoriteAlignment: Alignment.Horizontal
    )
}

/** A session as the schedule's session row */
class SessionComposableFactory(
    private val semantics: ScheduleSemantics,
    private val theme: ScheduleTheme,
    private val actionConfigProvider: ActionConfigProvider
) : DiscoverComposableFactory {

    override fun handles(itemClass: KClass<*>): Boolean = ScheduleSessionViewModel::class.java.isAssignableFrom(itemClass.java)

    @Composable
    override fun create(
        vm: ScheduleViewModel,
        scheduleDateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        showDateInItem: Boolean,
        actionModelOnClick: (ActionModel) -> Unit,
        onItemClick: (Nav) -> Unit,
        onTrack: (SessionTrack) -> Unit,
        modifier: Modifier
    ) {
        SessionItem(
            modifier = modifier,
            item = vm as ScheduleSessionViewModel,
            actionViewRecycler = actionViewRecycler,
            actionModelOnClick = actionModelOnClick,
            actionLayoutConfig = actionConfigProvider.actionLayoutConfig,
            dateFormatter = scheduleDateFormatter,
            semantics = semantics,
            theme = theme,
            showDateInItem = showDateInItem,
            onItemClick = onItemClick,
            onTrack = onTrack,
            backgroundScope = rememberCoroutineScope()
        )
    }
}

/** An entity as a picture with its title and subtitle, opening its details */
class EntityComposableFactory : DiscoverEntityComposableFactory {

    override fun handles(itemClass: KClass<*>): Boolean = EntityViewModel::class.java.isAssignableFrom(itemClass.java)

    @Composable
    override fun create(
        entity: EntityViewModel,
        onItemClick: (Nav) -> Unit,
        onTrack: (EntityTrack) -> Unit,
        modifier: Modifier,
        imageLayout: ImageLayout,
        withImage: Boolean,
        placeHolderDrawable: Drawable,
        titleSubtitleTextAlign: TextAlign,
        imageAspectRatio: Float,
        imageBottomSpace: Dp,
        titleTextColor: Color,
        subtitleTextColor: Color,
        favoriteAlignment: Alignment.Horizontal
    ) {
        EntityItem(
            item = entity,
            modifier = modifier,
            imageLayout = imageLayout,
            withImage = withImage,
            onItemClick = {
                onItemClick(Nav("/index").apply { setSerial(it.id.id) })
                onTrack(EntityTrack(objectId = it.id.id, objectName = it.title, objectType = it.id.objectType.type))
            },
            placeHolderDrawable = placeHolderDrawable,
            titleSubtitleTextAlign = titleSubtitleTextAlign,
            imageAspectRatio = imageAspectRatio,
            imageBottomSpace = imageBottomSpace,
            titleTextColor = titleTextColor,
            subtitleTextColor = subtitleTextColor,
            favoriteAlignment = favoriteAlignment
        )
    }
}
