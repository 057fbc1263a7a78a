/*
 * Renders one discover-section card for an EntityViewModel in Jetpack Compose. The card stacks an
 * optional image, a bold title, an optional subtitle and a favorite toggle in a Column, and
 * tapping the Column passes the item to onItemClick. The image is loaded by Coil when pictureUrl
 * is set and is otherwise drawn from placeHolderDrawable, with a square or circular shape chosen
 * by imageLayout. The favorite toggle is a classic Android FavoriteView hosted through AndroidView
 * and bound to the item's id on each update. The private previews feed sample models through
 * EntityItem under DiscoverScreenTheme to show speaker, exhibitor and fixed-size card variants.
 */
package com.pritelor.library.feature.discover.view.sections.entity

import android.app.Activity
import android.graphics.drawable.Drawable
import android.widget.Space
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.library.feature.discover.util.fontDimensionResource
import com.pritelor.library.feature.discover.view.theme.DiscoverScreenTheme
import com.pritelor.library.feature.discover.view.theme.boldFontFamily
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.DefaultEntityViewModel
import com.pritelor.library.feature.schedule.view.model.EntityViewModel
import com.selbero.azimov.model.Index
import com.selbero.azimov.util.toBitmap
import com.selbero.azimov.view.FavoriteView

/**
 * Every parameter but item has a default. The two colors can default from resources because the
 * default expressions of a composable are evaluated in composable context.
 */
@Composable
fun EntityItem(
    item: EntityViewModel,
    modifier: Modifier = Modifier,
    imageLayout: ImageLayout = ImageLayout.SQUARE,
    withImage: Boolean = true,
    onItemClick: (EntityViewModel) -> Unit = EntityItemEntityItemClosure,
    placeHolderDrawable: Drawable? = null,
    titleSubtitleTextAlign: TextAlign = TextAlign.Center,
    imageAspectRatio: Float = 1f,
    imageBottomSpace: Dp = 4.dp,
    titleTextColor: Color = colorResource(id = R.color.discover_entities_title_text_color),
    subtitleTextColor: Color = colorResource(id = R.color.discover_container_subtitle_text_color),
    favoriteAlignment: Alignment.Horizontal = Alignment.End
) {
    // The clickable area covers the whole Column, including the image and the texts, and it hands
    // back the same item instance it was given.
    Column(
        modifier = modifier.clickable { onItemClick(item) }
    ) {
        if (withImage) {
            // Putting aspectRatio before fillMaxWidth makes the height follow the width. With the
            // default 1f in a 250dp wide card, the image box is 250dp square.
            var imageModifier = Modifier
                .aspectRatio(imageAspectRatio)
                .fillMaxWidth()
            // Padding comes before clip, so the circle is cut inside the inset. The 250dp box
            // above becomes a 218dp circle with 16dp of space on every side.
            if (imageLayout == ImageLayout.ROUND) {
                imageModifier = imageModifier
                    .padding(16.dp)
                    .clip(shape = CircleShape)
            }

            if (item.pictureUrl != null) {
                // Coil loads the URL asynchronously, shows placeHolderDrawable until the image
                // arrives and then crossfades it in. Crop fills the box and trims whatever
                // overflows.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .placeholder(placeHolderDrawable)
                        .data(item.pictureUrl)
                        .crossfade(true)
                        .build(),
                    contentDescription = null,
                    modifier = imageModifier,
                    contentScale = ContentScale.Crop
                )
            } else {
                // Without a URL, the placeholder is drawn as a bitmap with Inside, which shrinks
                // it to fit but never enlarges it. If toBitmap yields null, no Image is emitted
                // and the image area takes no height.
                placeHolderDrawable.toBitmap()?.run {
                    Image(
                        this.asImageBitmap(),
                        contentDescription = null,
                        modifier = imageModifier,
                        contentScale = ContentScale.Inside
                    )
                }
            }
        }

        // The ROUND layout already has 16dp of padding under the circle, so this gap is added only
        // for other layouts. That includes the case where withImage is false.
        if (imageLayout != ImageLayout.ROUND) {
            Spacer(modifier = Modifier.height(imageBottomSpace))
        }

        // A title longer than two lines is cut off with an ellipsis.
        Text(
            text = item.title,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            color = titleTextColor,
            fontSize = fontDimensionResource(id = R.dimen.schedule_v2_secondary_text_size),
            fontWeight = FontWeight.Bold,
            fontFamily = boldFontFamily,
            textAlign = titleSubtitleTextAlign,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )

        // A null subtitle emits no Text at all, so the title is followed directly by the flexible
        // spacer.
        item.subtitle?.run {
            Text(
                text = this,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                color = subtitleTextColor,
                fontSize = fontDimensionResource(id = R.dimen.schedule_v2_session_recommended_text_size),
                textAlign = titleSubtitleTextAlign,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }

        // The weighted spacer takes whatever height the Column has left. When the item has a fixed
        // height, as in the 330dp preview cards, this pushes the favorite control to the bottom.
        Spacer(modifier = Modifier.weight(1f))

        // The scale modifier enlarges only the drawing by 1.5, not the measured size, so the view
        // can draw past its padded bounds.
        AndroidView(
            modifier = Modifier
                .align(favoriteAlignment)
                .padding(start = 16.dp, end = 16.dp, bottom = 8.dp)
                .scale(1.5f),
            factory = { context ->
                // FavoriteView needs an Activity; otherwise an empty Space takes its place
                if (context is Activity) {
                    FavoriteView(context)
                } else {
                    Space(context)
                }
            },
            update = { view ->
                val activity = view.context as? Activity
                if (view is FavoriteView && activity != null) {
                    // The update block runs after the factory and again on recomposition, so the
                    // view is re-bound to the current item's id each time. A Space fallback fails
                    // the type check and is left untouched.
                    view.initFavoriteViewWith(
                        Index(item.id.id.toLong()),
                        "",
                        activity,
                        false
                    )
                }
            }
        )
    }
}

/**
 * This preview takes the AsyncImage branch, since pictureUrl is non-null, and passes true to the
 * theme.
 */
@Preview(
    name = "Dark Speaker Item",
    showBackground = true,
    backgroundColor = 0xFF000000
)
@Composable
private fun DarkSpeakerItemPreview() {
    DiscoverScreenTheme(true) {
        EntityItem(
            item = DummyEntityViewModel.speaker(
                title = "Jane Sample",
                subtitle = "Data and AI Solutions Architect",
                pictureUrl = "https://cdn.example/speaker.jpg"
            )
        )
    }
}

@Preview(
    name = "[One Line] Speaker Item With Title",
    showBackground = true,
)
@Composable
private fun SpeakerOneLineTitleItemPreview() {
    DiscoverScreenTheme {
        // Because subtitle and pictureUrl are both null, this preview shows the placeholder branch
        // and a title followed directly by the spacer.
        EntityItem(
            item = DummyEntityViewModel.speaker(
                title = "Sample User",
                subtitle = null,
                pictureUrl = null
            )
        )
    }
}

@Preview(
    name = "Favorite Speaker with Long Subtitle",
    showBackground = true,
)
@Composable
private fun FavoriteSpeakerLongSubtitleItemPreview() {
    DiscoverScreenTheme {
        EntityItem(
            item = DummyEntityViewModel.speaker(
                title = "Alex Example",
                subtitle = "VC Investor at Northwind Partners",
                pictureUrl = null
            )
        )
    }
}

@Preview(
    name = "Exhibitor with explanatory description",
    showBackground = true,
)
@Composable
private fun ExhibitorExplanatoryDescriptionsItemPreview() {
    DiscoverScreenTheme {
        // The long subtitle shows the two-line ellipsis cut.
        EntityItem(
            item = DummyEntityViewModel.exhibitor(
                title = "Acme Cam",
                subtitle = "We are an on-demand home security camera company. The key difference between Acme Cam and other cameras on the market place is our seamless Amazon integration and our affordable price point."
            )
        )
    }
}

@Preview(
    name = "Exhibitor with long explanatory description",
    showBackground = true,
)
@Composable
private fun ExhibitorLongTitleItemPreview() {
    DiscoverScreenTheme {
        // A long non-Latin title with no subtitle checks how the title wraps and is cut at two
        // lines.
        EntityItem(
            item = DummyEntityViewModel.exhibitor(
                title = "SampleAI：日本のAI企業を支援するプロジェクトです。",
                subtitle = null
            )
        )
    }
}

@Preview(
    name = "Favorite Exhibitor",
    showBackground = true,
)
@Composable
private fun ExhibitorNoSubtitleFavoritedItemPreview() {
    DiscoverScreenTheme {
        EntityItem(
            item = DummyEntityViewModel.exhibitor(
                title = "Acme Cam",
                subtitle = null
            )
        )
    }
}

@Preview(
    name = "ImageAspect 4:3 & StartAlignTitle",
    showBackground = true,
    backgroundColor = 0xFF000000,
)
@Composable
private fun DemoItemPreviewImageAspect4By3AndStartAlignText() {
    // The same sample id is built in each of the three card previews below.
    val id = ObjectIdentifier(ObjectType("test"), "1")
    val model = DefaultEntityViewModel(
        title = "Make new connections with meetups, powered by Braindate. Join us now.",
        subtitle = "Moscone South, Halls ABC, Campground",
        pictureUrl = "",
        id = id
    )
    DiscoverScreenTheme {
        // The Card gives the item a fixed 330 by 250dp area, so the weighted spacer has height to
        // fill and the image width is bounded.
        Card(
            modifier = Modifier
                .height(330.dp)
                .width(250.dp),
            content = EntityItemDemoItemPreviewImageAspect4By3AndStartAlignTextClosure1x1(model)
        )
    }
}

@Preview(
    name = "Concise Title & Subtitle",
    showBackground = true,
    backgroundColor = 0xFFEEEEEE,
)
@Composable
private fun DarkConciseDemoItemPreview() {
    val id = ObjectIdentifier(ObjectType("test"), "1")
    val model = DefaultEntityViewModel(
        title = "Title here. Keep it concise and clear (Up to 2 lines)",
        subtitle = "Venue name",
        pictureUrl = "",
        id = id
    )
    DiscoverScreenTheme(true) {
        // This uses the same fixed card size as the preview above, but with the true theme flag.
        Card(
            modifier = Modifier
                .height(330.dp)
                .width(250.dp),
            content = EntityItemDarkConciseDemoItemPreviewClosure1x1(model)
        )
    }
}

@Preview(
    name = "[Exhibitor] Concise NO FAVORITE Title",
    showBackground = true,
    backgroundColor = 0xFFEEEEEE,
)
@Composable
private fun NoImageDemoItemPreview() {
    val id = ObjectIdentifier(ObjectType("test"), "1")
    val model = DefaultEntityViewModel(
        title = "Title here. Keep it concise and clear (Up to 2 lines)",
        subtitle = "Venue name",
        pictureUrl = "",
        id = id
    )
    DiscoverScreenTheme(true) {
        // At 100dp tall, this card gives the content far less height than the 330dp variants
        // above.
        Card(
            modifier = Modifier
                .height(100.dp)
                .width(250.dp),
            content = EntityItemNoImageDemoItemPreviewClosure1x1(model)
        )
    }
}
