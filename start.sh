#!/bin/bash
# Starts the API stand-in on this machine, then runs the app (MainActivity) under Robolectric
# against it and prints what the screen shows. Steps to play after start go in $1, e.g.
#   ./start.sh "tap:News;wait:6;back;drawer:Latest"
# (see src/start/java/com/melvevio/olav7byerezis/Start.java for the verbs).
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8080}
python3 stubs/api/server.py --port "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for _ in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/"$PORT") 2>/dev/null && break
  sleep 0.1
done
mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapi.url="http://127.0.0.1:$PORT/api.php" -Dsteps="${1:-}" -DtrimStackTrace=true
