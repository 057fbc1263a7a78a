package com.pritelor.library.feature.today.view

/**
 * A card of the Today carousel
 */
interface CarouselCardVM {
    val id: Any
}

/**
 * A card of texts whose action is the [intent]
 */
data class GenericCardVM(
    override val id: Any,
    val header: String,
    val body: String,
    val actionText: String,
    val intent: TodayViewIntent,
) : CarouselCardVM

/**
 * The card of an item that is on now: its [title] and [time]
 */
data class TemporalCardVM(override val id: Any, val title: String, val time: String) : CarouselCardVM
