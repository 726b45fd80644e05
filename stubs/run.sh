#!/usr/bin/env bash
# Starts the URCap as a robot would, with stand-ins: the gripper stand-in on a loopback port, then
# the PolyScope stand-in with the daemon's tool port pointed at it. Run from the project's root
# after the build (see README); it needs a display (else: xvfb-run bash stubs/run.sh).
set -eu
PORT=${GRIPPER_PORT:-15020}
/usr/bin/python3 stubs/gripper/gripper.py "$PORT" &
GRIPPER=$!
trap 'kill $GRIPPER 2>/dev/null' EXIT
CP=$(mvn -q -f stubs/polyscope/pom.xml dependency:build-classpath -Dmdep.outputFile=/dev/stdout)
MAGSWITCH_TOOL_PORT=socket://127.0.0.1:$PORT java -cp "stubs/polyscope/target/classes:$CP" polyscope.Main target/MagswitchGripper-1.0-SNAPSHOT.jar
