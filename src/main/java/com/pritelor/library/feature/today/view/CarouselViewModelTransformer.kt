package com.pritelor.library.feature.today.view

import android.net.Uri
import com.pritelor.core.model.ObjectType
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleDateFormatter
import com.pritelor.library.feature.today.domain.TodayCarouselCard

/**
 * Turns the carousel's cards into their view models; an item's card is made by the transformer registered for its
 * object type, else it is a [TemporalCardVM]
 */
class CarouselViewModelTransformer(
    private val scheduleNavigationPath: String,
    private val cardVMTransformerMap: Map<ObjectType, (ScheduleDateFormatter, TemporalScheduleItem) -> CarouselCardVM?>,
    private val dateFormatter: ScheduleDateFormatter,
) {
    fun transform(cards: List<TodayCarouselCard>): List<CarouselCardVM> = cards.mapNotNull { card ->
        when (card) {
            is TodayCarouselCard.Login ->
                GenericCardVM(card, card.header, card.body, card.actionText, TodayViewIntent.AuthChange(AuthState.REQUESTED))
            is TodayCarouselCard.Schedule ->
                GenericCardVM(card, card.header, card.body, card.actionText, TodayViewIntent.DeepLink(Uri.parse(scheduleNavigationPath)))
            is TodayCarouselCard.Item -> {
                val item = card.item
                cardVMTransformerMap[item.id.objectType]?.invoke(dateFormatter, item)
                    ?: TemporalCardVM(item.id, item.name, dateFormatter.formatSessionTime(item.timeStart, item.timeStop).first)
            }
        }
    }
}
