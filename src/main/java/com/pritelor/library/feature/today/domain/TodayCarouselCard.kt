package com.pritelor.library.feature.today.domain

import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem

/**
 * A card of the Today carousel
 */
sealed class TodayCarouselCard {
    /** Asks a logged out user to sign in */
    data class Login(val header: String, val body: String, val actionText: String) : TodayCarouselCard()

    /** Nothing of the user's agenda is on now: leads to the schedule */
    data class Schedule(val header: String, val body: String, val actionText: String) : TodayCarouselCard()

    /** An item of the user's agenda that is on now */
    data class Item(val item: TemporalScheduleItem) : TodayCarouselCard()
}
