#!/bin/sh
# Runs the example host app (example/java) on a TV that Robolectric plays, against the stand-in
# server in stubs/ on a free port of this machine. Usage: sh example/run.sh [channel]
# Remote keys on standard input: up, down, ok, back, install PKG, quit.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
PORT=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
java stubs/SpiderServer.java "$PORT" | sed -u 's/^/server: /' &
trap 'pkill -f "SpiderServer.java $PORT"' EXIT
sleep 2
java -Drobolectric.usePreinstrumentedJars=false -Dspider.host="http://127.0.0.1:$PORT" \
    -Dtv.channel="${1:-home}" -Dtv.installed=com.example.movies,com.example.music \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.dalsaria.example.TvLauncher
