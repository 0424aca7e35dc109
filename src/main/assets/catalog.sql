CREATE TABLE fishes (_id INTEGER PRIMARY KEY, baseId INTEGER);
CREATE TABLE fishes_names (baseId INTEGER, name_en TEXT, extra_en TEXT, name_de TEXT, extra_de TEXT, nameForLatin TEXT);
CREATE TABLE categories (_id INTEGER PRIMARY KEY, baseId INTEGER, visible INTEGER, name_en TEXT, name_de TEXT, nameForLatin TEXT);
CREATE TABLE categories_map (fish_id INTEGER, category_id INTEGER);
INSERT INTO fishes VALUES (1,1),(2,2),(3,3),(4,4),(5,5),(6,6),(7,7),(8,8),(9,9),(10,10),(11,11),(12,12);
INSERT INTO fishes_names VALUES
(1,'Atlantic cod','Codling','Kabeljau','Dorsch','Gadus morhua'),
(2,'European sea bass','Branzino','Wolfsbarsch','Seebarsch','Dicentrarchus labrax'),
(3,'Mackerel',NULL,'Makrele',NULL,'Scomber scombrus'),
(4,'Plaice',NULL,'Scholle',NULL,'Pleuronectes platessa'),
(5,'Pike','Northern pike','Hecht',NULL,'Esox lucius'),
(6,'Perch','Redfin','Flussbarsch',NULL,'Perca fluviatilis'),
(7,'Common carp',NULL,'Karpfen',NULL,'Cyprinus carpio'),
(8,'Roach',NULL,'Rotauge',NULL,'Rutilus rutilus'),
(9,'Tench',NULL,'Schleie',NULL,'Tinca tinca'),
(10,'Red-bellied piranha',NULL,'Roter Piranha',NULL,'Pygocentrus nattereri'),
(11,'Arapaima','Pirarucu','Arapaima',NULL,'Arapaima gigas'),
(12,'Peacock bass',NULL,'Pfauenaugenbarsch',NULL,'Cichla ocellaris');
INSERT INTO categories VALUES
(1,1,1,'Freshwater fish','Süßwasserfische',NULL),
(2,2,1,'Sea fish','Meeresfische',NULL),
(3,3,1,'Tropical fish','Tropenfische',NULL),
(4,4,1,'Predators','Raubfische',NULL),
(5,5,0,'Hidden','Versteckt',NULL),
(6,6,1,'Empty','Leer',NULL);
INSERT INTO categories_map VALUES (1,2),(2,2),(3,2),(4,2),(5,1),(6,1),(7,1),(8,1),(9,1),(10,3),(11,3),(12,3),(1,4),(2,4),(5,4),(6,4),(10,4),(12,4),(7,5);
