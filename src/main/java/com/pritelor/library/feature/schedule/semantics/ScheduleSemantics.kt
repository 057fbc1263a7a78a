package com.pritelor.library.feature.schedule.semantics

/**
 * Semantic strings for the Schedule V2 feature.
 */
public interface ScheduleSemantics {

    /**
     * Title for empty state in Schedule tab (when there are no sessions loaded).
     */
    public val emptyStateTitle: String

    /**
     * Subtitle for empty state in Schedule tab (when there are no sessions loaded).
     */
    public val emptyStateSubtitle: String

    /**
     * Title for empty state when filters return no results in Schedule tab.
     */
    public val emptyStateFilteredTitle: String

    /**
     * Subtitle for empty state when filters return no results in Schedule tab.
     */
    public val emptyStateFilteredSubtitle: String

    /**
     * Title for error state when data loading fails in Schedule tab.
     */
    public val errorStateTitle: String

    /**
     * Subtitle for error state when data loading fails in Schedule tab.
     */
    public val errorStateSubtitle: String

    /**
     * Tab title for the Schedule tab.
     */
    public val tabTitleSchedule: String

    /**
     * Tab title for the Agenda tab.
     */
    public val tabTitleAgenda: String

    /**
     * Title for empty state in Agenda tab (when user has no agenda items).
     */
    public val emptyAgendaStateTitle: String

    /**
     * Subtitle for empty state in Agenda tab (when user has no agenda items).
     */
    public val emptyAgendaStateSubtitle: String

    /**
     * Title for empty state when login is required to see agenda.
     */
    public val emptyAgendaStateLoginRequiredTitle: String

    /**
     * Subtitle for empty state when login is required to see agenda.
     */
    public val emptyAgendaStateLoginRequiredSubtitle: String

    /**
     * Button text for login action when agenda empty state requires authentication.
     */
    public val emptyAgendaStateLoginButtonText: String

    /**
     * Title for empty state when a day has no agenda items selected.
     */
    public val myAgendaEmptyDayTitle: String

    /**
     * Subtitle for empty state when a day has no agenda items selected.
     */
    public val myAgendaEmptyDaySubtitle: String

    /**
     * Title for empty state when a day has no sessions in the schedule.
     */
    public val scheduleEmptyDayTitle: String

    /**
     * Subtitle for empty state when a day has no sessions in the schedule.
     */
    public val scheduleEmptyDaySubtitle: String

    /**
     * Title for the temporal filter.
     */
    public val temporalFilterTitle: String

    /**
     * Title for the session category filter.
     */
    public val sessionCategoryFilterTitle: String

    /**
     * Title for the venue category filter.
     */
    public val venueCategoryFilterTitle: String

    /**
     * Text for the "Recommended" easy filter button.
     */
    public val easyFiltersRecommendedText: String

    /**
     * Text for the "Featured" easy filter button.
     */
    public val easyFiltersFeaturedText: String

    /**
     * Text for the "Registered" easy filter button.
     */
    public val easyFiltersRegisteredText: String

    /**
     * Text for the "Favorited" easy filter button.
     */
    public val easyFiltersFavoritedText: String

    /**
     * Text for the "Private" easy filter button.
     */
    public val easyFiltersPrivateMeetingsText: String

    /**
     * Schedule easy filters title.
     */
    public val scheduleEasyFiltersTitle: String

    /**
     * Text for the "Watch Live" action button.
     */
    public val watchLiveActionText: String

    /**
     * Label for session recommendation reason.
     */
    public val recommendationReason: String

    /**
     * Label for agenda gap cell action.
     */
    public val gapCellActionText: String

    /**
     * Title for the filtered list.
     */
    public val scheduleFilteredListTitle: String

    /**
     * Title for the filtered Agenda Gap list.
     */
    public val scheduleAgendaGapsFilteredListTitle: String

    /**
     * Title for empty state in filtered list.
     */
    public val filteredListEmptyTitle: String

    /**
     * Subtitle for empty state in filtered list.
     */
    public val filteredListEmptySubtitle: String

    /**
     * Button text for opening a URL link.
     */
    public val urlLinkActionText: String

    /**
     * Button text for opening a ticket link.
     */
    public val ticketLinkActionText: String

    /**
     * Button text for opening a document link.
     */
    public val documentLinkActionText: String
}
