-- Datos inventados para el servidor de prueba (stubs/servidor.py). Ningún texto es de un himnario publicado.
CREATE TABLE alabanzas (numero INTEGER PRIMARY KEY, tono TEXT, tiempo INTEGER, categoria TEXT, titulo TEXT, texto TEXT, ult_cambio TEXT);
CREATE TABLE alabanzas_tipo (numero INTEGER, tipo TEXT);
CREATE TABLE notas (codigo INTEGER, numero TEXT, nota TEXT, americana TEXT);
CREATE TABLE audio (numero INTEGER PRIMARY KEY, archivo TEXT);
CREATE TABLE config (clave TEXT PRIMARY KEY, valor TEXT);
CREATE TABLE perfiles (email TEXT PRIMARY KEY, nombre TEXT, clave TEXT, iglesia TEXT, imagen TEXT);
CREATE TABLE favoritos (email TEXT, numero INTEGER, categoria TEXT, titulo TEXT, PRIMARY KEY (email, numero));
CREATE TABLE mis_alabanzas (email TEXT, numero INTEGER, tono TEXT, tiempo TEXT, categoria TEXT, titulo TEXT, texto TEXT, estado TEXT, ult_cambio TEXT, PRIMARY KEY (email, numero));
CREATE TABLE compartidas (numero INTEGER PRIMARY KEY, categoria TEXT, tono TEXT, tiempo TEXT, titulo TEXT, texto TEXT, subido TEXT, por TEXT, calificacion INTEGER DEFAULT 0);
CREATE TABLE reportes (email TEXT, numero TEXT, opcion TEXT, observacion TEXT);
CREATE TABLE recuperaciones (email TEXT, fecha TEXT);

INSERT INTO config VALUES ('version_app', '90');

INSERT INTO notas VALUES (1,'00','DO','C'),(2,'01','DO#','C#'),(3,'02','RE','D'),(4,'03','RE#','D#'),(5,'04','MI','E'),(6,'05','FA','F'),
 (7,'06','FA#','F#'),(8,'07','SOL','G'),(9,'08','SOL#','G#'),(10,'09','LA','A'),(11,'10','LA#','A#'),(12,'11','SI','B'),
 (13,'000','DOm','Cm'),(14,'001','DO#m','C#m'),(15,'002','REm','Dm'),(16,'003','RE#m','D#m'),(17,'004','MIm','Em'),(18,'005','FAm','Fm'),
 (19,'006','FA#m','F#m'),(20,'007','SOLm','Gm'),(21,'008','SOL#m','G#m'),(22,'009','LAm','Am'),(23,'010','LA#m','A#m'),(24,'011','SIm','Bm');

INSERT INTO alabanzas VALUES
 (1,'SOL',3,'melvofen','Alaba al Creador','Alaba al que hizo el mar|y puso estrellas en el cielo|{Canta, canta al Creador|su amor no tiene fin}|Alaba al que nos da el pan|y el agua fresca del camino','20260105100000'),
 (2,'RE',4,'melvofen','Luz de la mañana','Luz de la mañana que brilla en mi ventana|despierta mi alma para cantar|{Luz, luz del cielo|guíame hoy}|Cuando la noche cae sobre el valle|tu luz me lleva al hogar','20260105100000'),
 (3,'DO',4,'melvofen','Ven hoy a Cristo','Ven hoy, no esperes más|la puerta abierta está|{Ven, ven, él te llama|ven, ven, hoy es el día}|Deja atrás tu carga|y encuentra descanso','20260110120000'),
 (4,'LAm',3,'melvofen','Hay un hogar eterno','Hay un hogar más allá del río|donde no hay llanto ni dolor|{Allí veremos su rostro|allí descansaremos}','20260110120000'),
 (5,'FA',3,'melvofen','Canto de gratitud','Por cada día y cada amanecer|te doy las gracias, mi Señor|{Gratitud, gratitud|llena mi corazón}','20260112090000'),
 (101,'MI',4,'carpeta','Gracias, Señor','Gracias por la lluvia, gracias por el sol|gracias por la vida que me das|{Gracias, Señor; gracias, Señor}','20260112090000'),
 (102,'SOL',2,'carpeta','Camino de paz','Por un camino de paz vamos juntos|de la mano del buen pastor|{Paz, paz, camino de paz}','20260115080000'),
 (201,'DO',2,'coro','Gozo en mi alma','Hay gozo en mi alma hoy|hay gozo que no se va|{Gozo, gozo, gozo en mi alma}','20260115080000'),
 (202,'LA',4,'coro','Cantaré de su amor','Cantaré de su amor por siempre|contaré lo que él hizo por mí|{Cantaré, cantaré}','20260201070000'),
 (301,'RE',4,'acordes','Luz de la mañana','<3>Luz de la mañana que <8>brilla en mi <10>ventana|<3>despierta mi <8>alma para <10>cantar|{<8>Luz, luz del <3>cielo|<10>guíame <3>hoy}','20260201070000'),
 (302,'LAm',2,'acordes','Gozo en mi alma','<22>Hay gozo en mi <15>alma hoy|<17>hay gozo que no se <22>va|{<15>Gozo, <17>gozo, <22>gozo en mi alma}','20260201070000'),
 (401,'SOL',4,'polifonico','Aleluya a cuatro voces','Aleluya, aleluya, cantan las voces|sopranos y bajos en un solo son|{Aleluya, amén}','20260210060000');

INSERT INTO alabanzas_tipo VALUES (1,'Devocional'),(5,'Devocional'),(2,'Congregacional'),(5,'Congregacional'),(3,'Predicacion'),(4,'Funebre');

INSERT INTO audio VALUES (1,'audio/1.wav'),(2,'audio/2.wav');

INSERT INTO perfiles VALUES ('ana@ejemplo.org','Ana Pérez','clave123','Iglesia del Valle','imagenes/ana.png'),
 ('luis@ejemplo.org','Luis Soto','secreto','Iglesia del Puerto','');

INSERT INTO favoritos VALUES ('ana@ejemplo.org',3,'melvofen','Ven hoy a Cristo'),('ana@ejemplo.org',202,'coro','Cantaré de su amor');
INSERT INTO mis_alabanzas VALUES ('ana@ejemplo.org',1,'DO','4','coro','Mi canción','Esta es mi canción|{para ti, Señor}','noenviado','20260301100000');

INSERT INTO compartidas (numero, categoria, tono, tiempo, titulo, texto, subido, por, calificacion) VALUES
 (1,'coro','DO','4','Nuevo amanecer','Un nuevo amanecer|{canto con fe}','2026-03-01','Luis Soto',0),
 (2,'coro','RE','3','Sobre la roca','Sobre la roca firme|{mi casa está}','2026-03-02','Ana Pérez',5),
 (3,'acordes','SOL','4','Río de vida','<8>Río de <1>vida|{<3>corre en <8>mí}','2026-03-03','Luis Soto',10),
 (4,'carpeta','MI','4','Mi refugio','Mi refugio y fortaleza|{en ti confío}','2026-03-04','Ana Pérez',15),
 (5,'coro','LA','2','Alegría','Alegría en el camino|{alegría en mi hogar}','2026-03-05','Luis Soto',20),
 (6,'coro','FA','3','Pan de cada día','Pan de cada día|{gracias te doy}','2026-03-06','Ana Pérez',25),
 (7,'polifonico','DO','4','Voces del alba','Voces del alba|{cantan sin cesar}','2026-03-07','Luis Soto',30),
 (8,'coro','RE','4','Fuente de agua','Fuente de agua viva|{sacia mi sed}','2026-03-08','Ana Pérez',35),
 (9,'carpeta','SOL','3','Brazos de amor','En tus brazos de amor|{descansaré}','2026-03-09','Luis Soto',40),
 (10,'coro','MI','4','Tu fidelidad','Grande es tu fidelidad|{cada mañana}','2026-03-10','Ana Pérez',50),
 (11,'coro','DO','2','Paso a paso','Paso a paso contigo|{voy a caminar}','2026-03-11','Luis Soto',3),
 (12,'coro','RE','3','Semilla de fe','Una semilla de fe|{crece en mí}','2026-03-12','Ana Pérez',12),
 (13,'coro','LA','4','Luz en la tormenta','Luz en la tormenta|{tú eres mi paz}','2026-03-13','Luis Soto',22),
 (14,'carpeta','FA','4','Canción del viajero','Canción del viajero|{hacia el hogar}','2026-03-14','Ana Pérez',45);
