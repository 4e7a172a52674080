-- Tables the module's queries read, in their plainest form (MariaDB).

-- organisation structure: departments (fram_code is the hierarchical code, 3 characters a level)
CREATE TABLE IF NOT EXISTS framedepartment (
	fram_seq    BIGINT       NOT NULL PRIMARY KEY,
	fram_code   VARCHAR(30)  NOT NULL,
	dept_code   VARCHAR(30)  NOT NULL,
	dept_name   VARCHAR(100) NOT NULL,
	dept_status INT          NOT NULL DEFAULT 1,
	para_seq    BIGINT,
	para_code   VARCHAR(30),
	ordr_no     INT          NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS frameuser (
	user_code   VARCHAR(30)  NOT NULL PRIMARY KEY,
	user_name   VARCHAR(100),
	user_status INT          NOT NULL DEFAULT 1
);

CREATE TABLE IF NOT EXISTS user_dept (
	user_code VARCHAR(30) NOT NULL,
	fram_seq  BIGINT      NOT NULL,
	PRIMARY KEY (user_code, fram_seq)
);

CREATE OR REPLACE VIEW department_user_view AS
	SELECT d.fram_seq AS dept_id, d.fram_code AS dept_code, d.dept_name,
	       u.user_code, u.user_name, u.user_status
	FROM framedepartment d
	JOIN user_dept p ON p.fram_seq = d.fram_seq
	JOIN frameuser u ON u.user_code = p.user_code;

-- functions (menu items), roles and users' roles
CREATE TABLE IF NOT EXISTS SYS_FUNLIST (
	FUNID      VARCHAR(30)  NOT NULL PRIMARY KEY,
	FUNNAME    VARCHAR(100) NOT NULL,
	FUNTYPE    INT          NOT NULL DEFAULT 1,
	FUNKIND    VARCHAR(2)   NOT NULL,
	MODULENAME VARCHAR(30)  NOT NULL,
	PREFUN     VARCHAR(30)  NOT NULL DEFAULT '',
	INDEXNUM   INT          NOT NULL DEFAULT 0,
	APPNAME    VARCHAR(30)  NOT NULL DEFAULT '',
	URL        VARCHAR(200) NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS SYS_ROLEFUN (
	ROLEID VARCHAR(30) NOT NULL,
	FUNID  VARCHAR(30) NOT NULL,
	PRIMARY KEY (ROLEID, FUNID)
);

CREATE TABLE IF NOT EXISTS user_role (
	user_code VARCHAR(30) NOT NULL,
	roleid    VARCHAR(30) NOT NULL,
	PRIMARY KEY (user_code, roleid)
);

-- tables of the manual mains (DaoFactoryTest, DynamicSQL)
CREATE TABLE IF NOT EXISTS test (
	f1 VARCHAR(30),
	f2 VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS users (
	u_name VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS BPM_FLOW (
	FLOW_ID   VARCHAR(30)  NOT NULL PRIMARY KEY,
	FLOW_NAME VARCHAR(100)
);

-- a dictionary table that GT-grids edit (DictDefaultDataStorage generates its keys from max())
CREATE TABLE IF NOT EXISTS grid_dict (
	dict_id   INT          NOT NULL PRIMARY KEY,
	dict_code VARCHAR(10),
	dict_name VARCHAR(100)
);
