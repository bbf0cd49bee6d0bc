#!/usr/bin/env bash
# Starts the backend replacement on localhost:8080 (with a copy of its data folder) and launches
# the app under Robolectric, printing what the screen holds and what reached the engine.
set -euo pipefail
cd "$(dirname "$0")"
bash build-support/prepare.sh
rm -rf target/backend-data && mkdir -p target && cp -r stubs/backend/data target/backend-data
java stubs/backend/Backend.java 8080 target/backend-data &
backend=$!
trap 'kill $backend 2>/dev/null' EXIT
mvn -B -q test-compile exec:exec
echo "== The backend replacement received:"
for log in target/backend-data/*.log; do
    if [ -f "$log" ]; then echo "$(basename "$log"): $(wc -l < "$log") line(s)"; fi
done
