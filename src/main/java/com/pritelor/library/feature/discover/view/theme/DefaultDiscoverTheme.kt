/*
 * Supplies the DiscoverTheme values as plain mutable properties: every color starts at 0 and both
 * drawables at null, and loadResources fills them from resources through the Theme helpers.
 * Callers must call loadResources with a Context before reading the values, and each call
 * reassigns every property again. The three discover entity colors are resolved last, through
 * DefaultFilterTheme.colorFromDbThenLocal, and each receives a container color that was loaded
 * earlier in the same call, so that order matters. The class is open and its properties are var,
 * so a subclass or caller can replace single values after loading.
 */
package com.pritelor.library.feature.discover.view.theme

import android.content.Context
import android.graphics.drawable.Drawable

import com.pritelor.library.feature.filters.view.theme.DefaultFilterTheme
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.model.Theme

/**
 * The default theme for the Discover feature.
 */
open class DefaultDiscoverTheme : DiscoverTheme {

    // welcome view
    override var welcomeTitleTextColor = 0
    /**
     * Like every color property here, this stays 0 until loadResources runs; as an Android ARGB
     * int, 0 is fully transparent.
     */
    override var welcomeSubtitleTextColor = 0
    override var welcomeActionButtonBgColor = 0
    override var welcomeActionButtonTextColor = 0

    // containers
    override var topOpacityColor = 0
    /**
     * Both opacity colors are read from the welcome transparency layer resources, not from
     * container resources, even though they are grouped with the containers.
     */
    override var bottomOpacityColor = 0
    override var dateHeaderTextColor = 0
    override var containerTitleTextColor = 0
    override var containerSubtitleTextColor = 0
    override var containerBackgroundColor = 0
    /**
     * Unlike the other colors, this one comes from the com.selbero.azimov resource package rather
     * than this feature's R.
     */
    override var viewBackgroundColor = 0
    /**
     * showMoreActivitiesButtonTextColor is loaded from this same resource, so the two values match
     * unless one is reassigned.
     */
    override var containerShowMoreButtonTextColor = 0

    // items
    override var sessionDividerColor = 0
    /**
     * Grouped under items, but loaded from the expanded view close button tint resource.
     */
    override var containerCloseButtonTintColor = 0

    // empty view
    override var emptyTitleTextColor = 0
    override var emptySubtitleTextColor = 0
    override var emptyActionButtonBgColor = 0
    override var emptyActionButtonTextColor = 0

    // activity
    override var activityTitleTextColor = 0
    /**
     * The activity colors are loaded from attendee_journey resources, not discover ones.
     */
    override var activitySubtitleTextColor = 0
    override var activityDescriptionTextColor = 0
    override var completeButtonTextColor = 0
    override var completeButtonBackgroundColor = 0
    override var completeButtonBorderColor = 0
    override var skipButtonTextColor = 0
    override var skipButtonBackgroundColor = 0
    override var skipButtonBorderColor = 0
    override var cardBottomBorderColor = 0
    override var incompleteStatusColor = 0
    override var completedStatusColor = 0
    /**
     * The undo button has its own text, background and border colors, separate from the complete
     * and skip button sets.
     */
    override var undoCompleteButtonTextColor = 0
    override var undoCompleteButtonBackgroundColor = 0
    override var undoCompleteButtonBorderColor = 0
    override var skippedStatusColor = 0
    override var expiredActivityStatusColor = 0
    /**
     * Shares the container show-more resource; setting a separate color needs a change in
     * loadResources.
     */
    override var showMoreActivitiesButtonTextColor = 0

    // activity details
    override var activityDetailsTitleColor = 0
    override var activityDetailsSubtitleColor = 0
    override var activityDetailsSectionHeaderTitleColor = 0
    override var activityDetailsSectionHeaderBackgroundColor = 0
    override var activityDetailsDescriptionTextColor = 0
    override var activityDetailsBottomFooterBackgroundColor = 0
    override var activityDetailsDeeplinkUrlTextColor = 0
    override var activityDetailsBottomFooterSeparatorColor = 0
    /**
     * The activity details colors come from activity_details resources, a separate set from the
     * activity card colors above.
     */
    override var activityDetailsBackButtonColor = 0

    // empty states
    override var attendeeJourneyEmptyViewImage: Drawable? = null

    // quick links
    override var quickLinksDarkOverlayColor = 0
    override var quickLinksFontColor = 0

    // discover entities
    override var discoverEntitiesTitleTextColor = 0
    override var discoverEntitiesSubtitleTextColor = 0
    override var discoverEntitiesBackgroundColor = 0
    /**
     * Null until loadResources; unlike the colors, it has no 0 default that could be drawn.
     */
    override var entityEmptyViewImage: Drawable? = null

    /**
     * Assigns every property from resources, overwriting any value set before the call; the entity
     * colors at the end rely on container values assigned earlier in this method.
     */
    override fun loadResources(context: Context) {
        this.welcomeTitleTextColor = Theme.getColor(context, R.color.discover_welcome_title_text_color)
        this.welcomeSubtitleTextColor = Theme.getColor(context, R.color.discover_welcome_subtitle_text_color)
        this.welcomeActionButtonBgColor = Theme.getColor(context, R.color.discover_welcome_button_background_color)
        this.welcomeActionButtonTextColor = Theme.getColor(context, R.color.discover_welcome_button_text_color)

        this.topOpacityColor = Theme.getColor(context, R.color.discover_welcome_transparency_layer_top_color)
        this.bottomOpacityColor = Theme.getColor(context, R.color.discover_welcome_transparency_layer_bottom_color)
        this.dateHeaderTextColor = Theme.getColor(context, R.color.discover_date_header_text_color)
        this.containerTitleTextColor = Theme.getColor(context, R.color.discover_container_title_text_color)
        this.containerSubtitleTextColor = Theme.getColor(context, R.color.discover_container_subtitle_text_color)
        this.containerBackgroundColor = Theme.getColor(context, R.color.discover_container_background_color)
        // Resolved with this context but from the other module's resource table, so changing this
        // feature's resources does not change it.
        this.viewBackgroundColor = Theme.getColor(context, com.selbero.azimov.R.color.default_main_bg)

        this.containerShowMoreButtonTextColor = Theme.getColor(context, R.color.discover_container_show_more_button_text_color)
        this.sessionDividerColor = Theme.getColor(context, R.color.discover_session_bottom_divider_color)
        this.containerCloseButtonTintColor = Theme.getColor(context, R.color.discover_expanded_view_close_button_tint_color)

        this.emptyTitleTextColor = Theme.getColor(context, R.color.discover_empty_title_text_color)
        this.emptySubtitleTextColor = Theme.getColor(context, R.color.discover_empty_subtitle_text_color)
        this.emptyActionButtonBgColor = Theme.getColor(context, R.color.discover_empty_button_background_color)
        this.emptyActionButtonTextColor = Theme.getColor(context, R.color.discover_empty_button_text_color)

        // Activity colors
        this.activityTitleTextColor = Theme.getColor(context, R.color.attendee_journey_activity_card_title_color)
        this.activitySubtitleTextColor = Theme.getColor(context, R.color.attendee_journey_activity_card_subtitle_color)
        this.activityDescriptionTextColor = Theme.getColor(context, R.color.attendee_journey_activity_card_description_color)
        this.completeButtonTextColor = Theme.getColor(context, R.color.attendee_journey_activity_complete_button_text_color)
        this.completeButtonBackgroundColor = Theme.getColor(context, R.color.attendee_journey_activity_complete_button_background_color)
        this.completeButtonBorderColor = Theme.getColor(context, R.color.attendee_journey_activity_complete_button_border_color)
        this.skipButtonTextColor = Theme.getColor(context, R.color.attendee_journey_activity_skip_button_text_color)
        this.skipButtonBackgroundColor = Theme.getColor(context, R.color.attendee_journey_activity_skip_button_background_color)
        this.skipButtonBorderColor = Theme.getColor(context, R.color.attendee_journey_activity_skip_button_border_color)
        this.cardBottomBorderColor = Theme.getColor(context, R.color.attendee_journey_card_bottom_border_color)
        this.incompleteStatusColor = Theme.getColor(context, R.color.attendee_journey_activity_incomplete_status_color)
        this.completedStatusColor = Theme.getColor(context, R.color.attendee_journey_activity_completed_status_color)
        this.undoCompleteButtonTextColor = Theme.getColor(context, R.color.attendee_journey_activity_undo_complete_button_text_color)
        this.undoCompleteButtonBackgroundColor = Theme.getColor(context, R.color.attendee_journey_activity_undo_complete_button_background_color)
        this.undoCompleteButtonBorderColor = Theme.getColor(context, R.color.attendee_journey_activity_undo_complete_button_border_color)
        this.skippedStatusColor = Theme.getColor(context, R.color.attendee_journey_activity_skipped_status_color)
        this.expiredActivityStatusColor = Theme.getColor(context, R.color.attendee_journey_activity_expired_status_color)

        this.showMoreActivitiesButtonTextColor = Theme.getColor(context, R.color.discover_container_show_more_button_text_color)

        // Activity Details colors
        this.activityDetailsTitleColor = Theme.getColor(context, R.color.activity_details_title_color)
        this.activityDetailsSubtitleColor = Theme.getColor(context, R.color.activity_details_subtitle_color)
        this.activityDetailsSectionHeaderTitleColor = Theme.getColor(context, R.color.activity_details_section_header_title_color)
        this.activityDetailsSectionHeaderBackgroundColor = Theme.getColor(context, R.color.activity_details_section_header_background_color)
        this.activityDetailsDescriptionTextColor = Theme.getColor(context, R.color.activity_details_description_text_color)
        this.activityDetailsBottomFooterBackgroundColor = Theme.getColor(context, R.color.activity_details_bottom_footer_background_color)
        this.activityDetailsDeeplinkUrlTextColor = Theme.getColor(context, R.color.activity_details_deeplink_url_text_color)
        this.activityDetailsBottomFooterSeparatorColor = Theme.getColor(context, R.color.activity_details_bottom_footer_separator_color)
        this.activityDetailsBackButtonColor = Theme.getColor(context, R.color.activity_details_back_button_color)

        // Empty states
        this.attendeeJourneyEmptyViewImage = Theme.getDrawable("attendee_journey_empty_state_placeholder", true)

        // Quick links
        this.quickLinksDarkOverlayColor = Theme.getColor(context, R.color.discover_quick_links_dark_overlay_color)
        // Quick links use only an overlay color and a font color.
        this.quickLinksFontColor = Theme.getColor(context, R.color.discover_quick_links_font_color)

        // Discover entities, falling back to the container colors
        this.discoverEntitiesTitleTextColor = DefaultFilterTheme
            .colorFromDbThenLocal(
                context, R.color.discover_entities_title_text_color,
                containerTitleTextColor
            )
        this.discoverEntitiesSubtitleTextColor = DefaultFilterTheme
            .colorFromDbThenLocal(
                context, R.color.discover_entities_subtitle_text_color,
                containerSubtitleTextColor
            )
        this.discoverEntitiesBackgroundColor = DefaultFilterTheme
            .colorFromDbThenLocal(
                context, R.color.discover_entities_background_color,
                containerBackgroundColor
            )
        // The placeholder is looked up by string name with no context, like the attendee journey
        // image, and may stay null since the property type allows it.
        this.entityEmptyViewImage = Theme.getDrawable("EntityPlaceholder", true)
    }

}
