#!/bin/bash
# One command from a clean checkout: installs Debian's aapt and framework-res if missing, starts the
# stand-in server (stubs/server), builds the app and runs its Robolectric tests, then stops the server.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res
fi
stubs/server/start.sh
trap stubs/server/stop.sh EXIT
mvn -B test "$@"
