package com.pritelor.library.feature.schedule.domain

import com.pritelor.actions.api.ActionActivePredicate
import com.pritelor.actions.api.model.ActionCloneable
import com.pritelor.library.feature.filters.api.domain.Filterable
import com.pritelor.library.feature.filters.domain.FiltersUseCase
import com.pritelor.library.feature.schedule.api.domain.ScheduleListFilter
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * Leaves the items of the user's agenda: those with an action that one of [actionActivePredicates] finds
 * active (favourited, registered ...), then filtered with the values chosen in [filtersUseCase], if any
 */
open class MyAgendaScheduleListFilter(
    protected open val actionActivePredicates: Set<ActionActivePredicate>,
    protected open val filtersUseCase: FiltersUseCase? = null,
) : ScheduleListFilter {

    override val filterId: String?
        get() = filtersUseCase?.filterId

    override fun apply(upstream: Observable<List<ScheduleItem>>): ObservableSource<List<ScheduleItem>> {
        val agenda = upstream.map { items -> items.filter(::isInAgenda) }
        val filters = filtersUseCase ?: return agenda
        return Observable.combineLatest(agenda, filters.allValues()) { items, values ->
            val predicate = filters.allPredicates(values)
            items.filter { it !is Filterable || predicate(it) }
        }
    }

    protected open fun isInAgenda(item: ScheduleItem): Boolean =
        (item as? ActionCloneable)?.actions?.values.orEmpty().any { action ->
            actionActivePredicates.any { it.isActive(action) }
        }
}
