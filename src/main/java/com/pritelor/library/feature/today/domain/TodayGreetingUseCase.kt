package com.pritelor.library.feature.today.domain

import com.pritelor.core.user.UserManager
import com.pritelor.core.user.currentProfile
import com.pritelor.library.feature.today.data.TodayImageStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The greeting of the Today screen: the time of day's words to the user, with the time of day's picture
 */
open class TodayGreetingUseCase(
    protected val userManager: UserManager,
    protected val semantics: TodaySemantics,
    protected val imageStore: TodayImageStore,
    protected val currentTimeFlow: CurrentTimeFlow,
) {
    open fun getGreeting(): Flow<TodayGreeting> = currentTimeFlow().map { time ->
        TodayGreeting(semantics.greeting(time, userManager.currentProfile()?.firstName), imageStore.imageUrl(time))
    }

    data class TodayGreeting(val text: String, val imageUrl: String?)
}
