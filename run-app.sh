#!/bin/bash
# Starts the program: the stand-in server, then the launcher activity under Robolectric, printing the screen it
# reaches (and target/screen-*.png). Sign in too with: ./run-app.sh -Dmobile=9000000002 -Dpassword=reader123
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
stubs/server/start.sh
trap stubs/server/stop.sh EXIT
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "$@" | grep -vE 'Invalid ID|^\[Robolectric\] WARN'
