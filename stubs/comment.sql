-- commentary data; "#...|" is a cross-reference, SNH/SNG a Strong's number
create table comment (id integer primary key, engs text, bchap integer, bsec integer,
  echap integer, esec integer, txt text, tag integer);
insert into comment values
(1,'Gen',1,1,1,2,'壹、神创造天地
 一、起初SNH07225：时间的开端（参#约 1:1-3|）。',3),
(2,'Gen',1,3,1,5,'贰、第一日
 一、神说要有光，光就照在黑暗里。',3),
(3,'Gen',1,1,1,5,'创造的次序从光开始。',1),
(4,'John',1,1,1,1,'道SNG03056：指基督（参#创 1:1|）。',3),
(5,'John',1,2,1,3,'万物都是藉着道造的。',3);
