-- parsing data: lparsing (OT) and fhlwhparsing (NT); wid 0 is the verse line
create table lparsing (id integer primary key, engs text, chap integer, sec integer, wid integer,
  word text, sn text, pro text, wform text, orig text, exp text, remark text, username text, modtime text);
create table fhlwhparsing (id integer primary key, engs text, chap integer, sec integer, wid integer,
  uword text, sn text, pro text, wform text, orig text, exp text, remark text, username text, modtime text);
insert into lparsing values
(1,'Gen',1,1,0,'בְּרֵאשִׁית בָּרָא אֱלֹהִים אֵת הַשָּׁמַיִם וְאֵת הָאָרֶץ׃','','','','','起初神创造天地。','','',''),
(2,'Gen',1,1,1,'בְּרֵאשִׁית','7225','介系词+名词','阴性单数','רֵאשִׁית','起初','','',''),
(3,'Gen',1,1,2,'בָּרָא','1254','动词','Qal 完成式 3ms','ברא','创造','','',''),
(4,'Gen',1,1,3,'אֱלֹהִים','430','名词','阳性复数','אֱלֹהִים','神','尊严复数','','');
insert into fhlwhparsing values
(1,'John',1,1,0,'Ἐν ἀρχῇ ἦν ὁ λόγος, καὶ ὁ λόγος ἦν πρὸς τὸν θεόν, καὶ θεὸς ἦν ὁ λόγος.','','','','','太初有道，道与神同在，道就是神。','','',''),
(2,'John',1,1,1,'Ἐν','1722','p','','ἐν','在…里','','',''),
(3,'John',1,1,2,'ἀρχῇ','746','n','dsf','ἀρχή','起初','','',''),
(4,'John',1,1,3,'ἦν','1510','v','iai3s','εἰμί','是','','',''),
(5,'John',1,1,4,'λόγος','3056','n','nsm','λόγος','话语，道','','','');
