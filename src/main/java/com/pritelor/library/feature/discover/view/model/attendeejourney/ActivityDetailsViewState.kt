/*
 * Lists the three display states for activity details: loading, data and empty.
 */
package com.pritelor.library.feature.discover.view.model.attendeejourney

enum class ActivityDetailsViewState {
    Loading,
    Data,
    Empty
}
