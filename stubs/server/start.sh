#!/usr/bin/env bash
# Stand-in for the utility's back end, which can't be had: compiles it, makes its hosts file, key
# pair and trust store under .run/ if absent, and starts it in the background on 127.0.0.1:80 and
# :443 (needs root). Restarts it when already running. Returns once both ports answer.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
run="$here/.run"
pass=changeit
hosts=(billing.example spotbilling.example reports.example meter-service.example tracking.example
       meterapp.example api.example billing-server.example attendance.example utility-one.example
       utility-two.example service.example service-host.example meterreading.example listener.example)

"$here/stop.sh"
rm -rf "$run/classes"
mkdir -p "$run/classes"
javac -encoding UTF-8 -d "$run/classes" "$here"/*.java

# A changed host list remakes the hosts file and the certificate that names them.
wanted=$(printf '127.0.0.1 %s\n' "${hosts[@]}")
if [ ! -f "$run/hosts" ] || [ "$(cat "$run/hosts")" != "$wanted" ]; then
    printf '%s\n' "$wanted" > "$run/hosts"
    rm -f "$run/stub.p12" "$run/trust.p12"
fi
if [ ! -f "$run/stub.p12" ]; then
    rm -f "$run/trust.p12"
    san=$(printf 'dns:%s,' "${hosts[@]}")
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=${hosts[0]}" \
        -ext "SAN=${san%,}" -storetype PKCS12 -keystore "$run/stub.p12" -storepass "$pass" -keypass "$pass" 2>/dev/null
fi
if [ ! -f "$run/trust.p12" ]; then
    keytool -exportcert -alias stub -keystore "$run/stub.p12" -storepass "$pass" -file "$run/stub.cer" 2>/dev/null
    keytool -importcert -noprompt -alias stub -file "$run/stub.cer" -storetype PKCS12 \
        -keystore "$run/trust.p12" -storepass "$pass" 2>/dev/null
fi

nohup java -cp "$run/classes" StubServer "$here/seed.json" "$run/stub.p12" "$pass" > "$run/server.log" 2>&1 &
echo $! > "$run/pid"

answers() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
for _ in $(seq 100); do
    if ! kill -0 "$(cat "$run/pid")" 2>/dev/null; then
        echo "stand-in server failed to start:" >&2
        cat "$run/server.log" >&2
        rm -f "$run/pid"
        exit 1
    fi
    if answers 80 && answers 443; then
        echo "stand-in server running (pid $(cat "$run/pid")), log $run/server.log"
        exit 0
    fi
    sleep 0.2
done
echo "stand-in server did not answer on ports 80 and 443 in time; see $run/server.log" >&2
exit 1
