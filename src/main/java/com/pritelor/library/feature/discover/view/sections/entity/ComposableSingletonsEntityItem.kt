/*
 * Holds a set of composable lambdas that each build one sample entity view model with fixed text
 * and flags, then draw it through EntityItem with a chosen image layout. Each lambda creates its
 * DefaultEntityViewModel inside its own body. Each also loads the same placeholder drawable
 * through LocalContext.current, so it can only run during composition. The lambdas share no state.
 * Only lambda_6 refers to another lambda: it places lambda_5 inside a fixed-size card.
 */
package com.pritelor.library.feature.discover.view.sections.entity

import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.DefaultEntityViewModel
import com.pritelor.library.feature.schedule.view.model.EntityViewModel

/**
 * Kotlin initialises the stored lambdas once, on first access to the object. Every caller then
 * reuses the same lambda instance instead of getting a new one on each use.
 */
internal object `ComposableSingletons$EntityItemKt` {
    /**
     * Uses the round layout with withImage false, so the image is switched off for this item. The
     * identifier uses ObjectType.Unknown, while every other lambda here builds its type from a
     * string.
     */
    internal val lambda_1: @Composable () -> Unit = {
        val identifier = ObjectIdentifier(ObjectType.Unknown, "3")
        val entity: EntityViewModel = DefaultEntityViewModel(
            name = "Alex Example",
            image = null,
            subtitle = "International Consolidated Airlines Group SA-Game Client Advisor",
            identifier = identifier,
            favorite = true,
            type = null
        )

        EntityItem(
            entity = entity,
            modifier = Modifier,
            imageLayout = ImageLayout.ROUND,
            withImage = false,
            onClick = null,
            placeHolderDrawable = AppCompatResources.getDrawable(
                LocalContext.current,
                R.drawable.speaker3
            )
        )
    }

    /**
     * Has the same entity data as lambda_1, but uses the rounded-corner layout with withImage
     * true. The image field is null, so only the placeholder drawable is available for the image
     * slot.
     */
    internal val lambda_2: @Composable () -> Unit = {
        val identifier = ObjectIdentifier(ObjectType("test"), "3")
        val entity: EntityViewModel = DefaultEntityViewModel(
            name = "Alex Example",
            image = null,
            subtitle = "International Consolidated Airlines Group SA-Game Client Advisor",
            identifier = identifier,
            favorite = true,
            type = null
        )

        EntityItem(
            entity = entity,
            modifier = Modifier,
            imageLayout = ImageLayout.ROUNDED_CORNER,
            withImage = true,
            onClick = null,
            placeHolderDrawable = AppCompatResources.getDrawable(
                LocalContext.current,
                R.drawable.speaker3
            )
        )
    }

    /**
     * Sets subtitle to null and favorite to false in portrait layout. This covers an item that has
     * only a title and is not marked as a favorite.
     */
    internal val lambda_3: @Composable () -> Unit = {
        val identifier = ObjectIdentifier(ObjectType("test"), "3")
        val entity: EntityViewModel = DefaultEntityViewModel(
            name = "Alex Example",
            image = null,
            subtitle = null,
            identifier = identifier,
            favorite = false,
            type = null
        )

        EntityItem(
            entity = entity,
            modifier = Modifier,
            imageLayout = ImageLayout.PORTRAIT,
            withImage = true,
            onClick = null,
            placeHolderDrawable = AppCompatResources.getDrawable(
                LocalContext.current,
                R.drawable.speaker3
            )
        )
    }

    /**
     * Leaves out the modifier argument, so EntityItem's own default modifier applies. Otherwise it
     * draws a portrait item with a short subtitle, next to the long subtitles passed in lambda_1
     * and lambda_2.
     */
    internal val lambda_4: @Composable () -> Unit = {
        val identifier = ObjectIdentifier(ObjectType("test"), "3")
        val entity: EntityViewModel = DefaultEntityViewModel(
            name = "Alex Example",
            image = null,
            subtitle = "airlines",
            identifier = identifier,
            favorite = true,
            type = null
        )

        EntityItem(
            entity = entity,
            imageLayout = ImageLayout.PORTRAIT,
            withImage = true,
            onClick = null,
            placeHolderDrawable = AppCompatResources.getDrawable(
                LocalContext.current,
                R.drawable.speaker3
            )
        )
    }

    /**
     * Leaves image and type out of the DefaultEntityViewModel call, and withImage and onClick out
     * of the EntityItem call, so all four take their declared defaults. This lambda has no size of
     * its own and is drawn as the content of lambda_6.
     */
    internal val lambda_5: @Composable () -> Unit = {
        val identifier = ObjectIdentifier(ObjectType("test"), "3")
        val entity: EntityViewModel = DefaultEntityViewModel(
            name = "Alex Example",
            subtitle = "International Consolidated Airlines Group SA-Game Client Advisor",
            identifier = identifier,
            favorite = true
        )

        EntityItem(
            entity = entity,
            imageLayout = ImageLayout.ROUND,
            placeHolderDrawable = AppCompatResources.getDrawable(
                LocalContext.current,
                R.drawable.speaker3
            )
        )
    }

    /**
     * Places lambda_5 inside a Card that is 256 dp tall and 128 dp wide. The round layout and its
     * long subtitle are therefore laid out inside a narrow, tall box. None of the other lambdas
     * set a size at all.
     */
    internal val lambda_6: @Composable () -> Unit = {
        androidx.compose.material.Card(
            modifier = Modifier
                .height(256.dp)
                .width(128.dp),
            content = lambda_5
        )
    }

    /**
     * Sets favorite to false in the round layout and leaves withImage at EntityItem's default.
     * Title and subtitle are both short.
     */
    internal val lambda_7: @Composable () -> Unit = {
        val identifier = ObjectIdentifier(ObjectType("test"), "3")
        val entity: EntityViewModel = DefaultEntityViewModel(
            name = "Chair",
            image = null,
            subtitle = "Sam Placeholder",
            identifier = identifier,
            favorite = false,
            type = null
        )

        EntityItem(
            entity = entity,
            imageLayout = ImageLayout.ROUND,
            onClick = null,
            placeHolderDrawable = AppCompatResources.getDrawable(
                LocalContext.current,
                R.drawable.speaker3
            )
        )
    }

    /**
     * Sets name to null with favorite true in portrait layout, so the item has a subtitle but no
     * title.
     */
    internal val lambda_8: @Composable () -> Unit = {
        val identifier = ObjectIdentifier(ObjectType("test"), "3")
        val entity: EntityViewModel = DefaultEntityViewModel(
            name = null,
            image = null,
            subtitle = "Grady Immigrants - San was executed",
            identifier = identifier,
            favorite = true,
            type = null
        )

        EntityItem(
            entity = entity,
            imageLayout = ImageLayout.PORTRAIT,
            onClick = null,
            placeHolderDrawable = AppCompatResources.getDrawable(
                LocalContext.current,
                R.drawable.speaker3
            )
        )
    }

    /**
     * Matches lambda_8 except that favorite is null instead of true. Together, the two lambdas
     * cover a missing favorite value as well as a set one.
     */
    internal val lambda_9: @Composable () -> Unit = {
        val identifier = ObjectIdentifier(ObjectType("test"), "3")
        val entity: EntityViewModel = DefaultEntityViewModel(
            name = null,
            image = null,
            subtitle = "Grady Immigrants - San was executed",
            identifier = identifier,
            favorite = null,
            type = null
        )

        EntityItem(
            entity = entity,
            imageLayout = ImageLayout.PORTRAIT,
            onClick = null,
            placeHolderDrawable = AppCompatResources.getDrawable(
                LocalContext.current,
                R.drawable.speaker3
            )
        )
    }

    /**
     * Builds the identifier from the type alone, so its second argument takes its default;
     * lambda_11 and lambda_12 do the same. This is the only lambda that passes imageAspectRatio,
     * here 1f, together with the rounded-corner layout.
     */
    internal val lambda_10: @Composable () -> Unit = {
        val identifier = ObjectIdentifier(ObjectType("test"))
        val entity: EntityViewModel = DefaultEntityViewModel(
            name = null,
            image = null,
            subtitle = "topic",
            identifier = identifier,
            favorite = true,
            type = null
        )

        EntityItem(
            entity = entity,
            imageLayout = ImageLayout.ROUNDED_CORNER,
            imageAspectRatio = 1f,
            onClick = null,
            placeHolderDrawable = AppCompatResources.getDrawable(
                LocalContext.current,
                R.drawable.speaker3
            )
        )
    }

    /**
     * Sets both name and a long subtitle in the round layout, and again passes only the type to
     * ObjectIdentifier.
     */
    internal val lambda_11: @Composable () -> Unit = {
        val identifier = ObjectIdentifier(ObjectType("test"))
        val entity: EntityViewModel = DefaultEntityViewModel(
            name = "Concept Bios",
            image = null,
            subtitle = "Hyman baptismal-The Art of México and the US: 1930 to Now",
            identifier = identifier,
            favorite = true,
            type = null
        )

        EntityItem(
            entity = entity,
            imageLayout = ImageLayout.ROUND,
            onClick = null,
            placeHolderDrawable = AppCompatResources.getDrawable(
                LocalContext.current,
                R.drawable.speaker3
            )
        )
    }

    /**
     * Uses the same name as lambda_11 but a one-word subtitle and the portrait layout. The two
     * lambdas therefore differ only in subtitle length and layout.
     */
    internal val lambda_12: @Composable () -> Unit = {
        val identifier = ObjectIdentifier(ObjectType("test"))
        val entity: EntityViewModel = DefaultEntityViewModel(
            name = "Concept Bios",
            image = null,
            subtitle = "Hyman",
            identifier = identifier,
            favorite = true,
            type = null
        )

        EntityItem(
            entity = entity,
            imageLayout = ImageLayout.PORTRAIT,
            onClick = null,
            placeHolderDrawable = AppCompatResources.getDrawable(
                LocalContext.current,
                R.drawable.speaker3
            )
        )
    }
}
