-- the service's own data: the version list, the data versions and the Greek lexicon
create table versions (book text, cname text, proc integer, strong integer, ntonly integer,
  otonly integer, candownload integer, version text);
insert into versions values
('unv','和合本',0,1,0,0,1,'1'),
('kjv','KJV',0,0,0,0,1,'1'),
('bbe','BBE',0,0,0,0,0,'1');
create table meta (parsing text, comment text);
insert into meta values ('3','5');
create table sbdag (sn text, dic_text text);
insert into sbdag values
('03056','<div class="idt">λόγος, ου, ὁ</div><span class="exp">话语；道，指基督</span>'),
('00746','<div class="idt">ἀρχή, ῆς, ἡ</div><span class="exp">开始，起初</span>');
