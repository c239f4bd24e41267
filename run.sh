#!/usr/bin/env bash
# Builds the program and starts it in MicroEmulator's window at 240x320, with the stand-ins of
# stubs/ ahead of MicroEmulator's own classes and the advert stand-in serving on port 8086
# (stubs/local.jad points Ad-Url at it).
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="$(cat target/classpath.txt)"
mkdir -p target/stubs
javac -nowarn -source 8 -target 8 -cp "$cp" -d target/stubs $(find stubs -name '*.java')
java -cp target/stubs AdServer 8086 &
trap 'kill $!' EXIT
export ALSA_CONFIG_PATH=/usr/share/alsa/alsa.conf:$PWD/stubs/asound.conf
java -cp "target/stubs:target/classes:$cp" org.microemu.app.Main \
    --resizableDevice 240 320 --propertiesjad stubs/local.jad com.syvivio.mainclass.Midlet
