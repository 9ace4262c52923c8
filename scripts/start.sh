#!/usr/bin/env bash
# Starts the program: the stand-in ad/update server on port 9003, then the game's launcher activity
# hosted by Robolectric (src/test/java/com/zentanex/hr/LaunchGame.java), its log on stdout.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" server.StubServer 9003 &
server=$!
trap 'kill $server' EXIT
mvn -B -q surefire:test -Dtest=LaunchGame "$@"
