/*
 * Renders the held DefaultEntityViewModel through EntityItem when invoked as a composable lambda,
 * with the same square layout, placeholder, start alignment and 4:3 ratio as the sibling closures,
 * but with withImage set to false.
 */
package com.pritelor.library.feature.discover.view.sections.entity

import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.DefaultEntityViewModel

internal class EntityItemNoImageDemoItemPreviewClosure1x1(
    private val demo1: DefaultEntityViewModel
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // withImage = false is the only argument that differs from the sibling closures'
        // EntityItem calls.
        EntityItem(
            item = demo1,
            imageLayout = ImageLayout.SQUARE,
            placeHolderDrawable = AppCompatResources.getDrawable(LocalContext.current, R.drawable.exhibitor3),
            titleSubtitleTextAlign = TextAlign.Start,
            imageAspectRatio = 4f / 3,
            withImage = false
        )
    }
}
