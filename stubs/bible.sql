-- main Bible database: unv with Strong's tags, nstrunv without, and the Hebrew/Greek dictionaries
create table unv (id integer primary key, engs text, chap integer, sec integer, txt text);
create table hfhl (hsnum text, txt text);
create table gfhl (gsnum text, txt text);
insert into unv values
(1,'Gen',1,1,'起初<WH07225>，神<WH0430>创造<WH01254>天<WH08064>地<WH0776>。'),
(2,'Gen',1,2,'地是空虚混沌，渊面黑暗；神<WH0430>的灵运行在水面上。'),
(3,'Gen',1,3,'神<WH0430>说：“要有光”，就有了光。'),
(4,'Gen',1,4,'神<WH0430>看光是好的，就把光暗分开了。'),
(5,'Gen',1,5,'神<WH0430>称光为“昼”，称暗为“夜”。有晚上，有早晨，这是头一日。'),
(6,'John',1,1,'太初<WG746>有道<WG3056>，道<WG3056>与神<WG2316>同在，道<WG3056>就是神<WG2316>。'),
(7,'John',1,2,'这道太初<WG746>与神<WG2316>同在。'),
(8,'John',1,3,'万物是藉着他造的；凡被造的，没有一样不是藉着他造的。'),
(9,'Jude',1,3,'亲爱的弟兄啊，我想尽心写信给你们，论我们同得救恩的时候，就不得不写信劝你们，要为从前一次交付圣徒的真道竭力地争辩。');
-- nstrunv: unv without the Strong's tags (nstr() is the stub's own function)
create table nstrunv as select id, engs, chap, sec, nstr(txt) as txt from unv;
insert into hfhl values
('07225','רֵאשִׁית 起头，起初'),
('00430','אֱלֹהִים 神'),
('01254','בָּרָא 创造');
insert into gfhl values
('00746','ἀρχή 开始，起初'),
('03056','λόγος 话语，道'),
('02316','θεός 神');
