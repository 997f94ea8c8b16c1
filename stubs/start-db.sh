#!/bin/bash
# Starts PostgreSQL from Debian's packages (installing them if missing) and creates the
# communications server's database for the stand-in server: the role and database named in
# stubs/standin.conf, then db/schema.sql and stubs/sample-data.sql.
# Idempotent: the database is dropped and created afresh on every run.
# Needs root (or sudo) for apt-get and the postgres account.
#
# Usage: stubs/start-db.sh
set -euo pipefail
cd "$(dirname "$0")/.."
. stubs/standin.conf

as_root() {
	if [ "$(id -u)" = 0 ]; then "$@"; else sudo "$@"; fi
}
as_postgres() {
	(cd / && as_root runuser -u postgres -- "$@")
}

if ! command -v pg_ctlcluster >/dev/null || [ -z "$(ls /usr/lib/postgresql 2>/dev/null)" ]; then
	as_root apt-get update
	as_root env DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi

# The first cluster, created if the package did not make one.
cluster=$(pg_lsclusters -h | awk 'NR==1 {print $1" "$2}')
if [ -z "$cluster" ]; then
	version=$(ls /usr/lib/postgresql | sort -V | tail -n 1)
	as_root pg_createcluster "$version" main
	cluster="$version main"
fi
read -r version name <<<"$cluster"
if ! pg_lsclusters -h | awk -v v="$version" -v n="$name" '$1==v && $2==n {print $4}' | grep -q online; then
	as_root pg_ctlcluster "$version" "$name" start
fi
pgport=$(pg_lsclusters -h | awk -v v="$version" -v n="$name" '$1==v && $2==n {print $3}')
if [ "$pgport" != "$db_port" ]; then
	echo "start-db.sh: cluster $version/$name listens on port $pgport, stubs/standin.conf says db_port=$db_port" >&2
fi
for _ in $(seq 1 30); do
	pg_isready -q -h "$db_host" -p "$pgport" && break
	sleep 1
done

as_postgres psql -q -v ON_ERROR_STOP=1 -p "$pgport" -d postgres \
	-v user="$db_user" -v password="$db_password" -v db="$db_name" <<'SQL'
SET client_min_messages = warning;
SELECT format('CREATE ROLE %I LOGIN', :'user') WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'user') \gexec
SELECT format('ALTER ROLE %I LOGIN PASSWORD %L', :'user', :'password') \gexec
SELECT format('DROP DATABASE IF EXISTS %I WITH (FORCE)', :'db') \gexec
SELECT format('CREATE DATABASE %I OWNER %I ENCODING %L TEMPLATE template0', :'db', :'user', 'UTF8') \gexec
SQL

# Loaded as the database user over TCP with its password, the way the client connects.
PGPASSWORD="$db_password" psql -q -v ON_ERROR_STOP=1 -h "$db_host" -p "$pgport" -U "$db_user" -d "$db_name" \
	-f db/schema.sql -f stubs/sample-data.sql

echo "start-db.sh: database $db_name (user $db_user) ready on $db_host:$pgport (PostgreSQL $version/$name)"
