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

-- phone numbers (eap.tag.util.PhoneNumberUtil): area codes and their cities (PM_FREE)
CREATE TABLE IF NOT EXISTS AAA_PHONE_MAP (
	PM_AREACODE VARCHAR(10)  NOT NULL PRIMARY KEY,
	PM_FREE     VARCHAR(100)
);

-- stand-in for the platform's number-routing procedure (the platform's own is not part of this
-- project): the longest PM_AREACODE the number starts with is its city code and its center code;
-- the route's other values (vendor, 4th, 5th, 7th) are 0
DELIMITER //
CREATE OR REPLACE PROCEDURE PROC_CENTER_ROUTE (IN p_number VARCHAR(30), OUT p_citycode VARCHAR(10),
	OUT p_centercode VARCHAR(10), OUT p_out4 INT, OUT p_out5 INT, OUT p_vendor INT, OUT p_out7 INT)
BEGIN
	SET p_citycode = COALESCE((SELECT PM_AREACODE FROM AAA_PHONE_MAP
		WHERE p_number LIKE CONCAT(PM_AREACODE, '%') ORDER BY LENGTH(PM_AREACODE) DESC LIMIT 1), '');
	SET p_centercode = p_citycode;
	SET p_out4 = 0, p_out5 = 0, p_vendor = 0, p_out7 = 0;
END//
DELIMITER ;

-- a dictionary table that GT-grids edit (DictDefaultDataStorage generates its keys from max())
CREATE TABLE IF NOT EXISTS grid_dict (
	dict_id   INT          NOT NULL PRIMARY KEY,
	dict_code VARCHAR(10),
	dict_name VARCHAR(100)
);
