package com.pritelor.library.feature.today.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx2.await

/**
 * Shows the state's list under the header
 */
internal class TodayFragmentOnViewCreatedEmitClosure4x1x2(
    private val fragment: TodayFragment,
    private val state: TodayFragmentViewModel.TodayState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.todayAdapter.setList(state.list).await()
    }
}
