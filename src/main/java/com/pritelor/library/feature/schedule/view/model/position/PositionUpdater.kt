/*
 * Works out which page, day and schedule item a schedule view shows, and keeps that selection
 * valid when the data or the user's choice changes. update() asks the generator for a target id on
 * each page and builds a PositionDataViewModel from those ids, then applies the optional
 * positionUpdate. That update goes through mapPositionUpdate to mapDay, mapSchedule or mapPage.
 * updateData() carries an existing position across a data refresh, page by page, and rebuilds it
 * from scratch when the page layout no longer matches. Each result lists in `updates` the
 * positions to apply.
 */
package com.pritelor.library.feature.schedule.view.model.position

import com.pritelor.library.feature.schedule.view.init.ScheduleInitializer
import com.pritelor.library.feature.schedule.view.model.ScheduleDataViewModel
import com.pritelor.library.feature.schedule.view.model.SchedulePageViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.model.indexFromDay
import com.pritelor.library.feature.schedule.view.model.scheduleIndexFromId
import com.pritelor.library.feature.schedule.view.model.scheduleViewModelFromId
import com.pritelor.library.feature.schedule.view.model.scheduleViewModelFromIndex
import java.time.ZonedDateTime

/**
 * The generator supplies one target id per page, or its NoId marker. positionUpdate is the
 * requested change that update() applies, if one is set.
 */
open class PositionUpdater(
    protected val generator: NextPositionIdsGenerator,
    protected val positionUpdate: PositionViewModel? = null
) {
    open fun update(
        data: ScheduleDataViewModel?,
        positionData: PositionDataViewModel? = null,
        initializer: ScheduleInitializer? = null
    ): PositionDataViewModel? {
        // The list of ids is index-aligned with data.pages. With no data or no pages the method
        // returns null before anything else runs.
        val schedulePages = data?.pages?.map { generator.generate(it, positionUpdate) } ?: return null

        // indexOfFirst gives -1 when no page's urlType matches the initializer's pageType, or when
        // there is no initializer; coercing it gives page 0. For example, with pages typed [A, B]
        // and an initializer for B, the page is 1.
        val page = data.pages.indexOfFirst { it.pageType.urlType == initializer?.pageType }.coerceAtLeast(0)
        return (positionData ?: initialPositionData(data, schedulePages, page))?.let { position ->
            positionUpdate?.let {
                mapPositionUpdate(it, position, data, schedulePages)
            } ?: position
        }
    }

    open fun updateData(
        oldData: ScheduleDataViewModel?,
        newData: ScheduleDataViewModel,
        positionData: PositionDataViewModel?,
        initializer: ScheduleInitializer?
    ): PositionDataViewModel? {
        // The position is rebuilt when there is none yet, when the ordered page types differ from
        // the old data, or when the current page index no longer exists. A null oldData makes the
        // first comparison unequal, so the code below always has oldData.
        if (positionData == null || oldData?.pages?.map { it.pageType } != newData.pages.map { it.pageType }
            || newData.pages.getOrNull(positionData.pagePosition.index) == null) {
           val  page = newData.pages.indexOfFirst { it.pageType.urlType == initializer?.pageType }.coerceAtLeast(0)
            // Ids here are generated without the pending positionUpdate, so a rebuild after a data
            // change ignores that update.
            val schedulePages = newData.pages.map { generator.generate(it, null) }
            return initialPositionData(newData, schedulePages, page)
        }

        val page = positionData.pagePosition.index
        val pageId = positionData.userSchedulePosition?.id
        // Starts as a copy of the old per-page positions. Pages that are unchanged, or that find
        // no match below, keep their old entry.
        val schedules = positionData.schedulePositions.toMutableList()

        var newDay: ZonedDateTime? = null
        var newUserDay = positionData.dayPosition
        for (pageIndex in oldData.pages.indices) {
            val oldPage = oldData.pages[pageIndex]
            val newPage = newData.pages[pageIndex]
            // The page-type check above ensures the old and new data have the same number of
            // pages, so pageIndex is valid in both.
            if (oldPage.sameAs(newPage)) {
                continue
            }


            // These names are misleading: newIdStrForUserIndex holds the schedule's Int index in
            // the page, and newIdForUserIndex holds its id. Each step below runs only while both
            // are still null.
            var newIdStrForUserIndex: Int? = null
            var newIdForUserIndex: Any? = null
            if (pageId != null) {
                // Match by id in new page
                newIdStrForUserIndex = newPage.scheduleIdIndexMap[pageId]
                if (newIdStrForUserIndex != null) {
                    newIdForUserIndex = pageId
                } else {
                    newIdForUserIndex = null
                }
                // Match by the id's index in the old page
                if (newIdStrForUserIndex == null && newIdForUserIndex == null) {
                    newIdStrForUserIndex = oldPage.scheduleIdIndexMap[pageId]
                    newIdForUserIndex = newPage.scheduleIndexIdMap[newIdStrForUserIndex]
                    if (newIdStrForUserIndex == null || newIdForUserIndex == null) {
                        newIdStrForUserIndex = null
                        newIdForUserIndex = null
                    }
                }
                // Match by index
                if (newIdStrForUserIndex == null && newIdForUserIndex == null) {
                    newIdStrForUserIndex = positionData.schedulePositions[pageIndex].index
                    newIdForUserIndex = newPage.scheduleIndexIdMap[newIdStrForUserIndex]
                    if (newIdStrForUserIndex == null || newIdForUserIndex == null) {
                        newIdStrForUserIndex = null
                        newIdForUserIndex = null
                    }
                }
            }

            // Match by generator
            if (newIdStrForUserIndex == null && newIdForUserIndex == null) {
                // The generator is asked again using the day the user last chose. NoId means it
                // found nothing, and the later fallback then applies.
                val s = generator.generate(newPage, positionData.userDayPosition)
                if (s != NextPositionIdsGenerator.NoId) {
                    newIdForUserIndex = s
                    newIdStrForUserIndex = newPage.scheduleIdIndexMap[newIdForUserIndex]
                }
            }

            // Fall back to the previous schedule id
            if (newIdStrForUserIndex == null && (newIdForUserIndex == null || newIdForUserIndex is ZonedDateTime)) {
                val previousId = positionData.schedulePositions[pageIndex].id
                val previousIndex = newPage.scheduleIdIndexMap[previousId]
                if (previousIndex != null) {
                    newIdForUserIndex = previousId
                    newIdStrForUserIndex = previousIndex
                }
            }

            val vm = newPage.scheduleMap[newIdForUserIndex]
            // A page changes only when the resolved item exists and has a day. Only the current
            // page moves the day selection; every changed page replaces its own schedule entry.
            vm?.day?.let { day ->
                if (pageIndex == page) {
                    newDay = day
                    newUserDay = PositionViewModel.Day(newData.days.indexFromDay(day), day)
                }
                if (newIdStrForUserIndex != null && newIdForUserIndex != null) {
                    val updatePos = PositionViewModel.Schedule(newIdStrForUserIndex, newIdForUserIndex, pageIndex, day)
                    schedules[pageIndex] = updatePos
                }
            }
        }

        // The page index stays the same. The page's day follows the current page's new schedule
        // day, or else the previous day selection.
        val currentPos = positionData.pagePosition.copy(
            index = positionData.pagePosition.index,
            day = newDay ?: positionData.dayPosition.day
        )


        return positionData.copy(
            pagePosition = currentPos,
            dayPosition = newUserDay,
            schedulePositions = schedules,
            updates = listOf(
                PositionUpdate(newUserDay, false),
                PositionUpdate(schedules[page], false)
            ),
            userDayPosition = positionData.userDayPosition,
            userSchedulePosition = positionData.userSchedulePosition
        )
    }

    protected open fun mapPositionUpdate(
        positionUpdate: PositionViewModel,
        positionData: PositionDataViewModel,
        data: ScheduleDataViewModel?,
        nextPositionIdList: List<Any?>
    ): PositionDataViewModel {
        // The when has no else branch, so the Day, Schedule and Page cases cover every
        // PositionViewModel subtype.
        return when (positionUpdate) {
            is PositionViewModel.Day -> mapDay(positionUpdate, positionData, data, nextPositionIdList)
            is PositionViewModel.Schedule -> mapSchedule(positionUpdate, positionData, data, nextPositionIdList)
            is PositionViewModel.Page -> mapPage(positionUpdate, positionData, data, nextPositionIdList)
        }
    }

    protected open fun initialPositionData(
        state: ScheduleDataViewModel?,
        nextPositionIdList: List<Any?>,
        initialPage: Int = 0
    ): PositionDataViewModel? {
        state ?: return null
        // The day is taken from the initial page's generated target, then from that page's first
        // schedule, and finally from the first entry in days. It may stay null if all three are
        // missing.
        val dayIndex =
            state.pages.scheduleViewModelFromId(initialPage, nextPositionIdList.getOrNull(initialPage))?.day ?: state.pages
                .scheduleViewModelFromIndex(initialPage, 0)?.day ?: state.days.firstOrNull()?.day

        // zip pairs each page with its generated id. Both lists come from the same pages, so
        // nothing is dropped.
        val positions = state.pages.zip(nextPositionIdList).mapIndexed { pageIndex, (_, id) ->
            val index = state.pages.scheduleIndexFromId(pageIndex, id)
            // The id is kept only when it was found in the page and is not the NoId marker.
            // Otherwise the entry holds just the page index.
            val scheduleId = if (index != null && id !is NextPositionIdsGenerator.NoId) id else null
            val scheduleDay = state.pages.scheduleViewModelFromIndex(pageIndex, index)?.day
            PositionViewModel.Schedule(index, scheduleId, pageIndex, scheduleDay)
        }
        val dayPosition = PositionViewModel.Day(state.days.indexFromDay(dayIndex), dayIndex)
        val pagePosition = PositionViewModel.Page(initialPage, dayIndex)
        val update = listOf(
            PositionUpdate(positions[initialPage], false)
        )
        // positions[initialPage] is both the one queued update and the user's schedule selection.
        val userSchedulePosition = positions[initialPage]
        return PositionDataViewModel(
            pagePosition,
            dayPosition,
            positions,
            update,
            userSchedulePosition = userSchedulePosition
        )
    }

    protected open fun mapDay(
        position: PositionViewModel.Day,
        positionData: PositionDataViewModel,
        data: ScheduleDataViewModel?,
        nextPositionIdList: List<Any?>
    ): PositionDataViewModel {
        val page = positionData.pagePosition.index
        // Every page is recomputed from the ids generated for this day update. A page whose id
        // isn't found gets a null index, id and day.
        val positions = nextPositionIdList.mapIndexed { pageIndex, scheduleId ->
            val index = data?.pages?.scheduleIndexFromId(pageIndex, scheduleId)
            val day = data?.pages?.let { it.scheduleViewModelFromIndex(pageIndex, index)?.day }
            PositionViewModel.Schedule(
                pageIndex = pageIndex,
                index = index,
                id = if (index != null) scheduleId else null,
                day = day
            )
        }
        val pagePosition = positionData.pagePosition
        // Only the current page's entry is queued, flagged true. If the page index is out of
        // range, updates becomes null.
        val update = positions.getOrNull(page)?.let { listOf(PositionUpdate(it, true)) }

        // The requested day becomes both the shown day and the user's chosen day.
        return positionData.copy(
            pagePosition = pagePosition,
            dayPosition = position,
            schedulePositions = positions,
            userDayPosition = position,
            updates = update
        )
    }

    protected open fun mapSchedule(
        positionIntent: PositionViewModel.Schedule,
        positionData: PositionDataViewModel,
        data: ScheduleDataViewModel?,
        nextPositionIdList: List<Any?>
    ): PositionDataViewModel {
        val page = positionData.pagePosition.index
        val day = data?.days?.indexFromDay(positionIntent.day)
        val zonedDay = positionIntent.day
        // This is null when the day is unchanged or the chosen schedule belongs to a page other
        // than the current one. In that case no day update is queued and the day position stays as
        // it was.
        val newDayPosition = PositionViewModel.Day(day, zonedDay).takeUnless {
            it == positionData.dayPosition || page != positionIntent.pageIndex
        }
        var userDayPosition: PositionViewModel.Day? = newDayPosition
        // The intent replaces the current page's entry. Other pages follow it by looking up the
        // intent's id first, then their own generated id.
        val positions = positionData.schedulePositions.mapIndexed { index, it ->
            if (index == page) {
                // Assigned inside the map lambda for the current page only, using the same test as
                // newDayPosition. It ends up equal to newDayPosition whenever that page index is
                // in range.
                userDayPosition = PositionViewModel.Day(day, zonedDay).takeUnless {
                    it == positionData.dayPosition || page != positionIntent.pageIndex
                }
                positionIntent
            } else  {
                val set = data?.let { d ->
                    val scheduleIndex =
                        d.pages.scheduleIndexFromId(index, positionIntent.id) ?:
                        d.pages.scheduleIndexFromId(index, nextPositionIdList.getOrNull(index))
                    // The pair holds the found index and the id read back from the schedule at
                    // that index, not the id that was looked up.
                    val scheduleId = scheduleIndex?.let { i -> i to d.pages.scheduleViewModelFromIndex(index, i)?.id }
                    scheduleId
                }
                PositionViewModel.Schedule(
                    index = set?.first,
                    pageIndex = index,
                    id = set?.second,
                    day = data?.pages?.scheduleViewModelFromIndex(index, set?.first)?.day
                )
            }
        }
        val pagePosition = positionData.pagePosition
        val update = newDayPosition?.let { listOf(PositionUpdate(it, true)) }

        // The chosen schedule is recorded as userSchedulePosition, while userDayPosition keeps its
        // previous value.
        return positionData.copy(
            pagePosition = pagePosition,
            dayPosition = userDayPosition ?: positionData.dayPosition,
            schedulePositions = positions,
            updates = update,
            userDayPosition = positionData.userDayPosition,
            userSchedulePosition = positionIntent
        )
    }

    protected open fun mapPage(
        position: PositionViewModel.Page,
        positionData: PositionDataViewModel,
        data: ScheduleDataViewModel?,
        nextPositionIdList: List<Any?>
    ): PositionDataViewModel {
        val positions = positionData.schedulePositions
        // Despite its name, this is the stored schedule entry of the newly selected page. Its
        // update is flagged false, and updates is null when the index has no entry.
        val day = positions.getOrNull(position.index)
        return positionData.copy(
            pagePosition = position,
            dayPosition = positionData.dayPosition,
            schedulePositions = positions,
            updates = day?.let { listOf(PositionUpdate(it, false)) },
            userDayPosition = positionData.userDayPosition,
            userSchedulePosition = positionData.userSchedulePosition
        )
    }
}
