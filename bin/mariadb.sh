#!/usr/bin/env bash
# Installs MariaDB if missing, starts it on this machine, creates the database and user the
# EAP home's openEAPConfig.xml names (eap / eap) and loads the schema.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null 2>&1; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
	mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
	(mysqld_safe >/dev/null 2>&1 &)
	for i in $(seq 1 60); do
		mariadb-admin ping --silent >/dev/null 2>&1 && break
		sleep 1
	done
fi

mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS eap CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'eap'@'localhost' IDENTIFIED BY 'eap';
GRANT ALL ON eap.* TO 'eap'@'localhost';
SQL
mariadb -uroot eap < src/main/sql/schema.sql
