#!/bin/bash
# Starts the stand-in communications server (stubs/server/StandInServer.java) in the background
# with the settings of stubs/standin.conf, and waits until it listens. A stand-in started
# earlier by this script is stopped first. The database must be up (stubs/start-db.sh).
#
# Usage: stubs/start-server.sh [extra StandInServer options]
# Log and process id: target/standin/server.log, target/standin/server.pid
set -euo pipefail
cd "$(dirname "$0")/.."
. stubs/standin.conf

jar="$HOME/.m2/repository/org/postgresql/postgresql/42.7.4/postgresql-42.7.4.jar"
if [ ! -f "$jar" ]; then
	mvn -q dependency:get -Dartifact=org.postgresql:postgresql:42.7.4
fi

dir=target/standin
mkdir -p "$dir"
if [ -f "$dir/server.pid" ]; then
	old=$(cat "$dir/server.pid")
	if kill -0 "$old" 2>/dev/null && grep -q StandInServer "/proc/$old/cmdline" 2>/dev/null; then
		kill "$old"
		for _ in $(seq 1 50); do kill -0 "$old" 2>/dev/null || break; sleep 0.1; done
	fi
	rm -f "$dir/server.pid"
fi

rm -rf "$dir/classes" "$files"
cp -r stubs/files "$files"
javac -nowarn -d "$dir/classes" stubs/server/*.java
nohup java -cp "$dir/classes:$jar" StandInServer --config stubs/standin.conf "$@" >"$dir/server.log" 2>&1 &
pid=$!
echo "$pid" >"$dir/server.pid"

for _ in $(seq 1 60); do
	if grep -q "listening on" "$dir/server.log"; then
		echo "start-server.sh: stand-in server (pid $pid) listening on $host:$port, log $dir/server.log"
		exit 0
	fi
	if ! kill -0 "$pid" 2>/dev/null; then
		break
	fi
	sleep 0.5
done
echo "start-server.sh: the stand-in server did not start; its log:" >&2
cat "$dir/server.log" >&2
exit 1
