-- 替身（stand-in）的样例数据：TRS库NEWS（conf/pool.xml的database）在H2中的一张表。
-- 日期为载入之日（及前一天），按DoAction的yyyy.M.d形式（不补零）写入。
-- 标志为0的记录进入该列表：scrollflag滚动，custflag/srcflag/topicflag按栏目/来源/专题；
-- importflag=1为要闻，otherflag=1不显示，simflag=n表示与第n条相似。
DROP TABLE IF EXISTS NEWS;
CREATE TABLE NEWS(
	URLID INT PRIMARY KEY,
	URLNAME VARCHAR(200),
	URLTITLE VARCHAR(200),
	URLTOPIC VARCHAR(200),
	SITENAME VARCHAR(50),
	CATALOG1 VARCHAR(50),
	URLTIME VARCHAR(10),
	CONTENT VARCHAR(2000),
	SCROLLFLAG INT DEFAULT 1,
	IMPORTFLAG INT DEFAULT 0,
	OTHERFLAG INT DEFAULT 0,
	SIMFLAG INT DEFAULT 0,
	CUSTFLAG INT DEFAULT 0,
	SRCFLAG INT DEFAULT 0,
	TOPICFLAG INT DEFAULT 0,
	TABLEFLAG INT DEFAULT 0,
	IMAGEFLAG INT DEFAULT 0,
	URLTABLE VARBINARY ARRAY,
	URLIMAGE VARBINARY ARRAY,
	URLIMAGETYPE VARCHAR ARRAY
);
SET @T = FORMATDATETIME(CURRENT_DATE, 'yyyy.M.d');
SET @Y = FORMATDATETIME(DATEADD(DAY, -1, CURRENT_DATE), 'yyyy.M.d');
INSERT INTO NEWS(URLID, URLNAME, URLTITLE, URLTOPIC, SITENAME, CATALOG1, URLTIME, CONTENT, SCROLLFLAG, IMPORTFLAG) VALUES
(1, 'http://news.example.com/1.html', '股市全线上涨', '股市', '新华网', '财经', @T, '今日股市全线上涨。' || CHAR(10) || '分析认为经济数据向好。', 0, 1),
(2, 'http://news.example.com/2.html', '央行发布上半年经济数据', '经济数据', '新华网', '财经', @T, '央行今日发布上半年经济数据。' || CHAR(10) || '主要指标见下表：[TABLE1]' || CHAR(10) || '走势如图：[IMAGE1]', 0, 1),
(3, 'http://news.example.com/3.html', '上半年经济数据解读', '经济数据', '人民网', '财经', @T, '专家解读央行发布的上半年经济数据。', 1, 0),
(4, 'http://news.example.com/4.html', '足球联赛今日开幕', '足球', '人民网', '体育', @T, '新赛季足球联赛今日开幕。', 0, 1),
(5, 'http://news.example.com/5.html', '篮球决赛昨晚结束', '篮球', '新华网', '体育', @Y, '篮球决赛昨晚结束。', 1, 0),
(6, 'http://news.example.com/6.html', '足球联赛开幕式回顾', '足球', '新华网', '体育', @T, '回顾今日足球联赛开幕式。', 1, 0),
(7, 'http://news.example.com/7.html', '$title', '国产芯片取得新突破', '新华网', '科技', @T, '国产芯片在制程上取得新突破。', 0, 0),
(8, 'http://news.example.com/8.html', '开源软件大会召开', '软件', '人民网', '科技', @T, '开源软件大会召开，人工智能成为热点。', 0, 0),
(9, 'http://news.example.com/9.html', '人工智能走进课堂', '人工智能', '人民网', '科技', @T, '多所学校开设人工智能课程。', 1, 1),
(10, 'http://news.example.com/10.html', '奥运火炬开始传递', '奥运', '新华网', '体育', @T, '奥运火炬今日开始传递。', 0, 0),
(11, 'http://news.example.com/11.html', '电影节闭幕', '电影', '人民网', '娱乐', @T, '国际电影节今日闭幕。', 1, 0),
(12, 'http://news.example.com/12.html', '$title', '$topic', '新华网', '财经', @T, '一条没有标题的经济快讯。', 1, 0),
(13, 'http://news.example.com/13.html', '内部测试稿', '测试', '新华网', '财经', @T, '经济股市足球芯片，不应显示。', 0, 1);
UPDATE NEWS SET SIMFLAG = 2 WHERE URLID = 3;
UPDATE NEWS SET SIMFLAG = 4 WHERE URLID = 6;
UPDATE NEWS SET OTHERFLAG = 1 WHERE URLID = 13;
-- 第2条带一个表格（GBK编码的HTML）和一张GIF图片
UPDATE NEWS SET TABLEFLAG = 1, IMAGEFLAG = 1,
	URLTABLE = ARRAY[X'3c7461626c6520626f726465723d313e3c74723e3c74683ed6b8b1ea3c2f74683e3c74683ec9cfb0ebc4ea3c2f74683e3c2f74723e3c74723e3c74643e474450d4f6cbd93c2f74643e3c74643e352e32253c2f74643e3c2f74723e3c74723e3c74643e435049d5c7b7f93c2f74643e3c74643e302e33253c2f74643e3c2f74723e3c2f7461626c653e'],
	URLIMAGE = ARRAY[X'47494638396128001400f10000ffffffff00000000ff0080002c000000002800140041026a848fa939edbd6212b452f45e0cbc73645958064966588de4e675202aa89949d364592b707cdc03db0abc5032cd22f839ec8a0e606b1862e2725483af8a055cb38665efc6edc2a4bfb0d70a3e22a1a2ef4a1d64a7dc33f85339a61b1548219ea8d764e721771138655000003b'],
	URLIMAGETYPE = ARRAY['image/gif']
	WHERE URLID = 2;
