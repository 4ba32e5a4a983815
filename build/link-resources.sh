#!/usr/bin/env bash
# Unpacks the library AARs that Maven copied to target/aar and links every resource with
# Debian's aapt: R.java for the app and for each library package, and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar-unpacked" "$target/assets" "$target/generated-sources/r"
mkdir -p "$target/aar-unpacked" "$target/assets" "$target/generated-sources/r" "$target/classes" "$target/test-classes"
# Test-scope AARs (androidx.test monitor, which Robolectric needs) go to target/test-classes.
for aar in "$target"/aar-test/*.aar; do
    [ -f "$target/aar/$(basename "$aar")" ] && continue
    unzip -q -o -d "$target/aar-unpacked/test" "$aar" classes.jar
    unzip -q -o "$target/aar-unpacked/test/classes.jar" -d "$target/test-classes" -x 'META-INF/*' 2>/dev/null || true
done
res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-unpacked/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
    fi
    if [ -d "$dir/assets" ]; then
        cp -r "$dir/assets/." "$target/assets/"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A "$target/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
