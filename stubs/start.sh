#!/usr/bin/env bash
# The start command: builds, starts the app from its launcher in Robolectric (the host here) with
# the example playing the portal link given, and runs the game service stand-in in the
# foreground: it prints what the app sends, and each line typed is sent to the app
# (for example "APPMSG ATour,OpenSoftwareKeyboard:0:hello" or "CLOSE 1 0"). Ctrl-D stops it.
set -euo pipefail
cd "$(dirname "$0")/.."
link=${1:-purchase://adatour_free}
seconds=${2:-120}
mvn -B -q test-compile
graphics=()
# Native graphics (for pictures of the screen) exist for x86_64 only.
[ "$(uname -m)" = x86_64 ] && graphics=(-Drobolectric.graphicsMode=NATIVE)
mvn -B -q surefire:test -Dtest=PortalExample -Dsurefire.failIfNoSpecifiedTests=false \
  -Dexample.link="$link" -Dexample.seconds="$seconds" -Dexample.service=http://127.0.0.1:8080 "${graphics[@]}" &
exec java -cp target/classes gameservice.GameService 8080 9090
