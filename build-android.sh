#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Maven puts no AAR on a class path, so this
# unpacks the AARs that maven-dependency-plugin copied into target/aars: main AAR classes go to
# target/classes, test-only ones (androidx.test:monitor) to target/test-classes. Then one aapt run
# makes R for the app and every AAR package, and packages resources, assets and manifest into the
# file that Robolectric loads (named in com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack_classes() { # $1 unpacked AAR, $2 class folder
    if [ -f "$1/classes.jar" ]; then unzip -qo "$1/classes.jar" -d "$2"; fi
    for jar in "$1"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
}

res_args=()
packages=()
for aar in "$T"/aars/main/*.aar; do
    dir="$T/aar-x/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    unpack_classes "$dir" "$T/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done

for aar in "$T"/aars/test/*.aar; do
    if [ ! -f "$T/aars/main/$(basename "$aar")" ]; then
        dir="$T/aar-x/test-$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        unpack_classes "$dir" "$T/test-classes"
    fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/eidphoto.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/eidphoto.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bellanix.eidphoto
EOF
