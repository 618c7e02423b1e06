#!/usr/bin/env bash
# Starts the Eclipse IDE workbench with the register and modeling plug-ins, their stand-ins and the simulated board.
# Needs a display (DISPLAY, e.g. an Xvfb).  Usage: ./start.sh [--no-build] [extra Eclipse arguments]
set -euo pipefail
top=$(cd "$(dirname "$0")" && pwd)
if [[ ${1:-} == --no-build ]]; then shift; else
	(cd "$top" && mvn -B -q -DskipTests install)
fi
install="$top/host/workbench/target/eclipse"
plugins="$install/plugins"
workspace="$top/host/workbench/target/workspace"
mkdir -p "$install/configuration"
rm -rf "$workspace" "$install/configuration/org.eclipse.osgi"

# configuration/config.ini: every bundle of the plugins folder
bundles=()
for jar in "$plugins"/*.jar; do
	name=$(basename "$jar")
	case $name in
		org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
		org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) bundles+=("$name@2:start") ;;
		org.eclipse.core.runtime-*) bundles+=("$name@4:start") ;;
		# the project's bundles are started (lazily), so a bundle that does not resolve is reported in the log
		org.obvelin.*|com.obvelin.*|de.kupzog.*|log4j-*) bundles+=("$name@start") ;;
		*) bundles+=("$name") ;;
	esac
done
{
	echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
	echo "osgi.bundles.defaultStartLevel=4"
	echo "eclipse.application=org.eclipse.ui.ide.workbench"
	echo "eclipse.product=com.obvelin.huawei.platform.product"
} > "$install/configuration/config.ini"

# --- 001_org's example: with MODELING_EXAMPLE=1 its project is copied into the workspace folder, and the example
# bundle (examples/org.obvelin.tools.modeling.example) opens it in the workspace and shows the model navigator.
if [[ -n ${MODELING_EXAMPLE:-} ]]; then
	mkdir -p "$workspace"
	cp -r "$top/examples/org.obvelin.tools.modeling.example/project/ExampleModels" "$workspace/"
	echo "obvelin.modeling.example=$workspace/ExampleModels" >> "$install/configuration/config.ini"
fi
# --- end of 001_org's example

# the simulated board on a free loopback port; the connection setting points at it
port=$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1",0)); print(s.getsockname()[1])')
java -jar "$install/board.jar" "$port" > "$install/board.log" 2>&1 &
board=$!
trap 'kill $board 2>/dev/null || true' EXIT
for _ in $(seq 50); do (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 0.1; done

osgi=$(ls "$plugins"/org.eclipse.osgi-*.jar)
launcher=$(ls "$plugins"/org.eclipse.equinox.launcher-*.jar)
cd "$install"    # the chip home (Resources/HiReg/ChipHome) is relative to the working folder
java -Dosgi.framework="file:$osgi" \
	-Dobvelin.connection="127.0.0.1:$port" \
	-Dobvelin.device="${OBVELIN_DEVICE:-DemoChip}" -Dorg.apache.logging.log4j.level=INFO \
	-jar "$launcher" -install "$install" -configuration "$install/configuration" -data "$workspace" \
	-clean -consoleLog -nosplash -perspective org.obvelin.tools.register.perpectives.HiRegPerspective "$@"
