#!/usr/bin/env bash
# Before the Maven build proper: unpacks the AARs (classes.jar and res/) into target/aar/NAME and
# has Debian's aapt compile the app's resources with theirs into target/resources.ap_ and the R
# classes into target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
    apt-get install -y aapt android-framework-res || { apt-get update && apt-get install -y aapt android-framework-res; }
fi
res_args=(-S src/main/res)
while read -r gav name; do
    case "$gav" in ''|'#'*) continue ;; esac
    dir="target/aar/$name"
    if [ ! -f "$dir/classes.jar" ]; then
        mkdir -p "$dir"
        (cd /tmp && mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy \
            -Dartifact="$gav:aar" -DoutputDirectory="$OLDPWD/$dir" -Dmdep.stripVersion=true >/dev/null)
        unzip -q -o "$dir"/*.aar classes.jar 'res/*' -d "$dir" 2>/dev/null || unzip -q -o "$dir"/*.aar classes.jar -d "$dir"
        # Debian's aapt (v1) reads ids declared as <item type="id">, not as <id>.
        [ -d "$dir/res/values" ] && sed -i 's/<id name=\("[^"]*"\)\/>/<item type="id" name=\1\/>/' "$dir"/res/values/*.xml
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done < build-support/aars.txt
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$FRAMEWORK" -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages com.ixtenix.felis.core:com.ixtenix.gamewall:com.ixtenix.inventory.bridge:androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.startup:androidx.lifecycle.runtime:com.google.android.exoplayer2.ui
