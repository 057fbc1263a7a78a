/*
 * Applies each emitted TodayState to the fragment in a fixed order: the adapter header is updated,
 * further work on the state is launched in the given scope, then a deep link, if present, and a
 * REQUESTED auth state are acted on, and the action take-over is rendered last.
 */
package com.pritelor.library.feature.today.view

import androidx.fragment.app.FragmentActivity
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.ReplaceInfoUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

internal class TodayFragmentOnViewCreatedClosure4x1(
    private val fragment: TodayFragment,
    private val scope: CoroutineScope,
    private val activity: FragmentActivity,
) : FlowCollector<TodayFragmentViewModel.TodayState> {
    override suspend fun emit(value: TodayFragmentViewModel.TodayState) {
        fragment.todayAdapter.setHeader(value.header)
        scope.launch(block = TodayFragmentOnViewCreatedEmitClosure4x1x2(fragment, value))
        if (value.deepLink != null) {
            fragment.onIntent(TodayViewIntent.ClearEphemeral)
            ReplaceInfoUtil.post(Nav(value.deepLink))
        }
        if (value.authState == AuthState.REQUESTED) {
            // Once login is started, the fragment is told through its own intent that the state is
            // now AUTHENTICATING.
            AttendeeApi.getInstance().login(activity, fragment.attendeeActivatedListener)
            fragment.onIntent(TodayViewIntent.AuthChange(AuthState.AUTHENTICATING))
        }
        fragment.renderActionTakeOver(value)
    }
}
