#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied, puts their
# classes on the class paths and makes R and target/resources.ap_ from the app's and the AARs' resources.
# Usage: build/android.sh TARGET_DIR TARGET_SDK
set -euo pipefail
target=$1
sdk=$2
res=(-S src/main/res)
packages=()
for aar in "$target"/aar/*/*.aar "$target"/aar-test/*/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    name=$(basename "$dir")
    classes=$target/classes
    if [[ $aar == "$target"/aar-test/* ]]; then
        # test-only AARs: those that the app itself does not bring
        [ -d "$target/aar/$name" ] && continue
        classes=$target/test-classes
    fi
    rm -rf "$dir"
    mkdir -p "$dir" "$classes"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
    [ "$classes" = "$target/classes" ] || continue
    if [ -d "$dir/res" ]; then
        # aapt v10 knows no <id name="x"/>: write it as an item
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version "$sdk" \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    ${extra:+--extra-packages "$extra"} -J "$target/generated-sources/r" -F "$target/resources.ap_"
