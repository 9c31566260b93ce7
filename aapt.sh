#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that Maven copied to target/aar, puts their
# classes on the class path and makes R and the resource apk from src/main/res and their res with
# Debian's aapt.
set -euo pipefail
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res=(-S src/main/res)
packages=()
for file in "$out"/aar/*.aar; do
    aar="${file%.aar}"
    rm -rf "$aar" && unzip -qo "$file" -d "$aar"
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*'
    done
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
# Test-only AARs (Robolectric's androidx.test) go on the test class path.
mkdir -p "$out/test-classes"
for file in "$out"/test-aar/*.aar; do
    [ -f "$file" ] && unzip -p "$file" classes.jar > "$out/test-aar/classes.jar" \
        && unzip -qo "$out/test-aar/classes.jar" -d "$out/test-classes" -x 'META-INF/*'
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
# The project keeps its own Manifest.java with the same constant.
rm -f "$out/generated-sources/r/com/garnoro/quizmaster/Manifest.java"
