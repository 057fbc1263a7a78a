-- Sample event database (the schedule database of one event), shipped as the asset
-- src/main/assets/databases/sample.sqlite (event code "sample") that ScheduleDatabaseAssetUseCase copies at first start.
-- Made from this file with: sqlite3 src/main/assets/databases/sample.sqlite < src/main/sql/sample_event.sql

CREATE TABLE info (serial INTEGER PRIMARY KEY, db_version INTEGER);
INSERT INTO info VALUES (1, 1);

CREATE TABLE settings_kv (key TEXT PRIMARY KEY, value TEXT, default_value TEXT);
INSERT INTO settings_kv VALUES ('SEMANTICS_venues_title', 'Venues', NULL);
INSERT INTO settings_kv VALUES ('CONFIG_login_magic_link_enabled', '1', NULL);
INSERT INTO settings_kv VALUES ('CONFIG_force_detail_event_view', '1', NULL);
INSERT INTO settings_kv VALUES ('CONFIG_add_favorite_to_feedback', '1', NULL);
INSERT INTO settings_kv VALUES ('CONFIG_settings_show_analytics_optin', '1', NULL);
INSERT INTO settings_kv VALUES ('CONFIG_settings_show_analytics_track_user_id', '1', NULL);
INSERT INTO settings_kv VALUES ('CONFIG_settings_show_terms_conditions', '1', NULL);
INSERT INTO settings_kv VALUES ('SEMANTICS_settings_terms_conditions_text', 'Using this guide means accepting the event''s terms of use.', NULL);
INSERT INTO settings_kv VALUES ('CONFIG_enable_hybrid_time_zone_setting', '1', NULL);
INSERT INTO settings_kv VALUES ('CONFIG_attendees_enable_profile_editing', '1', NULL);
INSERT INTO settings_kv VALUES ('CONFIG_about_sections', '[{"type":"info_image"}, {"type":"sendfeedback"}, {"type":"tellafriend"}, {"type":"view_terms_of_service"}, {"type":"url","title":"Event website","url":"https://localhost:8080/event"}, {"type":"info_text"}]', NULL);
INSERT INTO settings_kv VALUES ('INFO_info_text', 'The sample event: two days of sessions in the Main Hall.', NULL);
INSERT INTO settings_kv VALUES ('INFO_info_feedback_email', 'feedback@example.com', NULL);
INSERT INTO settings_kv VALUES ('INFO_info_feedback_subject', 'Feedback on {:app_name:}', NULL);
INSERT INTO settings_kv VALUES ('INFO_info_feedback_body', 'Hello,', NULL);
-- Beacons (a stand-in scanner, see the README) and the foot-fall tracking of their visits, posted to the stand-in server
INSERT INTO settings_kv VALUES ('CONFIG_beacon_all_enable', '1', NULL);
INSERT INTO settings_kv VALUES ('CONFIG_indoor_footfall_tracking_enabled', '1', NULL);
INSERT INTO settings_kv VALUES ('CONFIG_indoor_footfall_track_url', 'https://localhost:8080/indoor/track', NULL);
INSERT INTO settings_kv VALUES ('SEMANTICS_mapregion_button_name_multiple_maps', 'Change map', NULL);

CREATE TABLE screen (path TEXT, title TEXT, unique_params TEXT, uri_params TEXT, tabs TEXT);
INSERT INTO screen VALUES ('/venues', 'SEMANTICS_venues_title|Venues', NULL, NULL, NULL);
INSERT INTO screen VALUES ('/settings', 'Settings', NULL, NULL, NULL);
INSERT INTO screen VALUES ('/about', 'About', NULL, NULL, NULL);
INSERT INTO screen VALUES ('/action_links', 'Explore', NULL, NULL, NULL);

CREATE TABLE navigation_section (serial INTEGER PRIMARY KEY, name TEXT, pinned INTEGER, device TEXT, sort_order INTEGER);
INSERT INTO navigation_section VALUES (1, 'Event', 0, NULL, 1);
INSERT INTO navigation_section VALUES (2, 'Staff', 0, NULL, 2);

CREATE TABLE navigation (serial INTEGER PRIMARY KEY, navigation_section_ref INTEGER, icon TEXT, title TEXT,
    link_url TEXT, options TEXT, device TEXT, sort_order INTEGER);
INSERT INTO navigation VALUES (1, 1, 'nav_chat', 'Inbox', '/inbox', NULL, NULL, 1);
INSERT INTO navigation VALUES (2, 1, 'nav_directions', 'Venues', '/venues?default_selection=1', NULL, NULL, 2);
INSERT INTO navigation VALUES (3, 1, 'nav_checklist', 'Feedback', '/feedback', NULL, NULL, 3);
INSERT INTO navigation VALUES (4, 2, 'nav_checklist', 'Staff only', '/settings', NULL, NULL, 4);
INSERT INTO navigation VALUES (5, 1, 'nav_chat', 'Log in', '/login', NULL, NULL, 5);
INSERT INTO navigation VALUES (6, 1, 'nav_chat', 'Log out', '/logout', NULL, NULL, 6);
INSERT INTO navigation VALUES (7, 1, 'nav_profile', 'My profile', '/my_profile', NULL, NULL, 7);
INSERT INTO navigation VALUES (8, 1, 'nav_checklist', 'Explore', '/action_links', NULL, NULL, 8);
INSERT INTO navigation VALUES (9, 1, 'nav_chat', 'About', '/about', NULL, NULL, 9);
INSERT INTO navigation VALUES (10, 1, 'nav_chat', 'Notifications', '/push_inbox', NULL, NULL, 10);
-- The event's surveys (SurveysMenuItemVH adds obj_types=event and the event code)
INSERT INTO navigation VALUES (11, 1, 'nav_checklist', 'Surveys', '/surveys', NULL, NULL, 11);
-- The Discover screen of the stand-in server's sequence "home" (its containers, quick links and checklist)
INSERT INTO navigation VALUES (12, 1, 'nav_checklist', 'Discover', '/discoverv2_sequence?id=home', NULL, NULL, 12);
-- The attendees of the attendee DB (/attendees: its categories, then a category's attendees)
INSERT INTO navigation VALUES (31, 1, 'nav_profile', 'Attendees', '/attendees', NULL, NULL, 31);
-- The schedule (ScheduleModule's /schedulev2, aliased /schedule): the days' sessions, My Agenda and the filters
INSERT INTO navigation VALUES (32, 1, 'nav_checklist', 'Schedule', '/schedule', NULL, NULL, 14);
-- The favourite sessions (/favorites, FavoriteSessionListFragment), with the ad banners of the page "favorites"
INSERT INTO navigation VALUES (36, 1, 'nav_checklist', 'My favourites', '/favorites', NULL, NULL, 20);
-- The private social network's feed (/psn: the attendees' posts, a post's comments and likes, the feed of a #tag)
INSERT INTO navigation VALUES (33, 1, 'nav_chat', 'Social', '/psn', NULL, NULL, 33);
-- The sessions list (/sessions): every session by day, narrowed by the action bar's search
INSERT INTO navigation VALUES (40, 1, 'nav_checklist', 'Sessions', '/sessions', NULL, NULL, 15);
-- Search and Today: the sessions found by a word of their name (/search, the action bar's search);
-- the greeting, the agenda's sessions on now and the agenda of today and tomorrow (/today)
INSERT INTO navigation VALUES (60, 1, 'nav_checklist', 'Search', '/search', NULL, NULL, 16);
INSERT INTO navigation VALUES (61, 1, 'nav_checklist', 'Today', '/today', NULL, NULL, 13);

-- Action links (feature tiles) of a navigation page: its links, grouped in sections, under a parent link or at the top
CREATE TABLE action_link_section (serial INTEGER PRIMARY KEY, title TEXT, sort_order INTEGER);
INSERT INTO action_link_section VALUES (1, 'Explore the event', 1);
INSERT INTO action_link_section VALUES (2, 'Help', 2);
CREATE TABLE action_link (serial INTEGER PRIMARY KEY, navigation_page_ref INTEGER, parent_ref INTEGER, section_ref INTEGER,
    type TEXT, title TEXT, subtitle TEXT, icon_url TEXT, link_url TEXT, enabled INTEGER, device TEXT, sort_order INTEGER);
INSERT INTO action_link VALUES (1, 0, NULL, 1, NULL, 'Venues', 'Rooms and halls', NULL, '/venues', 1, NULL, 1);
INSERT INTO action_link VALUES (2, 0, NULL, 1, NULL, 'Session feedback', NULL, NULL, '/feedback', 1, NULL, 2);
INSERT INTO action_link VALUES (3, 0, NULL, 1, NULL, 'Floor plan', 'On tablets', NULL, '/venues', 1, 'tablet', 3);
INSERT INTO action_link VALUES (4, 0, NULL, 2, NULL, 'Event website', NULL, NULL, 'https://localhost:8080/event', 1, NULL, 1);
INSERT INTO action_link VALUES (5, 0, NULL, 2, NULL, 'Live stream', 'Starts with the keynote', NULL, '/web?url=https://localhost:8080/live', 0, NULL, 2);
INSERT INTO action_link VALUES (6, 0, NULL, 2, NULL, 'Keynote podcast', 'Listen again', NULL, 'https://localhost:8080/media/keynote.mp3', 1, NULL, 3);

CREATE TABLE navigation_roles (id INTEGER PRIMARY KEY, navigation_id INTEGER, role_id INTEGER);
INSERT INTO navigation_roles VALUES (1, 4, 7);

CREATE TABLE venue (serial INTEGER PRIMARY KEY, name TEXT, subtitle TEXT, address_street TEXT, address_city TEXT,
    address_province TEXT, address_country TEXT, address_zip TEXT, gps_lat REAL, gps_long REAL,
    picture_url TEXT, picture_big_url TEXT, parent_ref INTEGER, venue_main_ref INTEGER, venue_category_ref INTEGER,
    top_filter_ref INTEGER, min_zoom INTEGER, max_zoom INTEGER, name_index TEXT, original_serial INTEGER,
    details_display_type TEXT);
INSERT INTO venue (serial, name, address_street, address_city, gps_lat, gps_long, venue_category_ref) VALUES (1, 'Main Hall', '1 Harbour Road', 'Amsterdam', 52.3702, 4.8903, 1);
INSERT INTO venue (serial, name, address_street, address_city, gps_lat, gps_long, venue_category_ref) VALUES (2, 'Workshop Room', '1 Harbour Road', 'Amsterdam', 52.3706, 4.8911, 1);

CREATE TABLE venue_category (serial INTEGER PRIMARY KEY, name TEXT, parent_ref INTEGER, picture_url TEXT, sort_order INTEGER);
INSERT INTO venue_category (serial, name, sort_order) VALUES (1, 'Rooms', 1);

-- Maps and places: the park's tent (venue 3, category Outdoor), the two map regions of the event (the map opens the
-- first; its header offers the regions list) and the venues on each region's map
INSERT INTO venue (serial, name, address_street, address_city, gps_lat, gps_long, venue_category_ref) VALUES (3, 'Harbour Tent', '5 Harbour Park', 'Amsterdam', 52.3781, 4.9002, 2);
INSERT INTO venue_category (serial, name, sort_order) VALUES (2, 'Outdoor', 2);
CREATE TABLE map_region (serial INTEGER PRIMARY KEY, name TEXT, subtitle TEXT, tiles_url TEXT, gps_lat REAL, gps_long REAL,
    zoom_level REAL, show_main_map INTEGER, min_zoom TEXT, max_zoom TEXT, sort_order INTEGER, ocean_map INTEGER,
    is_deep_map INTEGER, deep_map_centre_id TEXT);
INSERT INTO map_region VALUES (1, 'Conference Centre', 'Ground floor', NULL, 52.3704, 4.8907, 17, 1, '15', '20', 1, 0, 0, NULL);
INSERT INTO map_region VALUES (2, 'Harbour Park', NULL, NULL, 52.3781, 4.9002, 16, 1, '14', '19', 2, 0, 0, NULL);
CREATE TABLE venue_map_region_links (venue INTEGER, map_region INTEGER);
INSERT INTO venue_map_region_links VALUES (1, 1);
INSERT INTO venue_map_region_links VALUES (2, 1);
INSERT INTO venue_map_region_links VALUES (3, 2);

CREATE TABLE event_type (serial INTEGER PRIMARY KEY, name TEXT, name_last TEXT, subtitle TEXT, picture_url TEXT,
    picture_big_url TEXT, left_image_url TEXT, top_right_image_url TEXT, top_filter_ref INTEGER, favoritable INTEGER,
    details_display_type TEXT, display_style TEXT, event_count INTEGER, name_index TEXT, secret_word TEXT,
    sort_order INTEGER, venue_ref INTEGER, original_serial INTEGER);
INSERT INTO event_type (serial, name, name_last, subtitle, favoritable, event_count, details_display_type) VALUES (1, 'Ada Lovelace', 'Lovelace', 'Analytical Engines Ltd', 1, 1, 'et');
INSERT INTO event_type (serial, name, name_last, subtitle, favoritable, event_count) VALUES (2, 'Alan Turing', 'Turing', 'Bletchley Park', 1, 1);

CREATE TABLE event (serial INTEGER PRIMARY KEY, name TEXT, subtitle TEXT, time_start TEXT, time_stop TEXT,
    time_display TEXT, venue INTEGER, event_type INTEGER, picture_url TEXT, picture_big_url TEXT, left_image_url TEXT,
    top_right_image_url TEXT, top_filter_ref INTEGER, show_whatson INTEGER, favoritable INTEGER,
    registration_requirement INTEGER, is_tba INTEGER, group_event INTEGER, original_serial INTEGER,
    details_display_type TEXT, display_style TEXT, rank INTEGER, sort_order INTEGER, name_index TEXT,
    access_restriction TEXT, access_effect TEXT, related_events TEXT, message TEXT, reason TEXT);
INSERT INTO event (serial, name, subtitle, time_start, time_stop, venue, favoritable, details_display_type) VALUES (1, 'Opening Keynote', 'Welcome to the event', '2026-05-04 09:00:00', '2026-05-04 10:00:00', 1, 1, 'e');
INSERT INTO event (serial, name, subtitle, time_start, time_stop, venue, favoritable, details_display_type) VALUES (2, 'Hands-on Workshop', 'Bring a laptop', '2026-05-04 11:00:00', '2026-05-04 12:30:00', 2, 1, 'e');
INSERT INTO event (serial, name, subtitle, time_start, time_stop, venue, favoritable, details_display_type) VALUES (3, 'Closing Panel', 'Questions from the floor', '2026-05-04 16:00:00', '2026-05-04 17:00:00', 1, 1, 'e');

CREATE TABLE event_event_type_links (event INTEGER, event_type INTEGER, entity_ref INTEGER, sponsor INTEGER);
INSERT INTO event_event_type_links VALUES (1, 1, NULL, NULL);
INSERT INTO event_event_type_links VALUES (2, 2, NULL, NULL);
INSERT INTO event_event_type_links VALUES (3, 1, NULL, NULL);
INSERT INTO event_event_type_links VALUES (3, 2, NULL, NULL);

CREATE TABLE type (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE type_event_links (type_id INTEGER, event_id INTEGER);

CREATE TABLE entity (serial INTEGER PRIMARY KEY, name TEXT, sort_order INTEGER);
CREATE TABLE event_type_category (serial INTEGER PRIMARY KEY, name TEXT, parent_ref INTEGER, sort_order INTEGER);
CREATE TABLE event_type_event_type_category_links (event_type INTEGER, event_type_category INTEGER, group_name TEXT);

-- The sections of the detail screens by details display type (v venue, e session; speakers, et, have none and
-- show the default sections); a row of style 'tab' would start a tab.
CREATE TABLE details_display (serial INTEGER PRIMARY KEY, type TEXT, title TEXT, style TEXT, data_extension_key TEXT,
    options TEXT, sort_order INTEGER);
INSERT INTO details_display VALUES (1, 'v', NULL, 'header', NULL, NULL, 1);
INSERT INTO details_display VALUES (2, 'v', 'Sessions', 'events', NULL, NULL, 2);
INSERT INTO details_display VALUES (3, 'e', NULL, 'header', NULL, NULL, 1);
INSERT INTO details_display VALUES (4, 'e', NULL, 'favorite', NULL, NULL, 2);
-- ScheduleModule's session_info section: the session's time and its action buttons
INSERT INTO details_display VALUES (50, 'e', NULL, 'session_info', NULL, NULL, 2);
INSERT INTO details_display VALUES (5, 'e', 'About', 'description_show_more', 'description', NULL, 3);
INSERT INTO details_display VALUES (6, 'e', 'Speakers', 'event_types', NULL, NULL, 4);
INSERT INTO details_display VALUES (7, 'e', 'My notes', 'notes', NULL, NULL, 5);
INSERT INTO details_display VALUES (8, 'v', 'My notes', 'notes', NULL, NULL, 3);
INSERT INTO details_display VALUES (9, 'e', 'Feedback', 'feedback', 'feedback', NULL, 6);
INSERT INTO details_display VALUES (11, 'e', 'Documents', 'documents', 'document', NULL, 8);
-- The session's surveys (SurveyDetailsSection): opens /surveys?type=session&id=SERIAL
INSERT INTO details_display VALUES (10, 'e', NULL, 'survey', NULL, NULL, 7);
-- Ada Lovelace's details (et): the interest button (InterestsModule's section) under the header
INSERT INTO details_display VALUES (12, 'et', NULL, 'header', NULL, NULL, 1);
INSERT INTO details_display VALUES (13, 'et', NULL, 'interest', NULL, NULL, 2);
INSERT INTO details_display VALUES (14, 'et', 'Sessions', 'events', NULL, NULL, 3);

CREATE TABLE data_extensions (serial INTEGER PRIMARY KEY, table_name TEXT, serial_ref INTEGER, key TEXT, value TEXT,
    title TEXT, subtitle TEXT, link TEXT, picture_url TEXT, sort_order INTEGER);
INSERT INTO data_extensions VALUES (1, 'e', 1, 'description', 'The day opens with the plans for the year.', NULL, NULL, NULL, NULL, 1);
INSERT INTO data_extensions VALUES (2, 'e', 3, 'description', 'The speakers answer the questions of the day.', NULL, NULL, NULL, NULL, 1);
INSERT INTO data_extensions VALUES (3, 'e', 1, 'feedback', '1', NULL, NULL, NULL, NULL, 1);
INSERT INTO data_extensions VALUES (20, 'e', 1, 'document', '{"name": "Keynote slides", "url": "https://localhost:8080/documents/keynote.pdf", "size": "2048"}', NULL, NULL, NULL, NULL, 1);

-- The feedback question sets that a data extension of style 'feedback' names (set 1: the keynote's)
CREATE TABLE feedback_question (serial INTEGER PRIMARY KEY, set_ref INTEGER, type TEXT, required INTEGER,
    parent_ref INTEGER, sort_order INTEGER, question TEXT, answers TEXT, min INTEGER, max INTEGER);
INSERT INTO feedback_question VALUES (1, 1, 'number', 1, NULL, 1, 'How was the session?', NULL, 1, 5);
INSERT INTO feedback_question VALUES (2, 1, 'single', 0, NULL, 2, 'How long should it be?', '["Shorter","As it was","Longer"]', NULL, NULL);
INSERT INTO feedback_question VALUES (3, 1, 'description', 0, NULL, 3, 'What should we change?', NULL, NULL, NULL);

-- The schedule (ScheduleModule's DefaultLocalDataSource): sessions on two days, their types, categories under
-- top filters, venue categories and the link actions' data extensions.
INSERT INTO event (serial, name, subtitle, time_start, time_stop, venue, favoritable, details_display_type, rank) VALUES (4, 'Design Sprint', 'From sketch to prototype', '2026-05-05 09:30:00', '2026-05-05 11:00:00', 2, 1, 'e', 1);
INSERT INTO event (serial, name, subtitle, time_start, time_stop, venue, favoritable, details_display_type) VALUES (5, 'Community Lunch', 'Meet the speakers', '2026-05-05 12:00:00', '2026-05-05 13:00:00', 1, 1, 'e');

INSERT INTO type VALUES (1, 'Session');
INSERT INTO type VALUES (2, 'Private Session');
INSERT INTO type VALUES (3, 'Locked Session');
CREATE TABLE type_definition (type_id INTEGER, table_name TEXT);
INSERT INTO type_definition VALUES (1, 'event');
INSERT INTO type_definition VALUES (2, 'event');
INSERT INTO type_definition VALUES (3, 'event');
INSERT INTO type_event_links VALUES (1, 1);
INSERT INTO type_event_links VALUES (1, 2);
INSERT INTO type_event_links VALUES (1, 3);
INSERT INTO type_event_links VALUES (1, 4);
INSERT INTO type_event_links VALUES (1, 5);

CREATE TABLE top_filter (serial INTEGER PRIMARY KEY, name TEXT, sort_order INTEGER);
INSERT INTO top_filter VALUES (1, 'Tracks', 1);
CREATE TABLE event_category (serial INTEGER PRIMARY KEY, name TEXT, parent_ref INTEGER, picture_url TEXT,
    top_filter_ref INTEGER, show_in_filters INTEGER, filter_priority INTEGER, sort_order INTEGER);
INSERT INTO event_category VALUES (1, 'Business', NULL, NULL, 1, 1, 1, 1);
INSERT INTO event_category VALUES (2, 'Technology', NULL, NULL, 1, 1, 2, 2);
INSERT INTO event_category VALUES (3, 'Design', 2, NULL, 1, 1, 3, 3);
CREATE TABLE event_category_closure (parent_ref INTEGER, child_ref INTEGER, depth INTEGER);
INSERT INTO event_category_closure VALUES (1, 1, 0);
INSERT INTO event_category_closure VALUES (2, 2, 0);
INSERT INTO event_category_closure VALUES (3, 3, 0);
INSERT INTO event_category_closure VALUES (2, 3, 1);
CREATE TABLE event_event_category_links (event INTEGER, event_category INTEGER);
INSERT INTO event_event_category_links VALUES (1, 1);
INSERT INTO event_event_category_links VALUES (2, 2);
INSERT INTO event_event_category_links VALUES (3, 1);
INSERT INTO event_event_category_links VALUES (4, 3);
INSERT INTO event_event_category_links VALUES (5, 1);
CREATE TABLE venue_category_closure (parent_ref INTEGER, child_ref INTEGER, depth INTEGER);
INSERT INTO venue_category_closure VALUES (1, 1, 0);
INSERT INTO venue_category_closure VALUES (2, 2, 0);
CREATE TABLE venue_venue_category_links (venue INTEGER, venue_category INTEGER);
INSERT INTO venue_venue_category_links VALUES (1, 1);
INSERT INTO venue_venue_category_links VALUES (2, 1);
INSERT INTO venue_venue_category_links VALUES (3, 2);

INSERT INTO data_extensions VALUES (4, 'e', 1, 'url_link', 'https://example.com/keynote', NULL, NULL, NULL, NULL, 1);
INSERT INTO data_extensions VALUES (5, 'e', 4, 'watch_live', 'https://example.com/live/sprint', NULL, NULL, NULL, NULL, 1);
-- The Closing Panel's live polls: a link of its details to the session's polls (SessionLivePolls_F)
INSERT INTO details_display VALUES (22, 'e', 'Live', 'action_web', 'live_polls', NULL, 9);
INSERT INTO data_extensions VALUES (30, 'e', 3, 'live_polls', '/session_live_polls?details_session_id=event:::3&title=Live%20polls', 'Live polls', NULL, NULL, NULL, 1);
-- and a link to the composer of a question to its live Q&A stream (SessionLiveStreamComposer_F)
INSERT INTO details_display VALUES (23, 'e', NULL, 'action_web', 'live_question', NULL, 10);
INSERT INTO data_extensions VALUES (31, 'e', 3, 'live_question', '/session_live_stream_composer?session_id=event:::3', 'Ask a question', NULL, NULL, NULL, 1);

-- The proxy (eb-proxy, the stand-in server's /proxy/): its base URL, the SSO prefix of its logins, the favourite types
-- it syncs and the pending count of the web surveys row. The proxy login (auth_source "proxy") and the favourites and
-- meetings endpoints stay off here; the proxy tests turn them on for their own run.
INSERT INTO settings_kv VALUES ('CONFIG_proxy_base_url', 'https://localhost:8080/proxy/', NULL);
INSERT INTO settings_kv VALUES ('AUTH_sso_prefix', 'proxy', NULL);
INSERT INTO settings_kv VALUES ('CONFIG_proxy_favorite_types_to_sync', '["e"]', NULL);
INSERT INTO settings_kv VALUES ('CONFIG_proxy_surveys_count_enabled', '1', NULL);
INSERT INTO settings_kv VALUES ('CONFIG_proxy_meeting_status_mapping', '{"accepted": "Accepted", "pending": "Waiting for an answer"}', NULL);
-- The web surveys of the proxy (ProxyWebSurveyComponent), with the count of the pending ones
INSERT INTO navigation VALUES (30, 1, 'nav_checklist', 'Web surveys', '/proxy_surveys', '{"side_menu_survey_count": 1}', NULL, 13);
-- Contact me: the Harbour Tent (an exhibitor's tent) asks to be contacted (ContactMeDetailsSection)
UPDATE venue SET details_display_type = 'vx' WHERE serial = 3;
INSERT INTO details_display VALUES (40, 'vx', NULL, 'header', NULL, NULL, 1);
INSERT INTO details_display VALUES (41, 'vx', 'Contact the exhibitor', 'contact_me', NULL, NULL, 2);
-- The proxy knows the sessions (favourites) and the exhibitor (contact me) by their original serials
UPDATE event SET original_serial = serial WHERE original_serial IS NULL;
UPDATE venue SET original_serial = serial WHERE serial = 3;
-- The intro pages of the first start (page 'loader'), in sort order; a type's page shows while the app lacks what
-- it asks for (plain: always); the bottom bar's negative action ("Not now") skips a page
CREATE TABLE intro (serial INTEGER PRIMARY KEY, page TEXT, type TEXT, title TEXT, description TEXT, action_text TEXT,
  action_skip_text TEXT, sort_order INTEGER, mandatory INTEGER);
INSERT INTO intro VALUES (1, 'loader', 'plain', 'Welcome to the Sample Event', 'Your guide to the sessions, speakers and venues.', 'Get started', NULL, 1, 0);
INSERT INTO intro VALUES (2, 'loader', 'push', 'Stay in the loop', 'Allow notifications to hear of changes to your schedule.', 'Allow notifications', 'Not now', 2, 0);
INSERT INTO intro VALUES (3, 'loader', 'location', 'Find your way', 'Share your location for messages about what is near you.', 'Share my location', 'Not now', 3, 0);
INSERT INTO intro VALUES (4, 'loader', 'bluetooth', 'Beacons nearby', 'Allow nearby devices, so that the app knows which venue you are in.', 'Allow nearby devices', 'Not now', 4, 0);
INSERT INTO settings_kv VALUES ('CONFIG_intro_enable_bottom_bar_negative_button', '1', NULL);
-- Ad banners (DefaultBannerLocalDataSource): the banners of a page (advertising_links.page) in their sort order; the
-- favourite sessions list shows those of the page "favorites". Their pictures come from the stand-in server.
CREATE TABLE advertising_banners (serial INTEGER PRIMARY KEY, ad_type TEXT, text TEXT, sponsor TEXT, link_url TEXT,
    picture_url TEXT, alt_text TEXT, sort_order INTEGER, color TEXT);
INSERT INTO advertising_banners VALUES (1, 'banner', 'Harbour Coffee', 'Harbour Coffee Co.', 'https://localhost:8080/sponsors/harbour-coffee', 'https://localhost:8080/banners/harbour-coffee.png', 'Harbour Coffee, coffee all day', 2, NULL);
INSERT INTO advertising_banners VALUES (2, 'banner', 'Analytical Engines', 'Analytical Engines Ltd', 'https://localhost:8080/sponsors/analytical-engines', 'https://localhost:8080/banners/analytical-engines.png', 'Analytical Engines Ltd, our partner', 1, NULL);
INSERT INTO advertising_banners VALUES (3, 'interstitial', 'Welcome', 'Harbour Coffee Co.', 'https://localhost:8080/sponsors/welcome', 'https://localhost:8080/banners/welcome.png', 'Welcome', 3, NULL);
CREATE TABLE advertising_links (serial INTEGER PRIMARY KEY, page TEXT, serial_ref INTEGER);
INSERT INTO advertising_links VALUES (1, 'favorites', 1);
INSERT INTO advertising_links VALUES (2, 'favorites', 2);
INSERT INTO advertising_links VALUES (3, 'favorites', 3);
INSERT INTO advertising_links VALUES (4, 'venues', 1);

-- Search: the sessions' search keywords (the search query also matches them) and the event platform's
-- Allowed table of access restrictions (which the search query joins), here restricting nothing
ALTER TABLE event ADD COLUMN search TEXT;
CREATE TABLE Allowed (id INTEGER, type TEXT, allowed INTEGER);

-- session registration: the Design Sprint (full on the stand-in proxy: one seat, taken) and
-- the Closing Panel take registrations; a registration that overlaps a registered session is refused
UPDATE event SET registration_requirement = 1 WHERE serial IN (3, 4);
INSERT INTO settings_kv VALUES ('CONFIG_local_registration_conflict_lock', '1', NULL);

-- matches: the attendee list's tabs, the attendees and the user's matches (/matches)
INSERT INTO settings_kv VALUES ('CONFIG_attendee_tabs', '[{"name": "People", "type": "attendees"}, {"name": "Matches", "type": "matches"}]', NULL);

-- Session status: the status labels of sessions (DatabaseSessionStatusUpdater's table), shown in the
-- session's cell and details
CREATE TABLE session_status (event_serial INTEGER PRIMARY KEY, text TEXT, text_color TEXT, image_url TEXT, alt_text TEXT);
INSERT INTO session_status VALUES (2, 'Few seats left', '#C05000', NULL, NULL);
