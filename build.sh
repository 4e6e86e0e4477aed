#!/bin/sh
# Builds the app and runs the tests: Debian's aapt and framework-res.apk (installed once), then one mvn command.
set -e
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
# The machine's default MAVEN_OPTS pins the JIT to C1, which slows the Kotlin compile about twice.
export MAVEN_OPTS="-Xmx6g -XX:+UseParallelGC"
exec mvn -B test "$@"
