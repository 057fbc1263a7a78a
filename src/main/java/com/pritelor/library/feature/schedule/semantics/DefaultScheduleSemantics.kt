/*
 * Supplies every schedule UI string in ScheduleSemantics through a custom getter that calls
 * Settings.requireString with a settings key and a string resource id. No value is stored in a
 * backing field, so each property read makes a new call and gets whatever that call returns at
 * that moment. The class holds no state and needs no call order. Each override is open by Kotlin's
 * default, so a subclass can replace a single string while the others keep this lookup.
 */
package com.pritelor.library.feature.schedule.semantics

import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.Settings

/**
 * Default implementation of [ScheduleSemantics] that reads string values
 * from settings, falling back to string resources.
 * Subclasses can override properties to customize strings.
 */
public open class DefaultScheduleSemantics : ScheduleSemantics {

    /**
     * Keys are "SEMANTICS_" plus a stem that does not follow the property name. Here
     * emptyStateTitle maps to schedule_empty_view_empty_title, so search by key text, not by
     * property name.
     */
    override val emptyStateTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedule_empty_view_empty_title",
            R.string.schedule_empty_view_empty_title
        )

    /**
     * Through tabTitleAgenda the resource id lacks the SEMANTICS_ prefix the key has. Those eight
     * resources are therefore named differently from their keys.
     */
    override val emptyStateSubtitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedule_empty_view_empty_subtitle",
            R.string.schedule_empty_view_empty_subtitle
        )

    override val emptyStateFilteredTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedule_empty_view_filtered_title",
            R.string.schedule_empty_view_filtered_title
        )

    override val emptyStateFilteredSubtitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedule_empty_view_filtered_subtitle",
            R.string.schedule_empty_view_filtered_subtitle
        )

    /**
     * The error pair shares the schedule_empty_view_ stem with the empty-state keys and differs
     * only by "error". A typo in that word would silently point at another string.
     */
    override val errorStateTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedule_empty_view_error_title",
            R.string.schedule_empty_view_error_title
        )

    override val errorStateSubtitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedule_empty_view_error_subtitle",
            R.string.schedule_empty_view_error_subtitle
        )

    /**
     * The tab keys switch to the schedulev2 stem, while the empty-state keys above use schedule.
     */
    override val tabTitleSchedule: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_tab_title_schedule",
            R.string.schedulev2_tab_title_schedule
        )

    override val tabTitleAgenda: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_tab_title_agenda",
            R.string.schedulev2_tab_title_agenda
        )

    /**
     * From here on each resource name repeats its key string exactly. Adding a string in this
     * style means adding a resource with that same SEMANTICS_ name.
     */
    override val emptyAgendaStateTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_agenda_empty_title",
            R.string.SEMANTICS_schedulev2_agenda_empty_title
        )

    override val emptyAgendaStateSubtitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_agenda_empty_subtitle",
            R.string.SEMANTICS_schedulev2_agenda_empty_subtitle
        )

    /**
     * Together with the next two properties, this forms the login-required agenda state: a title,
     * a subtitle and the text of its login button.
     */
    override val emptyAgendaStateLoginRequiredTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_agenda_login_required_empty_title",
            R.string.SEMANTICS_schedulev2_agenda_login_required_empty_title
        )

    override val emptyAgendaStateLoginRequiredSubtitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_agenda_login_required_empty_subtitle",
            R.string.SEMANTICS_schedulev2_agenda_login_required_empty_subtitle
        )

    override val emptyAgendaStateLoginButtonText: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_agenda_login_button_text",
            R.string.SEMANTICS_schedulev2_agenda_login_button_text
        )

    /**
     * The key says agenda_empty_day, not my_agenda, although the property is named myAgenda.
     */
    override val myAgendaEmptyDayTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_agenda_empty_day_title",
            R.string.SEMANTICS_schedulev2_agenda_empty_day_title
        )

    override val myAgendaEmptyDaySubtitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_agenda_empty_day_subtitle",
            R.string.SEMANTICS_schedulev2_agenda_empty_day_subtitle
        )

    /**
     * It differs from the agenda empty-day key only by the schedule segment, so the two pairs are
     * easy to swap.
     */
    override val scheduleEmptyDayTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_schedule_empty_day_title",
            R.string.SEMANTICS_schedulev2_schedule_empty_day_title
        )

    override val scheduleEmptyDaySubtitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_schedule_empty_day_subtitle",
            R.string.SEMANTICS_schedulev2_schedule_empty_day_subtitle
        )

    override val temporalFilterTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_filters_temporal_title",
            R.string.SEMANTICS_schedulev2_filters_temporal_title
        )

    override val sessionCategoryFilterTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_filters_session_category_title",
            R.string.SEMANTICS_schedulev2_filters_session_category_title
        )

    /**
     * VenueCategoryFilter reads this once in its constructor and passes it on as the filter title.
     * A later change in the returned value does not reach a filter that is already built.
     */
    override val venueCategoryFilterTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_filters_venue_category_title",
            R.string.SEMANTICS_schedulev2_filters_venue_category_title
        )

    /**
     * The easy-filter button keys carry no schedule or schedulev2 stem. The title at
     * scheduleEasyFiltersTitle does carry one (schedule_easy_filters_title).
     */
    override val easyFiltersRecommendedText: String
        get() = Settings.requireString(
            "SEMANTICS_easy_filter_recommended_text",
            R.string.SEMANTICS_easy_filter_recommended_text
        )

    override val easyFiltersFeaturedText: String
        get() = Settings.requireString(
            "SEMANTICS_easy_filter_featured_text",
            R.string.SEMANTICS_easy_filter_featured_text
        )

    override val easyFiltersRegisteredText: String
        get() = Settings.requireString(
            "SEMANTICS_easy_filter_registered_text",
            R.string.SEMANTICS_easy_filter_registered_text
        )

    override val easyFiltersFavoritedText: String
        get() = Settings.requireString(
            "SEMANTICS_easy_filter_favorited_text",
            R.string.SEMANTICS_easy_filter_favorited_text
        )

    /**
     * The key and resource use the singular private_meeting, while the property says
     * PrivateMeetings.
     */
    override val easyFiltersPrivateMeetingsText: String
        get() = Settings.requireString(
            "SEMANTICS_easy_filter_private_meeting_text",
            R.string.SEMANTICS_easy_filter_private_meeting_text
        )

    override val scheduleEasyFiltersTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedule_easy_filters_title",
            R.string.SEMANTICS_schedule_easy_filters_title
        )

    override val watchLiveActionText: String
        get() = Settings.requireString(
            "SEMANTICS_watch_live_action_text",
            R.string.SEMANTICS_watch_live_action_text
        )

    /**
     * The stem here is session_, not schedule, even though the property sits among schedule
     * strings.
     */
    override val recommendationReason: String
        get() = Settings.requireString(
            "SEMANTICS_session_recommendation_reason",
            R.string.SEMANTICS_session_recommendation_reason
        )

    /**
     * The key uses agenda_gap_cell, which pairs with scheduleAgendaGapsFilteredListTitle below,
     * whose key is schedulev2_agenda_gap_filtered_list_title.
     */
    override val gapCellActionText: String
        get() = Settings.requireString(
            "SEMANTICS_agenda_gap_cell_action_text",
            R.string.SEMANTICS_agenda_gap_cell_action_text
        )

    override val scheduleFilteredListTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_filtered_list_title",
            R.string.SEMANTICS_schedulev2_filtered_list_title
        )

    override val scheduleAgendaGapsFilteredListTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_agenda_gap_filtered_list_title",
            R.string.SEMANTICS_schedulev2_agenda_gap_filtered_list_title
        )

    /**
     * The filtered-list empty pair is separate from emptyStateFiltered above. That pair uses
     * schedule_empty_view_filtered keys, so the two empty states can show different text.
     */
    override val filteredListEmptyTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_filtered_list_empty_title",
            R.string.SEMANTICS_schedulev2_filtered_list_empty_title
        )

    override val filteredListEmptySubtitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_filtered_list_empty_subtitle",
            R.string.SEMANTICS_schedulev2_filtered_list_empty_subtitle
        )

    /**
     * The three link-action keys share one pattern, SEMANTICS_<kind>_link_action_text, with no
     * feature stem.
     */
    override val urlLinkActionText: String
        get() = Settings.requireString(
            "SEMANTICS_url_link_action_text",
            R.string.SEMANTICS_url_link_action_text
        )

    override val ticketLinkActionText: String
        get() = Settings.requireString(
            "SEMANTICS_ticket_link_action_text",
            R.string.SEMANTICS_ticket_link_action_text
        )

    override val documentLinkActionText: String
        get() = Settings.requireString(
            "SEMANTICS_document_link_action_text",
            R.string.SEMANTICS_document_link_action_text
        )
}
