/*
 * Forwards each TodayViewIntent it is invoked with to onIntent, after casting the stored fragment
 * to TodayFragment.
 */
package com.pritelor.library.feature.today.view

internal class TodayFragmentTodayAdapterClosure2x1(private val fragment: Any) :
    Function1<TodayViewIntent, Unit> {
    override fun invoke(intent: TodayViewIntent) {
        (this.fragment as TodayFragment).onIntent(intent)
    }
}
