/*
 * Supplies the body of the cached composable in ComposableSingletonsSessionDate: a SessionDate
 * with padding read from the schedule module's dimension resources.
 */
package com.pritelor.library.feature.discover.view.sections.sessions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.sp
import com.pritelor.library.feature.schedule.R

// Renders SessionDate with fixed sample values.
internal object SessionDateLambda : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The same string is passed as date and dayOfWeek. Background comes before padding, so the
        // yellow fill also covers the padded area. The top edge gets no padding.
        SessionDate(
            date = "Monday, November 14",
            dayOfWeek = "Monday, November 14",
            color = Color.Black,
            fontSize = 16.sp,
            modifier = Modifier
                .background(Color.Yellow)
                .padding(
                    start = dimensionResource(id = R.dimen.discover_padding_small),
                    end = dimensionResource(id = R.dimen.discover_padding_small),
                    bottom = dimensionResource(id = R.dimen.discover_padding_small)
                )
        )
    }
}
