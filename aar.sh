#!/usr/bin/env bash
# Puts the AAR dependencies that Maven left off the classpath to use: unpacks their classes into
# target/classes and runs aapt once over our resources and theirs, which writes the R classes and
# target/resources.ap_ for Robolectric. Run by exec-maven-plugin after build-classpath wrote
# target/aar.txt; runnable by hand from the project root after one `mvn initialize`.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar
mkdir -p "$out" target/classes target/generated-sources/r
res_args=(-S src/main/res)
[ -d stubs/res ] && res_args+=(-S stubs/res)
packages=com.ralletro.flowapp:cn.bingoogolapple.refreshlayout:com.github.nukc.stateview:com.devbrackets.android.exomedia
IFS=: read -ra aars < target/aar.txt || true
for aar in "${aars[@]}"; do
    # group's last part, artifact and version: two AARs may share artifact and version
    dir=$out/$(echo "$aar" | awk -F/ '{print $(NF-3) "-" $(NF-2) "-" $(NF-1)}')
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes -x 'META-INF/*' 2>/dev/null || true
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages=$packages:$pkg
    fi
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ \
    --extra-packages "$packages"
