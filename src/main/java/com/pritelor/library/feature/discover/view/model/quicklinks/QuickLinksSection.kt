package com.pritelor.library.feature.discover.view.model.quicklinks

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import coil.compose.AsyncImage
import com.pritelor.library.feature.discover.analytics.QuickLinkTrack
import com.pritelor.library.feature.discover.domain.model.quicklinks.QuickLink
import com.pritelor.library.feature.discover.view.common.SectionHeader
import com.pritelor.library.feature.discover.view.state.QuickLinksSectionState
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.pojo.Nav

/**
 * The quick links container: its title and a row of its links, each a picture with its label, opening its link
 */
@Composable
fun QuickLinksSection(
    modifier: Modifier = Modifier,
    quickLinksUiState: QuickLinksUiState,
    quickLinksSectionState: QuickLinksSectionState,
    onItemClick: (Nav) -> Unit,
    onTrack: (QuickLinkTrack) -> Unit
) {
    val items = quickLinksUiState.quickLinks
    val padding = dimensionResource(R.dimen.discover_padding_medium)
    Column(modifier = modifier.padding(vertical = padding)) {
        if (quickLinksUiState.title.isNotBlank()) {
            SectionHeader(
                modifier = Modifier.padding(horizontal = padding),
                title = quickLinksUiState.title,
                titleTextColor = quickLinksSectionState.containerTitleTextColor
            )
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = padding),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.discover_item_spacing))
        ) {
            items(
                count = items.size,
                contentType = QuickLinksSectionQuickLinksSectionInvokeInlinedItemsDefaultClosure1x3(
                    QuickLinksSectionQuickLinksSectionInvokeInlinedItemsDefaultClosure1x1, items
                ),
                itemContent = { index -> QuickLinksSectionQuickLinksSectionInvokeInlinedItemsDefaultClosure1x4(
                    items,
                    quickLinksUiState,
                    quickLinksSectionState,
                    { onItemClick(Nav(it.link)) },
                    { onTrack(QuickLinkTrack(it.link, it.label)) }
                )(this, index) }
            )
        }
    }
}

/**
 * A quick link: its picture, darkened when the container asks for it, with its label over it
 */
@Composable
fun QuickLinkItem(
    modifier: Modifier = Modifier,
    quickLink: QuickLink,
    darkOverlay: Boolean,
    quickLinksOverlayColor: Color,
    quickLinksFontColor: Color,
    onItemClick: (QuickLink) -> Unit,
    onTrack: (QuickLink) -> Unit
) {
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(dimensionResource(R.dimen.discover_container_radius)))
            .clickable {
                onItemClick(quickLink)
                onTrack(quickLink)
            }
    ) {
        AsyncImage(
            model = quickLink.imageUrl,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        if (darkOverlay) {
            Box(modifier = Modifier.fillMaxSize().background(quickLinksOverlayColor))
        }
        Text(
            text = quickLink.label,
            modifier = Modifier.align(Alignment.BottomStart).padding(dimensionResource(R.dimen.discover_padding_small)),
            color = quickLinksFontColor,
            fontWeight = FontWeight.Bold
        )
    }
}
