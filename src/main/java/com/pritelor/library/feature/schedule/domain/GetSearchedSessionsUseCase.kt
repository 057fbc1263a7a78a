package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import io.reactivex.Observable
import io.reactivex.rxkotlin.cast
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Searches sessions using a query string and returns the matching schedule items.
 */
open class GetSearchedSessionsUseCase(
    protected open val repository: ScheduleRepository,
    protected open val transformer: ScheduleSessionTransformer,
    private val allTemporalItemUseCases: List<TemporalItemsUseCase>,
) {

    /**
     * Retrieves the schedule items that belong to the sessions found for the specified search query
     * and included types.
     *
     * The searched sessions are matched by id against the items of all temporal item use cases.
     *
     * @param searchStr The search query string used for matching session names.
     * @param includedTypes A list of item types to include in the search.
     * @return An [Observable] that emits the matching [TemporalScheduleItem] items, sorted by name
     *         and start time.
     */
    fun getSearchedSessions(
        searchStr: String,
        includedTypes: List<String>,
    ): Observable<List<TemporalScheduleItem>> {
        val searchedSession = getSearchedResultsSessions(searchStr, includedTypes)
        val allItems = getAllItems()
        // zip pairs the n-th search result with the n-th item list. Output order comes from
        // getComparator alone, so the match-score order of the searched sessions is not kept. The
        // sessions only supply ids.
        return Observable.zip(searchedSession, allItems) { sessions, others ->
            val sessionIds = sessions.map { it.id.id }.toSet()
            others.filter { it.id.id in sessionIds }.sortedWith(getComparator())
        }
    }

    /**
     * Debounce holds each list until 100 ms pass with no newer one, so rapid updates yield only
     * the last.
     */
    private fun getSearchedResultsSessions(
        searchStr: String,
        includedTypes: List<String>,
    ): Observable<List<TemporalScheduleItem>> = repository
        .getSearchedSessions(searchStr, includedTypes)
        .map { sessions -> sessions.map { transformer.transform(it) } }
        .map {
            it.sortedWith(
                compareByDescending<TemporalScheduleItem> { session ->
                    calculateMatchScore(
                        session,
                        searchStr
                    )
                }.thenComparing(getComparator())
            )
        }
        .toObservable()
        .debounce(100L, TimeUnit.MILLISECONDS)
        .cast()

    /**
     * combineLatest emits only after every use case has emitted at least once.
     */
    private fun getAllItems(): Observable<List<TemporalScheduleItem>> = Observable.combineLatest(allTemporalItemUseCases.map { it.getTemporalItems() }) { it.toList() }
        .cast<List<List<TemporalScheduleItem>>>()
        .map { items ->
            items.toList()
                .flatten()
        }

    /**
     * Scores how closely the item's name matches the query; a higher score is a closer match.
     */
    internal fun calculateMatchScore(
        session: TemporalScheduleItem,
        searchStr: String,
    ): Int {
        var score = 0
        val name = session.name.lowercase(Locale.getDefault())
        val query = searchStr.lowercase(Locale.getDefault())
        // Checks add up. For name "java" and query "java": 300+75+50+25+50 = 500.
        if (name == query) score += 300
        // The spaces limit these three checks to whole-word matches.
        if (name.startsWith("$query ")) score += 140
        if (name.contains(" $query ")) score += 120
        if (name.endsWith(" $query")) score += 80
        if (name.startsWith(query)) score += 75
        if (name.endsWith(query)) score += 50
        if (name.contains(query)) score += 25
        // Adds 50 only when lowercasing leaves searchStr unchanged.
        if (searchStr.contains(query)) score += 50
        return score
    }

    protected open fun getComparator() =
        compareBy<TemporalScheduleItem>({ it.name.lowercase(Locale.getDefault()) }, { it.timeStart })
}
