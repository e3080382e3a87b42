#!/usr/bin/env bash
# Starts the stand-ins the app's tests talk to (BACKEND.md): prosody as the chat server (xmpp.example on
# 127.0.0.1:5222, STARTTLS with a local CA) and the REST backend stand-in (http://127.0.0.1:$PMC_BACKEND_PORT/),
# both in the background, and waits until they answer. Safe to run again: what is ready is kept.
# Usage: stubs/start-servers.sh [start|stop] [data dir]    data dir: $PMC_STUB_DIR, default <project>/.stubs
# Needs prosody, openssl, keytool, java and mvn (CI: apt-get install -y prosody openssl).
set -euo pipefail
root=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
action=start
case "${1:-}" in start|stop) action=$1; shift ;; esac
dir=${1:-${PMC_STUB_DIR:-$root/.stubs}}
port=${PMC_BACKEND_PORT:-8765}
mkdir -p "$dir/xmpp/data" "$dir/backend"
dir=$(cd "$dir" && pwd)
x=$dir/xmpp
jar=$root/stubs/backend/target/pmc-backend.jar

alive() { [ -f "$1" ] && kill -0 "$(cat "$1" 2>/dev/null)" 2>/dev/null; }
# answers PORT [PATH]: the port accepts a connection (and PATH answers 200)
answers() {
  (exec 3<>"/dev/tcp/127.0.0.1/$1" || exit 1
   [ -z "${2:-}" ] && exit 0
   printf 'GET %s HTTP/1.0\r\nHost: 127.0.0.1:%s\r\n\r\n' "$2" "$1" >&3
   IFS= read -r status <&3; cat <&3 >/dev/null
   case "$status" in *" 200 "*) exit 0 ;; *) exit 1 ;; esac) 2>/dev/null
}
stop() { if alive "$1"; then kill "$(cat "$1")"; for _ in $(seq 20); do alive "$1" || break; sleep 0.5; done; fi; rm -f "$1"; }

if [ "$action" = stop ]; then
  stop "$dir/backend.pid"
  stop "$x/prosody.pid"
  echo "stand-in servers stopped"
  exit 0
fi

# A local CA, the server certificate for xmpp.example, and a PKCS12 truststore holding the CA for the JVMs
if [ ! -f "$x/xmpp.crt" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=PMC stand-in CA" \
    -addext "basicConstraints=critical,CA:TRUE" -addext "keyUsage=critical,keyCertSign,cRLSign" \
    -keyout "$x/ca.key" -out "$x/ca.crt" 2>/dev/null
  openssl req -newkey rsa:2048 -nodes -subj "/CN=xmpp.example" -keyout "$x/xmpp.key" -out "$x/xmpp.csr" 2>/dev/null
  printf 'subjectAltName=DNS:xmpp.example\nbasicConstraints=CA:FALSE\nextendedKeyUsage=serverAuth\n' > "$x/xmpp.ext"
  openssl x509 -req -in "$x/xmpp.csr" -CA "$x/ca.crt" -CAkey "$x/ca.key" -CAcreateserial -days 3650 \
    -extfile "$x/xmpp.ext" -out "$x/xmpp.crt" 2>/dev/null
  rm -f "$dir/truststore.p12"
fi
[ -f "$dir/truststore.p12" ] || keytool -importcert -noprompt -alias pmc-stand-in-ca -file "$x/ca.crt" \
  -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1

# prosody on its own config (the dealer account is registered by the backend at its start, BACKEND.md 3.2)
sed "s|@DIR@|$x|g" "$root/stubs/xmpp/prosody.cfg.lua" > "$x/prosody.cfg.lua"
if ! alive "$x/prosody.pid"; then
  if answers 5222; then   # the distribution's own prosody (started by its package) holds the port
    echo "start-servers: port 5222 is taken, stopping the system's prosody" >&2
    if [ -d /run/systemd/system ]; then systemctl stop prosody; else prosodyctl stop >/dev/null 2>&1 || true; fi
    sleep 1
  fi
  prosody --config "$x/prosody.cfg.lua" -D
fi
for _ in $(seq 30); do alive "$x/prosody.pid" && answers 5222 && break; sleep 1; done
alive "$x/prosody.pid" && answers 5222 || { echo "prosody does not answer on 127.0.0.1:5222:" >&2; tail -5 "$x/prosody.log" >&2; exit 1; }

# the backend stand-in
if [ ! -f "$jar" ] || [ -n "$(find "$root/stubs/backend/src" "$root/stubs/backend/pom.xml" -newer "$jar" | head -1)" ]; then
  mvn -q -B -f "$root/stubs/backend/pom.xml" package
fi
if ! alive "$dir/backend.pid"; then
  setsid nohup java -jar "$jar" --port "$port" --data "$dir/backend" --seed "$root/stubs/backend/seed.json" \
    --prosody-config "$x/prosody.cfg.lua" --truststore "$dir/truststore.p12" >> "$dir/backend.log" 2>&1 < /dev/null &
  echo $! > "$dir/backend.pid"
fi
for _ in $(seq 60); do answers "$port" /_stub/state && break; alive "$dir/backend.pid" || break; sleep 1; done
answers "$port" /_stub/state || { echo "the backend does not answer on port $port:" >&2; tail -20 "$dir/backend.log" >&2; exit 1; }
echo "stand-in servers ready: http://127.0.0.1:$port/app/apiv1/  xmpp.example on 127.0.0.1:5222  truststore $dir/truststore.p12 (changeit)"
