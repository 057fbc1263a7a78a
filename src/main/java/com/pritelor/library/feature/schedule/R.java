package com.pritelor.library.feature.schedule;

public final class R {

    private R() {
    }

    public static final class anim {
        public static int discover_slide_in_bottom = 2130771999;
        public static int discover_slide_out_bottom = 2130772000;
        public static int filters_slide_in_bottom = 2130772001;
        public static int filters_slide_out_bottom = 2130772002;

        private anim() {
        }
    }

    public static final class attr {
        public static int headerTitleTextSize = 2130969203;
        public static int headerTitleTextStyle = 2130969204;
        public static int heightRatio = 2130969206;
        public static int state_today = 2130969750;
        public static int widthRatio = 2130970005;

        private attr() {
        }
    }

    public static final class color {
        public static int activity_details_back_button_color = 2131099690;
        public static int activity_details_bottom_footer_background_color = 2131099691;
        public static int activity_details_bottom_footer_separator_color = 2131099692;
        public static int activity_details_deeplink_url_text_color = 2131099693;
        public static int activity_details_description_text_color = 2131099694;
        public static int activity_details_section_header_background_color = 2131099695;
        public static int activity_details_section_header_text_color = 2131099696;
        public static int activity_details_section_header_title_color = 2131099697;
        public static int activity_details_subtitle_color = 2131099698;
        public static int activity_details_title_color = 2131099699;
        public static int agenda_gap_cell_action_font_color = 2131099701;
        public static int agenda_gap_cell_border_color = 2131099702;
        public static int agenda_gap_cell_color = 2131099703;
        public static int agenda_gap_subtitle_font_color = 2131099704;
        public static int agenda_gap_time_font_color = 2131099705;
        public static int agenda_gap_title_font_color = 2131099706;
        public static int attendee_journey_activity_card_description_color = 2131099714;
        public static int attendee_journey_activity_card_subtitle_color = 2131099715;
        public static int attendee_journey_activity_card_title_color = 2131099716;
        public static int attendee_journey_activity_complete_button_background_color = 2131099717;
        public static int attendee_journey_activity_complete_button_border_color = 2131099718;
        public static int attendee_journey_activity_complete_button_text_color = 2131099719;
        public static int attendee_journey_activity_completed_status_color = 2131099720;
        public static int attendee_journey_activity_expired_status_color = 2131099721;
        public static int attendee_journey_activity_incomplete_status_color = 2131099722;
        public static int attendee_journey_activity_skip_button_background_color = 2131099723;
        public static int attendee_journey_activity_skip_button_border_color = 2131099724;
        public static int attendee_journey_activity_skip_button_text_color = 2131099725;
        public static int attendee_journey_activity_skipped_status_color = 2131099726;
        public static int attendee_journey_activity_undo_complete_button_background_color = 2131099727;
        public static int attendee_journey_activity_undo_complete_button_border_color = 2131099728;
        public static int attendee_journey_activity_undo_complete_button_text_color = 2131099729;
        public static int attendee_journey_card_bottom_border_color = 2131099730;
        public static int discover_container_background_color = 2131099884;
        public static int discover_container_show_more_button_text_color = 2131099885;
        public static int discover_container_subtitle_text_color = 2131099886;
        public static int discover_container_title_text_color = 2131099887;
        public static int discover_date_header_text_color = 2131099888;
        public static int discover_empty_button_background_color = 2131099890;
        public static int discover_empty_button_text_color = 2131099891;
        public static int discover_empty_subtitle_text_color = 2131099892;
        public static int discover_empty_title_text_color = 2131099893;
        public static int discover_entities_background_color = 2131099894;
        public static int discover_entities_subtitle_text_color = 2131099895;
        public static int discover_entities_title_text_color = 2131099896;
        public static int discover_expanded_view_close_button_tint_color = 2131099897;
        public static int discover_quick_links_dark_overlay_color = 2131099900;
        public static int discover_quick_links_font_color = 2131099901;
        public static int discover_session_bottom_divider_color = 2131099902;
        public static int discover_welcome_button_background_color = 2131099903;
        public static int discover_welcome_button_text_color = 2131099904;
        public static int discover_welcome_subtitle_text_color = 2131099905;
        public static int discover_welcome_title_text_color = 2131099906;
        public static int discover_welcome_transparency_layer_bottom_color = 2131099907;
        public static int discover_welcome_transparency_layer_top_color = 2131099908;
        public static int filter_icon_on_color = 2131099926;
        public static int filter_show_sessions_button_bg_color = 2131099928;
        public static int filters_apply_button_background = 2131099929;
        public static int filters_apply_button_text_color = 2131099930;
        public static int filters_background_color = 2131099931;
        public static int filters_button_color = 2131099932;
        public static int filters_checkbox_selected_color = 2131099933;
        public static int filters_checkbox_unselected_color = 2131099934;
        public static int filters_close_button_color = 2131099935;
        public static int filters_dark_gray = 2131099936;
        public static int filters_divider_color = 2131099937;
        public static int filters_expander_color_closed = 2131099939;
        public static int filters_expander_color_open = 2131099940;
        public static int filters_handle_border_color = 2131099941;
        public static int filters_light_gray = 2131099942;
        public static int filters_list_item_selected_color = 2131099943;
        public static int filters_list_item_text_color = 2131099944;
        public static int filters_list_item_unselected_color = 2131099945;
        public static int filters_list_select_all_text_color = 2131099946;
        public static int filters_navbar_title_color = 2131099947;
        public static int filters_pill_count_text_color = 2131099948;
        public static int filters_pill_selected_bg_color = 2131099949;
        public static int filters_pill_selected_border_color = 2131099950;
        public static int filters_pill_selected_text_color = 2131099951;
        public static int filters_pill_unselected_bg_color = 2131099952;
        public static int filters_pill_unselected_border_color = 2131099953;
        public static int filters_pill_unselected_text_color = 2131099954;
        public static int filters_primary_color = 2131099955;
        public static int filters_reset_text_color = 2131099956;
        public static int filters_secondary_color = 2131099957;
        public static int filters_section_header_background_color = 2131099958;
        public static int filters_section_header_text_color = 2131099959;
        public static int filters_slider_bg_bottom_color = 2131099962;
        public static int filters_slider_bg_top_color = 2131099963;
        public static int filters_slider_selected_handle_color = 2131099964;
        public static int filters_slider_selected_range_color = 2131099965;
        public static int filters_slider_unselected_handle_color = 2131099966;
        public static int filters_tertiary_color = 2131099967;
        public static int filters_time_slider_font_color = 2131099968;
        public static int locked_session_label_color = 2131100032;
        public static int schedule_filters_button_active_color = 2131100774;
        public static int schedule_filters_button_background_color = 2131100775;
        public static int schedule_filters_button_pressed_state_color = 2131100776;
        public static int schedule_filters_button_stroke_color = 2131100777;
        public static int schedule_filters_button_text_color = 2131100778;
        public static int schedule_tab_border_color = 2131100779;
        public static int schedule_tab_container_background_color = 2131100780;
        public static int schedule_tab_selected_background_color = 2131100781;
        public static int schedule_tab_selected_text_color = 2131100782;
        public static int schedule_tab_unselected_background_color = 2131100783;
        public static int schedule_tab_unselected_text_color = 2131100784;
        public static int schedule_v2_actions_divider_color = 2131100785;
        public static int schedule_v2_bg_color = 2131100786;
        public static int schedule_v2_calendar_bg_color = 2131100787;
        public static int schedule_v2_calendar_divider_color = 2131100788;
        public static int schedule_v2_calendar_selected_day_color = 2131100789;
        public static int schedule_v2_calendar_selected_day_text_color = 2131100790;
        public static int schedule_v2_calendar_unavailable_text_color = 2131100791;
        public static int schedule_v2_calendar_unselected_day_text_color = 2131100792;
        public static int schedule_v2_default_grey = 2131100793;
        public static int schedule_v2_empty_day_background_color = 2131100794;
        public static int schedule_v2_empty_day_subtitle_color = 2131100795;
        public static int schedule_v2_empty_day_title_color = 2131100796;
        public static int schedule_v2_empty_page_image_tint_color = 2131100797;
        public static int schedule_v2_empty_view_button_color = 2131100798;
        public static int schedule_v2_empty_view_subtitle_color = 2131100799;
        public static int schedule_v2_empty_view_title_color = 2131100800;
        public static int schedule_v2_featured_session_card_bg_color = 2131100801;
        public static int schedule_v2_featured_session_card_bg_color_gradient = 2131100802;
        public static int schedule_v2_light_grey = 2131100803;
        public static int schedule_v2_primary_color = 2131100804;
        public static int schedule_v2_recommended_session_card_bg_color = 2131100805;
        public static int schedule_v2_recommended_session_card_bg_color_gradient = 2131100806;
        public static int schedule_v2_secondary_color = 2131100807;
        public static int schedule_v2_section_header_bg_color = 2131100808;
        public static int schedule_v2_section_header_bg_color_gradient = 2131100809;
        public static int schedule_v2_section_header_text_color = 2131100810;
        public static int schedule_v2_session_card_bg_color = 2131100811;
        public static int schedule_v2_session_subtitle_text_color = 2131100812;
        public static int schedule_v2_session_thumbnail_bg_color = 2131100813;
        public static int schedule_v2_session_title_text_color = 2131100814;
        public static int schedule_v2_tab_bg_color = 2131100815;
        public static int schedule_v2_tab_bottom_divider_color = 2131100816;
        public static int schedule_v2_tab_container_bg_color = 2131100817;
        public static int schedule_v2_tab_selected_line_color = 2131100818;
        public static int schedule_v2_tab_selected_text_color = 2131100819;
        public static int schedule_v2_tab_unselected_text_color = 2131100820;
        public static int snackbar_action_label_color = 2131100878;
        public static int snackbar_background_color = 2131100879;
        public static int snackbar_icon_tint_color = 2131100880;
        public static int snackbar_text_color = 2131100881;
        public static int today_greeting_font_color = 2131100929;
        public static int today_header_background_color = 2131100930;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_details_deeplink_url_font = 2131165287;
        public static int activity_details_description_font = 2131165288;
        public static int activity_details_section_header_font = 2131165289;
        public static int activity_details_subtitle_font = 2131165290;
        public static int activity_details_title_font = 2131165291;
        public static int agenda_gap_card_elevation = 2131165292;
        public static int agenda_gap_card_padding = 2131165293;
        public static int agenda_gap_cell_border_width = 2131165294;
        public static int agenda_gap_subtitle_margin = 2131165295;
        public static int agenda_gap_subtitle_text_size = 2131165296;
        public static int agenda_gap_title_margin = 2131165297;
        public static int agenda_gap_title_text_size = 2131165298;
        public static int attendee_journey_activity_status_icon_font = 2131165300;
        public static int attendee_journey_checklist_activity_description_font = 2131165301;
        public static int attendee_journey_checklist_activity_image_height = 2131165302;
        public static int attendee_journey_checklist_activity_subtitle_font = 2131165303;
        public static int attendee_journey_checklist_activity_title_font = 2131165304;
        public static int attendee_journey_checklist_button_font = 2131165305;
        public static int attendee_journey_checklist_buttons_border_stroke = 2131165306;
        public static int attendee_journey_checklist_elevation_buttons = 2131165307;
        public static int attendee_journey_checklist_item_divider_width = 2131165308;
        public static int attendee_journey_details_view_button_size = 2131165309;
        public static int attendee_journey_empty_view_size = 2131165310;
        public static int discover_container_elevation = 2131165411;
        public static int discover_container_radius = 2131165412;
        public static int discover_container_show_more_button_text_font = 2131165413;
        public static int discover_container_subtitle_font = 2131165414;
        public static int discover_container_title_font = 2131165415;
        public static int discover_header_font = 2131165416;
        public static int discover_item_spacing = 2131165417;
        public static int discover_padding_large = 2131165418;
        public static int discover_padding_medium = 2131165419;
        public static int discover_padding_small = 2131165420;
        public static int discover_padding_smaller = 2131165421;
        public static int discover_padding_smallest = 2131165422;
        public static int discover_quick_links_corner_radius = 2131165423;
        public static int discover_quick_links_font = 2131165424;
        public static int discover_quick_links_height = 2131165425;
        public static int discover_quick_links_width_weight_when_scrollable = 2131165426;
        public static int discover_session_bottom_divider_height = 2131165427;
        public static int discover_welcome_subtitle_font = 2131165428;
        public static int discover_welcome_title_font = 2131165429;
        public static int filters_apply_button_margin = 2131165453;
        public static int filters_apply_button_text_size = 2131165454;
        public static int filters_counter_horizontal_padding = 2131165455;
        public static int filters_expander_image_width = 2131165456;
        public static int filters_header_section_height = 2131165457;
        public static int filters_list_fading_edge_length = 2131165458;
        public static int filters_list_item_text_size = 2131165459;
        public static int filters_list_item_vertical_padding = 2131165460;
        public static int filters_list_margin = 2131165461;
        public static int filters_pill_border_width = 2131165462;
        public static int filters_pill_elevation = 2131165463;
        public static int filters_pill_text_padding = 2131165464;
        public static int filters_pill_text_size = 2131165465;
        public static int filters_reset_button_padding = 2131165466;
        public static int filters_reset_button_text_size = 2131165467;
        public static int filters_section_header_text_size = 2131165468;
        public static int filters_slider_height = 2131165469;
        public static int filters_slider_time_vertical_margin = 2131165470;
        public static int filters_time_slider_time_text_size = 2131165471;
        public static int filters_time_slider_track_corner_radius = 2131165472;
        public static int schedule_filter_bar_margin = 2131166182;
        public static int schedule_filter_button_horizontal_margin = 2131166183;
        public static int schedule_filter_button_padding_large = 2131166184;
        public static int schedule_filter_button_padding_medium = 2131166185;
        public static int schedule_filter_button_padding_small = 2131166186;
        public static int schedule_filter_button_vertical_margin = 2131166187;
        public static int schedule_filters_button_border_radius = 2131166188;
        public static int schedule_filters_button_border_width = 2131166189;
        public static int schedule_filters_button_text_size = 2131166190;
        public static int schedule_tab_border_radius = 2131166191;
        public static int schedule_tab_border_stroke_width = 2131166192;
        public static int schedule_tab_margin_horizontal = 2131166193;
        public static int schedule_tab_margin_vertical = 2131166194;
        public static int schedule_tab_text_size = 2131166195;
        public static int schedule_v2_action_icon_height = 2131166196;
        public static int schedule_v2_action_progress_icon_size = 2131166197;
        public static int schedule_v2_action_view_row_height = 2131166198;
        public static int schedule_v2_calendar_day_of_week_text_size = 2131166199;
        public static int schedule_v2_calendar_day_selected_circle_size = 2131166200;
        public static int schedule_v2_calendar_day_text_size = 2131166201;
        public static int schedule_v2_calendar_end_padding = 2131166202;
        public static int schedule_v2_card_elevation = 2131166203;
        public static int schedule_v2_card_padding = 2131166204;
        public static int schedule_v2_card_spacing = 2131166205;
        public static int schedule_v2_date_cell_size = 2131166206;
        public static int schedule_v2_empty_day_horizontal_padding = 2131166207;
        public static int schedule_v2_empty_day_item_elevation = 2131166208;
        public static int schedule_v2_empty_day_subtitle_size = 2131166209;
        public static int schedule_v2_empty_day_text_spacing = 2131166210;
        public static int schedule_v2_empty_day_title_size = 2131166211;
        public static int schedule_v2_empty_day_vertical_padding = 2131166212;
        public static int schedule_v2_empty_page_image_max_height = 2131166213;
        public static int schedule_v2_featured_session_card_bg_gradient_angle = 2131166214;
        public static int schedule_v2_primary_text_size = 2131166215;
        public static int schedule_v2_recommended_session_card_bg_gradient_angle = 2131166216;
        public static int schedule_v2_secondary_text_size = 2131166217;
        public static int schedule_v2_section_header_height = 2131166218;
        public static int schedule_v2_section_header_padding = 2131166219;
        public static int schedule_v2_section_header_text_size = 2131166220;
        public static int schedule_v2_section_header_vertical_padding = 2131166221;
        public static int schedule_v2_session_item_spacing = 2131166222;
        public static int schedule_v2_session_item_subtitle_spacing = 2131166223;
        public static int schedule_v2_session_item_title_spacing = 2131166224;
        public static int schedule_v2_session_recommended_text_size = 2131166225;
        public static int schedule_v2_session_subtitle_text_size = 2131166226;
        public static int schedule_v2_session_thumbnail_left_padding = 2131166227;
        public static int schedule_v2_session_thumbnail_radius = 2131166228;
        public static int schedule_v2_session_thumbnail_size = 2131166229;
        public static int schedule_v2_session_title_text_size = 2131166230;
        public static int schedule_v2_tab_bottom_divider_height = 2131166231;
        public static int schedule_v2_tab_height = 2131166232;
        public static int schedule_v2_tab_selected_line_height = 2131166233;
        public static int schedule_v2_tab_text_size = 2131166234;
        public static int schedule_v2_tab_text_width_padding = 2131166235;
        public static int sponsorships_alt_text_padding = 2131166244;
        public static int sponsorships_alt_text_size = 2131166245;
        public static int today_carousel_card_max_width = 2131166267;
        public static int today_carousel_card_spacing = 2131166268;
        public static int today_carousel_card_width = 2131166269;
        public static int today_header_height = 2131166270;
        public static int today_list_item_spacing = 2131166271;
        public static int today_menu_item_padding = 2131166272;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int EntityPlaceholder = 2131230760;
        public static int attendee_journey_activity_available_status_icon = 2131230850;
        public static int attendee_journey_activity_completed_status_icon = 2131230851;
        public static int attendee_journey_activity_expired_status_icon = 2131230852;
        public static int attendee_journey_activity_skipped_status_icon = 2131230853;
        public static int attendee_journey_activity_undo_button_icon = 2131230854;
        public static int attendee_journey_empty_state_placeholder = 2131230855;
        public static int ellipse_with_dot = 2131230958;
        public static int ellipse_without_dot = 2131230959;
        public static int exhibitor1 = 2131230963;
        public static int exhibitor2 = 2131230964;
        public static int exhibitor3 = 2131230965;
        public static int filter_button_not_pressed_background = 2131230971;
        public static int filter_button_not_pressed_state = 2131230972;
        public static int filter_button_pressed_background = 2131230973;
        public static int filter_button_pressed_state = 2131230974;
        public static int filter_divider = 2131230975;
        public static int filters_layer_list_time_slider_thumb = 2131230982;
        public static int filters_selector_checkmark = 2131230984;
        public static int filters_shape_time_slider_range = 2131230985;
        public static int filters_shape_time_slider_track = 2131230986;
        public static int ic_agenda_login = 2131231000;
        public static int ic_back_arrow = 2131231003;
        public static int ic_checkmark_off = 2131231011;
        public static int ic_checkmark_on = 2131231012;
        public static int ic_clock = 2131231014;
        public static int ic_close_circle = 2131231016;
        public static int ic_close_filters = 2131231017;
        public static int ic_document_link = 2131231021;
        public static int ic_easy_filter_check = 2131231024;
        public static int ic_empty_agenda = 2131231025;
        public static int ic_filter = 2131231026;
        public static int ic_filter_on = 2131231027;
        public static int ic_filter_subcategory_toggle = 2131231028;
        public static int ic_location = 2131231037;
        public static int ic_session_thumbnail_placeholder = 2131231100;
        public static int ic_ticket_link = 2131231173;
        public static int ic_tune = 2131231174;
        public static int ic_url_link = 2131231175;
        public static int ic_watch_live = 2131231177;
        public static int schedule_v2_day_pager_selected = 2131231433;
        public static int schedule_v2_featured_session_background = 2131231434;
        public static int schedule_v2_gap_row_background = 2131231435;
        public static int schedule_v2_recommended_session_background = 2131231436;
        public static int schedule_v2_section_header_bg = 2131231437;
        public static int schedule_v2_session_divider = 2131231438;
        public static int schedule_v2_session_thumbnail_background = 2131231439;
        public static int speaker1 = 2131231454;
        public static int speaker2 = 2131231455;
        public static int speaker3 = 2131231456;
        public static int today_carousel_card_divider = 2131231470;
        public static int today_image_foreground = 2131231471;
        public static int today_list_item_divider = 2131231472;

        private drawable() {
        }
    }

    public static final class id {
        public static int action = 2131296304;
        public static int action_row = 2131296331;
        public static int action_search = 2131296332;
        public static int avr_action_container = 2131296362;
        public static int body = 2131296386;
        public static int btn_apply = 2131296402;
        public static int carousel = 2131296436;
        public static int check_box_select_all = 2131296450;
        public static int cl_filter_container = 2131296459;
        public static int cl_gap = 2131296460;
        public static int cl_sponsorship = 2131296462;
        public static int container_barrier = 2131296481;
        public static int content_container = 2131296484;
        public static int content_layout = 2131296487;
        public static int counter_text = 2131296494;
        public static int day_selector_divider = 2131296507;
        public static int divider_action_container = 2131296554;
        public static int ds_days = 2131296566;
        public static int empty_title = 2131296590;
        public static int ev_filters = 2131296610;
        public static int ev_schedule = 2131296613;
        public static int ev_sessions = 2131296615;
        public static int expandable_view = 2131296623;
        public static int expander = 2131296625;
        public static int filter_bar_scroll_view = 2131296645;
        public static int filter_bar_view = 2131296646;
        public static int filter_button = 2131296647;
        public static int filter_chip = 2131296648;
        public static int filters_reset_menu_item = 2131296649;
        public static int fl_section = 2131296667;
        public static int fl_tab_container = 2131296668;
        public static int greeting = 2131296734;
        public static int guideline_bottom = 2131296739;
        public static int guideline_end = 2131296740;
        public static int guideline_start = 2131296741;
        public static int guideline_top = 2131296742;
        public static int header = 2131296743;
        public static int header_panel = 2131296747;
        public static int iv_ad_image = 2131296799;
        public static int iv_location = 2131296806;
        public static int iv_session_status = 2131296811;
        public static int iv_session_thumbnail = 2131296812;
        public static int list = 2131296846;
        public static int ll_actions = 2131296852;
        public static int ll_check_list = 2131296853;
        public static int ll_filter_list = 2131296856;
        public static int ll_schedule_section_row_container = 2131296862;
        public static int mcv_schedule_tabs = 2131296917;
        public static int menu_item_settings = 2131296924;
        public static int ms_filter = 2131296952;
        public static int row_actions = 2131297101;
        public static int row_details = 2131297102;
        public static int rv_schedule = 2131297120;
        public static int rv_sessions = 2131297122;
        public static int section = 2131297154;
        public static int section_date = 2131297155;
        public static int section_title = 2131297158;
        public static int spacer = 2131297189;
        public static int sv_filter_list = 2131297237;
        public static int tab_bottom_divider = 2131297243;
        public static int thumb_drop_shadow = 2131297300;
        public static int thumb_fill = 2131297301;
        public static int thumb_outline = 2131297302;
        public static int time = 2131297312;
        public static int time_barrier = 2131297315;
        public static int title_text = 2131297322;
        public static int tl_schedule = 2131297323;
        public static int today_image = 2131297325;
        public static int toggle_image = 2131297327;
        public static int tv_alt_text = 2131297346;
        public static int tv_checked = 2131297349;
        public static int tv_day_of_month = 2131297352;
        public static int tv_day_of_week = 2131297353;
        public static int tv_empty_day_subtitle = 2131297359;
        public static int tv_empty_day_title = 2131297360;
        public static int tv_extra_phrase_label = 2131297361;
        public static int tv_filter_value = 2131297363;
        public static int tv_gap_action = 2131297364;
        public static int tv_gap_subtitle = 2131297365;
        public static int tv_gap_time = 2131297366;
        public static int tv_gap_title = 2131297367;
        public static int tv_section_header = 2131297391;
        public static int tv_section_title = 2131297392;
        public static int tv_session_date = 2131297393;
        public static int tv_session_status = 2131297394;
        public static int tv_session_subtitle = 2131297395;
        public static int tv_session_time = 2131297396;
        public static int tv_session_title = 2131297397;
        public static int tv_session_venue = 2131297398;
        public static int tv_title = 2131297404;
        public static int vp_schedule = 2131297467;

        private id() {
        }
    }

    public static final class integer {
        public static int discover_quick_links_font_weight = 2131361822;
        public static int schedule_v2_section_header_bg_color_gradient_angle = 2131361899;
        public static int schedule_v2_session_subtitle_text_style = 2131361900;
        public static int schedule_v2_session_title_text_style = 2131361901;
        public static int today_greeting_max_lines = 2131361913;

        private integer() {
        }
    }

    public static final class layout {
        public static int design_layout_tab_text = 2131492935;
        public static int expandable_view = 2131492965;
        public static int filters_chip_filter = 2131492971;
        public static int filters_flat_category_list = 2131492972;
        public static int filters_reset_action_layout = 2131492973;
        public static int filters_slider_filter = 2131492974;
        public static int filters_toggle_list = 2131492975;
        public static int filters_toggle_list_group = 2131492976;
        public static int filters_toggle_list_row = 2131492977;
        public static int fragment_filters = 2131492992;
        public static int fragment_schedule = 2131493024;
        public static int fragment_sessions = 2131493029;
        public static int fragment_today = 2131493036;
        public static int schedule_v2_day_pager_column = 2131493186;
        public static int schedule_v2_empty_day_row = 2131493187;
        public static int schedule_v2_gap_row = 2131493188;
        public static int schedule_v2_page_schedule = 2131493189;
        public static int schedule_v2_section_day_row = 2131493190;
        public static int schedule_v2_session_row = 2131493191;
        public static int schedule_v2_session_row_actions = 2131493192;
        public static int schedule_v2_session_row_details = 2131493193;
        public static int schedule_v2_sponsorship_row = 2131493194;
        public static int today_carousel_generic = 2131493229;
        public static int today_carousel_session = 2131493230;
        public static int today_carousel_temporal = 2131493231;
        public static int today_empty_row = 2131493232;
        public static int today_header = 2131493233;
        public static int today_section_day_row = 2131493234;

        private layout() {
        }
    }

    public static final class menu {
        public static int filter_menu = 2131623936;
        public static int search_menu = 2131623943;
        public static int today_menu = 2131623945;

        private menu() {
        }
    }

    public static final class plurals {
        public static int SEMANTICS_agenda_gap_subtitle = 2131755008;
        public static int SEMANTICS_filters_apply_button_text = 2131755009;
        public static int SEMANTICS_filters_selected_subcount_description = 2131755010;
        public static int SEMANTICS_filters_selected_subcount_text = 2131755011;
        public static int SEMANTICS_schedulev2_filters_apply_button_text = 2131755012;
        public static int agenda_gap_title_hours = 2131755013;
        public static int agenda_gap_title_minutes = 2131755014;
        public static int schedulev2_sessions_section_text = 2131755032;

        private plurals() {
        }
    }

    public static final class string {
        public static int API_attendee_journey_base_url = 2131886083;
        public static int CONFIG_schedule_v2_action_bar_layout = 2131886094;
        public static int CONFIG_schedule_v2_pages = 2131886095;
        public static int CONFIG_schedule_v2_session_status = 2131886096;
        public static int CONFIG_sponsorship_service_base_url = 2131886098;
        public static int SEMANTICS_agenda_gap_cell_action_text = 2131886125;
        public static int SEMANTICS_attendee_journey_complete_button_title = 2131886127;
        public static int SEMANTICS_attendee_journey_complete_success_message = 2131886128;
        public static int SEMANTICS_attendee_journey_completed_status = 2131886129;
        public static int SEMANTICS_attendee_journey_container_show_more_button_title = 2131886130;
        public static int SEMANTICS_attendee_journey_empty_subtitle = 2131886131;
        public static int SEMANTICS_attendee_journey_empty_title = 2131886132;
        public static int SEMANTICS_attendee_journey_expired_status = 2131886133;
        public static int SEMANTICS_attendee_journey_incomplete_status = 2131886134;
        public static int SEMANTICS_attendee_journey_show_more_button_title = 2131886135;
        public static int SEMANTICS_attendee_journey_skip_button_title = 2131886136;
        public static int SEMANTICS_attendee_journey_skip_success_message = 2131886137;
        public static int SEMANTICS_attendee_journey_skipped_status = 2131886138;
        public static int SEMANTICS_attendee_journey_undo_complete_button_title = 2131886139;
        public static int SEMANTICS_attendee_journey_undo_success_message = 2131886140;
        public static int SEMANTICS_discoverv2_container_show_more_button_title = 2131886147;
        public static int SEMANTICS_discoverv2_empty_button_title = 2131886148;
        public static int SEMANTICS_discoverv2_empty_subtitle = 2131886149;
        public static int SEMANTICS_discoverv2_empty_title = 2131886150;
        public static int SEMANTICS_document_link_action_text = 2131886151;
        public static int SEMANTICS_easy_filter_favorited_text = 2131886152;
        public static int SEMANTICS_easy_filter_featured_text = 2131886153;
        public static int SEMANTICS_easy_filter_private_meeting_text = 2131886154;
        public static int SEMANTICS_easy_filter_recommended_text = 2131886155;
        public static int SEMANTICS_easy_filter_registered_text = 2131886156;
        public static int SEMANTICS_filters_apply_button_text_all = 2131886161;
        public static int SEMANTICS_filters_apply_button_text_none = 2131886162;
        public static int SEMANTICS_filters_collapse_description = 2131886163;
        public static int SEMANTICS_filters_collapsed_description = 2131886164;
        public static int SEMANTICS_filters_empty_view_error_title = 2131886165;
        public static int SEMANTICS_filters_expand_description = 2131886166;
        public static int SEMANTICS_filters_expanded_description = 2131886167;
        public static int SEMANTICS_filters_menu_item_text_applied = 2131886168;
        public static int SEMANTICS_filters_menu_item_text_not_applied = 2131886169;
        public static int SEMANTICS_filters_reset = 2131886170;
        public static int SEMANTICS_filters_temporal_filter_subtitle = 2131886171;
        public static int SEMANTICS_filters_temporal_filter_timezone = 2131886172;
        public static int SEMANTICS_filters_title = 2131886173;
        public static int SEMANTICS_filters_view_error_subtitle = 2131886174;
        public static int SEMANTICS_schedule_easy_filters_title = 2131886226;
        public static int SEMANTICS_schedule_filters_title = 2131886227;
        public static int SEMANTICS_schedulev2_agenda_empty_day_subtitle = 2131886228;
        public static int SEMANTICS_schedulev2_agenda_empty_day_title = 2131886229;
        public static int SEMANTICS_schedulev2_agenda_empty_subtitle = 2131886230;
        public static int SEMANTICS_schedulev2_agenda_empty_title = 2131886231;
        public static int SEMANTICS_schedulev2_agenda_gap_filtered_list_title = 2131886232;
        public static int SEMANTICS_schedulev2_agenda_login_button_text = 2131886233;
        public static int SEMANTICS_schedulev2_agenda_login_required_empty_subtitle = 2131886234;
        public static int SEMANTICS_schedulev2_agenda_login_required_empty_title = 2131886235;
        public static int SEMANTICS_schedulev2_filtered_list_empty_subtitle = 2131886236;
        public static int SEMANTICS_schedulev2_filtered_list_empty_title = 2131886237;
        public static int SEMANTICS_schedulev2_filtered_list_title = 2131886238;
        public static int SEMANTICS_schedulev2_filters_apply_button_text_all = 2131886239;
        public static int SEMANTICS_schedulev2_filters_apply_button_text_none = 2131886240;
        public static int SEMANTICS_schedulev2_filters_select_all_title = 2131886241;
        public static int SEMANTICS_schedulev2_filters_session_category_title = 2131886242;
        public static int SEMANTICS_schedulev2_filters_temporal_title = 2131886243;
        public static int SEMANTICS_schedulev2_filters_title = 2131886244;
        public static int SEMANTICS_schedulev2_filters_venue_category_title = 2131886245;
        public static int SEMANTICS_schedulev2_schedule_empty_day_subtitle = 2131886246;
        public static int SEMANTICS_schedulev2_schedule_empty_day_title = 2131886247;
        public static int SEMANTICS_session_recommendation_reason = 2131886248;
        public static int SEMANTICS_ticket_link_action_text = 2131886250;
        public static int SEMANTICS_today_carousel_login_card_action_text = 2131886251;
        public static int SEMANTICS_today_carousel_login_card_body = 2131886252;
        public static int SEMANTICS_today_carousel_login_card_header = 2131886253;
        public static int SEMANTICS_today_carousel_schedule_card_action_text = 2131886254;
        public static int SEMANTICS_today_carousel_schedule_card_body = 2131886255;
        public static int SEMANTICS_today_carousel_schedule_card_header = 2131886256;
        public static int SEMANTICS_today_greeting_afternoon = 2131886257;
        public static int SEMANTICS_today_greeting_afternoon_name = 2131886258;
        public static int SEMANTICS_today_greeting_evening = 2131886259;
        public static int SEMANTICS_today_greeting_evening_name = 2131886260;
        public static int SEMANTICS_today_greeting_morning = 2131886261;
        public static int SEMANTICS_today_greeting_morning_name = 2131886262;
        public static int SEMANTICS_today_list_section_sign_in = 2131886263;
        public static int SEMANTICS_today_list_section_today_header = 2131886264;
        public static int SEMANTICS_today_list_section_tomorrow_header = 2131886265;
        public static int SEMANTICS_today_list_section_upcoming_sessions = 2131886266;
        public static int SEMANTICS_url_link_action_text = 2131886267;
        public static int SEMANTICS_watch_live_action_text = 2131886268;
        public static int activity_without_image_icon_description = 2131886327;
        public static int agenda_gap_content_description = 2131886333;
        public static int agenda_gap_title_minutes_and_hours = 2131886334;
        public static int agenda_gap_title_minutes_or_hours = 2131886335;
        public static int attendee_journey_activity_details_description_header = 2131886376;
        public static int attendee_journey_activity_undo_action_title = 2131886377;
        public static int attendee_journey_empty_state_content_description = 2131886378;
        public static int discover_expanded_view_close_button_text = 2131886552;
        public static int expansion_button_content_description = 2131886628;
        public static int not_selected_content_description = 2131886971;
        public static int proxy_session_status_default_error_msg = 2131887015;
        public static int schedule_day_selector_day_audible_pattern = 2131887092;
        public static int schedule_day_selector_day_of_month_format_pattern = 2131887093;
        public static int schedule_day_selector_day_of_week_format_pattern = 2131887094;
        public static int schedule_day_selector_today_audible_pattern = 2131887095;
        public static int schedule_empty_view_empty_subtitle = 2131887096;
        public static int schedule_empty_view_empty_title = 2131887097;
        public static int schedule_empty_view_error_subtitle = 2131887098;
        public static int schedule_empty_view_error_title = 2131887099;
        public static int schedule_empty_view_filtered_subtitle = 2131887100;
        public static int schedule_empty_view_filtered_title = 2131887101;
        public static int schedule_section_day_format_pattern = 2131887112;
        public static int schedule_title_month_format_pattern = 2131887113;
        public static int schedule_version = 2131887114;
        public static int schedulev2_tab_title_agenda = 2131887115;
        public static int schedulev2_tab_title_schedule = 2131887116;
        public static int select_all_checkbox_content_description = 2131887132;
        public static int selected_content_description = 2131887135;
        public static int selected_tab_content_description = 2131887136;
        public static int today_image_height_ratio = 2131887296;

        private string() {
        }
    }

    public static final class style {
        public static int FilterButton_Theme = 2131951920;
        public static int Filter_Theme = 2131951919;
        public static int Filters = 2131951921;
        public static int Filters_ApplyButton = 2131951922;
        public static int Filters_CheckListItem = 2131951923;
        public static int Filters_Chip = 2131951924;
        public static int Filters_ChipCounter = 2131951925;
        public static int Filters_ChipFilterTitle = 2131951926;
        public static int Filters_ChipTitle = 2131951927;
        public static int Filters_FilterCheckList = 2131951928;
        public static int Filters_FilterItem = 2131951929;
        public static int Filters_FilterItemGroup = 2131951930;
        public static int Filters_FilterList = 2131951931;
        public static int Filters_FilterTitle = 2131951932;
        public static int Filters_FlatCategoryFilter = 2131951933;
        public static int Filters_ResetMenuButton = 2131951934;
        public static int Filters_ScrollView = 2131951935;
        public static int Filters_SelectAll = 2131951936;
        public static int Filters_TimeSlider = 2131951937;
        public static int Filters_TimeSliderLabel = 2131951938;
        public static int Schedule = 2131952025;
        public static int Schedule_DaySelector = 2131952026;
        public static int Schedule_DaySelectorItem = 2131952027;
        public static int Schedule_DaySelectorItem_Cell = 2131952028;
        public static int Schedule_DaySelectorItem_DayOfMonthText = 2131952029;
        public static int Schedule_DaySelectorItem_DayOfWeekText = 2131952030;
        public static int Schedule_EmptyDayItem = 2131952031;
        public static int Schedule_EmptyDayItem_Cell = 2131952032;
        public static int Schedule_EmptyDayItem_Text = 2131952033;
        public static int Schedule_EmptyDayItem_Text_Subtitle = 2131952034;
        public static int Schedule_EmptyDayItem_Text_Title = 2131952035;
        public static int Schedule_GapCard = 2131952036;
        public static int Schedule_GapCard_Cell = 2131952037;
        public static int Schedule_GapCard_Text = 2131952038;
        public static int Schedule_GapCard_Text_Action = 2131952039;
        public static int Schedule_GapCard_Text_Subtitle = 2131952040;
        public static int Schedule_GapCard_Text_Title = 2131952041;
        public static int Schedule_SectionHeader = 2131952042;
        public static int Schedule_SectionHeaderItem = 2131952043;
        public static int Schedule_SessionCard = 2131952044;
        public static int Schedule_SessionCard_Actions = 2131952045;
        public static int Schedule_SessionCard_Cell = 2131952046;
        public static int Schedule_SessionCard_Text = 2131952047;
        public static int Schedule_SessionCard_Text_ExtraPhrase = 2131952048;
        public static int Schedule_SessionCard_Text_Subtitle = 2131952049;
        public static int Schedule_SessionCard_Text_Title = 2131952050;
        public static int Schedule_TabLayout = 2131952051;
        public static int Schedule_TabLayout_Text = 2131952052;
        public static int Sponsorships = 2131952115;
        public static int Sponsorships_SponsorshipsItem = 2131952116;
        public static int Sponsorships_SponsorshipsItem_AltText = 2131952117;
        public static int Sponsorships_SponsorshipsItem_Cell = 2131952118;
        public static int Sponsorships_SponsorshipsItem_Image = 2131952119;
        public static int Theme_Eb_Design_Today = 2131952296;
        public static int Today = 2131952486;
        public static int Today_Header = 2131952487;
        public static int Today_Header_Carousel = 2131952488;
        public static int Today_Header_Carousel_Body = 2131952489;
        public static int Today_Header_Carousel_Card = 2131952490;
        public static int Today_Header_Carousel_Header = 2131952491;
        public static int Today_Header_Greeting = 2131952492;
        public static int Today_List = 2131952493;
        public static int Today_List_Section = 2131952494;
        public static int Today_List_Section_Date = 2131952495;
        public static int Today_List_Section_Empty = 2131952496;
        public static int Today_List_Section_Empty_Title = 2131952497;
        public static int Today_List_Section_Title = 2131952498;

        private style() {
        }
    }

    public static final class styleable {
        public static int ExpandableView_headerTitleTextSize = 0;
        public static int ExpandableView_headerTitleTextStyle = 1;
        public static int ScreenRatioSpace_heightRatio = 0;
        public static int ScreenRatioSpace_widthRatio = 1;
        public static int day_selector_state_today = 0;
        public static int[] ExpandableView = {R.attr.headerTitleTextSize, R.attr.headerTitleTextStyle};
        public static int[] ScreenRatioSpace = {R.attr.heightRatio, R.attr.widthRatio};
        public static int[] day_selector = {R.attr.state_today};

        private styleable() {
        }
    }
}
