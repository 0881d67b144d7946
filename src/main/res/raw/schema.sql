CREATE TABLE settings (name TEXT PRIMARY KEY, value TEXT);
CREATE TABLE stands (id INTEGER PRIMARY KEY, exhibition_id INTEGER, name TEXT, number TEXT, category TEXT,
  department TEXT, description TEXT, logo_path TEXT, map_path TEXT);
