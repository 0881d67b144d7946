INSERT INTO stands (id, exhibition_id, name, number, category) VALUES (1, 1, 'Acme Robotics', 'A1', 'Robots');
INSERT INTO stands (id, exhibition_id, name, number, category) VALUES (2, 1, 'Blue Labs', 'B2', 'Software');
INSERT INTO agenda_groups (id, language_id, name) VALUES (1, 1, 'Main track');
INSERT INTO agenda_items (id, group_id, title, description, place, persons, begin, end) VALUES (1, 1, 'Opening', 'Welcome to the congress', 'Hall A', 'Anna Nowak', '2021-05-10 09:00:00', '2021-05-10 09:30:00');
INSERT INTO agenda_items (id, group_id, title, description, place, persons, begin, end) VALUES (2, 1, 'Robots in care', 'Robotics in hospitals', 'Hall B', 'Jan Kowalski', '2021-05-10 10:00:00', '2021-05-10 11:00:00');
INSERT INTO agenda_items (id, group_id, title, description, place, persons, begin, end) VALUES (3, 1, 'Closing', 'Summary', 'Hall A', 'Anna Nowak', '2021-05-11 16:00:00', '2021-05-11 16:30:00');
INSERT INTO exhibitions (id, name, description, vote_begin, vote_end) VALUES (1, 'Expo 2021', 'Robots and software', '2021-05-10 08:00:00', '2021-05-11 18:00:00');
INSERT INTO settings (name, value) VALUES ('data_version', '1');
