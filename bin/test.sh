#!/usr/bin/env bash
# Builds the module and runs its tests: starts the local MariaDB (bin/mariadb.sh) and, for the
# BuildHelper dialog, a virtual display (Xvfb) when there is none.
set -euo pipefail
cd "$(dirname "$0")/.."
bin/mariadb.sh
if [ -z "${DISPLAY:-}" ]; then
	if ! command -v xvfb-run >/dev/null 2>&1; then
		apt-get update -qq
		DEBIAN_FRONTEND=noninteractive apt-get install -y -qq xvfb xauth >/dev/null
	fi
	exec xvfb-run -a mvn -B verify "$@"
fi
exec mvn -B verify "$@"
