package com.pritelor.library.feature.today.domain

import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.domain.AuthUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * The cards of the Today carousel: the agenda's items that are on now, else a card to the schedule; a logged out
 * user's card asks to sign in
 */
open class TodayCarouselUseCase(
    protected val semantics: TodaySemantics,
    protected val authUseCase: AuthUseCase,
    protected val carouselSessionsUseCase: TodayCarouselSessionsUseCase,
) {
    open fun getCarouselCards(actionsUseCase: ActionsUseCase<TemporalScheduleItem>): Flow<List<TodayCarouselCard>> =
        if (authUseCase.currentAuthState() != AuthState.AUTHENTICATED) {
            flowOf(listOf(TodayCarouselCard.Login(semantics.loginCardHeader, semantics.loginCardBody, semantics.loginCardActionText)))
        } else {
            carouselSessionsUseCase.getAllItems(actionsUseCase).map { items ->
                items.map { TodayCarouselCard.Item(it) }.ifEmpty {
                    listOf(TodayCarouselCard.Schedule(semantics.scheduleCardHeader, semantics.scheduleCardBody, semantics.scheduleCardActionText))
                }
            }
        }
}
