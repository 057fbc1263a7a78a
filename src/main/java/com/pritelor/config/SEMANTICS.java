package com.pritelor.config;

import com.selbero.azimov.R;
import com.selbero.azimov.Settings;

import org.json.JSONObject;

/**
 * Static accessors for display text, each reading a config key that starts with SEMANTICS_, most
 * of them passing a string resource or literal along with the key. Stored config must match the
 * key strings exactly. Several keys differ from their method names, so renaming a method leaves
 * its key alone, and editing a key string cuts it off from values already stored under the old
 * key.
 */
public class SEMANTICS {

    /**
     * Private, so the class is never instantiated. Every member is a static lookup.
     */
    private SEMANTICS() {}

    /**
     * All or Category cell title in event detail screen
     */
    public static String detailEventHeaderCategories() {
        return Settings.getString("SEMANTICS_detail_event_header_categories", R.string.categories);
    }

    /**
     * All category cell title for all screens that allows category selection
     */
    public static String categoryAllCellText() {
        return Settings.getString("SEMANTICS_category_all_cell_text", R.string.all);
    }

    /**
     * Action link disabled alert title in more menu action links screen
     */
    public static String actionLinkDisabledTitle() {
        return Settings.getString("SEMANTICS_action_links_disabled_title", R.string.action_links_disabled_title);
    }

    /**
     * Action link disabled alert message in more menu action links screen
     */
    public static String actionLinkDisabledMessage() {
        return Settings.getString("SEMANTICS_action_links_disabled_message", R.string.action_links_disabled_message);
    }


    /**
     * Directions tile text in from details screen of venue
     */
    public static String detailVenueActionGetDirections() {
        return Settings.getString("SEMANTICS_detail_venue_action_get_directions", R.string.Directions);
    }

    /**
     * Around me toggle in more menu -> around me profile screen
     */
    public static String aroundMeToggle() {
        return Settings.getString("SEMANTICS_around_me_toggle", R.string.around_me_venue_toggle);
    }

    /**
     * Title for beacon in-range screen
     */
    public static String beaconInRangeTitle() {
        // The resource passed is the around-me venue empty title, not one named for beacons.
        return Settings.getString("SEMANTICS_beacon_in_range_title", R.string.around_me_venue_empty_title);
    }

    /**
     * Attendee profile category selection screen header text
     */
    public static String attendeeCategorySelectionMessage() {
        return Settings.getString("SEMANTICS_attendee_category_selection_message", R.string.attendee_profile_select_categories_message);
    }

    /**
     * Incorrect login alert message
     */
    public static String loginDialogFailureDialogMessage() {
        return Settings.getString("SEMANTICS_login_dialog_failure_dialog_message", R.string.login_password_error_message);
    }

    /**
     * Generic error message in incorrect login popup
     */
    public static String loginErrorGenericMessage() {
        return Settings.getString("SEMANTICS_login_error_generic_message", R.string.login_failed_generic_msg);
    }

    /**
     * Title for login credentials instructions screen
     */
    public static String loginInfoInstructionsTitle() {
        // The key is SEMANTICS_login_info_instructions, with no _title suffix, so it does not
        // follow the method name.
        return Settings.getString("SEMANTICS_login_info_instructions", R.string.empty_view_login_title);
    }

    /**
     * Subtitle for login credentials instructions screen
     */
    public static String loginInfoInstructionsSubtitle() {
        // The key puts subtitle before info (SEMANTICS_login_subtitle_info_instructions), which
        // differs from the method name.
        return Settings.getString("SEMANTICS_login_subtitle_info_instructions", R.string.empty_view_login_subtitle);
    }

    /**
     * Within app deeplinked attendee profile header text
     */
    public static String attendeeDeepLinkTitle() {
        return Settings.getString("SEMANTICS_attendee_deep_link_title", R.string.SEMANTICS_attendee_deep_link_title);
    }


    /**
     * The login title and login button share R.string.title_login but read separate keys, so they
     * can be configured apart.
     */
    public static String attendeeListLoginTitle(){
        return Settings.getString("SEMANTICS_attendee_empty_login_title", R.string.title_login);
    }

    public static String attendeeListLoginSubtitle(){
        return Settings.getString("SEMANTICS_attendee_empty_login_subtitle", R.string.attendee_list_login);
    }

    public static String attendeeListLoginButtonTitle(){
        return Settings.getString("SEMANTICS_attendee_empty_login_action_button_title", R.string.title_login);
    }

    /**
     * Deprecated. It reads a different key than noPermissionAttendeeListSubtitle, so text stored
     * under this key does not reach the newer accessors.
     */
    @Deprecated
    public static String attendeesPermissionViewSubtitle(){
        return Settings.getString("SEMANTICS_attendees_permission_view_subtitle", R.string.no_permission_attendee_list);
    }

    public static String noPermissionAttendeeListTitle(){
        return Settings.getString("SEMANTICS_attendee_empty_allowed_title", R.string.no_permission_attendee_list_title);
    }

    public static String noPermissionAttendeeListSubtitle(){
        return Settings.getString("SEMANTICS_attendee_empty_allowed_subtitle", R.string.no_permission_attendee_list_subtitle);
    }

    /**
     * Deprecated. R.string.no_permission_attendee_list is also passed by
     * attendeesPermissionViewSubtitle and attendeesOptinSubtitle, each with its own key.
     */
    @Deprecated
    public static String noPermissionAttendeeList(){
        return Settings.getString("SEMANTICS_no_permission_attendee_list", R.string.no_permission_attendee_list);
    }

    /**
     * R.string.empty_view_no_results_title is shared with attendeeListNoBadgeTitle and
     * emptyViewNoResultsTitle, each under its own key.
     */
    public static String attendeesOptinTitle(){
        return Settings.getString("SEMANTICS_attendee_empty_optin_title", R.string.empty_view_no_results_title);
    }

    public static String attendeesOptinSubtitle(){
        // Passes the same resource as the deprecated noPermissionAttendeeList, but under
        // SEMANTICS_attendee_empty_optin_subtitle.
        return Settings.getString("SEMANTICS_attendee_empty_optin_subtitle", R.string.no_permission_attendee_list);
    }

    public static String attendeesOptinButtonTitle(){
        return Settings.getString("SEMANTICS_attendee_empty_optin_action_button_title", R.string.attendee_list_opt_in_button_title);
    }

    /**
     * Deprecated. attendeeListNoBadgeSubtitle passes the same resource under
     * SEMANTICS_attendee_empty_activate_badge_subtitle, so text stored under this key does not
     * carry over.
     */
    @Deprecated
    public static String attendeeListNoBadge(){
        return Settings.getString("SEMANTICS_attendee_list_no_badge", R.string.attendee_list_no_badge);
    }

    public static String attendeeListNoBadgeTitle(){
        return Settings.getString("SEMANTICS_attendee_empty_activate_badge_title", R.string.empty_view_no_results_title);
    }

    public static String attendeeListNoBadgeSubtitle(){
        return Settings.getString("SEMANTICS_attendee_empty_activate_badge_subtitle", R.string.attendee_list_no_badge);
    }

    public static String attendeeListNoBadgeButtonTitle(){
        return Settings.getString("SEMANTICS_attendee_empty_activate_badge_action_button_title", R.string.btn_link_badge);
    }

    /**
     * Opted out attendee name
     */
    public static String optedOutAttendeeName(){
        return Settings.getString("SEMANTICS_opted_out_attendee_name", R.string.SEMANTICS_opted_out_attendee_name);
    }

    /**
     * Common login prompt title
     */
    public static String loginPromptTitle(){
        return Settings.getString("SEMANTICS_login_prompt_title", R.string.dialog_fav_login_msg);
    }

    /**
     * Login prompt subtitle
     */
    public static String loginPromptSubtitle(){
        return Settings.getString("SEMANTICS_login_prompt_subtitle", R.string.dialog_msg_features);
    }

    /**
     * QR code scanner screen instructions text
     */
    public static String qrCodeScannerInstructionalTitle(){
        return Settings.getString("SEMANTICS_qr_code_scanner_instructional_title", R.string.qr_code_scanner_instructional_title);
    }

    /**
     * Beacon push notification welcome message
     */
    public static String beaconNotificationTitle(){
        return Settings.getString("SEMANTICS_beacon_notification_title", R.string.beacon_notification_title);
    }

    /**
     * Change photo prompt message
     */
    public static String detailAttendeeAlertUploadImageAlertTitle(){
        return Settings.getString("SEMANTICS_detail_attendee_alert_upload_image_alert_title", R.string.change_photo_dialog_title);
    }

    /**
     * Tile name for opening facebook page
     * @param module - to get the event/session tile
     */
    public static String detailTableActionViewFacebook(String module){
        // module is joined into the key unchanged: "event" reads
        // SEMANTICS_detail_event_action_view_facebook and "session" reads
        // SEMANTICS_detail_session_action_view_facebook. A null module puts the text "null" into
        // the key. The resource passed is the same for every module.
        return Settings.getString("SEMANTICS_detail_" + module + "_action_view_facebook", R.string.visit_facebook_page);
    }

    /**
     * Tile name for opening twitter page
     * @param module - to get the event/session tile
     */
    public static String detailTableActionViewTwitter(String module){
        // Key built from module as in detailTableActionViewFacebook: "event" reads
        // SEMANTICS_detail_event_action_view_twitter.
        return Settings.getString("SEMANTICS_detail_" + module + "_action_view_twitter", R.string.visit_twitter);
    }

    /**
     * Tile name for opening linkedin page
     * @param module - to get the event/session tile
     */
    public static String detailTableActionViewLinkedin(String module){
        // Key built from module as in detailTableActionViewFacebook: "event" reads
        // SEMANTICS_detail_event_action_view_linkedin.
        return Settings.getString("SEMANTICS_detail_" + module + "_action_view_linkedin", R.string.visit_linkedin);
    }

    /**
     * Tile name for exchange email
     * @param module - to get the event/session tile
     */
    public static String detailTableActionExchangeEmail(String module){
        // Key built from module as in detailTableActionViewFacebook: "event" reads
        // SEMANTICS_detail_event_action_exchange_email.
        return Settings.getString("SEMANTICS_detail_" + module + "_action_exchange_email", R.string.email);
    }

    /**
     * Tile name for opening attendee call page
     * @param module - to get the event/session tile
     */
    public static String detailTableActionCall(String module){
        // Key built from module as in detailTableActionViewFacebook: "event" reads
        // SEMANTICS_detail_event_action_call.
        return Settings.getString("SEMANTICS_detail_" + module + "_action_call", R.string.Call);
    }

    /**
     * Tile name for opening website page
     * @param module - to get the event/session tile
     */
    public static String detailTableActionVisitWebsite(String module){
        // Key built from module as in detailTableActionViewFacebook: "event" reads
        // SEMANTICS_detail_event_action_visit_website.
        return Settings.getString("SEMANTICS_detail_" + module + "_action_visit_website", R.string.visit_website);
    }

    /**
     * Tile name for event/session google play link
     * @param module - to get the event/session tile
     */
    public static String detailTableActionGooglePlay(String module){
        // Key built from module as in detailTableActionViewFacebook: "event" reads
        // SEMANTICS_detail_event_action_google_play.
        return Settings.getString("SEMANTICS_detail_" + module + "_action_google_play", R.string.eventdetail_action_google_play);
    }

    /**
     * Tile name for event/session watch video link
     * @param module - to get the event/session tile
     */
    public static String detailTableActionWatchVideo(String module){
        // Key built from module as in detailTableActionViewFacebook: "event" reads
        // SEMANTICS_detail_event_action_watch_video.
        return Settings.getString("SEMANTICS_detail_" + module + "_action_watch_video", R.string.Play_Video);
    }

    /**
     * Attendee direct message empty
     */
    public static String attendeeDirectMessageEmpty(){
        return Settings.getString("SEMANTICS_attendee_direct_message_empty", R.string.attendee_direct_message_empty);
    }

    /**
     * Text for section <shared> in email export
     */
    public static String exportEmailSectionsTitle(){
        // Single-argument lookup with no resource, so this text comes only from the config entry.
        return Settings.getString("SEMANTICS_export_email_sections_title");
    }

    /**
     * Text for section <note> in email export
     */
    public static String exportEmailSectionsNotesTitle(){
        // Single-argument lookup with no resource, like exportEmailSectionsTitle.
        return Settings.getString("SEMANTICS_export_email_sections_notes_title");
    }

    /**
     * Email chooser dialog subject text
     */
    public static String detailShareNoteEmailSubject(){
        // Single-argument lookup with no resource, like exportEmailSectionsTitle.
        return Settings.getString("SEMANTICS_detail_share_note_email_subject");
    }

    /**
     * Event link text in email export
     */
    public static String detailEventShareWebsiteLink(){
        // Single-argument lookup with no resource, like exportEmailSectionsTitle.
        return Settings.getString("SEMANTICS_detail_event_share_website_link");
    }

    /**
     * TBA section on events list screen
     */
    public static String favoritesTbaSection(){
        return Settings.getString("SEMANTICS_favorites_tba_section", R.string.tba_section);
    }

    /**
     * All cell text for event category screen
     */
    public static String eventCategoryAllCellText(String category){
        // category is passed along as text, not joined into the key, so every category reads the
        // same SEMANTICS_event_category_all_cell_text key.
        return Settings.getString("SEMANTICS_event_category_all_cell_text", category);
    }

    /**
     * Attendee favorites list screen title
     */
    public static String titleListFavoritesAttendee(){
        return Settings.getString("SEMANTICS_title_list_favorites_attendee", R.string.title_list_favorites_attendee);
    }

    /**
     * Empty view title in favorites screen
     */
    public static String favoritesEmptyTitle(){
        return Settings.getString("SEMANTICS_favorites_empty_title", R.string.no_favorites_title);
    }

    /**
     * Empty view sub title in favorites screen
     */
    public static String favoritesEmptySubtitle(){
        return Settings.getString("SEMANTICS_favorites_empty_subtitle", R.string.no_favorites_subtitle);
    }

    /**
     * Favorite screen empty login view title
     */
    public static String favoritesLoginTitle(){
        return Settings.getString("SEMANTICS_favorites_login_title", R.string.favorites_login_title);
    }

    /**
     * Favorite screen empty login view subtitle
     */
    public static String favoritesLoginSubtitle(){
        return Settings.getString("SEMANTICS_favorites_login_subtitle", R.string.favorites_login_subtitle);
    }

    /**
     * Venue search screen sections header
     */
    public static String searchVenueHeaderM(){
        // Single-argument lookup with no resource. searchEventHeaderM and the other header keys
        // pass an empty literal instead.
        return Settings.getString("SEMANTICS_search_venue_header_M");
    }

    /**
     * Add to favorites in event details screen
     * @param module - to get the event/session tile
     */
    public static String detailTableFavoriteAdd(String module){
        // Key built from module as in detailTableActionViewFacebook: "event" reads
        // SEMANTICS_detail_event_favorite_add. R.string.add_to_my_favorites is also what
        // addToFavorites passes, under a different key.
        return Settings.getString("SEMANTICS_detail_" + module + "_favorite_add", R.string.add_to_my_favorites);
    }

    /**
     * Added to favorites cell text in detail screens
     * @param module - table to get the event/session tile
     */
    public static String detailTableFavoriteAdded(String module){
        // Key built from module as in detailTableActionViewFacebook: "session" reads
        // SEMANTICS_detail_session_favorite_added.
        return Settings.getString("SEMANTICS_detail_" + module + "_favorite_added", R.string.added_to_my_favorites);
    }

    /**
     * Add to favorites/star button title in detail screen's nav bar
     */
    public static String addToFavorites() {
        return Settings.getString("SEMANTICS_add_to_my_favorites", R.string.add_to_my_favorites);
    }

    /**
     * Favorited message in detail screen nav bar and toast message
     */
    public static String favorited() {
        return Settings.getString("SEMANTICS_favorited", R.string.favorited);
    }

    /**
     * Remove from favorites/star button title in detail screen's nav bar
     */
    public static String removeFromFavorites(){
        return Settings.getString("SEMANTICS_remove_from_my_favorites", R.string.remove_from_my_favorites);
    }

    /**
     * Not favoritable alert message
     */
    public static String notFavoritable(){
        return Settings.getString("SEMANTICS_not_favoritable", R.string.not_favoritable);
    }

    /**
     * Not favorited toast message in event detail screens
     */
    public static String notFavorited(){
        return Settings.getString("SEMANTICS_not_favorited", R.string.not_favorited);
    }

    /**
     * Favorited rank message in detail screen nav bar and toast message
     */
    public static String favoritedRank(Integer rank) {
        // The configured text is the format pattern and rank is its only argument, so every
        // specifier in the text must refer to that one argument and a literal percent sign must be
        // written as %%. A second plain %d throws MissingFormatArgumentException. Example:
        // "Favorited #%d" with 3 gives "Favorited #3". A null rank prints as "null".
        return String.format(Settings.getString("SEMANTICS_favorited_rank", R.string.favorited_rank), rank);
    }

    /**
     * Message to change session rank in detail screen nav bar and toast message
     */
    public static String changeFavoriteRank() {
        // Unlike favoritedRank, this text is returned without formatting, so a % in it stays as
        // typed.
        return Settings.getString("SEMANTICS_change_favorite_rank", R.string.change_favorite_rank);

    }

    /**
     * Vote for this button title in detail screen's nav bar message
     */
    public static String voteForThis() {
        return Settings.getString("SEMANTICS_favorite_vote_for_this", R.string.favorite_vote_for_this);
    }

    /**
     * Remove vote button title in detail screen's nav bar message
     */
    public static String removeVote() {
        return Settings.getString("SEMANTICS_favorite_remove_vote", R.string.favorite_remove_vote);
    }

    /**
     * Voted message in detail screen nav bar and toast message
     */
    public static String voted(){
        // The key is SEMANTICS_favorite_vote, not ..._voted like the resource.
        return Settings.getString("SEMANTICS_favorite_vote", R.string.favorite_voted);
    }

    /**
     * Not voted message in detail screen nav bar and toast message
     */
    public static String notVoted(){
        return Settings.getString("SEMANTICS_favorite_not_voted", R.string.favorite_not_voted);
    }

    /**
     * Registered message in detail screen nav bar and toast message
     */
    public static String registered(){
        return Settings.getString("SEMANTICS_registered", R.string.eventdetail_registered);
    }

    /**
     * Register message in detail screen nav bar and toast message
     */
    public static String register() {
        return Settings.getString("SEMANTICS_register", R.string.schedule_event_unregistered_positive_button);
    }

    /**
     * Not registered message in detail screen nav bar and toast message
     */
    public static String notRegistered(){
        return Settings.getString("SEMANTICS_not_registered", R.string.not_registered);
    }

    /**
     * Cancel Registration message in detail screen nav bar
     */
    public static String unRegister() {
        return Settings.getString("SEMANTICS_cancel_registration", R.string.schedule_event_registered_positive_button);
    }

    /**
     * Register Pending message in detail screen nav bar
     */
    public static String registrationPending() {
        // This key is separate from the one read by getRegistrationPendingMessage, so each text is
        // configured on its own.
        return Settings.getString("SEMANTICS_registration_pending", R.string.eventdetail_register_pending);
    }

    /**
     * Registration closed toast message
     */
    public static String registrationClosed(){
        return Settings.getString("SEMANTICS_registration_closed", R.string.registration_closed);
    }


    /**
     * System feedbacks - pending tab name
     */
    public static String feedbacksTabPending() {
        return Settings.getString("SEMANTICS_feedbacks_tab_pending", R.string.feedbacks_tab_pending);
    }

    /**
     * System feedbacks - completed tab name
     */
    public static String feedbacksTabCompleted() {
        return Settings.getString("SEMANTICS_feedbacks_tab_completed", R.string.feedbacks_tab_completed);
    }

    /**
     * Tile title in feedback list screen
     */
    public static String titleListFeedback() {
        return Settings.getString("SEMANTICS_title_list_feedback", R.string.title_list_feedback);
    }

    /**
     * Feedback required asterisk markers subtitle
     */
    public static String feedbackRequiredLegend() {
        return Settings.getString("SEMANTICS_feedback_required_legend", R.string.feedback_required_legend);
    }

    /**
     * Successful feedback submit alert message
     */
    public static String feedbackSuccessfulAlertMessage() {
        // The key is SEMANTICS_feedback_submit_success_body and does not follow the method name.
        return Settings.getString("SEMANTICS_feedback_submit_success_body", R.string.feedback_submit_successful);
    }

    /**
     * Feedback empty fields alert message
     */
    public static String feedbackRequiredAlertMessage(){
        return Settings.getString("SEMANTICS_feedback_required_alert_message", R.string.feedback_answer_missing);
    }

    /**
     * Feedback submit failed alert message
     */
    public static String feedbackSyncErrorMessage() {
        // The key contains favs_sync and does not follow the method name.
        return Settings.getString("SEMANTICS_feedback_favs_sync_error_message", R.string.feedback_submit_failed);
    }

    /**
     * Feedback cell no button title
     */
    public static String feedbackCellNoButton(){
        return Settings.getString("SEMANTICS_feedback_cell_no_button", R.string.no);
    }

    /**
     * Feedback cell yes button title
     */
    public static String feedbackCellYesButton(){
        return Settings.getString("SEMANTICS_feedback_cell_yes_button", R.string.yes);
    }


    /**
     * Game manual code entry hint in the actions tab
     */
    public static String actionsScanMethodPromptManualHint(){
        return Settings.getString("SEMANTICS_actions_scan_method_prompt_manual_hint", R.string.game_add_manual_hint);
    }

    /**
     * Game manual message in the actions tab
     */
    public static String actionsScanMethodPromptManualMessage(){
        return Settings.getString("SEMANTICS_actions_scan_method_prompt_manual_message", R.string.game_add_manual_title);
    }

    /**
     * Game scanner offline alert message
     */
    public static String gameActionScannerOfflineAlertMessage(){
        return Settings.getString("SEMANTICS_game_action_scanner_offline_alert_message", R.string.game_add_offline);
    }

    /**
     * game prize from admin via notification, to be shared in detail screen.
     */
    public static String gameRewardGeneralShareMsg(){
        return Settings.getString("SEMANTICS_game_reward_general_share_msg", "");
    }

    /**
     * 'My score' text in game header in actions tab
     */
    public static String actionsGameHeaderScoreHeading(){
        return Settings.getString("SEMANTICS_actions_game_header_score_heading", R.string.game_header_stats_my_points);
    }

    /**
     * Game instructions screen screens
     */
    public static JSONObject gameIntroInstructions(){
        // Read through getJSONObject with no second argument, so the result comes only from the
        // config entry.
        return Settings.getJSONObject("SEMANTICS_game_intro_instructions");
    }

    /**
     * Single-argument lookup of SEMANTICS_actions_rules with no resource.
     */
    public static String actionsRules() {
        return Settings.getString("SEMANTICS_actions_rules");
    }


    /**
     * Edit profile dialog title
     */
    public static String editProfileDialogTitle(){
        return Settings.getString("SEMANTICS_edit_profile_dialog_title", R.string.edit_profile_dialog_title);
    }

    /**
     * Edit profile button text
     */
    public static String editProfileButton(){
        // editButton() runs before this lookup on every call, and its result is passed with this
        // key. SEMANTICS_edit_button and R.string.edit therefore also feed this button's text.
        return Settings.getString("SEMANTICS_edit_profile_button_title", editButton());
    }

    /**
     * Edit button text
     */
    public static String editButton(){
        return Settings.getString("SEMANTICS_edit_button", R.string.edit);
    }


    /**
     * Index category screen all cell text
     */
    public static String indexCategoryAllCellText(String category){
        // category is passed along as text, not joined into the key, so every category reads the
        // same SEMANTICS_index_category_all_cell_text key.
        return Settings.getString("SEMANTICS_index_category_all_cell_text", category);
    }

    /**
     * Event view event type screen header
     */
    public static String detailEventTypeHeaderSponsor(){
        // The English literal is passed directly rather than a string resource, so it does not
        // vary with the device locale.
        return Settings.getString("SEMANTICS_detail_event_type_header_sponsor", "Sponsors");
    }

    /**
     * Favorite degree tier title in the favorites tab.
     */
    public static String favoriteDegreeTier() {
        // Literal English text, not a resource, so it is the same in every locale.
        return Settings.getString("SEMANTICS_favorite_degree_tier", "Tier");
    }

    /**
     * Intro screen next button title
     */
    public static String buttonIntroNext() {
        // Shares its description with introButtonNext but reads a different key
        // (SEMANTICS_button_intro_next) and passes no resource. The two are not linked.
        return Settings.getString("SEMANTICS_button_intro_next");
    }

    /**
     * Intro screen next button title
     */
    public static String introButtonNext(){
        // Reads SEMANTICS_intro_button_next with R.string.no_thanks, independent of
        // buttonIntroNext.
        return Settings.getString("SEMANTICS_intro_button_next", R.string.no_thanks);
    }


    /**
     * (SEMANTICS) Session live polls login model title
     */
    public static String sessionLivePollsLoginTitle(){
        return Settings.getString("SEMANTICS_session_live_polls_login_title", R.string.list_polls_login);
    }

    /**
     * (SEMANTICS) Session live stream login model title
     */
    public static String sessionLiveStreamLoginTitle(){
        return Settings.getString("SEMANTICS_session_live_stream_login_title", R.string.list_messages_login);
    }

    public static String locationUnavailableCheckConnection(){
        return Settings.getString("SEMANTICS_location_unavailable_check_connection", R.string.location_unavailable_check_connection);
    }

    /**
     * (SEMANTICS) Maps and floor plans list screen title
     */
    public static String mapsFloorplansList(){
        return Settings.getString("SEMANTICS_maps_floorplans_list", R.string.maps);
    }

    /**
     * Map download error text
     */
    public static String mapOverlayUnavailableToast(){
        return  Settings.getString("SEMANTICS_map_overlay_unavailable_toast", R.string.map_overlay_unavailable_toast);
    }

    /**
     * Common empty view title
     */
    public static String emptyViewNoResultsTitle(){
        return  Settings.getString("SEMANTICS_empty_view_no_results_title", R.string.empty_view_no_results_title);
    }

    /**
     * My profile empty login view title
     */
    public static String myProfileLoginTitle() {
        return Settings.getString("SEMANTICS_my_profile_login_title", R.string.login_to_your_account);
    }

    /**
     * My profile empty login view subtitle
     */
    public static String myProfileLoginSubtitle() {
        return Settings.getString("SEMANTICS_my_profile_login_subtitle", R.string.login_to_your_account_subtitle);
    }

    /**
     * My profile logged in title
     */
    public static String myProfileLoggedInTitle(){
        return Settings.getString("SEMANTICS_my_profile_logged_in_title", R.string.attendee_my_profile);
    }

    /**
     * My profile view webprofile button title
     */
    public static String myProfileViewWebprofile(){
        return Settings.getString("SEMANTICS_my_profile_view_webprofile", R.string.attendee_my_profile_view_profile);
    }

    /**
     * Shown while downloading the map, in offline map region setting
     */
    public static String mapDownloadText(){
        return Settings.getString("SEMANTICS_map_download_text", R.string.map_overlay_downloading);
    }

    /**
     * Empty state button for map region setting
     */
    public static String mapRegionSelectButtonTitle(){
        // mapregionButtonNameMultipleMaps() runs before this lookup on every call, and its result
        // is passed with this key. No resource stands behind either of the two keys.
        return Settings.getString("SEMANTICS_map_region_select_button_title", mapregionButtonNameMultipleMaps());
    }

    /**
     * Show on the empty state button for the map region setting
     */
    public static String mapregionButtonNameMultipleMaps() {
        // Single-argument lookup with no resource. Its result is also what
        // mapRegionSelectButtonTitle passes.
        return Settings.getString("SEMANTICS_mapregion_button_name_multiple_maps");
    }

    /**
     * Text shown during map install
     */
    public static String mapInstallText() {
        return Settings.getString("SEMANTICS_map_install_text", R.string.map_overlay_initialising);
    }

    /**
     * Actionbar Venue list icon placeholder
     */
    public static String actionbarVenueListText(){
        return Settings.getString("SEMANTICS_actionbar_venue_list_text", R.string.title_venue_list);
    }

    /**
     * Attendee list attendees title
     */
    public static String attendeeListAttendeesTitle() {
        return Settings.getString("SEMANTICS_attendee_list_attendees_title", "");
    }

    /**
     * Rate dialog display message
     */
    public static String rateThisApp(){
        return Settings.getString("SEMANTICS_rate_this_app", R.string.rate_this_app_question);
    }

    /**
     * Favorite alert dialog message
     */
    public static String favoriteAlertMessage(){
        return Settings.getString("SEMANTICS_favorite_alert_message", R.string.warning_favorite_alert_message);
    }

    /**
     * Favorite alert dialog title
     */
    public static String favoriteAlertTitle() {
        return Settings.getString("SEMANTICS_favorite_alert_title", R.string.warning);
    }

    /**
     * Registration restriction message
     */
    public static String registrationRestrictionMessage() {
        // Literal English text, not a resource, so it is the same in every locale.
        return Settings.getString("SEMANTICS_registration_restriction_message", "Please register for this session via the website.");
    }

    /**
     * Registration unauthorized message
     */
    public static String registrationUnauthorizedMessage(){
        return Settings.getString("SEMANTICS_registration_unauthorized_message", R.string.registration_unauthorized);
    }

    /**
     * Registration Conflict alert title
     */
    public static String registrationConflictAlertTitle(){
        return Settings.getString("SEMANTICS_registration_conflict_alert_title", R.string.registration_conflict_title);
    }

    /**
     * Show this as the title of the tile clicking on which will show the roles and tags of the attendee
     */
    public static String myProfileRolesTileTitle(){
        return Settings.getString("SEMANTICS_my_profile_roles_tile_title", R.string.my_profile_roles_tile_title);
    }

    /**
     * Feedback degree labels, like how good each choice is
     */
    public static String feedbackDegreeLabelLow(){
        // The low, medium and high labels pass the rating scale resources numbered 1, 3 and 5.
        return Settings.getString("SEMANTICS_feedback_degree_label_low", R.string.feedback_rating_scale_1);
    }

    public static String feedbackDegreeLabelMedium(){
        return Settings.getString("SEMANTICS_feedback_degree_label_medium", R.string.feedback_rating_scale_3);
    }

    public static String feedbackDegreeLabelHigh(){
        return Settings.getString("SEMANTICS_feedback_degree_label_high", R.string.feedback_rating_scale_5);
    }

    /////////////////
    // EVENT LIST FILTER SCREEN
    /////////////////

    /**
     * Event list filter screen title in list
     */
    public static String filterScreenFilter(){
        return Settings.getString("SEMANTICS_filter_screen_filter", R.string.filters);
    }

    /**
     * Event list filter screen category title in list
     */
    public static String filterScreenCategories(){
        return Settings.getString("SEMANTICS_filter_screen_categories", R.string.filters_categories);
    }



    /////////////////
    // SEARCH
    /////////////////

    /**
     * Search event screen header text
     */
    public static String searchEventHeaderM(){
        return Settings.getString("SEMANTICS_search_event_header_M", "");
    }

    public static String searchIndexHeaderM(){
        return Settings.getString("SEMANTICS_search_index_header_M","");
    }

    public static String searchPlaceholder() {
        return Settings.getString("SEMANTICS_search_placeholder", R.string.search_hint);
    }

    public static String searchAttendeeHeaderM(){
        return Settings.getString("SEMANTICS_search_attendee_header_M", "");
    }

    public static String attendeeSearchHeader(){
        return Settings.getString("SEMANTICS_attendee_search_header", R.string.SEMANTICS_attendee_search_header);
    }

    /**
     * Live Stream default message permission header text
     */
    public static String sessionLiveStreamPermission() {
        return Settings.getString("SEMANTICS_session_live_stream_permission", R.string.session_live_stream_permission);
    }

    /**
     * Live Stream not opened yet title text
     */
    public static String sessionLiveStreamNotOpenedYetTitle() {
        return Settings.getString("SEMANTICS_session_live_stream_not_opened_yet_title", R.string.session_live_stream_not_opened_yet_title);
    }

    /**
     * Live Stream "public" and "admin" post message button text
     */
    public static String sessionLiveStreamComposerPost() {
        return Settings.getString("SEMANTICS_session_live_stream_composer_post", R.string.session_live_stream_composer_post);
    }


    // SETTINGS
    // 'ATTENDEE' SECTION IN SETTINGS - ATTENDEE OPT IN AND DIRECT MESSAGE OPT IN
    /**
     * Settings attendee section title
     */
    public static String settingsAttendeeSectionTitle(){
        return Settings.getString("SEMANTICS_settings_attendee_section_title", R.string.settings_attendee_section_title);
    }


    public static String settingsAttendeeSectionSubtitle(){
        return Settings.getString("SEMANTICS_settings_attendee_section_subtitle", R.string.settings_attendee_section_subtitle);
    }

    /**
     * Settings push and email section title
     */
    public static String settingsNotificationSectionTitle(){
        return Settings.getString("SEMANTICS_settings_notification_section_title", R.string.settings_notification_section_title);
    }

    public static String settingsNotificationSectionSubtitle(){
        return Settings.getString("SEMANTICS_settings_notification_section_subtitle", R.string.settings_notification_section_subtitle);
    }


    /**
     * Settings manage push text
     */
    public static String settingsManagePushNotificationsText(){
        return Settings.getString("SEMANTICS_settings_manage_push_notifications_text", R.string.settings_manage_push_notifications_text);
    }

    public static String settingsManagePushNotificationsButtonText(){
        return Settings.getString("SEMANTICS_settings_manage_push_notifications_button_text", R.string.settings_manage_push_notifications_button_text);
    }

    /**
     * Settings analytics section title
     */
    public static String settingsPrivacySectionTitle(){
        // The method name says privacy, but the key and resource are the analytics section ones.
        return Settings.getString("SEMANTICS_settings_analytics_section_title", R.string.settings_analytics_section_title);
    }

    /**
     * Settings optin button title
     */
    public static String settingsAttendeeOptin(){
        return Settings.getString("SEMANTICS_settings_attendee_optin", R.string.settings_attendee_list_opt_in);
    }

    /**
     * Settings optin subtitle title
     */
    public static String settingsAttendeeOptinSubtitle(){
        return Settings.getString("SEMANTICS_settings_attendee_optin_subtitle", R.string.settings_attendee_list_opt_in_subtitle);
    }

    /**
     * Settings opt out button title
     */
    public static String settingsAttendeeOptout(){
        return Settings.getString("SEMANTICS_settings_attendee_optout", R.string.settings_attendee_list_opt_out);
    }

    /**
     * Settings dm opt_in button title
     */
    public static String settingsDirectMessageOptin(){
        return Settings.getString("SEMANTICS_settings_direct_message_optin", R.string.settings_direct_message_opt_in);
    }

    /**
     * Settings dm opt in subtitle
     */
    public static String settingsDirectMessageOptinSubtitle(){
        return Settings.getString("SEMANTICS_settings_direct_message_optin_subtitle", R.string.settings_direct_message_opt_in_subtitle);
    }

    /**
     * Settings dm opt out title
     */
    public static String settingsDirectMessageOptout(){
        return Settings.getString("SEMANTICS_settings_direct_message_optout", R.string.settings_direct_message_opt_out);
    }

    /**
     * Settings email opt in title
     */
    public static String settingsEmailOptin(){
        return Settings.getString("SEMANTICS_settings_email_optin", R.string.settings_email_opt_in);
    }

    /**
     * Settings email opt in subtitle
     */
    public static String settingsEmailOptinSubtitle(){
        return Settings.getString("SEMANTICS_settings_email_optin_subtitle", R.string.settings_email_opt_in_subtitle);
    }

    /**
     * Settings email opt out title
     */
    public static String settingsEmailOptout(){
        return Settings.getString("SEMANTICS_settings_email_optout", R.string.settings_email_opt_out);
    }

    /**
     * Settings push opt in title
     */
    public static String settingsPushOptin(){
        return Settings.getString("SEMANTICS_settings_push_optin", R.string.settings_push_opt_in);
    }

    /**
     * Settings push opt in subtitle
     */
    public static String settingsPushOptinSubtitle(){
        return Settings.getString("SEMANTICS_settings_push_optin_subtitle", R.string.settings_push_opt_in_subtitle);
    }

    /**
     * Settings analytics opt in title
     */
    public static String settingsAnalyticsOptinTitle(){
        return Settings.getString("SEMANTICS_settings_analytics_optin_title", R.string.settings_analytics_optin_title);
    }

    /**
     * Settings analytics user tracking opt in title
     */
    public static String settingsAnalyticsUserTrackingOptInSubtitle(){
        // The method name says Subtitle, but both the key and the resource end in _title.
        return Settings.getString("SEMANTICS_settings_analytics_user_tracking_optin_title", R.string.settings_analytics_user_tracking_optin_title);
    }

    /**
     * Settings push location title
     */
    public static String settingsPushLocation(){
        return Settings.getString("SEMANTICS_settings_push_location", R.string.settings_push_location);
    }

    /**
     * Settings push location subtitle
     */
    public static String settingsPushLocationSubtitle(){
        return Settings.getString("SEMANTICS_settings_push_location_subtitle", R.string.settings_push_location_subtitle);
    }

    /**
     * Settings beacons title
     */
    public static String settingsBeacons(){
        return Settings.getString("SEMANTICS_settings_beacons", R.string.settings_beacons);
    }

    /**
     * Settings beacons subtitle
     */
    public static String settingsBeaconsSubtitle(){
        return Settings.getString("SEMANTICS_settings_beacons_subtitle", R.string.settings_beacons_subtitle);
    }

    /**
     * Default semantics string resource
     */
    public static String resource(String key, int resource){
        // key is given without the prefix: "foo" reads SEMANTICS_foo.
        return Settings.getString(("SEMANTICS_" + key), resource);
    }

    /**
     * Same prefixing as the int overload, with literal text passed instead of a resource id. A
     * null second argument resolves to this overload, because an int cannot be null.
     */
    public static String resource(String key, String resource){
        return Settings.getString(("SEMANTICS_" + key), resource);
    }

    /**
     * Get the title of each detail cell on the table
     *
     * @param style  - "schedule" or "info" module
     * @param module - the name of the module
     */
    public static String detailTableStyleTitle(String module, String style) {
        // Only style is lowercased. module goes into the key as given, so it must already match
        // the case of the stored key. A null style throws NullPointerException from toLowerCase.
        // No resource is passed. Example: module "session", style "Info" reads
        // SEMANTICS_detail_session_info_title.
        return Settings.getString(("SEMANTICS_detail_" + module + "_" + style.toLowerCase() + "_title"));
    }

    public static String detailEventStyleTitle(String style) {
        // Same key as detailTableStyleTitle with module fixed to "event": style "Schedule" reads
        // SEMANTICS_detail_event_schedule_title. A null style throws NullPointerException.
        return Settings.getString(("SEMANTICS_detail_event_" + style.toLowerCase() + "_title"));
    }

    /**
     * Get the subtitle of each detail cell on the table
     *
     * @param style  - "schedule" or "info" module
     * @param module - the name of the module
     */
    public static String detailTableStyleSubtitle(String module, String style) {
        // Same rules as detailTableStyleTitle, ending in _subtitle: module "session", style "Info"
        // reads SEMANTICS_detail_session_info_subtitle.
        return Settings.getString(("SEMANTICS_detail_" + module + "_" + style.toLowerCase() + "_subtitle"));
    }

    public static String detailEventStyleSubtitle(String style) {
        // Same key as detailTableStyleSubtitle with module fixed to "event": style "Schedule"
        // reads SEMANTICS_detail_event_schedule_subtitle.
        return Settings.getString(("SEMANTICS_detail_event_" + style.toLowerCase() + "_subtitle"));
    }

    /**
     * Live Stream Edit Tag button text
     */
    public static String sectionEditTags() {
        return Settings.getString("SEMANTICS_section_edit_tags", R.string.section_edit_tags);
    }

    /**
     * Anonymous name for live stream
     */
    public static String streamAnonymousName() {
        return Settings.getString("SEMANTICS_stream_anonymous_name", R.string.session_live_stream_anonymous);
    }

    /**
     * Stream Moderator name
     */
    public static String streamModeratorName() {
        return Settings.getString("SEMANTICS_stream_moderator_name", R.string.session_live_stream_message_moderator);
    }

    /**
     * Unfavoritable alert while favoriting a session that its not favoritable
     */
    public static String favoriteSyncFavoritableAlertMessage() {
        // The key is SEMANTICS_sync_favoritable_alert_message, not a favorite_ key.
        return Settings.getString("SEMANTICS_sync_favoritable_alert_message", R.string.error_favorite_unfavoritable);
    }

    /**
     * Support text in sync dialog
     */
    public static String syncEmailSupport() {
        // The sync dialog texts read login_dialog keys, not sync keys.
        return Settings.getString("SEMANTICS_login_dialog_support_text", R.string.sync_email_support);
    }

    /**
     * Forgot password text in sync dialog
     */
    public static String syncForgotPassword() {
        // Reads a login_dialog key, like syncEmailSupport.
        return Settings.getString("SEMANTICS_login_dialog_forgot_password_text", R.string.sync_forgot_password);
    }

    /**
     * New User sign up text in sync dialog
     */
    public static String syncNewUserSignUp() {
        // Reads a login_dialog key, like syncEmailSupport.
        return Settings.getString("SEMANTICS_login_dialog_sign_up_text", R.string.sync_new_user_sign_up);
    }

    /**
     * Account help text in sync dialog
     */
    public static String syncAccountHelp() {
        // Reads a login_dialog key, like syncEmailSupport.
        return Settings.getString("SEMANTICS_login_dialog_account_help_text", R.string.sync_account_help);
    }


    public static String sendDirectMessageTitle() {
        // The key is SEMANTICS_send_message_title and does not follow the method name.
        return Settings.getString("SEMANTICS_send_message_title", R.string.bottom_direct_message);
    }

    /**
     * Venue name fallback value
     */
    public static String venueNameFallback(){
        return Settings.getString("SEMANTICS_venue_name_fallback", R.string.VenueTBA);
    }

    /**
     * Actionbar Venue map icon placeholder
     */
    public static String actionbarVenueMapText(){
        // Literal English text, not a resource, so it is the same in every locale.
        return Settings.getString("SEMANTICS_actionbar_venue_map_text", "Map");
    }

    /**
     * Already voted in category message
     */
    public static String votingAlreadyVoted() {
        // Literal English text, not a resource, so it is the same in every locale.
        return Settings.getString("SEMANTICS_voting_already_voted", "You already voted in this category, please unselect your vote before.");
    }

    /**
     * Live stream section edit tags description
     */
    public static String sectionAddTagDescription(){
        return Settings.getString("SEMANTICS_section_add_tag_description", R.string.section_add_tag_description);
    }

    /**
     * Live stream add tag button text
     */
    public static String sectionAddTagButton(){
        return Settings.getString("SEMANTICS_section_add_tag_button", R.string.section_add_tag_button);
    }

    /**
     * Close the app(on back button) message
     */
    public static String closeAppMessage(){
        return Settings.getString("SEMANTICS_close_app_message", R.string.SEMANTICS_close_app_message);
    }

    /**
     * Alert positive button text
     */
    public static String closeAppPositive(){
        return Settings.getString("SEMANTICS_close_app_positive", R.string.SEMANTICS_close_app_positive);
    }

    /**
     * Alert negative button text
     */
    public static String closeAppNegative(){
        return Settings.getString("SEMANTICS_close_app_negative", R.string.SEMANTICS_close_app_negative);
    }

    /**
     * File downloader - dialog title when the download starts
     */
    public static String dialogNetworkDownloadTitle(){
        return Settings.getString("SEMANTICS_dialog_network_download_title", R.string.SEMANTICS_dialog_network_download_title);
    }

    /**
     * Account number too short error message
     * @param length - minimum number of digits
     */
    public static String createAccountNumberShortMessage(int length){
        // Every {:minLength:} in the text is replaced with length in decimal, and text without the
        // marker comes back unchanged. Example: "At least {:minLength:} digits" with 6 gives "At
        // least 6 digits"; a negative length is written with its minus sign.
        return Settings.getString("SEMANTICS_create_account_number_short_message", R.string.create_account_number_short_message).replace("{:minLength:}", Integer.toString(length));
    }

    /**
     * Short text input error message
     * @param length - minimum number of characters
     */
    public static String createAccountTextShortMessage(int length){
        // Same {:minLength:} substitution as createAccountNumberShortMessage, under its own key
        // and resource.
        return Settings.getString("SEMANTICS_create_account_text_short_message", R.string.create_account_text_short_message).replace("{:minLength:}", Integer.toString(length));
    }

    /**
     * Account password too short error message
     * @param length - minimum number of characters
     */
    public static String createAccountPasswordShortMessage(int length){
        // Same {:minLength:} substitution as createAccountNumberShortMessage, under its own key
        // and resource.
        return Settings.getString("SEMANTICS_create_account_password_short_message", R.string.create_account_password_short_message).replace("{:minLength:}", Integer.toString(length));
    }

    /**
     * Account password mismatch error message
     */
    public static String createAccountPasswordsMismatchMessage() {
        return Settings.getString("SEMANTICS_create_account_passwords_mismatch_message", R.string.create_account_passwords_mismatch_message);
    }

    /**
     * Confirmation field mismatch message
     * @param fieldTitle the title of the confirming field
     * @param matchingFieldTitle the title of the field it must match
     */
    public static String createAccountConfirmFieldsMismatchMessage(String fieldTitle, String matchingFieldTitle){
        // String.replace throws NullPointerException on a null replacement, so null titles become
        // empty strings here and their placeholders are removed rather than filled.
        fieldTitle = fieldTitle == null ? "" : fieldTitle;
        matchingFieldTitle = matchingFieldTitle == null ? "" : matchingFieldTitle;
        // Replacement runs in order, fieldTitle first and then matchingFieldTitle, so a field
        // title that itself contains {:matchingFieldTitle:} is filled in by the second step too.
        // Each replace swaps every occurrence. Example: "{:fieldTitle:} must match
        // {:matchingFieldTitle:}" with "Confirm email" and "Email" gives "Confirm email must match
        // Email".
        return Settings.getString("SEMANTICS_create_account_confirm_fields_mismatch_message", R.string.create_account_field_mismatch_message)
                .replace("{:fieldTitle:}", fieldTitle).replace("{:matchingFieldTitle:}", matchingFieldTitle);
    }

    /**
     * Account email short error message
     * @param length - minimum number of characters
     */
    public static String createAccountEmailShortMessage(int length){
        // Same {:minLength:} substitution as createAccountNumberShortMessage, under its own key
        // and resource.
        return Settings.getString("SEMANTICS_create_account_email_short_message", R.string.create_account_email_short_message).replace("{:minLength:}", Integer.toString(length));
    }

    /**
     * Account email invalid format error message
     */
    public static String createAccountEmailInvalidFormatMessage(){
        return Settings.getString("SEMANTICS_create_account_email_invalid_format_message", R.string.create_account_email_invalid_format_message);
    }

    /**
     * Create account submit button title
     */
    public static String createAccountSubmitButtonTitle(){
        return Settings.getString("SEMANTICS_create_account_submit_button_title", R.string.create_account_btn);
    }

    /**
     * Confirm password placeholder text
     */
    public static String createAccountFieldConfirmPasswordDefaultHintText(){
        return Settings.getString("SEMANTICS_create_account_field_confirm_password_default_hint_text", R.string.create_account_field_confirm_password_default_hint_text);
    }

    /**
     * Error message if account validation fail for number
     */
    public static String createAccountNumberInvalidMessage(){
        return Settings.getString("SEMANTICS_create_account_number_invalid_message", R.string.create_account_number_invalid_message);
    }

    /**
     * Qr code login screen - ok button title
     */
    public static String qrCodeScannerWelcomeOkButtonTitle(){
        return Settings.getString("SEMANTICS_qr_code_scanner_welcome_ok_button_title", R.string.qr_code_scanner_welcome_ok_button_title);
    }

    /**
     * Account help passwordless login button title
     */
    public static String accountHelpActionPasswordlessLoginButton(){
        return Settings.getString("SEMANTICS_account_help_action_passwordless_login_button", R.string.account_help_action_passwordless_login_button);
    }

    /**
     * Account help passwordless login sent message
     */
    public static String accountHelpActionPasswordlessLoginSent(){
        return Settings.getString("SEMANTICS_account_help_action_passwordless_login_sent", R.string.account_help_action_passwordless_login_sent);
    }

    /**
     * Action no permission error message
     */
    public static String actionNoPermissionMessage(){
        return Settings.getString("SEMANTICS_action_no_permission_message", R.string.action_no_permission_message);
    }

    /**
     * Favorite conflict alert message on un favorite/vote
     */
    public static String getFavoriteConflictAlertMessageUnfavorite(){
        return Settings.getString("SEMANTICS_favorite_conflict_alert_message_unfavorite", R.string.SEMANTICS_favorite_conflict_alert_message_unfavorite);
    }

    /**
     * Favorite conflict alert message on favorite/vote
     */
    public static String getFavoriteConflictAlertMessageFavorite(){
        return Settings.getString("SEMANTICS_favorite_conflict_alert_message_favorite", R.string.SEMANTICS_favorite_conflict_alert_message_favorite);
    }

    /**
     * Registration conflict alert message on un-register
     */
    public static String getRegistrationConflictAlertMessageUnregister(){
        return Settings.getString("SEMANTICS_registration_conflict_alert_message_unregister", R.string.SEMANTICS_registration_conflict_alert_message_unregister);
    }

    /**
     * Registration conflict alert message on register
     */
    public static String getRegistrationConflictAlertMessageRegister(){
        return Settings.getString("SEMANTICS_registration_conflict_alert_message_register", R.string.SEMANTICS_registration_conflict_alert_message_register);
    }

    /**
     * Registration in progress alert message
     */
    public static String getRegistrationPendingMessage(){
        // The key is the conflict in-progress key, distinct from SEMANTICS_registration_pending
        // read by registrationPending().
        return Settings.getString("SEMANTICS_registration_conflict_registration_in_progress_alert_message", R.string.SEMANTICS_registration_pending_message);
    }

    /**
     * Registration conflict on multiple sessions alert title
     */
    public static String registrationConflictMutlipleAlertTitle(){
        return Settings.getString("SEMANTICS_registration_conflict_multiple_alert_title", R.string.SEMANTICS_registration_conflict_multiple_alert_title);
    }

    /**
     * Registration conflict on multiple sessions alert message
     */
    public static String registrationConflictMultipleAlertMessage(){
        return Settings.getString("SEMANTICS_registration_conflict_multiple_alert_message", R.string.SEMANTICS_registration_conflict_multiple_alert_message);
    }

    /**
     * Registration conflict removal error message
     */
    public static String registrationConflictRemovalError(){
        return Settings.getString("SEMANTICS_registration_conflict_removal_error", R.string.SEMANTICS_registration_conflict_removal_error);
    }

    /**
     * Cancel button text in register conflict alert
     */
    public static String registrationConflictNegativeButtonTitle(){
        // android.R.string.cancel is the platform's own resource, not the app's R.
        return Settings.getString("SEMANTICS_registration_conflict_negative_button_title", android.R.string.cancel);
    }

    /**
     * Proceed button text in register conflict alert
     */
    public static String registrationConflictAffirmativeButtonTitle(){
        return Settings.getString("SEMANTICS_registration_conflict_affirmative_button_title", R.string.proceed);
    }

    public static String registrationConflictMultipleAlertNegativeButtonTitle(){
        // Platform cancel resource, as in registrationConflictNegativeButtonTitle, under its own
        // key.
        return Settings.getString("SEMANTICS_registration_conflict_multiple_alert_negative_button_title", android.R.string.cancel);
    }

    public static String registrationConflictMultipleAlertAffirmativeButtonTitle(){
        return Settings.getString("SEMANTICS_registration_conflict_multiple_alert_affirmative_button_title", R.string.proceed);
    }

    public static String qrAlertViewControllerInstructions(){
        return Settings.getString("SEMANTICS_qr_alert_view_controller_instructions", R.string.qr_alert_view_controller_instructions);
    }

    /**
     * Media player text that shows when player fails to load or invalid url
     */
    public static String mediaPlayerError(){
        return Settings.getString("SEMANTICS_media_player_error", R.string.media_player_error);
    }

    /**
     * notes edit export button title
     */
    public static String getNotesEditExportButtonTitle(){
        return Settings.getString("SEMANTICS_notes_edit_export_button_title", R.string.export_notes);
    }

    /**
     * Notes empty view title
     */
    public static String getNoNotesEmptyTitle(){
        return Settings.getString("SEMANTICS_notes_empty_title", R.string.no_notes_title);
    }

    /**
     * Notes empty view subtitle
     */
    public static String getNoNotesEmptySubtitle(){
        return Settings.getString("SEMANTICS_notes_empty_subtitle", R.string.no_notes_subtitle);
    }

    /**
     * all notes list footer button title
     */
    public static String getNotesExportAllButtonTitle(){
        return Settings.getString("SEMANTICS_notes_footer_export_button", R.string.export_all_notes);
    }

    /**
     * Notes placeholder text in notes edit screen
     */
    public static String getNotesPlaceholderText(){
        return Settings.getString("SEMANTICS_notes_edit_placeholder_text", R.string.enter_your_notes_here);
    }

    /**
     * Tag selection search view placeholder text
     */
    public static String getTagSelectionSearchPlaceholderText(){
        return Settings.getString("SEMANTICS_tag_selection_search_placeholder_text", R.string.hint_search_tags);
    }

    /**
     * Search event list empty title
     */
    public static String searchEmptyEventTitle(){
        return Settings.getString("SEMANTICS_search_empty_event_title", R.string.search_empty_title);
    }

    /**
     * Search event list empty subtitle
     */
    public static String searchEmptyEventSubtitle(){
        return Settings.getString("SEMANTICS_search_empty_event_subtitle", R.string.search_empty_subtitle);
    }

    /**
     * Search event type empty title
     */
    public static String searchEmptyEventTypeTitle(){
        // searchEmptyEventTitle() is looked up first on every call, and its result is passed with
        // this key. The event search key and R.string.search_empty_title also feed the event type,
        // venue and attendee empty titles.
        return Settings.getString("SEMANTICS_search_empty_event_type_title", searchEmptyEventTitle());
    }

    /**
     * Search event type empty subtitle
     */
    public static String searchEmptyEventTypeSubtitle(){
        // searchEmptyEventSubtitle() is looked up first on every call, and its result is passed
        // with this key. The same chain is used for the venue and attendee empty subtitles.
        return Settings.getString("SEMANTICS_search_empty_event_type_subtitle", searchEmptyEventSubtitle());
    }

    /**
     * Search venue empty title
     */
    public static String searchEmptyVenueTitle(){
        // Chained to searchEmptyEventTitle() in the same way as searchEmptyEventTypeTitle.
        return Settings.getString("SEMANTICS_search_empty_venue_title", searchEmptyEventTitle());
    }

    /**
     * Search venue empty subtitle
     */
    public static String searchEmptyVenueSubtitle(){
        // Chained to searchEmptyEventSubtitle() in the same way as searchEmptyEventTypeSubtitle.
        return Settings.getString("SEMANTICS_search_empty_venue_subtitle", searchEmptyEventSubtitle());
    }

    /**
     * Search attendee empty title
     */
    public static String searchEmptyAttendeeTitle(){
        // Chained to searchEmptyEventTitle() in the same way as searchEmptyEventTypeTitle.
        return Settings.getString("SEMANTICS_search_empty_attendee_title", searchEmptyEventTitle());
    }

    /**
     * Search attendee empty subtitle
     */
    public static String searchEmptyAttendeeSubtitle(){
        // Chained to searchEmptyEventSubtitle() in the same way as searchEmptyEventTypeSubtitle.
        return Settings.getString("SEMANTICS_search_empty_attendee_subtitle", searchEmptyEventSubtitle());
    }

    /**
     * Logout switch events message
     */
    public static String logoutSwitchEventsMessage(){
        return Settings.getString("SEMANTICS_logout_switch_events", R.string.logout_switch_events);
    }

    /**
     * Game add code scan message
     */
    public static String gameAddCodeScanMessage(){
        return Settings.getString("SEMANTICS_game_add_scan_message", R.string.game_add_scan_message);
    }

    /**
     * Game add code button QR prompt title
     */
    public static String gameAddCodeQRMethod(){
        // Reads SEMANTICS_actions_scan_method_prompt_qr_title, not a game_ key.
        return Settings.getString("SEMANTICS_actions_scan_method_prompt_qr_title", R.string.game_code_qr_scan_method);
    }

    /**
     * Game add code manual method prompt title
     */
    public static String gameAddCodeManualMethod(){
        // Reads SEMANTICS_login_scanner_manual, not a game_ or actions_ key.
        return Settings.getString("SEMANTICS_login_scanner_manual", R.string.game_code_manual_method);
    }

    /**
     * PidPicker past event dialog title
     */
    public static String pidPickerPastEventDialogTitle(){
        // The picker texts read past_event_inactive and upcoming_event_inactive keys, not
        // pid_picker ones.
        return Settings.getString("SEMANTICS_past_event_inactive_title", R.string.multievent_inactive_event);
    }

    /**
     * pidpicker past event dialog, text when expired
     */
    public static String pidPickerPastEventDialogText(){
        return Settings.getString("SEMANTICS_past_event_inactive_text", "");
    }

    /**
     * pidpicker deeplink upcoming event deeplink alert dialog title
     */
    public static String pidPickerUpcomingEventDialogTitle(){
        return Settings.getString("SEMANTICS_upcoming_event_inactive_title", R.string.multievent_coming_soon);
    }

    /**
     * Pidpicker deeplink upcoming event deeplink dialog text
     */
    public static String pidPickerUpcomingEventDialogText(){
        return Settings.getString("SEMANTICS_upcoming_event_inactive_text", R.string.multievent_deeplink_coming_soon);
    }

    /**
     * Internet connection required text
     */
    public static String internetConnectionRequiredText(){
        return Settings.getString("SEMANTICS_internet_connection_required", R.string.internet_connection_required);
    }

    /**
     * Invalid event text
     */
    public static String invalidEventText(){
        return Settings.getString("SEMANTICS_invalid_event_text", R.string.multievent_invalid_event_text);
    }

    /**
     * Generic Error text
     */
    public static String genericErrorText(){
        return Settings.getString("SEMANTICS_generic_error_msg", R.string.generic_error_msg);
    }

    /**
     * Interstitial skip translation
     */
    public static String interstitialSkipButtontitle(){
        return Settings.getString("SEMANTICS_interstitial_skip_button_title", R.string.interstitial_skip_text);
    }

    /**
     * settings terms and conditions text
     */
    public static String termsAndConditionsText(){
        return Settings.getString("SEMANTICS_settings_terms_conditions_text", R.string.settings_terms_and_condition_text);
    }



    /**
     * Settings Hybrid section title
     */
    public static String settingsHybridSectionTitle(){
        return Settings.getString("SEMANTICS_settings_hybrid_section_title", R.string.settings_event_mode_section_title);
    }

    /**
     * Settings Hybrid "in person" text
     */
    public static String settingsHybridInPersonText(){
        return Settings.getString("SEMANTICS_settings_hybrid_in_person_text", R.string.settings_hybrid_in_person_text);
    }

    /**
     * Settings Hybrid "at home" text
     */
    public static String settingsHybridAtHomeText(){
        return Settings.getString("SEMANTICS_settings_hybrid_at_home_text", R.string.settings_hybrid_at_home_text);
    }

    /**
     * Rooted device block screen title
     */
    public static String rootedTitle() {
        return Settings.getString("SEMANTICS_rooted_title", R.string.rooted_title);
    }

    /**
     * Rooted device block screen message
     */
    public static String rootedMessage() {
        return Settings.getString("SEMANTICS_rooted_message", R.string.rooted_message);
    }

    /**
     * Rooted device block screen button close title
     */
    public static String rootedButtonClose() {
        return Settings.getString("SEMANTICS_rooted_button_close", R.string.rooted_button_close);
    }
}
