package com.pritelor.config;

import android.text.TextUtils;

import com.pritelor.multievent.view.MEGActivity;
import com.selbero.azimov.Controller;
import com.selbero.azimov.Loader;
import com.selbero.azimov.R;
import com.selbero.azimov.Settings;
import com.selbero.azimov.util.MathUtil;
import com.selbero.azimov.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * These are static, read-only accessors for configuration settings. Every method reads Settings on
 * each call and nothing is cached in this class, so a changed setting takes effect on the next
 * call. The key strings are the link to stored configuration: renaming one leaves existing values
 * unread, and the default takes over. Most keys are the method's name with a CONFIG_ prefix, but
 * several differ, so search by the exact key string.
 */
public class CONFIG {
    /**
     * The private constructor means the class holds only static accessors and is never
     * instantiated.
     */
    private CONFIG() {
    }

    /**
     * The caller supplies the fallback, so different callers can default differently for the same
     * key.
     */
    public static String aboutSections(String defaultValue) {
        return Settings.getString("CONFIG_about_sections", defaultValue);
    }

    public static boolean aboutSectionsShowLeftImage() {
        return Settings.getBoolean("CONFIG_about_sections_show_left_image", true);
    }

    public static boolean aboutDisplayAppSettings() {
        return Settings.getBoolean("CONFIG_about_display_app_settings", true);
    }

    public static boolean aboutDisplayRateThisApp() {
        return Settings.getBoolean("CONFIG_about_display_rate_this_app", true);
    }

    public static boolean aboutDisplayTellAFriend() {
        return Settings.getBoolean("CONFIG_about_display_tell_a_friend", true);
    }

    public static boolean aboutDisplaySendFeedback() {
        return Settings.getBoolean("CONFIG_about_display_send_feedback", true);
    }

    public static boolean aboutDisplayPoweredBy() {
        return Settings.getBoolean("CONFIG_about_display_powered_by", true);
    }

    public static boolean indexCategoryShowAllInParent() {
        return Settings.getBoolean("CONFIG_index_category_show_all_in_parent", false);
    }

    public static boolean enableTableTopFilter(String type) {
        // The key is built from the caller's type; for example "event" reads
        // CONFIG_enable_event_top_filter. A null type is concatenated as the text "null", which
        // gives CONFIG_enable_null_top_filter.
        return Settings.getBoolean("CONFIG_enable_" + type + "_top_filter", false);
    }

    /**
     * Hide the "All" row in the sub category list
     *
     * @return True if you want to hide, false by default
     */
    public static boolean subCategoryListHideAllCell() {
        return Settings.getBoolean("CONFIG_sub_category_list_hide_all_cell", false);
    }

    /**
     * Display the thumbnail icon on category list row
     *
     * @return True if you want to show thumbnail (sub category only), true by default
     */
    public static boolean showCategoryRowThumbnail() {
        return Settings.getBoolean("CONFIG_show_category_row_thumbnail", true);
    }

    /**
     * Hide the "All" row in the category list
     *
     * @return True if you want to hide, false by default
     */
    public static boolean categoryListHideAllCell() {
        return Settings.getBoolean("CONFIG_category_list_hide_all_cell", false);
    }

    /**
     * Show the "All" row thumbnail on category list
     *
     * @return True to show all row thumbnail
     */
    public static boolean showCategoryRowAllThumbnail() {
        return Settings.getBoolean("CONFIG_show_category_row_all_thumbnail", false);
    }

    /**
     * Whether or not to show the headers in sub categories alphabetically
     *
     * @return True to show headers alphabetically
     */
    public static boolean enableSubcategoryListHeaders() {
        return Settings.getBoolean("CONFIG_enable_subcategory_list_headers", false);
    }

    /**
     * Whether or not to show the headers in categories alphabetically
     *
     * @return True to show headers alphabetically
     */
    public static boolean enableCategoryListHeaders() {
        return Settings.getBoolean("CONFIG_enable_category_list_headers", true);
    }

    /**
     * Should the password recovery be enabled
     */
    public static boolean passwordRecoveryEnabled() {
        return Settings.getBoolean("CONFIG_password_recovery_enabled", false);
    }

    /**
     * The forgot password URL
     */
    public static String favoriteSyncForgotPassword() {
        return Settings.getString("CONFIG_favorite_sync_forgot_password");
    }

    /**
     * Get the email address for support
     */
    public static String favoriteSyncEmailSupport() {
        return Settings.getString("CONFIG_favorite_sync_email_support");
    }

    /**
     * The register URL
     */
    public static String favoriteSyncNewAccount() {
        return Settings.getString("CONFIG_favorite_sync_new_account");
    }

    /**
     * Should sync be done onload
     */
    public static boolean favoriteViewSyncOnload() {
        return Settings.getBoolean("CONFIG_favorite_view_sync_onload", true);
    }

    /**
     * Whether to lock action link in portrait mode
     *
     * @return true to lock
     */
    public static boolean lockActionLinkPortrait() {
        return Settings.getBoolean("CONFIG_lock_action_link_portrait", false);
    }

    /**
     * The duration of the whatson banner animation
     *
     * @return number of seconds animation should last
     */
    public static long whatsonBannerAnimationSec() {
        // The value is read as a whole number of seconds (long), so a fractional duration cannot
        // be expressed here, unlike whatsonBannerDurationSec().
        return Settings.getLong("CONFIG_whatson_banner_animation_sec", 1);
    }

    /**
     * Should the whatson labels animation be sliding or fading
     *
     * @return true for sliding (default), false for fading
     */
    public static boolean whatsonBannerSliding() {
        return Settings.getBoolean("CONFIG_whatson_banner_sliding", true);
    }

    /**
     * Should AdvertisingPage with page matches force display
     *
     * @return true to allow displaying of AdvertisingPage with page matches
     */
    public static boolean advertisingPageMatchesEnabled() {
        return Settings.getBoolean("CONFIG_advertising_page_matches_enabled", false);
    }

    /**
     * Default Venue Tab. Valid values names (matching names in venue details Activity:
     * - venueMapTabTitle,
     * - venueInfoTabTitle,
     * - venueScheduleTabTitle,
     * - venueCheckinsTabTitle,
     * - venueFavoritesTabTitle
     */
    public static String aroundMeVenueDefaultTab() {
        return Settings.getString("CONFIG_around_me_venue_default_tab");
    }

    /**
     * Show the row thumbnail in an attendee list
     */
    public static boolean showAttendeeRowThumbnail() {
        return Settings.getBoolean("CONFIG_show_attendee_row_thumbnail", true);
    }

    /**
     * Should a category be set on attendees?
     */
    public static boolean attendeeCategoryMandatory() {
        return Settings.getBoolean("CONFIG_attendee_category_mandatory", false);
    }

    /**
     * The number of seconds to hold off sync with the sysmobile if we receive
     * another sysmobile update - default is 300 secs (5 mins)
     *
     * @return the number of seconds
     */
    public static long syncDelaySeconds() {
        // The value is in seconds; the default of 300 is 5 minutes.
        return Settings.getLong("CONFIG_sync_delay", 300);
    }

    /**
     * The number of seconds delay with EB refresh
     *
     * @return the number of seconds
     */
    public static long ebRefreshDelaySeconds() {
        return Settings.getLong("CONFIG_EB_refresh_delay", 10);
    }

    /**
     * Display the thumbnail icon on attendee category list row
     *
     * @return True if you want to show thumbnail , true by default
     */
    public static boolean showAttendeeCategoryRowThumbnail() {
        return Settings.getBoolean("CONFIG_show_attendee_category_row_thumbnail", true);
    }

    /**
     * Enable attendee editing of profile
     */
    public static boolean attendeesEnableProfileEditing() {
        return Settings.getBoolean("CONFIG_attendees_enable_profile_editing", false);
    }

    /**
     * A list of the order that the network tabs should be (in the order provided)
     * if a tab is not listed, it will be excluded, if this option is not provided or empty the tabs
     * will appear in the order of all network types
     *
     * types:
     * C - contacts
     * I - invitations
     * F - faces
     *
     * @return an array of the CONFIG saved preferences
     */
    public static String networkingTabs() {
        // An empty default means no tab list is configured.
        return Settings.getString("CONFIG_networking_tabs", "");
    }

    /**
     * A json of the attendee tabs
     */
    public static String attendeeTabs() {
        // Unlike networkingTabs(), the default here is null rather than "", so an unset key yields
        // null.
        return Settings.getString("CONFIG_attendee_tabs", null);
    }

    /**
     * Deep-link to start Favorites from Favorite Attendees
     *
     * @return A deep-link string, or empty string if not set
     */
    public static String favoritesAttendeesDeepLink() {
        return Settings.getString("CONFIG_favorites_attendees_deep_link", "");
    }

    /**
     * Return the aux attendees lifetime in ms
     */
    public static long auxAttendeesLifetime() {
        // The value is stored and returned in milliseconds. The default of 5 minutes is 300000 ms.
        return Settings.getLong("CONFIG_aux_attendees_lifetime", TimeUnit.MINUTES.toMillis(5));
    }

    /**
     * Enable the JSON data extensions model for attendees
     */
    public static boolean attendeeJsonDataExtensions() {
        return Settings.getBoolean("CONFIG_attendee_json_data_extensions", false);
    }

    /**
     * Use the custom font in all edittext views
     *
     * @return If true then use the custom font
     */
    public static boolean edittextUseCustomFont() {
        return Settings.getBoolean("CONFIG_edittext_use_custom_font", true);
    }

    /**
     * Controls the max number of times the UI offer to login will be shown. The default is 0
     *
     * @return the number of times to show the login offer
     */
    public static int loginPromptAttempts() {
        // With the default of 0, the login offer's limit is zero.
        return Settings.getInt("CONFIG_login_prompt_attempts", 0);
    }

    /**
     * Controls the max number of times the UI offer to rate the app will be shown. The default is 3
     *
     * @return the number of times to show the rating offer
     */
    public static int ratingPromptAttempts() {
        return Settings.getInt("CONFIG_rating_prompt_attempts", 3);
    }

    /**
     * Controls the number of times to prompt to rate this from favoriting. The default is 1
     *
     * @return the number of times to ask from favoriting
     */
    public static int numberOfTimesToPromptFromFavoriting() {
        return Settings.getInt("CONFIG_number_of_times_to_prompt_from_favoriting", 1);
    }

    /**
     * If false, feedback rating uses number buttons (i.e. 1, 2, 3, 4, 5)
     * If true, feedback rating uses star buttons
     * Default false
     */
    public static boolean feedbackUseScaleRating() {
        return Settings.getBoolean("CONFIG_feedback_use_scale_rating", false);
    }

    /**
     * Delay between possibly repeated codes entered by a barcode reader.
     * Defaults to 1.5 seconds.
     */
    public static long barcodeScannerRepeatDelayMilliseconds() {
        return Settings.getLong("CONFIG_barcode_scanner_repeat_delay_milliseconds", 1500);
    }

    /**
     * Enable the iBeacon scanner
     */
    public static boolean beaconAllEnable() {
        return Settings.getBoolean("CONFIG_beacon_all_enable", false);
    }

    /**
     * The android devices that iBeacon support will work on. Comma separated. For example HTC One M8,Nexus 4,.*
     */
    public static String beaconAndroidDevices() {
        return Settings.getString("CONFIG_beacon_android_devices");
    }

    /**
     * The Android OS versions (commma separated list) that should not be allowed.
     * For example, add "4.4.1" and remove your "Location events" layout option if Android OS 4.4.1 is causing issues.
     */
    public static String beaconAndroidDeniedOsVersions() {
        return Settings.getString("CONFIG_beacon_android_denied_os_versions", "");
    }

    /**
     * Schedule full Calendar format
     */
    public static String scheduleCalendarFullFormat() {
        return Settings.getString("CONFIG_schedule_calendar_full_format", "EEEE, MMMM dd");
    }

    /**
     * Hides the count in the subcategory. Default is false, (show the number)
     */
    public static boolean subCategoryRecordsAmtInCellHide() {
        return Settings.getBoolean("CONFIG_sub_category_records_amt_in_cell_hide", false);
    }

    /**
     * A json of the sources that allow users to change their photos. Default is null.
     * <p>
     * accepts camera, gallery and fb
     */
    public static String changePhotoSources() {
        return Settings.getString("CONFIG_change_photo_sources");
    }

    /**
     * Whether or not to allow attendees to upload their profile
     */
    public static boolean attendeeAllowProfileUpload() {
        return Settings.getBoolean("CONFIG_attendee_allow_profile_upload", false);
    }

    /**
     * Whether or not to skip the download database dialog in wifi
     *
     * @return The setting value (default false)
     */
    public static boolean skipDownloadDbDialogOnWifi() {
        return Settings.getBoolean("CONFIG_skip_download_db_dialog_on_wifi", false);
    }

    /**
     * The amount of time to check for a database update (default is 15 minutes or 900 seconds)
     *
     * @return The CONFIG value saved
     */
    @Deprecated
    public static int databaseCheckMinDelaySeconds() {
        return Settings.getInt("CONFIG_database_check_min_delay_seconds", 900);
    }

    /**
     * Display documents with no attached PDF
     */
    public static boolean documentShowNoDoc() {
        return Settings.getBoolean("CONFIG_document_show_no_doc", false);
    }

    /**
     * Format of the day header in Favorites events
     */
    public static String favoritesEventsDayHeader() {
        return Settings.getString("CONFIG_favorites_events_day_header", "EE MMMM d");
    }

    /**
     * Default timezone - ie Europe/London
     */
    public static String defaultTimezone() {
        return Settings.getString("CONFIG_default_timezone");
    }

    /**
     * Allows to display the notifications of the selected category for a time period before/after event using
     * Default: -1
     */
    public static long defaultSelectionDisplayPeriod() {
        // The setting is stored in seconds and returned in milliseconds. The default of -1 second
        // comes back as -1000, so a caller looking for the unset case has to test for a negative
        // result rather than for -1. The value is read as an int, so even the largest setting
        // (2147483647 s, giving 2147483647000 ms) fits in the long result without overflow.
        return TimeUnit.SECONDS.toMillis(Settings.getInt("CONFIG_default_selection_display_period", -1));
    }

    /**
     * The hour to start the schedule and notification packing, default midnight
     */
    public static int scheduleHourDayStart() {
        // The resource default is read through Controller.getContext() on every call, even when
        // the setting exists, because Java evaluates arguments first. A null context here would
        // throw before the setting is consulted.
        return Settings.getInt("CONFIG_schedule_hour_day_start", Controller.getContext().getResources().getInteger(R.integer.midnight_hour));
    }

    /**
     * Force all times to represent, and be edited in 24 hour format, e.g '15:50'.
     */
    public static boolean forceTime24Hours() {
        return Settings.getBoolean("CONFIG_force_time_24_hours", false);
    }

    /**
     * Whether the details pages blur icon or/and transparent blurred toolbar is enabled
     */
    public static boolean detailsTransparentActionBarEnabled() {
        // With the key unset this follows detailsEnableBlurredBg(), so enabling the blurred
        // background alone also turns the transparent action bar on. Setting this key explicitly
        // separates the two. The fallback lookup runs on every call.
        return Settings.getBoolean("CONFIG_details_transparent_action_bar_enabled", detailsEnableBlurredBg());
    }

    /**
     * Whether the details pages blur icon is enabled
     */
    public static boolean detailsEnableBlurredBg() {
        return Settings.getBoolean("CONFIG_details_enable_blurred_bg", false);
    }

    /**
     * Whether the side-menu has an ad
     */
    public static boolean hasSideMenuAd() {
        return Settings.getBoolean("CONFIG_has_side_menu_ad", false);
    }

    /**
     * Whether or not to allow the user to go to my profile
     */
    public static boolean attendeeMultiProfile() {
        return Settings.getBoolean("CONFIG_attendee_multi_profile", true);
    }

    /**
     * Whether or not to allow the user to link external accounts
     */
    public static boolean attendeeMultiExternalAccount() {
        return Settings.getBoolean("CONFIG_attendee_multi_external_account", true);
    }

    /**
     * Whether to show the pid icon in the side-menu
     */
    public static boolean showSideMenuPidIcon() {
        return Settings.getBoolean("CONFIG_show_side_menu_pid_icon", true);
    }

    /**
     * Always lock the device orientation to portrait.
     */
    public static boolean lockDeviceOrientation() {
        return Settings.getBoolean("CONFIG_lock_device_orientation", false);
    }

    /**
     * Whether we should checked if a device is rooted
     *
     * @return true to check root
     */
    public static boolean shouldCheckRoot() {
        // This is not a Settings key. The value comes only from the packaged boolean resource, so
        // no CONFIG_ setting can switch root detection on or off.
        return Controller.getContext().getResources().getBoolean(R.bool.enable_root_detection);
    }

    /**
     * Whether the app should always show the permission rationale screen, even if not required
     *
     * @return true to always show permission rationale screen
     */
    public static boolean shouldForceRationalePermissionView() {
        // This key has no CONFIG_ prefix, unlike the other settings in this class. Search for the
        // exact string when tracing where it is written.
        return Settings.getBoolean("always_show_permissions_rationale", false);
    }

    /**
     * Enables the new search. This will be concurrent with the old search until the new search is branded properly.
     */
    public static boolean enableSearch() {
        return Settings.getBoolean("CONFIG_enable_search", true);
    }

    /**
     * Add the timestamp of the lang of the locale to the the api call
     */
    public static boolean apiAppendLang() {
        return Settings.getBoolean("CONFIG_api_append_lang", true);
    }

    /**
     * Always display the event within detail page
     */
    public static boolean forceDetailEventView() {
        return Settings.getBoolean("CONFIG_force_detail_event_view", false);
    }

    /**
     * Enable to show categories with colors in schedule
     */
    public static boolean enableCategoryColorInSchedule() {
        return Settings.getBoolean("CONFIG_enable_category_color_in_schedule", false);
    }

    /**
     * Enable the "Star Favorites" separator for display type
     *
     * @param displayType - Display type of the favorite e.g. 'e' - Event
     * @return True to enable the separator for the display type, false by default
     */
    public static boolean enableFavoriteSeparatorForType(String displayType) {
        // The type is used exactly as given, with no case change, so "e" reads
        // CONFIG_enable_favorite_separator_for_e and "E" reads a different key.
        return Settings.getBoolean("CONFIG_enable_favorite_separator_for_" + displayType, false);
    }

    /**
     * Enable to show the photo on the left side of the event in schedule
     */
    public static boolean enableEventLeftImageInSchedule() {
        return Settings.getBoolean("CONFIG_enable_event_left_image_in_schedule", false);
    }

    /**
     * Enable to show the start time and stop time of an event in schedule
     */
    public static boolean startStopTimeDisplay() {
        return Settings.getBoolean("CONFIG_start_stop_time_display", false);
    }

    /**
     * Enable anywhere the local time display.
     * By default it is set to enable local time display.
     */
    public static boolean disableLocalTimeDisplay() {
        // The result is true when CONFIG_show_device_time is true, or when
        // CONFIG_disable_local_time_display is explicitly set to false. With neither key set it
        // returns false (false || !true). When CONFIG_show_device_time is true, the other key is
        // not read at all, because || short-circuits.
        return Settings.getBoolean("CONFIG_show_device_time", false) || !Settings.getBoolean("CONFIG_disable_local_time_display", true);
    }

    /**
     * Do not display the time zone next to the time anywhere in the app
     */
    public static boolean alwaysHideTimezone() {
        return Settings.getBoolean("CONFIG_always_hide_timezone", false);
    }

    /**
     * Hide the zero minutes when they use a am/pm format
     */
    public static boolean hideZeroMinutes() {
        return Settings.getBoolean("CONFIG_hide_zero_minutes", false);
    }

    /**
     * Enable to show the quick play icon in the schedule
     */
    public static boolean enableQuickPlayScheduleListIcon() {
        return Settings.getBoolean("CONFIG_enable_quick_play_schedule_list_icon", true);
    }

    /**
     * Feedback event type link comma separated objects (e.g. speakers)
     */
    public static String feedbackEventTypeLinkObjTypes() {
        return Settings.getString("CONFIG_feedback_event_type_link_obj_types");
    }

    /**
     * Feedback event type link comma separated entities (e.g S means speaker)
     */
    public static String feedbackEventTypeLinkEntities() {
        return Settings.getString("CONFIG_feedback_event_type_link_entities");
    }

    /**
     * If true, display event based on category color in schedule but allow joins to include all events
     */
    public static boolean categoryColorInScheduleAllowLeftJoin() {
        return Settings.getBoolean("CONFIG_category_color_in_schedule_allow_left_join", false);
    }

    /**
     * Number of seconds after the end time of an event where it is hidden from the feedback event list
     */
    public static int feedbackHidePastEventBufferSeconds() {
        // The default of 0 adds no buffer after the event end.
        return Settings.getInt("CONFIG_feedback_hide_past_event_buffer_seconds", 0);
    }

    /**
     * Display the thumbnail icon on event list row
     *
     * @return True if you want to show thumbnail , true by default
     */
    public static boolean showEventRowThumbnail() {
        return Settings.getBoolean("CONFIG_show_event_row_thumbnail", true);
    }

    /**
     * Display the thumbnail icon on event list row in index details
     *
     * @return True if you want to show thumbnail, defaults to showEventRowThumbnail()
     */
    public static boolean showIndexDetailsEventRowThumbnail() {
        // When unset, this follows showEventRowThumbnail(), so the general event row setting also
        // governs index details unless this key overrides it.
        return Settings.getBoolean("CONFIG_index_details_show_event_row_thumbnail", showEventRowThumbnail());
    }

    /**
     * Display the thumbnail icon on event list row in venue details
     *
     * @return True if you want to show thumbnail, defaults to showEventRowThumbnail()
     */
    public static boolean showVenueDetailsEventRowThumbnail() {
        // When unset, this follows showEventRowThumbnail(). Setting this key changes only the
        // venue details list.
        return Settings.getBoolean("CONFIG_venue_details_show_event_row_thumbnail", showEventRowThumbnail());
    }

    /**
     * Enables the quickplay action bar icon in the schedule
     */
    public static boolean enableQuickPlayScheduleListPlay() {
        return Settings.getBoolean("CONFIG_enable_quick_play_schedule_list_play", false);
    }

    /**
     * Display the thumbnail icon on venue list row
     *
     * @return True if you want to show thumbnail , true by default
     */
    public static boolean showVenueRowThumbnail() {
        return Settings.getBoolean("CONFIG_show_venue_row_thumbnail", true);
    }

    /**
     * Add a favorites tab to the feedback.
     */
    public static boolean addFavoriteToFeedback() {
        return Settings.getBoolean("CONFIG_add_favorite_to_feedback", false);
    }

    /**
     * Enables the alpha header
     * Defaults to the given value
     */
    public static boolean eventListEnableAlphaHeader(boolean value) {
        // The caller supplies the fallback, which applies only when the key is unset.
        return Settings.getBoolean("CONFIG_event_list_enable_alpha_header", value);
    }

    /**
     * The caller supplies the fallback for the scroll alpha indexer, which applies only when the
     * key is unset.
     */
    public static boolean eventListEnableScrollAlphaIndexer(boolean value) {
        return Settings.getBoolean("CONFIG_event_list_enable_scroll_alpha_indexer", value);
    }

    /**
     * Specify the sort by on the event list, defaults to "event.sort_order, event.name COLLATE NOCASE, event.time_start"
     */
    public static String eventListOrderBy() {
        // The default orders by sort_order, then by name ignoring case, then by start time as the
        // final tie-break. An override replaces the whole text; nothing here checks it.
        String defaults = "event.sort_order, event.name COLLATE NOCASE, event.time_start";
        return Settings.getString("CONFIG_event_list_order_by", defaults);
    }

    /**
     * Disable audio playback over mute button for vision and quiz game.
     */
    public static boolean ignoreMuteButton() {
        return Settings.getBoolean("CONFIG_ignore_mute_button", false);
    }

    /**
     * If true (default = false), selecting a tag will display only Events which contain all selected tags.
     * If false, or not set, events which contain any selected tag will be displayed.
     */
    public static boolean scheduleCategoryFilterAnd() {
        return Settings.getBoolean("CONFIG_schedule_category_filter_and", false);
    }

    /**
     * An array of favorite tab objects to build the favorite view from
     * tab_name - favorite tab name
     * type - favorite type (made from 1) table, non link table, combination of 1 letter type (in order), uniquem, in tab order) e.g. event speakers venue network first
     * sql_table - the table for the top of the heirarchy (non question id table)
     * style - the favorite style (fav, rank, hotlist)
     *
     * @return json array string array
     */
    public static JSONArray favTabs() {
        // The default has to stay valid JSON array text, because it becomes the returned JSONArray
        // when the key is unset. It defines three tabs, Schedule (e, event), Speaker (et,
        // event_type) and Venue (v, venue), each with the "fav" style.
        return Settings.getJSONArray("CONFIG_fav_tabs", "[{\"tab_name\":\"Schedule\",\"type\":\"e\",\"sql_table\":\"event\",\"style\": \"fav\"}, {\"tab_name\":\"Speaker\",\"type\":\"et\",\"sql_table\":\"event_type\",\"style\": \"fav\"}, {\"tab_name\":\"Venue\",\"type\":\"v\",\"sql_table\":\"venue\",\"style\": \"fav\"}]");
    }

    /**
     * Enables the export all feature in the favorite navbar
     */
    public static boolean enableFavoritesNavbarExportAll() {
        return Settings.getBoolean("CONFIG_enable_favorites_navbar_export_all", false);
    }

    /**
     * This contains CONFIG config params related to the syncing, whether it is favorites, history, or
     * something else in the future.
     */

    /**
     * Enables the export note feature globally
     */
    public static boolean enableExportNoteGlobal() {
        return Settings.getBoolean("CONFIG_enable_export_note_global", true);
    }

    /**
     * Should The central logout button be added to the bottombar
     */
    public static boolean syncShowLogoutInBottombar() {
        return Settings.getBoolean("CONFIG_sync_show_logout_in_bottombar", false);
    }

    /**
     * Should sync button be hidden from Favorites
     */
    public static boolean favouritesHideSyncButton() {
        // The key does not follow the method name: it reads CONFIG_hide_sync_favorites_button.
        return Settings.getBoolean("CONFIG_hide_sync_favorites_button", false);
    }

    /**
     * Enable a tab by tab name
     * You can reorder them by the order in the array
     */
    public static String[] favoritesTabs() {
        // The setting is split on commas, and the array order is the tab order.
        return Settings.getArray("CONFIG_favorites_tabs", ",");
    }

    /**
     * default to FALSE
     * This setting will split the favorites in the index section on the auto_priority
     */
    public static boolean favoritesIndexShowAutoHeader() {
        return Settings.getBoolean("CONFIG_favorites_index_show_auto_header", false);
    }

    /**
     * defaults to TRUE
     * This setting is whether you want to show the favorites by tier
     */
    public static boolean favoritesIndexShowTierHeader() {
        return Settings.getBoolean("CONFIG_favorites_index_show_tier_header", true);
    }

    /**
     * defaults to TRUE
     * This setting is whether you want to show the favorites scroll alpha indexer in the favorites
     */
    public static boolean favoritesIndexShowScrollAlphaIndex() {
        return Settings.getBoolean("CONFIG_favorites_index_show_scroll_alpha_index", true);
    }

    public static boolean favNotesIndexUseDefaultHeader() {
        return Settings.getBoolean("CONFIG_fav_notes_index_use_default_header", false);
    }

    /**
     * Dictates if device should do a sync, cached locally, after every favoritable change
     */
    public static boolean favoriteSyncOnClick() {
        return Settings.getBoolean("CONFIG_favorite_sync_on_click", true);
    }

    /**
     * This CONFIG is used to determine if external sync (sync with a remote project) is enabled
     * commonly used when it is false for non-api uses
     */
    public static boolean isExternalSyncEnabled() {
        // The key is CONFIG_favorite_sync_enable_external_sync, not a key named after the method.
        return Settings.getBoolean("CONFIG_favorite_sync_enable_external_sync", true);
    }

    /**
     * The picture that will be displayed in the ActionBar of the Evaluation Dialog
     *
     * @return An url
     */
    public static String evaluationBannerPictureUrl() {
        return Settings.getString("CONFIG_evaluation_banner_picture_url");
    }

    /**
     * The url that is going to be open on click of the ActionBar in Evaluation Dialog
     *
     * @return An url
     */
    public static String evaluationBannerLinkUrl() {
        return Settings.getString("CONFIG_evaluation_banner_link_url");
    }

    /**
     * Enable auto feedback sync with sync on close
     *
     * @param defaultValue Used when the setting is not set
     * @return true if auto sync is enabled, else false
     */
    public static boolean feedbackEnableAutoSync(boolean defaultValue) {
        return Settings.getBoolean("CONFIG_feedback_enable_auto_sync", defaultValue);
    }

    /**
     * enable required legend on feedback view (default = TRUE)
     *
     * @return TRUE or FALSE value
     */
    public static boolean feedbackShowRequiredLegend() {
        return Settings.getBoolean("CONFIG_feedback_show_required_legend", true);
    }

    /**
     * show the submit button on the feedback view (default = TRUE)
     *
     * @return TRUE or FALSE value
     */
    public static boolean feedbackShowSubmitButton() {
        return Settings.getBoolean("CONFIG_feedback_show_submit_button", true);
    }

    /**
     * Enable the did not attend button within the feedback view for non attending attendees
     * under the ice cream menu
     *
     * @return TRUE to enable, defaults to FALSE
     */
    public static boolean feedbackEnableDidNotAttendButton() {
        return Settings.getBoolean("CONFIG_feedback_enable_did_not_attend_button", false);
    }

    /**
     * If should enable multi set feedback validation
     */
    public static boolean feedbackMultiSetValidationEnabled() {
        return Settings.getBoolean("CONFIG_feedback_multi_set_validation_enabled", false);
    }

    /**
     * If all detail feedback activities should display at the start of time of the activity
     *
     * @return Whether to show 15 min before and open all feedback
     */
    public static boolean detailFeedbackShowAtTimeStart() {
        return Settings.getBoolean("CONFIG_detail_feedback_show_at_time_start", false);
    }

    /**
     * The amount of time to wait to show the feedback menu item post the start of the event.
     * The default is long.max, therefore never show the choice.
     * Passed in as offset in milliseconds
     */
    public static long feedbackTimeStartOffset() {
        // The default Long.MAX_VALUE stands for "never". Adding it to any positive timestamp
        // overflows long arithmetic and wraps to a negative number. Any arithmetic with this
        // offset has to allow for that, or the choice could appear at once instead of never.
        return Settings.getLong("CONFIG_feedback_time_start_offset", Long.MAX_VALUE);
    }

    /*
     * Use device indoor footfall tracking enabled?
     */
    public static boolean indoorFootfallTrackingEnabled() {
        return Settings.getBoolean("CONFIG_indoor_footfall_tracking_enabled", false);
    }

    /*
     * The url that the indoor footfall checkin/out tracking should be sent to.
     */
    public static String indoorFootfallTrackUrl() {
        return Settings.getString("CONFIG_indoor_footfall_track_url", "https://util.example/indoor/track");
    }

    /*
     * The amount of seconds to wait before submitting a check in or out after a user marks the action (single transaction)
     */
    public static int indoorFootfallTrackSyncDelay() {
        // The value is read in seconds as an int; the default of 300 is 5 minutes.
        return Settings.getInt("CONFIG_indoor_footfall_track_sync_delay", 300);
    }

    /**
     * Should we run the rules alogorithm?
     */
    public static boolean actionsEnableRules() {
        return Settings.getBoolean("CONFIG_actions_enable_rules", true);
    }

    /**
     * Show the scan button in the bottom bar on the actions scan view
     */
    public static boolean actionsShowScanButtonInBottomBar() {
        return Settings.getBoolean("CONFIG_actions_show_scan_button_in_bottom_bar", true);
    }

    /**
     * Show the scan button on the main actions screen under the score instead
     */
    public static boolean actionsShowScanButtonOnMain() {
        return Settings.getBoolean("CONFIG_actions_show_scan_button_on_main", true);
    }

    /**
     * Enable the leaderboard view for users
     */
    public static boolean actionsEnableLeaderboard() {
        return Settings.getBoolean("CONFIG_actions_enable_leaderboard", true);
    }

    /**
     * Whether or not to show the rank on the header if the leaderboard is offline
     */
    public static boolean actionsHeaderShowRank() {
        // When unset, this follows actionsEnableLeaderboard(). Disabling the leaderboard therefore
        // also hides the header rank, unless this key is set explicitly.
        return Settings.getBoolean("CONFIG_actions_header_show_rank", actionsEnableLeaderboard());
    }

    /**
     * A JSONArray of input methods and their types in the game detail
     */
    public static JSONArray gameCodeInputMethods() {
        return Settings.getJSONArray("CONFIG_game_code_input_methods");
    }

    /**
     * Show the points on the details page for gamecodes
     */
    public static boolean actionsShowPointsOnDetail() {
        return Settings.getBoolean("CONFIG_actions_show_points_on_detail", true);
    }

    /**
     * Show the scan button on the detail page
     */
    public static boolean actionsShowScanButtonOnDetail() {
        return Settings.getBoolean("CONFIG_actions_show_scan_button_on_detail", true);
    }

    /**
     * Show and enable the actions (games) area within the app
     */
    public static boolean actionsEnabled() {
        return Settings.getBoolean("CONFIG_actions_enabled", true);
    }

    /**
     * Save notes and feedback before login and then sync after
     */
    public static boolean gameSaveActionsBeforeLogin() {
        return Settings.getBoolean("CONFIG_game_save_actions_before_login", false);
    }

    /**
     * Whether or not to show the score on the header if the leaderboard is offline
     */
    public static boolean actionsHeaderShowScore() {
        return Settings.getBoolean("CONFIG_actions_header_show_score", true);
    }

    /**
     * Whether or not authentication is mandatory. After the onload, the ui will redirect to the
     * setup login view if the current authenticated user is not present
     */
    public static boolean authorizeMandatory() {
        return Settings.getBoolean("CONFIG_authorize_mandatory", false);
    }

    /**
     * Whether or not authentication is mandatory to display attached documents.
     * If the authentication is mandatory, it will redirect to the setup login view
     */
    public static boolean authenticationMandatoryForDocuments() {
        return Settings.getBoolean("CONFIG_authentication_mandatory_for_documents", false);
    }

    /**
     * Whether or not we should show categories in subtitle
     */
    public static boolean showDetailsSubtitleCategories() {
        return Settings.getBoolean("CONFIG_show_details_subtitle_categories", true);
    }

    /**
     * The enabled import profile sources (facebook, linkedin), defaults to "manual"
     */
    public static String importProfileSources() {
        return Settings.requireString("CONFIG_import_profile_sources", "manual");
    }

    /**
     * Whether or not the zoom ic (blur background picture icon) is active on the details page
     */
    public static boolean detailsHeaderPictureZoomIcEnable() {
        return Settings.getBoolean("CONFIG_details_header_picture_zoom_ic_enable", false);
    }

    /**
     * If true, will open as the default display type of the list
     */
    public static boolean openIndexAsAttendee() {
        return Settings.getBoolean("CONFIG_open_index_as_attendee", false);
    }

    /**
     * How many levels of subcategories to fetch on schedule page. Default 1, could change by actual number of levels inside DB.
     */
    public static int indexCategoriesLevels() {
        return Settings.getInt("CONFIG_index_categories_levels", 1);
    }

    /**
     * If set to true, the count of events for a parent category will be distinct.
     * If false, then if an event appears in multiple child categories of a parent,
     * it will added to the total count for the parent multiple times, once for each relevant category name.
     * Note: counts for documents in child categories will always count to their parent's total.
     */
    public static boolean indexCategoryCountChildrenDistinct() {
        return Settings.getBoolean("CONFIG_index_category_count_children_distinct", true);
    }

    /**
     * Makes the schedule index section fall through to venue details page
     */
    public static boolean indexScheduleSectionFallthroughToVenue() {
        return Settings.getBoolean("CONFIG_index_schedule_section_fallthrough_to_venue", false);
    }

    /**
     * Shows all sponsors in the home page
     */
    public static boolean showSponsorsUpfront() {
        return Settings.getBoolean("CONFIG_show_sponsors_upfront", false);
    }

    /**
     * The name of the sponsor category in the index
     */
    public static String sponsorsCategoryName() {
        return Settings.getString("CONFIG_sponsors_category_name", "Sponsors");
    }

    /*
     * Enables the calculation of data header values in the alphabetical list, by default its off
     */
    public static boolean alphabeticalListHeaderEnabled() {
        return Settings.getBoolean("CONFIG_alphabetical_list_header_enabled", false);
    }

    /**
     * The data extension to use for the alphabetical heading of the list
     */
    public static String alphabeticalListHeaderDataExtKey() {
        return Settings.getString("CONFIG_alphabetical_list_header_data_ext_key", "desc");
    }

    /**
     * The maximum lines of content that display in the section header, defaults to Integer.MAX_VALUE - 1
     */
    public static int alphabeticalListHeaderMaxLines() {
        // Integer.MAX_VALUE - 1 acts as "no limit" and still leaves room for one increment without
        // int overflow.
        return Settings.getInt("CONFIG_alphabetical_list_header_max_lines", Integer.MAX_VALUE - 1);
    }

    /**
     * Whether or not to show the row thumbnail, defaults to true
     */
    public static boolean showIndexRowThumbnail() {
        return Settings.getBoolean("CONFIG_show_index_row_thumbnail", true);
    }

    /**
     * Whether or not to show the index row subtitle 2
     */
    public static boolean showIndexRowSubtitle2() {
        return Settings.getBoolean("CONFIG_show_index_row_subtitle2", false);
    }

    /**
     * Whether or not to show the number of records in each category on the index screen
     */
    public static boolean indexShowEventCount() {
        return Settings.getBoolean("CONFIG_index_show_event_count", true);
    }

    /**
     * Show the subtitle on the index
     */
    public static boolean showIndexRowSubtitle() {
        return Settings.getBoolean("CONFIG_show_index_row_subtitle", true);
    }

    /**
     * Show the row thumbnails
     *
     * @param displayType The display type
     */
    public static boolean showDetailsDisplayTypeRowThumbnail(String displayType) {
        // The key is built from the display type. "venue" reads CONFIG_show_venue_row_thumbnail,
        // the same key as showVenueRowThumbnail(), and "event" shares its key with
        // showEventRowThumbnail(). Only the fallback differs: here an unset key falls back to
        // showIndexRowThumbnail(). So for "meeting" this returns true by default, while
        // showMeetingRowThumbnail() returns false for the same unset key.
        return Settings.getBoolean("CONFIG_show_" + displayType + "_row_thumbnail", showIndexRowThumbnail());
    }

    /**
     * Whether we should show the interstitial skip button option
     *
     * @return true to enable skip button.
     */
    public static boolean interstitialSkipButtonEnabled() {
        return Settings.getBoolean("CONFIG_interstitial_skip_button_enabled", true);
    }

    /**
     * The duration of the home page banner, in seconds, defaults to 5
     */
    public static double whatsonBannerDurationSec() {
        // The value is read as a double, so fractional seconds such as 2.5 are accepted; the
        // default is 5.
        return Settings.getDouble("CONFIG_whatson_banner_duration_sec", 5d);
    }

    /**
     * An optionally injectable Loader. Passed in classname
     */
    public static Class<?> loaderClassname() {
        // A class name is read from settings, with Loader.class as the fallback. The return type
        // is Class<?>, so the compiler does not ensure that the configured class is a Loader.
        return Util.getClassFromSettings("CONFIG_loader_classname", Loader.class);
    }

    /**
     * Whether we are enabling the satellite overlay by default
     */
    public static boolean satelliteMapView() {
        return Settings.getBoolean("CONFIG_satellite_map_view", false);
    }

    /**
     * Controls the maximum number of venue pins that can be shown on the map. Default 150
     */
    public static int mapMaxPins() {
        return Settings.getInt("CONFIG_map_max_pins", 150);
    }

    /**
     * Force the bottombar venue of the map to uppercase
     */
    public static boolean mapBottomBarForceUppercase() {
        return Settings.getBoolean("CONFIG_map_bottom_bar_force_uppercase", true);
    }

    /**
     * Whether or not to center the location on the map on start
     */
    public static boolean mapCenterLocation() {
        return Settings.getBoolean("CONFIG_map_center_location", true);
    }

    /**
     * Force the ocean map option to show the centre field button regardless of the groundo overlays
     */
    public static boolean mapForceOceanMapShowCentreButton() {
        return Settings.getBoolean("CONFIG_map_force_ocean_map_show_centre_button", false);
    }

    /**
     * whether to show the find my location button on the map
     */
    public static boolean findMyLocation() {
        return Settings.getBoolean("CONFIG_find_my_location", true);
    }

    /**
     * If true, the map pin category filter will not be shown
     */
    public static boolean mapHidePinFilter() {
        return Settings.getBoolean("CONFIG_map_hide_pin_filter", false);
    }

    /**
     * Whether there should be an adjustment to the map zoom level
     * Values between 0 and 4
     * 0 means no effect
     * <p>
     * 1 would mean a zoom level up of 1
     * -1 would mean a zoom out a level for every zoom
     */
    public static int mapZoomOffset() {
        // Nothing here clamps the value to the range in the comment above. Negative values are
        // passed through as read.
        return Settings.getInt("CONFIG_map_zoom_offset", 0);
    }

    /**
     * Whether the map should have a smaller zoom to be prevented
     */
    public static int mapZoomMinOffset() {
        return Settings.getInt("CONFIG_map_zoom_min_offset", 0);
    }

    /**
     * Whether the map should have a higher zoom to be prevented
     */
    public static int mapZoomMaxOffset() {
        return Settings.getInt("CONFIG_map_zoom_max_offset", 0);
    }

    /**
     * Use packaged maps in the apps_maps dir, this has the advantage of not needing a download down to the offline maps
     * to load the map. Disable from only a few events.
     */
    public static boolean mapsUsePackaged() {
        return Settings.getBoolean("CONFIG_maps_use_packaged", true);
    }

    /**
     * Should we download all overlays when downloading offline?
     */
    public static boolean mapsDownloadAllOverlays() {
        return Settings.getBoolean("CONFIG_maps_download_all_overlays", false);
    }

    /**
     * Display the thumbnail icon on meeting list row
     *
     * @return True if you want to show thumbnail , false by default
     */
    public static boolean showMeetingRowThumbnail() {
        return Settings.getBoolean("CONFIG_show_meeting_row_thumbnail", false);
    }

    /**
     * Whether or not meetings are enabled (not implemented so this is read only for the time being)
     */
    public static boolean meetingsEnabled() {
        return Settings.getBoolean("CONFIG_meetings_enabled", true);
    }

    /**
     * To allow the auto triggering of the multi event following a load (when multi event view is not up)
     * This is done by passing in the classname of the view that users will enter initially
     */
    public static Class<?> multieventPickerClass() {
        // A class name is read from settings, with MEGActivity.class as the fallback. As with
        // loaderClassname(), the returned Class<?> is not checked here against any type.
        return Util.getClassFromSettings("CONFIG_multievent_picker_class", MEGActivity.class);
    }

    /**
     * Whether we should show the settings in the top bar
     */
    public static boolean myProfileShowSettingsInTopBar() {
        return Settings.getBoolean("CONFIG_my_profile_show_settings_in_top_bar", true);
    }

    /**
     * Whether we should show the logout button in the my profile view
     */
    public static boolean showMyProfileLogoutButton() {
        return Settings.getBoolean("CONFIG_show_my_profile_logout_button", false);
    }

    /**
     * Whether we should allow user profile photo loading
     */
    public static boolean userProfilePhotoEnabled() {
        return Settings.getBoolean("CONFIG_user_profile_photo_enabled", true);
    }

    /**
     * Whether we should enable image proxying. This will allow for us to resize images.
     */
    public static boolean imageProxyLegacyEnabled() {
        return Settings.getBoolean("CONFIG_image_proxy_legacy_enabled", false);
    }

    /**
     * Whether we should allow user profile blurred bg photo loading
     */
    public static boolean userProfileBlurredBgEnabled() {
        return Settings.getBoolean("CONFIG_user_profile_blurred_bg_enabled", true);
    }

    /**
     * An array of tab objects to build the notes view from
     * tab_name - note tab name
     * type - note type (made from 1) table, non link table, combination of 1 letter type (in order), uniquem, in tab order) e.g. event speakers venue network first
     * sql_table - the table for the top of the heirarchy (non question id table)
     *
     * @return json array string array
     */
    public static JSONArray noteTabs() {
        // The default has to stay valid JSON array text. It defines four tabs, Schedule (e),
        // Speaker (et), Attendee (a) and Venue (v), and unlike favTabs() it has no style field.
        return Settings.getJSONArray("CONFIG_note_tabs", "[{\"tab_name\":\"Schedule\",\"sql_table\":\"event\",\"type\":\"e\"},{\"tab_name\":\"Speaker\",\"sql_table\":\"event_type\",\"type\":\"et\"},{\"tab_name\":\"Attendee\",\"sql_table\":\"attendee\",\"type\":\"a\"},{\"tab_name\":\"Venue\",\"sql_table\":\"venue\",\"type\":\"v\"}]");
    }

    /**
     * Disable the notes star rating
     */
    public static boolean disableNotesStarRating() {
        return Settings.getBoolean("CONFIG_disable_notes_star_rating", true);
    }

    /**
     * Enables the export note feature within the notes details
     */
    public static boolean enableExportNoteDetail() {
        return Settings.getBoolean("CONFIG_enable_export_note_detail", true);
    }

    /**
     * Hide the venue name in the dropdown/topbar if single region
     */
    public static boolean mapHideSingleRegionTopbar() {
        return Settings.getBoolean("CONFIG_map_hide_single_region_topbar", true);
    }

    /**
     * Whetrher or not to create a bounding box for the map based off of the venue boundaries
     *
     * @return true to enable, default false
     */
    public static boolean mapEnableBoundingBox() {
        return Settings.getBoolean("CONFIG_map_enable_bounding_box", false);
    }

    /**
     * Whether to show the venue list (imagebutton) in the menu
     */
    public static boolean showMapVenueList() {
        return Settings.getBoolean("CONFIG_show_map_venue_list", true);
    }

    /**
     * Whether to show the venue list text in the action bar
     */
    public static boolean actionbarShowVenueListText() {
        return Settings.getBoolean("CONFIG_actionbar_show_venue_list_text", false);
    }

    /**
     * Forces the venue list to be visible regardless of number of venues with no locations
     */
    public static boolean mapForceVenueList() {
        return Settings.getBoolean("CONFIG_map_force_venue_list", false);
    }

    /**
     * Indicates wether if the polling engine should show pvalues for options
     */
    public static boolean pollShowPvalue() {
        return Settings.getBoolean("CONFIG_poll_show_pvalue", true);
    }

    /**
     * Number of columns for the presentations LIVE message list UI,
     * Setting 3 will make the option and message list wider
     */
    public static int psnMessageCollectionColumnsCount() {
        // The portrait default of 2 and the landscape default of 3 come from two independent keys,
        // so changing one does not move the other.
        return Settings.getInt("CONFIG_psn_message_collection_columns_count", 2);
    }

    /**
     * Number of columns for the presentations LIVE message list UI rotated to landscape,
     * Setting 3 will make the option and message list wider
     */
    public static int psnMessageCollectionColumnsCountLandscape() {
        return Settings.getInt("CONFIG_psn_message_collection_columns_count_landscape", 3);
    }

    /**
     * The tile to use for the my profile calling
     */
    public static String myProfileTile() {
        // An empty default means no tile is configured.
        String defaultValue = "";
        return Settings.getString("CONFIG_my_profile_tile", defaultValue);
    }

    /**
     * Indicates wether if the profile view should show the settings
     */
    public static boolean myProfileShowSettings() {
        return Settings.getBoolean("CONFIG_my_profile_show_settings", true);
    }

    /**
     * The number of degrees to display with the favorites (2 default)
     */
    public static int favoriteDegreeMax() {
        return Settings.getInt("CONFIG_favorite_degree_max", 2);
    }

    /**
     * Whether we should show the star next to name on badges and attendee detail page instead
     */
    public static boolean favoriteIconNameWithRank() {
        return Settings.getBoolean("CONFIG_favorite_icon_name_with_rank", false);
    }

    /**
     * Whether we should show the popup when favoriting FROM details
     */
    public static boolean favoriteDegreeShowPopup() {
        return Settings.getBoolean("CONFIG_favorite_degree_show_popup", true);
    }

    /**
     * A comma seperated list of numbers which represent the offset in milliseconds to setup an alarm from the start time
     */
    public static String[] registrationAlertValues() {
        // The default is an empty array. Entries stay strings, so converting them to milliseconds
        // is left to the caller.
        return Settings.getStringArray("CONFIG_registration_alert_values", new String[0]);
    }

    /**
     * The default is "WARNING" or can be overridden with this setting, the string to display in the warning (i.e. official title for cutoff warning)
     *
     * @param defaultTitle The default cannot be loaded so it needs to be passed instead
     * @return Warning
     */
    public static String registrationCutoffTitle(String defaultTitle) {
        // The caller's text is used only when the key is unset. The no-argument overload below
        // reads the same key but falls back to a string resource.
        return Settings.getString("CONFIG_registration_cutoff_title", defaultTitle);
    }

    /**
     * A comma seperated list of numbers which represent the offset in milliseconds to setup an alarm from the start time
     */
    public static String[] registrationRestrictionValues() {
        // The default is an empty array. Entries stay strings, as with registrationAlertValues().
        return Settings.getStringArray("CONFIG_registration_restriction_values", new String[0]);
    }

    /**
     * Enables technically letting users go beyond their registration cutoff to add events but show a warning dialog
     * The default is "WARNING" or can be overridden with this setting, the string to display in the warning (i.e. official title for cutoff warning)
     *
     * @return Warning
     */
    public static String registrationCutoffTitle() {
        // R.string.warning is an int resource id. The one-argument overload above takes the
        // default text from the caller instead, and both read the same key.
        return Settings.getString("CONFIG_registration_cutoff_title", R.string.warning);
    }

    /**
     * Saves the non-registering roles in the system. By default, they are not retrieved from the db.
     * These are used to determine if an ebevent should show or not. They are configured in the project alongside the ebevents, events, and evnetcomponents view
     */
    public static String[] nonregisteringRoles() {
        // The setting is a comma separated list of roles, split on ",".
        return Settings.getArray("CONFIG_nonregistering_roles", ",");
    }

    /**
     * Enables a conflict checker before registering for an event
     */
    public static boolean conflictRegistrationConflictCheckEnable() {
        return Settings.getBoolean("CONFIG_conflict_registration_conflict_check_enable", false);
    }

    /**
     * Only check for conflicts if the user is required to attend the event from this one
     */
    public static boolean conflictRegistrationCheckRequiredOnly() {
        return Settings.getBoolean("CONFIG_conflict_registration_check_required_only", true);
    }

    /**
     * Enable/disable the register/unregister popup when EBevent already exists for attendee
     * During registering, this popup can guide attendee to unregister from an event and automatically register to another
     * And during unregistering, this popup can prevent attendee to invalidates minimum requirements
     *
     * @return the popup enable/disable setting - default: true (enable)
     */
    public static boolean eventRegistrationPopupEnabled() {
        return Settings.getBoolean("CONFIG_event_registration_popup_enabled", true);
    }

    /**
     * Controls if the positive button in the popup dialog is displayed when EBevent is already registered
     * (not taken into account during non-registered event)
     *
     * @return the popup button setting (enable/disable)
     */
    public static boolean eventRegistrationPopupPositiveEnabled() {
        return Settings.getBoolean("CONFIG_event_registration_popup_positive_enabled", true);
    }

    /**
     * Controls if the negative button in the popup dialog is displayed when EBevent is already registered
     * (not taken into account during non-registered event)
     *
     * @return the popup button setting (enable/disable)
     */
    public static boolean eventRegistrationPopupNegativeEnabled() {
        return Settings.getBoolean("CONFIG_event_registration_popup_negative_enabled", true);
    }

    /**
     * Controls if the "uRegister" title is displayed in the popup dialog
     *
     * @return the popup title setting (enable/disable)
     */
    public static boolean eventRegistrationPopupTitleEnabled() {
        return Settings.getBoolean("CONFIG_event_registration_popup_title_enabled", true);
    }

    /**
     * DISABLES api registration (globally) but doesn't exclude any event types
     */
    public static boolean eventRegistrationNoRequest() {
        return Settings.getBoolean("CONFIG_event_registration_no_request", false);
    }

    /**
     * The threshold for divy view to show show more
     *
     * @return The CONFIG saved value, default is 3
     */
    public static int listShowMoreThreshold() {
        return Settings.getInt("CONFIG_list_show_more_threshold", 3);
    }

    /**
     * Get a list of white listed url params for an activity to allow for a generic intent filter on multi event with a blacklist for some params
     * used for importing items
     *
     * @return a series of url params
     */
    public static String[] whiteListUrlParams() {
        // The setting is a comma separated list of parameter names, split on ",".
        return Settings.getArray("CONFIG_white_list_url_params", ",");
    }

    /**
     * The maximum records that will be returned from search, default is 30
     */
    public static String searchResultsLimit() {
        // This limit is returned as text, not a number, and nothing here checks that an override
        // is numeric.
        return Settings.getString("CONFIG_search_results_limit", "30");
    }

    /**
     * Whether we are showing whatson items in search filter
     */
    public static boolean searchFilterShowWhatson() {
        return Settings.getBoolean("CONFIG_search_filter_show_whatson", false);
    }

    /**
     * The extra join to attach to the search (search only)
     */
    public static String searchIndexExtraJoin() {
        // Empty by default. Any value is SQL text returned exactly as stored.
        return Settings.getString("CONFIG_search_index_extra_join", "");
    }

    /**
     * The extra where to append to search
     */
    public static String searchIndexExtraWhere() {
        // Empty by default. Like the extra join, any value is returned exactly as stored.
        return Settings.getString("CONFIG_search_index_extra_where", "");
    }

    /**
     * Whether or not the user can search the event, attendee, venue, or eventtype tables for the main search view
     */
    @Deprecated
    public static boolean enableSearchTopfilters() {
        return Settings.getBoolean("CONFIG_enable_search_topfilters", false);
    }

    /**
     * Whether or not we are separating the polling details view
     */
    public static boolean pollSeparateDetails() {
        return Settings.getBoolean("CONFIG_poll_separate_details", true);
    }

    /**
     * Hide the anonymous message check box. This will make the users use the preference setting
     */
    public static boolean hideAnonymousStreamMessagingCheckBox() {
        return Settings.getBoolean("CONFIG_hide_anonymous_stream_messaging_check_box", false);
    }

    /**
     * Some properties for the session live messaging
     */
    public static JSONObject sessionLive() {
        return Settings.getJSONObject("CONFIG_session_live");
    }

    /**
     * If the config setting is not set then it shows by default
     */
    public static boolean settingsShowLogout() {
        return Settings.getBoolean("CONFIG_settings_show_logout", true);
    }

    /**
     * If the config setting is not set then it shows by default
     */
    public static boolean settingsShowAttendeeOptin() {
        return Settings.getBoolean("CONFIG_settings_show_attendee_optin", true);
    }

    /**
     * If the config setting is not set then it shows by default
     */
    public static boolean settingsShowDirectMessageOptin() {
        return Settings.getBoolean("CONFIG_settings_show_direct_message_optin", true);
    }

    /**
     * If the config setting is not set then it shows by default
     */
    public static boolean settingsShowEmailOptin() {
        return Settings.getBoolean("CONFIG_settings_show_email_optin", true);
    }

    /**
     * If the config setting is not set then it shows by default
     */
    public static boolean settingsShowPushNotifOptin() {
        return Settings.getBoolean("CONFIG_settings_show_push_notif_optin", true);
    }

    /**
     * If the config setting is not set then the resource default is used
     */
    public static boolean settingsShowAnalyticsOptin() {
        // R.bool.CONFIG_settings_show_analytics_optin is an int resource id, not a boolean, so
        // this calls the getBoolean overload that takes a resource id as its default.
        return Settings.getBoolean("CONFIG_settings_show_analytics_optin", R.bool.CONFIG_settings_show_analytics_optin);
    }

    /**
     * Adding user_id in tracking.
     */
    public static boolean settingsShowAnalyticsTrackUserId() {
        // As above, the second argument is a resource id, so the packaged resource supplies the
        // default when the key is unset.
        return Settings.getBoolean("CONFIG_settings_show_analytics_track_user_id", R.bool.CONFIG_settings_show_analytics_track_user_id);
    }

    /**
     * If the config setting is not set then it shows by default
     */
    public static boolean settingsShowPushLocation() {
        return Settings.getBoolean("CONFIG_settings_show_push_location", true);
    }

    /**
     * If the config setting is not set then it shows by default
     */
    public static boolean settingsShowIbeacon() {
        return Settings.getBoolean("CONFIG_settings_show_ibeacon", true);
    }

    /**
     * Share your PIN on the map (enabling customers to see where you and who you are tabledes/events
     * with on the map). Default = false.
     */
    public static boolean shareMyPin() {
        return Settings.getBoolean("CONFIG_share_my_pin", false);
    }

    /**
     * The download URL for the app. Shown in shareMyPIn mode.
     */
    public static String downloadAppUrl() {
        // As with scheduleHourDayStart(), the resource string is resolved through
        // Controller.getContext() before the setting is read, on every call.
        return Settings.getString("CONFIG_download_app_url", Controller.getContext().getResources().getString(R.string.map_mypin_share_url));
    }

    /**
     * Allow attendees and sessions without a category to be present in the data pool.
     *
     * @return true to allow, default is true
     */
    public static boolean allowInvalidAttendees() {
        return Settings.getBoolean("CONFIG_allow_invalid_attendees", true);
    }

    /**
     * Show anonymous messages in PSN
     */
    public static boolean psnShowAnonymousMessages() {
        return Settings.getBoolean("CONFIG_psn_show_anonymous_messages", false);
    }

    /**
     * Whether or not invalid comments are allowed in the comments view
     */
    public static boolean psnCommentsAllowInvalid() {
        return Settings.getBoolean("CONFIG_psn_comments_allow_invalid", true);
    }

    /**
     * The maximum records that will be returned from tagging, default is 30
     */
    public static String addTagsSearchLimit() {
        // As with searchResultsLimit(), the limit is returned as text with a default of "30".
        return Settings.getString("CONFIG_add_tags_search_limit", "30");
    }

    /**
     * Date format of a captured message in Ask to a presenter
     */
    public static String sessionLiveMessageDateFormat() {
        return Settings.getString("CONFIG_session_live_message_date_format", "MMMM dd 'at' h:mm a");
    }

    /**
     * Locale of a captured message in Ask to a presenter
     */
    public static String sessionLiveMessageLocale() {
        return Settings.getString("CONFIG_session_live_message_locale");
    }

    /**
     * Message shown when an item can't be favorited, looked up by the absolute validation status
     */
    public static String unfavoritableOnFavoriteMessageStatus(int validationStatus) {
        // The key uses the absolute status, so statuses -3 and 3 both read
        // CONFIG_unfavoritable_on_favorite_message_3. Math.abs(Integer.MIN_VALUE) stays negative,
        // which gives a key ending in "-2147483648". When the key is unset, the
        // R.string.error_favorite_unfavoritable resource id is passed as the fallback.
        return Settings.getString("CONFIG_unfavoritable_on_favorite_message_" + Math.abs(validationStatus), R.string.error_favorite_unfavoritable);
    }

    /**
     * Enables grid and queue favoritable validation checking
     * * E.g. a favorite has reached the max number of times you can favorite it
     *
     * @return true to enable, defaults false
     */
    public static boolean favoriteSyncFavoritableValidationDialog() {
        return Settings.getBoolean("CONFIG_favorite_sync_favoritable_validation_dialog", false);
    }

    /**
     * If the urban airship named user is enabled or not
     */
    public static boolean urbanAirshipNamedUserEnabled() {
        return Settings.getBoolean("CONFIG_urban_airship_named_user_enabled", false);
    }

    /**
     * Enables the multi tablet presence
     *
     * @return true to enable
     */
    public static boolean enableTablet() {
        return Settings.getBoolean("CONFIG_enable_tablet", true);
    }

    /**
     * Controls if venue search has a fallthrough to event type (used for VENDOR BOOTH SEARCH)
     * This will be the default until we have an option on vendor booth searching
     */
    public static boolean venueFallthroughToEventType() {
        // This is a two-level fallback. CONFIG_venue_fallthrough_to_event_type wins when set;
        // otherwise CONFIG_skip_venue_detail is used; with neither set the result is true. Java
        // evaluates arguments first, so the inner lookup runs on every call, even when the outer
        // key is set.
        return Settings.getBoolean("CONFIG_venue_fallthrough_to_event_type", Settings.getBoolean("CONFIG_skip_venue_detail", true));
    }

    /**
     * Whether or not to display whatson items in venue filters
     */
    public static boolean venueFilterShowWhatson() {
        return Settings.getBoolean("CONFIG_venue_filter_show_whatson", false);
    }

    /**
     * The limit of events on the venue details events tab. This will be overridden inside the pager
     * and only be used for loading single day events where immediate scrolling will not be needed
     */
    public static String venueEventsQueryLimit() {
        // This limit is returned as text; the default "100" applies only when the key is unset.
        return Settings.getString("CONFIG_venue_events_query_limit", "100");
    }

    /**
     * Whether to hide the favorites for the venue category filter
     */
    public static boolean mapFilterFavorites() {
        return Settings.getBoolean("CONFIG_map_filter_favorites", true);
    }

    /**
     * Whether to hide the categories under all for the venue category filter
     */
    public static boolean mapFilterCategories() {
        return Settings.getBoolean("CONFIG_map_filter_categories", true);
    }

    /**
     * Whether to show the the marker text in the details view to tap to go to the map
     */
    public static boolean actionbarShowVenueMapText() {
        return Settings.getBoolean("CONFIG_actionbar_show_venue_map_text", false);
    }

    /**
     * The maximum number of lines to display for collapsed text before revealing hidden content, default to 4
     *
     * @return The number of lines to show
     */
    public static int descriptionShowMoreMaxLines() {
        return Settings.getInt("CONFIG_description_show_more_max_lines", 4);
    }

    /**
     * Whether or not to show the details header subtitle
     */
    public static boolean showDetailsHeaderSubtitle() {
        return Settings.getBoolean("CONFIG_show_details_header_subtitle", true);
    }

    /**
     * Whether or not the voting module should be enabled
     */
    public static boolean votingEnabled() {
        return Settings.getBoolean("CONFIG_voting_enabled", false);
    }

    /**
     * The display type that the votes are associated with
     */
    public static String votingDetailDisplayType() {
        return Settings.getString("CONFIG_voting_detail_display_type", "et_voting");
    }

    /**
     * The user agent for the webview
     */
    public static String USERAGENT() {
        return Settings.getString("CONFIG_USER_AGENT");
    }

    /**
     * Use the viewport in the web view. Default is true
     */
    public static boolean webviewEnableViewport() {
        return Settings.getBoolean("CONFIG_webview_enable_viewport", true);
    }

    /**
     * Used to force the offline caching of a webview item. Offline caching improves the speed of interactions
     */
    public static boolean webviewForceOfflineCaching() {
        return Settings.getBoolean("CONFIG_webview_force_offline_caching", true);
    }

    /**
     * Whether we should open the pdf in the google drive
     */
    public static boolean webviewOpenPdfInGoogledrive() {
        return Settings.getBoolean("CONFIG_webview_open_pdf_in_googledrive", true);
    }

    /**
     * Allow for the opening of external web in a browser and not the webkit browser. Defaults to TRUE
     */
    public static boolean openInBrowserMenuOption() {
        return Settings.getBoolean("CONFIG_open_in_browser_menu_option", true);
    }

    /**
     * Search only events (subcategory list?). Default = true.
     */
    @Deprecated
    public static boolean enableEventSearch() {
        return Settings.getBoolean("CONFIG_enable_event_search", true);
    }

    /**
     * Search only index items (Category list?). Default = true.
     */
    @Deprecated
    public static boolean enableIndexSearch() {
        return Settings.getBoolean("CONFIG_enable_index_search", true);
    }

    /**
     * Search only venues. Default = true.
     */
    @Deprecated
    public static boolean enableVenueSearch() {
        return Settings.getBoolean("CONFIG_enable_venue_search", true);
    }

    /**
     * Search only attendees/speakers. Default = true.
     */
    @Deprecated
    public static boolean enableAttendeeSearch() {
        return Settings.getBoolean("CONFIG_enable_attendee_search", true);
    }

    /**
     * Whether or not to search by event_type category (NOTE: if true, uses 'category.name' instead of 'category.name AS title' for search output)
     * Using this CONFIG will default by default, to the old search, design is considering that it is a rare setting to use
     */
    @Deprecated
    public static boolean searchShowEventTypeCategory() {
        return Settings.getBoolean("CONFIG_search_show_event_type_category", false);
    }

    /**
     * Whether or not to search by EVENT category (NOTE: if true, uses 'category.name' instead of 'category.name AS title' for search output)
     * Using this CONFIG will default by default, to the old search, design is considering that it is a rare setting to use
     */
    @Deprecated
    public static boolean searchShowEventCategory() {
        return Settings.getBoolean("CONFIG_search_show_event_category", false);
    }

    /**
     * The minimum number of characters before a search is performed
     */
    @Deprecated
    public static int searchMinChar() {
        return Settings.getInt("CONFIG_search_min_char", 2);
    }

    /**
     * Enables the auto header for the participant list which shows the user photo and title, requires data.headline
     */
    public static boolean participantsEnableAutoheader() {
        return Settings.getBoolean("CONFIG_participants_enable_autoheader", true);
    }

    /**
     * Whether to randomize the ad image position and banner image position, V2 ads only
     */
    public static boolean randomizeAdBannerStartingPosition() {
        return Settings.getBoolean("CONFIG_randomize_ad_banner_starting_position", true);
    }

    /**
     * Index display types excluded for users who are not logged in
     */
    public static String[] excludedIndexDisplayTypesNonLoggedIn() {
        // The setting is a comma separated list of display types, split on ",".
        return Settings.getArray("CONFIG_excluded_index_display_types_non_logged_in", ",");
    }

    public static JSONArray createAccountFields() {
        return Settings.getJSONArray("CONFIG_create_account_fields");
    }

    /**
     * Displays the delay between each message when you send more than 1 message
     */
    public static int multiMessageDelaySeconds() {
        // The default is 5 seconds between messages.
        return Settings.getInt("CONFIG_multi_message_delay_seconds", 5);
    }

    public static boolean qrCodeScannerShowWelcomeScreen() {
        return Settings.getBoolean("CONFIG_qr_code_scanner_show_welcome_screen", false);
    }

    /**
     * The visibility of the login password text, default is TRUE
     */
    @Deprecated
    public static boolean loginPasswordVisibility() {
        // This reads CONFIG_login_v2_password_visibility, not a key named after the method.
        return Settings.getBoolean("CONFIG_login_v2_password_visibility", true);
    }

    /**
     * Representing a completely new attendee set up login when true,
     * Depends on attendee_last_name to be true as this determines how to "display" a user
     */
    public static boolean passwordlessLoginEnabled() {
        return Settings.getBoolean("CONFIG_passwordless_login_enabled", false);
    }

    public static boolean conflictFavoriteCheckEnabled() {
        // The key ends in _enable, while the method name says Enabled.
        return Settings.getBoolean("CONFIG_conflict_favorite_check_enable", false);
    }

    /**
     * Enables the leaderboard even if the user is not logged in.
     */
    public static boolean actionsForceLeaderboardEnabled() {
        return Settings.getBoolean("CONFIG_actions_force_leaderboard_enabled", false);
    }

    public static boolean introEnableSkipAll() {
        return Settings.getBoolean("CONFIG_intro_enable_skip_all", false);
    }

    /**
     * Enable google vision in our scanner
     */
    public static boolean barcodeScannerEnableGoogleVision() {
        return Settings.getBoolean("CONFIG_barcode_scanner_enable_google_vision", true);
    }

    /**
     * The min buffer size for audio in ms
     */
    public static int androidMediaPlayerMinBufferMs() {
        return Settings.getInt("CONFIG_android_media_player_min_buffer_ms", 2000);
    }

    /**
     * The min buffer size for audio in ms before playback after buffer
     */
    public static int androidMediaPlayerMinReBufferMs() {
        // The default rebuffer minimum (4000 ms) is twice the initial minimum (2000 ms). Nothing
        // here checks the two values against each other.
        return Settings.getInt("CONFIG_android_media_player_min_rebuffer_ms", 4000);
    }

    /**
     * The size of an audio segment in kb
     */
    public static int androidMediaPlayerAudioBufferSegmentSizeKB() {
        return Settings.getInt("CONFIG_android_media_player_audio_buffer_segment_size_KB", 64);
    }

    /**
     * The number of audio segments for an audio stream
     */
    public static int androidMediaPlayerAudioBufferSegmentCount() {
        // With both defaults, the audio buffer totals 64 KB × 32 segments = 2048 KB. Changing
        // either value scales the total.
        return Settings.getInt("CONFIG_android_media_player_audio_buffer_segment_count", 32);
    }

    /**
     * Whether the first yellow intro screen will have a negative button too
     *
     * @return Default FALSE
     */
    public static boolean introEnableBottomBarNegativeButton() {
        return Settings.getBoolean("CONFIG_intro_enable_bottom_bar_negative_button", false);
    }

    /**
     * The CONFIG to control which events are auto injected into the active feedbacks sets
     *
     * @return A list of positive event IDS parsed from the comma separated setting
     */
    public static List<Long> eventFeedbackInjectedFavorites() {
        // Reads a comma separated list of event ids and keeps only the positive numbers, in the
        // order given. For example "12,,0,-4,7,12" gives [12, 7, 12]. The empty entry, the zero
        // and the negative are dropped, and the repeated 12 is kept because nothing removes
        // duplicates. A new list is built on every call, so a caller can change the result without
        // affecting later calls.
        String ids = Settings.getString("CONFIG_event_feedback_injected_favorites", "");
        List<Long> injected = new ArrayList<>();
        // TextUtils.isEmpty is true for both null and "", so an unset or blank setting returns the
        // empty list, never null.
        if (TextUtils.isEmpty(ids)) {
            //do nothing
        } else {
            // String.split drops trailing empty strings, so "3,5," gives two entries. A leading or
            // inner empty entry, as in ",3" or "3,,5", still shows up as "" and is skipped by the
            // check below.
            String[] split = ids.split(",");
            for (String s : split) {
                if (!TextUtils.isEmpty(s)) {
                    // With null as the fallback, an entry that yields no number is rejected by the
                    // null check below instead of being added as some default id.
                    Long value = MathUtil.parseLong(s, null);
                    // The null check has to come first. Comparing a null Long with 0 would unbox
                    // it and throw NullPointerException. Zero and negative ids are never added.
                    if (value != null && value > 0) {
                        injected.add(value);
                    }
                }
            }
        }
        return injected;
    }

    public static boolean showPendingFeedbackFavoriteIcon() {
        return Settings.getBoolean("CONFIG_show_pending_feedback_favorite_icon", true);
    }

    /**
     * Whether or not to toggle the display of child events in the favorites
     */
    public static boolean favoritesShowChildEvents() {
        return Settings.getBoolean("CONFIG_favorites_show_child_events", true);
    }

    public static boolean accessRestrictionUserRolesEnabled() {
        return Settings.getBoolean("CONFIG_access_restriction_user_roles_enabled", false);
    }

    /**
     * Whether or not we're showing the vote counts on the poll list
     *
     * @return If true then the votes should be displayed, if false then the vote counts will be a total count
     */
    public static boolean pollDisplayVotingCount() {
        // The key is CONFIG_poll_show_votes_count, not a key named after the method.
        return Settings.getBoolean("CONFIG_poll_show_votes_count", true);
    }

    /**
     * Whether the feedback action is enabled in the game
     */
    public static boolean gameFeedbackActionEnabled() {
        // The key uses the actions_ prefix: CONFIG_actions_feedback_action_enabled.
        return Settings.getBoolean("CONFIG_actions_feedback_action_enabled", false);
    }

    /**
     * Whether the legacy search is enabled
     */
    public static boolean searchLegacyEnabled() {
        return Settings.getBoolean("CONFIG_search_legacy_enabled", true);
    }

    /**
     * Minimum amount of characters to search before automatic execution of search is run (default: 3)
     */
    public static int searchMinimumCharacterLength() {
        return Settings.getInt("CONFIG_search_minimum_character_length", 3);
    }

    /**
     * Float number describing how long should searcher wait before executing search after user stops typing
     */
    public static float searchAutomaticExecutionDelay() {
        // The value is read as a float; the default is 1.
        return Settings.getFloat("CONFIG_search_automatic_execution_delay", 1f);
    }

    public static Boolean showTermsAndConditionsEnabled() {
        // The key is CONFIG_settings_show_terms_conditions. The return type is the boxed Boolean,
        // unlike the other flags in this class.
        return Settings.getBoolean("CONFIG_settings_show_terms_conditions", false);
    }

    /**
     * Enable time zone setting in hybrid app
     */
    public static boolean enableHybridTimeZoneSetting() {
        return Settings.getBoolean("CONFIG_enable_hybrid_time_zone_setting", false);
    }

    /**
     * Size of the qr code
     * qrcode.js 'size' parameter
     */
    public static int qrCodeSize() {
        return Settings.getInt("CONFIG_qr_code_size", 50);
    }
}
