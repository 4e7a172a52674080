DELETE FROM framedepartment WHERE fram_seq BETWEEN 9001 AND 9007;
INSERT INTO framedepartment (fram_seq, fram_code, dept_code, dept_name, dept_status, para_seq, para_code, ordr_no) VALUES
	(9001, 'T01', 'D9001', '测试总部', 1, NULL, NULL, 1),
	(9002, 'T01001', 'D9002', '研发部', 1, 9001, 'T01', 2),
	(9003, 'T01002', 'D9003', '市场部', 1, 9001, 'T01', 1),
	(9004, 'T01003', 'D9004', '撤销部', 0, 9001, 'T01', 3),
	(9005, 'T05', 'D9005', '分部', 1, NULL, NULL, 5),
	(9006, 'T05001', 'D9006', '分部一处', 1, 9005, 'T05', 1),
	(9007, 'T05001001', 'D9007', '分部一科', 1, 9006, 'T05001', 1);
DELETE FROM frameuser WHERE user_code LIKE 'tu%';
INSERT INTO frameuser (user_code, user_name, user_status) VALUES
	('tu01', '张三', 1), ('tu02', '', 1), ('tu03', '王五', 0);
DELETE FROM user_dept WHERE user_code LIKE 'tu%';
INSERT INTO user_dept (user_code, fram_seq) VALUES ('tu01', 9002), ('tu02', 9002), ('tu03', 9002);
DELETE FROM SYS_FUNLIST WHERE FUNID LIKE 'TF%';
INSERT INTO SYS_FUNLIST (FUNID, FUNNAME, FUNTYPE, FUNKIND, MODULENAME, PREFUN, INDEXNUM, APPNAME, URL) VALUES
	('TF1', '系统管理', 1, '2', 'ccftag', '', 1, '', ''),
	('TF11', '用户管理', 1, '3', 'ccftag', 'TF1', 1, '', 'user.jsp'),
	('TF12', '外部功能', 1, '3', 'ccftag', 'TF1', 2, 'other', 'other.jsp');
DELETE FROM SYS_ROLEFUN WHERE ROLEID = 'TR1';
INSERT INTO SYS_ROLEFUN (ROLEID, FUNID) VALUES ('TR1', 'TF1'), ('TR1', 'TF11'), ('TR1', 'TF12');
DELETE FROM user_role WHERE user_code LIKE 'tu%';
INSERT INTO user_role (user_code, roleid) VALUES ('tu01', 'TR1');
