#!/usr/bin/env bash
# Stand-in for the app's backend: starts stubs/server/server.py on 127.0.0.1 at the port named in pom.xml
# (stub.port), runs the given command, then stops the server by its process id.
# usage: bash stubs/server/with-server.sh mvn -B test
set -u
here=$(cd "$(dirname "$0")" && pwd)
port=$(sed -n 's:.*<stub.port>\(.*\)</stub.port>.*:\1:p' "$here/../../pom.xml")
python3 "$here/server.py" "$port" > "${STUB_LOG:-/tmp/zhantoefl-stub.log}" 2>&1 &
pid=$!
for _ in $(seq 50); do
  (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
  sleep 0.2
done
"$@"
rc=$?
kill "$pid" 2>/dev/null
wait "$pid" 2>/dev/null
exit $rc
