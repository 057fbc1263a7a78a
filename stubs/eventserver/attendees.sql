-- The attendee DB that the stand-in server hands out (attendees.sqlite beside this file:
-- sqlite3 stubs/eventserver/attendees.sqlite < stubs/eventserver/attendees.sql)
CREATE TABLE info (key TEXT PRIMARY KEY, value TEXT);
INSERT INTO info VALUES ('version', '2026-05-01T00:00:00Z');

CREATE TABLE attendee (serial INTEGER PRIMARY KEY, original_serial TEXT, first_name TEXT, last_name TEXT,
    picture_url TEXT, subtitle TEXT, active INTEGER, sort_order INTEGER, search TEXT, details_display_type TEXT,
    attendee_top_filter_ref TEXT);
INSERT INTO attendee VALUES (101, '101', 'Sam', 'Staff', NULL, 'Event Team', 1, 1, 'Sam Staff', NULL, NULL);
INSERT INTO attendee VALUES (102, '102', 'Alex', 'Guest', NULL, 'Acme', 1, 2, 'Alex Guest', 'a_guest', NULL);
INSERT INTO attendee VALUES (103, '103', 'Kim', 'Short', NULL, 'Acme', 1, 3, 'Kim Short', NULL, NULL);
INSERT INTO attendee VALUES (104, '104', 'Pat', 'Profile', NULL, 'Acme', 1, 4, 'Pat Profile', NULL, NULL);
INSERT INTO attendee VALUES (105, '105', 'Jo', 'People', NULL, 'Globex', 1, 5, 'Jo People', NULL, NULL);
INSERT INTO attendee VALUES (106, '106', 'Vic', 'Lounge', NULL, 'VIP guest', 1, 6, 'Vic Lounge', NULL, NULL);
INSERT INTO attendee VALUES (107, '107', 'Ray', 'Gone', NULL, 'Left the event', 0, 7, 'Ray Gone', NULL, NULL);

CREATE TABLE attendee_category (serial INTEGER PRIMARY KEY, title TEXT, picture_url TEXT, active INTEGER, sort_order INTEGER);
INSERT INTO attendee_category VALUES (1, 'Speakers', NULL, 1, 1);
INSERT INTO attendee_category VALUES (2, 'Staff', NULL, 1, 2);
INSERT INTO attendee_category VALUES (3, 'Attendees', NULL, 1, 3);

CREATE TABLE attendee_category_links (attendee INTEGER, category INTEGER);
INSERT INTO attendee_category_links VALUES (104, 1);
INSERT INTO attendee_category_links VALUES (101, 2);
INSERT INTO attendee_category_links VALUES (102, 3);
INSERT INTO attendee_category_links VALUES (103, 3);
INSERT INTO attendee_category_links VALUES (105, 3);
INSERT INTO attendee_category_links VALUES (106, 3);
INSERT INTO attendee_category_links VALUES (107, 3);

CREATE TABLE attendee_top_filter (uid TEXT PRIMARY KEY);

-- an attendee linked to permissions is listed only to the users that hold one of them
CREATE TABLE permission (serial INTEGER PRIMARY KEY, permission TEXT);
INSERT INTO permission VALUES (1, 'attendee.list');
INSERT INTO permission VALUES (2, 'vip.list');

CREATE TABLE attendee_permission_links (attendee INTEGER, permission INTEGER);
INSERT INTO attendee_permission_links VALUES (105, 1);
INSERT INTO attendee_permission_links VALUES (106, 2);

CREATE TABLE data_extensions (serial INTEGER PRIMARY KEY, key TEXT, value TEXT, title TEXT, subtitle TEXT, link TEXT,
    picture_url TEXT, table_name TEXT, serial_ref INTEGER, sort_order INTEGER);
INSERT INTO data_extensions VALUES (1, 'allow_instant', '1', NULL, NULL, NULL, NULL, 'a', 101, 1);
INSERT INTO data_extensions VALUES (2, 'allow_instant', '1', NULL, NULL, NULL, NULL, 'a', 104, 1);
INSERT INTO data_extensions VALUES (3, 'allow_instant', '1', NULL, NULL, NULL, NULL, 'a', 105, 1);
INSERT INTO data_extensions VALUES (4, 'allow_instant', '1', NULL, NULL, NULL, NULL, 'a', 106, 1);

CREATE TABLE tag (serial INTEGER PRIMARY KEY, tag TEXT);
INSERT INTO tag VALUES (1, 'Android');
INSERT INTO tag VALUES (2, 'Design');
INSERT INTO tag VALUES (3, 'Marketing');
INSERT INTO tag VALUES (4, 'Kotlin');

CREATE TABLE attendee_tag_links (attendee INTEGER, tag INTEGER);
INSERT INTO attendee_tag_links VALUES (101, 2);
-- matches: the server recommends the attendees who share tags with the user
INSERT INTO attendee_tag_links VALUES (102, 1);
INSERT INTO attendee_tag_links VALUES (103, 1);
INSERT INTO attendee_tag_links VALUES (103, 2);
INSERT INTO attendee_tag_links VALUES (105, 1);
INSERT INTO attendee_tag_links VALUES (105, 2);
INSERT INTO attendee_tag_links VALUES (106, 3);

-- The sections of an attendee's details: the header and the link that opens the conversation with the attendee
CREATE TABLE details_display (serial INTEGER PRIMARY KEY, type TEXT, title TEXT, style TEXT, data_extension_key TEXT,
    options TEXT, sort_order INTEGER);
INSERT INTO details_display VALUES (1, 'a', NULL, 'header', NULL, NULL, 1);
INSERT INTO details_display VALUES (2, 'a', NULL, 'action_web', 'send_message', NULL, 2);
-- aux attendee data sync: the attendee's text synced from v1/live/attendee/data (CONFIG_attendee_json_data_extensions)
INSERT INTO details_display VALUES (3, 'a', 'About', 'description_show_more', 'bio', NULL, 3);
INSERT INTO data_extensions VALUES (11, 'send_message', 'Send a message', 'Send a message', NULL, '/direct_message?serial=101', NULL, 'a', 101, 2);
INSERT INTO data_extensions VALUES (12, 'send_message', 'Send a message', 'Send a message', NULL, '/direct_message?serial=104', NULL, 'a', 104, 2);
INSERT INTO data_extensions VALUES (13, 'send_message', 'Send a message', 'Send a message', NULL, '/direct_message?serial=105', NULL, 'a', 105, 2);
-- matches: a guest's details (the details display type that a matches link can narrow the matches to)
INSERT INTO details_display VALUES (70, 'a_guest', NULL, 'header', NULL, NULL, 1);
