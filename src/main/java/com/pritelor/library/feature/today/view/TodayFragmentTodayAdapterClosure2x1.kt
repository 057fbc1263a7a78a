package com.pritelor.library.feature.today.view

import kotlin.jvm.internal.FunctionReferenceImpl

internal class TodayFragmentTodayAdapterClosure2x1(fragment: Any) :
    FunctionReferenceImpl(1, fragment, TodayFragment::class.java, "onIntent", "onIntent(Lcom/pritelor/library/feature/today/view/TodayViewIntent;)V", 0),
    Function1<TodayViewIntent, Unit> {
    override fun invoke(intent: TodayViewIntent) {
        (this.receiver as TodayFragment).onIntent(intent)
    }
}
