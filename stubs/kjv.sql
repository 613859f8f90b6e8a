-- version kjv, downloadable, without Strong's numbers
create table kjv (id integer primary key, engs text, chap integer, sec integer, txt text);
insert into kjv values
(1,'Gen',1,1,'In the beginning God created the heaven and the earth.'),
(2,'Gen',1,2,'And the earth was without form, and void; and darkness was upon the face of the deep.'),
(3,'Gen',1,3,'And God said, Let there be light: and there was light.'),
(4,'Gen',4,9,'And the LORD said unto Cain, Where is Abel thy brother? And he said, I know not: Am I my brother''s keeper?'),
(6,'John',1,1,'In the beginning was the Word, and the Word was with God, and the Word was God.');
