CREATE TABLE settings (name TEXT PRIMARY KEY, value TEXT);
CREATE TABLE stands (id INTEGER PRIMARY KEY, exhibition_id INTEGER, name TEXT, number TEXT, category TEXT,
  department TEXT, description TEXT, logo_path TEXT, map_path TEXT);
CREATE TABLE agenda_groups (id INTEGER PRIMARY KEY, language_id INTEGER, name TEXT);
CREATE TABLE agenda_items (id INTEGER PRIMARY KEY, group_id INTEGER, title TEXT, description TEXT, place TEXT,
  persons TEXT, begin TEXT, end TEXT);
CREATE TABLE congress_descriptions (id INTEGER PRIMARY KEY, position INTEGER, title TEXT, content TEXT);
CREATE TABLE surveys (id INTEGER PRIMARY KEY, title TEXT, description TEXT, url TEXT);
CREATE TABLE bcards (uuid TEXT PRIMARY KEY, card TEXT);
CREATE TABLE sponsor_groups (id INTEGER PRIMARY KEY, name TEXT, main INTEGER, position INTEGER);
CREATE TABLE sponsors (id INTEGER PRIMARY KEY, name TEXT, logo_path TEXT, description TEXT);
CREATE TABLE sponsor_entries (group_id INTEGER, sponsor_id INTEGER, description TEXT, position INTEGER);
CREATE TABLE venues (id INTEGER PRIMARY KEY, congress_id INTEGER, title TEXT, description TEXT, maps_url TEXT);
CREATE TABLE venue_floors (id INTEGER PRIMARY KEY, venue_id INTEGER, name TEXT, image_path TEXT, position INTEGER);
CREATE TABLE info_types (id INTEGER PRIMARY KEY, congress_id INTEGER, description TEXT);
CREATE TABLE venue_extra_info (id INTEGER PRIMARY KEY, info_type_id INTEGER, congress_id INTEGER, name TEXT,
  description TEXT, link_url TEXT, map_url TEXT);
CREATE TABLE exhibitions (id INTEGER PRIMARY KEY, name TEXT, description TEXT, vote_begin TEXT, vote_end TEXT);
CREATE TABLE stand_persons (stand_id INTEGER, first_name TEXT, last_name TEXT, position INTEGER);
CREATE TABLE stand_representatives (stand_id INTEGER, first_name TEXT, last_name TEXT, email TEXT, phone TEXT, address TEXT);
CREATE TABLE stand_additional_info (stand_id INTEGER, title TEXT, content TEXT, details TEXT, position INTEGER);
CREATE TABLE stand_map_regions (stand_id INTEGER, shape TEXT, x INTEGER, y INTEGER, position INTEGER);
CREATE TABLE stream_groups (id INTEGER PRIMARY KEY, type INTEGER, name TEXT, position INTEGER);
CREATE TABLE streams (id INTEGER, group_id INTEGER, title TEXT, begin TEXT, end TEXT, color TEXT);
CREATE TABLE stream_persons (stream_id INTEGER, first_name TEXT, last_name TEXT, position INTEGER);
