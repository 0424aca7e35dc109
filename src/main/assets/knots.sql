CREATE TABLE categories (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, icon TEXT NOT NULL, thumbnail TEXT);
CREATE TABLE knots (_id INTEGER PRIMARY KEY, title TEXT NOT NULL, description TEXT NOT NULL, steps INTEGER NOT NULL,
    mono INTEGER NOT NULL, multi INTEGER NOT NULL, strength INTEGER, video TEXT);
CREATE TABLE knot_categories (knot INTEGER NOT NULL REFERENCES knots, category INTEGER NOT NULL REFERENCES categories,
    PRIMARY KEY (knot, category));
INSERT INTO categories VALUES
    (1, 'Hook knots', 'cat_hook', 'thumb_hook'),
    (2, 'Line to line', 'cat_line', NULL),
    (3, 'Loops', 'cat_loop', NULL);
INSERT INTO knots VALUES
    (1, 'Improved Clinch Knot', 'Pass the line through the eye, twist it five times around itself, back through the first loop and then through the big loop. Wet and pull tight.', 3, 1, 0, 95, 'https://video.example/knots/improved-clinch'),
    (2, 'Palomar Knot', 'Double the line, pass the loop through the eye, tie an overhand knot, put the hook through the loop and pull tight.', 2, 1, 1, NULL, NULL),
    (3, 'Double Uni Knot', 'Overlap both lines, tie a uni knot with each end around the other line and slide the two knots together.', 2, 1, 0, 90, NULL),
    (4, 'Surgeon''s Loop', 'Double the end, tie an overhand knot with the loop, pass it through once more and pull tight.', 1, 1, 1, 80, NULL);
INSERT INTO knot_categories VALUES (1, 1), (2, 1), (3, 1), (3, 2), (4, 3);
