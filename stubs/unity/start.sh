#!/usr/bin/env bash
# Starts the game the way Android would, under Robolectric (see stubs/unity/console/standin/unity/UnityConsole.java),
# and plays the game calls of a script file, or of standard input when none is given.
#   bash stubs/unity/start.sh [script]
set -euo pipefail
cd "$(dirname "$0")/../.."
script="${1:--}"
[ "$script" = "-" ] || script="$(cd "$(dirname "$script")" && pwd)/$(basename "$script")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.classpath
T=target
# The example script unzips a zip of itself.
(cd stubs/unity && jar cfM "../../$T/example.zip" example.txt)
exec java ${JAVA_OPTS:-} -cp "$T/test-classes:$T/classes:$T/aar-test-classes:$(cat $T/test.classpath)" \
  -Drobolectric.usePreinstrumentedJars=false -Djava.library.path="$T/native" \
  -Dstandin.keystore="$T/stand-in-server.p12" -Djavax.net.ssl.trustStore="$T/stand-in-trust.p12" \
  -Djavax.net.ssl.trustStorePassword=standin -Djavax.net.ssl.trustStoreType=PKCS12 \
  standin.unity.UnityConsole "$script"
