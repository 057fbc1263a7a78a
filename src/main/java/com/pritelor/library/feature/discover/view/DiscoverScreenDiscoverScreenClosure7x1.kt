/*
 * Produces a lazy-list item that draws a date header. The header is padded by the medium discover
 * dimension and coloured with the screen state's date header text colour.
 */
package com.pritelor.library.feature.discover.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.pritelor.library.feature.discover.view.common.DateHeader
import com.pritelor.library.feature.discover.view.state.DiscoverScreenState
import com.pritelor.library.feature.schedule.R

/**
 * formattedDate is passed straight through as a Pair; no formatting happens here.
 */
internal fun DiscoverScreenDiscoverScreenClosure7x1(
    discoverScreenState: DiscoverScreenState,
    formattedDate: Pair<String, String>,
): @Composable LazyItemScope.() -> Unit = {
    DateHeader(
        modifier = Modifier.padding(dimensionResource(R.dimen.discover_padding_medium)),
        formattedDate = formattedDate,
        textColor = discoverScreenState.dateHeaderTextColor,
    )
}
