package com.pritelor.library.feature.discover.view.theme

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * Colours and pictures of the Discover screens, loaded by [loadResources]
 */
interface DiscoverTheme {
    var welcomeTitleTextColor: Int
    var welcomeSubtitleTextColor: Int
    var welcomeActionButtonBgColor: Int
    var welcomeActionButtonTextColor: Int
    var topOpacityColor: Int
    var bottomOpacityColor: Int
    var dateHeaderTextColor: Int
    var containerTitleTextColor: Int
    var containerSubtitleTextColor: Int
    var containerBackgroundColor: Int
    var viewBackgroundColor: Int
    var containerShowMoreButtonTextColor: Int
    var sessionDividerColor: Int
    var containerCloseButtonTintColor: Int
    var emptyTitleTextColor: Int
    var emptySubtitleTextColor: Int
    var emptyActionButtonBgColor: Int
    var emptyActionButtonTextColor: Int
    var activityTitleTextColor: Int
    var activitySubtitleTextColor: Int
    var activityDescriptionTextColor: Int
    var completeButtonTextColor: Int
    var completeButtonBackgroundColor: Int
    var completeButtonBorderColor: Int
    var skipButtonTextColor: Int
    var skipButtonBackgroundColor: Int
    var skipButtonBorderColor: Int
    var cardBottomBorderColor: Int
    var incompleteStatusColor: Int
    var completedStatusColor: Int
    var undoCompleteButtonTextColor: Int
    var undoCompleteButtonBackgroundColor: Int
    var undoCompleteButtonBorderColor: Int
    var skippedStatusColor: Int
    var expiredActivityStatusColor: Int
    var showMoreActivitiesButtonTextColor: Int
    var activityDetailsTitleColor: Int
    var activityDetailsSubtitleColor: Int
    var activityDetailsSectionHeaderTitleColor: Int
    var activityDetailsSectionHeaderBackgroundColor: Int
    var activityDetailsDescriptionTextColor: Int
    var activityDetailsBottomFooterBackgroundColor: Int
    var activityDetailsDeeplinkUrlTextColor: Int
    var activityDetailsBottomFooterSeparatorColor: Int
    var activityDetailsBackButtonColor: Int
    var attendeeJourneyEmptyViewImage: Drawable?
    var quickLinksDarkOverlayColor: Int
    var quickLinksFontColor: Int
    var discoverEntitiesTitleTextColor: Int
    var discoverEntitiesSubtitleTextColor: Int
    var discoverEntitiesBackgroundColor: Int
    var entityEmptyViewImage: Drawable?

    fun loadResources(context: Context)
}
