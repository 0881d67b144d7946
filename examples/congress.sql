INSERT INTO stands (id, exhibition_id, name, number, category) VALUES (1, 1, 'Acme Robotics', 'A1', 'Robots');
INSERT INTO stands (id, exhibition_id, name, number, category) VALUES (2, 1, 'Blue Labs', 'B2', 'Software');
