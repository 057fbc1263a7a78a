package com.pritelor.library.feature.discover.view.sections.entity

import android.graphics.drawable.Drawable
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.pritelor.library.feature.discover.analytics.EntityTrack
import com.pritelor.library.feature.discover.view.state.EntitiesSectionState
import com.pritelor.library.feature.schedule.view.model.EntityViewModel
import com.selbero.azimov.pojo.Nav

/**
 * Renders the content of an [EntityViewModel] using the
 * [com.pritelor.library.feature.discover.util.DiscoverEntityComposableFactory] registered for its class.
 *
 * @param modifier The modifier for the content.
 * @param entity The entity view model to render.
 * @param entitiesSectionState The state of the entities section.
 * @param onItemClick The callback when the item is clicked.
 * @param imageLayout The images layout.
 * @param withImage Whether to show the image.
 * @param placeHolderDrawable The placeholder drawable for the image.
 */
@Composable
fun EntityContent(
    entity: EntityViewModel,
    entitiesSectionState: EntitiesSectionState,
    imageLayout: ImageLayout,
    withImage: Boolean,
    contentBackgroundColor: Color,
    modifier: Modifier = Modifier,
    onItemClick: (Nav) -> Unit,
    onTrack: ((EntityTrack) -> Unit),
    placeHolderDrawable: Drawable,
    titleSubtitleTextAlign: TextAlign,
    imageAspectRatio: Float,
    imageBottomSpace: Dp,
    titleTextColor: Color,
    subtitleTextColor: Color,
    favoriteAlignment: Alignment.Horizontal
) {
    // pick the factory registered for the entity's class
    val composableFactoryRegistry = entitiesSectionState.composableFactoryRegistry
    // The key is the runtime class of entity, not the declared EntityViewModel type. Each concrete
    // view model class is therefore looked up separately.
    val viewType = composableFactoryRegistry.getViewType(entity::class)

    // The factory is resolved from the view type, not from the class directly.
    val factory = composableFactoryRegistry.getFactory(viewType)

    // The arguments are positional, so their order must match the parameter order of create. The
    // background is chained after the caller's modifier. If the caller passes padding(8.dp), the
    // colour fills only the area inside that padding.
    factory.create(
        entity,
        onItemClick,
        onTrack,
        modifier.background(contentBackgroundColor),
        imageLayout,
        withImage,
        placeHolderDrawable,
        titleSubtitleTextAlign,
        imageAspectRatio,
        imageBottomSpace,
        titleTextColor,
        subtitleTextColor,
        favoriteAlignment
    )

}
