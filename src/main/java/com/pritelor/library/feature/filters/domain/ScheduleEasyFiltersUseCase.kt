/*
 * Builds the schedule's easy-filter option list from a JSON array of option ids held in
 * ScheduleConfig, and My Agenda reads its own config entry. Every path ends in
 * getFiltersListByConfigString. It keeps config order, turns known ids into FilterTreeItems named
 * by ScheduleSemantics, and skips unknown ids with a warning. Whether Recommended appears depends
 * on the login state at the moment of the call, so each result is a snapshot.
 */
package com.pritelor.library.feature.filters.domain

import com.pritelor.library.feature.filters.domain.ScheduleEasyFilters.Companion.FAVORITED
import com.pritelor.library.feature.filters.domain.ScheduleEasyFilters.Companion.FEATURED
import com.pritelor.library.feature.filters.domain.ScheduleEasyFilters.Companion.PRIVATE_MEETING
import com.pritelor.library.feature.filters.domain.ScheduleEasyFilters.Companion.RECOMMENDED
import com.pritelor.library.feature.filters.domain.ScheduleEasyFilters.Companion.REGISTERED
import com.pritelor.library.feature.schedule.api.domain.model.PageType
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics
import com.google.gson.Gson
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.Log

open class ScheduleEasyFiltersUseCase(
    val config: ScheduleConfig,
    val semantics: ScheduleSemantics,
) {

    /**
     * Get the easy filters list for a page based on the [PageType].
     */
    fun getScheduleEasyFiltersListByPageType(pageType: PageType): List<FilterTreeItem> =
        if (pageType == PageType.Defaults.MY_AGENDA) {
            getScheduleMyAgendaEasyFiltersList()
        } else {
            getScheduleEasyFiltersList()
        }

    /**
     * Get the default easy filters list.
     */
    fun getScheduleEasyFiltersList() =
        getFiltersListByConfigString(config.scheduleEasyFilterOrder())

    /**
     * Get the easy filters list for My Agenda page.
     */
    fun getScheduleMyAgendaEasyFiltersList() =
        getFiltersListByConfigString(config.scheduleMyAgendaEasyFilterOrder())

    /**
     * Construct a list of FilterTreeItems based on the string provided from
     * the corresponding schedule config.
     *
     * @param configString the string provided from the config.
     */
    fun getFiltersListByConfigString(configString: String) =
        if (configString.isNotEmpty()) {
            mutableListOf<FilterTreeItem>().apply {
                try {
                    // Gson reads the array as raw values, and filterIsInstance keeps only the
                    // strings, so numbers or nested objects are dropped silently. For example,
                    // ["Featured",3,"Unknown"] yields the Featured item, skips 3 and logs a
                    // warning for Unknown.
                    val list = Gson().fromJson(configString, MutableList::class.java)
                        .filterIsInstance<String>()

                    list.forEach { filterType ->
                        when (filterType) {
                            PRIVATE_MEETING -> add(
                                FilterTreeItem(
                                    id = PRIVATE_MEETING,
                                    name = semantics.easyFiltersPrivateMeetingsText,
                                )
                            )
                            // Only Featured and Recommended pass the easy-filters title as their
                            // type; the other options pass no type.
                            FEATURED -> add(
                                FilterTreeItem(
                                    id = FEATURED,
                                    name = semantics.easyFiltersFeaturedText,
                                    type = semantics.scheduleEasyFiltersTitle
                                )
                            )
                            // A logged-out user simply gets no Recommended entry, and nothing is
                            // logged.
                            RECOMMENDED -> {
                                // Recommendations are only offered to logged-in users.
                                if (AttendeeApi.getInstance().isLoggedIn) {
                                    add(
                                        FilterTreeItem(
                                            id = RECOMMENDED,
                                            name = semantics.easyFiltersRecommendedText,
                                            type = semantics.scheduleEasyFiltersTitle
                                        )
                                    )
                                }
                            }
                            REGISTERED -> add(
                                FilterTreeItem(
                                    id = REGISTERED,
                                    name = semantics.easyFiltersRegisteredText,
                                )
                            )
                            FAVORITED -> add(
                                FilterTreeItem(
                                    id = FAVORITED,
                                    name = semantics.easyFiltersFavoritedText,
                                )
                            )
                            else -> Log.w(TAG, "Unexpected type in Easy Filters list: $filterType")
                        }
                    }
                } catch (e: Exception) {
                    // apply returns its receiver, so the catch branch's value is not the result.
                    // The caller gets the list as filled before the exception, which is empty when
                    // the JSON itself fails to parse.
                    Log.w(TAG, "Could not parse JSON list from schedule easy filters.", e)
                    emptyList<FilterTreeItem>()
                }
            }
        } else {
            emptyList()
        }

    companion object {
        /**
         * Log tag for the warnings above.
         */
        const val TAG = "ScheduleEasyFiltersUseCase"
    }
}
