-- version bbe, read through the service only (not downloadable)
create table bbe (id integer primary key, engs text, chap integer, sec integer, txt text);
insert into bbe values
(1,'Gen',1,1,'At the first God made the heaven and the earth.'),
(3,'Gen',1,3,'And God said, Let there be light: and there was light.');
