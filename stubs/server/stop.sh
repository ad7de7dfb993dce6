#!/usr/bin/env bash
# Stand-in for the utility's back end, which can't be had: stops the server start.sh started.
set -u
pidfile="$(cd "$(dirname "$0")" && pwd)/.run/pid"
[ -f "$pidfile" ] || exit 0
pid=$(cat "$pidfile")
# Only our own process: the pid must still be a java running StubServer.
if grep -q StubServer "/proc/$pid/cmdline" 2>/dev/null; then
    kill "$pid"
    for _ in $(seq 50); do
        kill -0 "$pid" 2>/dev/null || break
        sleep 0.1
    done
    kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
fi
rm -f "$pidfile"
