#!/bin/sh
# The start: runs the app in Robolectric (the manifest's application and launcher activity, or the
# activity that answers the given link) and writes target/start/screen.png and target/start/texts.txt.
# Usage: ./start.sh [link]      e.g. ./start.sh ytwstock://quote/2330.TW
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
export MAVEN_OPTS="-Xmx6g -XX:+UseParallelGC"
exec mvn -B -q test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false -Dstart.link="$1"
