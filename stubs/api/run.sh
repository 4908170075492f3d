#!/bin/sh
# Starts stubs/api, the replacement for the app's backend (the app's own server cannot be had here):
# compiles it against the Gson jar of the Maven build and serves http://localhost:8090/api/ (another
# port as the first argument), seeded from stubs/api/data.json. Ctrl-C stops it.
set -e
cd "$(dirname "$0")/../.."
out=target/stubapi
mkdir -p "$out/classes"
mvn -q -B dependency:build-classpath -DincludeArtifactIds=gson -Dmdep.outputFile="$out/classpath.txt" >"$out/mvn.log" 2>&1 \
  || { cat "$out/mvn.log"; exit 1; }
cp=$(cat "$out/classpath.txt")
javac -nowarn -d "$out/classes" -cp "$cp" $(find stubs/api/src -name '*.java')
exec java -cp "$out/classes:$cp" com.lormerex.homeprise.stubapi.ApiServer "$@"
