package com.pritelor.library.feature.schedule

import com.pritelor.actions.api.ActionActivePredicate

/**
 * Provides default set of legacy predicates as empty.
 */
internal object DefaultScheduleAppComponentLegacyActionActivePredicatesClosure : () -> Set<ActionActivePredicate> {

    /**
     * Always empty, so no legacy predicates are contributed.
     */
    override fun invoke(): Set<ActionActivePredicate> = emptySet()
}
