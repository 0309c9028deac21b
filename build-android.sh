#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (target/aars-*.txt): their classes go to target/classes
# (test-only ones to target/test-classes), their resources are linked with the app's by aapt,
# which writes R for the app and each library package, and the resource package Robolectric loads.
set -euo pipefail
aapt=$1 framework=$2
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/assets
rm -rf $t/aars
res=() packages=()

unpack() { # list file, class destination
    while IFS= read -r aar || [ -n "$aar" ]; do
        [ -n "$aar" ] || continue
        d=$t/aars/$(basename "$aar" .aar)
        if [ -d "$d" ]; then continue; fi
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        if [ -d "$d/res" ]; then
            # aapt v1 rejects forward @id/ references that newer tools accept
            find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
            res+=(-S "$d/res")
        fi
        if [ -s "$d/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
        if [ -d "$d/assets" ]; then cp -r "$d/assets/." $t/assets/; fi
    done < <(tr ':' '\n' < "$1")
}
unpack $t/aars-main.txt $t/classes
unpack $t/aars-test.txt $t/test-classes

"$aapt" package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I "$framework" -S src/main/res "${res[@]}" -A $t/assets -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_

here=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/$t/assets
android_resource_apk=$here/$t/resources.ap_
android_custom_package=com.aj.currentadda
PROPS
