-- The attendee DB that the stand-in server hands out (attendees.sqlite beside this file:
-- sqlite3 stubs/eventserver/attendees.sqlite < stubs/eventserver/attendees.sql)
CREATE TABLE info (key TEXT PRIMARY KEY, value TEXT);
INSERT INTO info VALUES ('version', '2026-05-01T00:00:00Z');

CREATE TABLE attendee (serial INTEGER PRIMARY KEY, original_serial TEXT, first_name TEXT, last_name TEXT,
    picture_url TEXT, subtitle TEXT, active INTEGER, sort_order INTEGER, search TEXT, details_display_type TEXT);
INSERT INTO attendee VALUES (101, '101', 'Sam', 'Staff', NULL, 'Event Team', 1, 1, 'Sam Staff', NULL);
INSERT INTO attendee VALUES (102, '102', 'Alex', 'Guest', NULL, 'Acme', 1, 2, 'Alex Guest', NULL);
INSERT INTO attendee VALUES (103, '103', 'Kim', 'Short', NULL, 'Acme', 1, 3, 'Kim Short', NULL);
INSERT INTO attendee VALUES (104, '104', 'Pat', 'Profile', NULL, 'Acme', 1, 4, 'Pat Profile', NULL);

CREATE TABLE tag (serial INTEGER PRIMARY KEY, tag TEXT);
INSERT INTO tag VALUES (1, 'Android');
INSERT INTO tag VALUES (2, 'Design');
INSERT INTO tag VALUES (3, 'Marketing');
INSERT INTO tag VALUES (4, 'Kotlin');

CREATE TABLE attendee_tag_links (attendee INTEGER, tag INTEGER);
INSERT INTO attendee_tag_links VALUES (101, 2);
