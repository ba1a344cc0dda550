#!/usr/bin/env bash
# Runs in generate-sources (pom.xml): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes into target/classes and has aapt make R and target/resources.ap_
# from src/main/res, the manifest and the AARs' res folders.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar"
res_args=() packages=()
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$out/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  # A marker per AAR, so that a cleaned target/classes gets the classes again.
  if [ -f "$dir/classes.jar" ] && [ ! -f "$out/classes/.aar-$name" ]; then
    unzip -q -o "$dir/classes.jar" -d "$out/classes" && touch "$out/classes/.aar-$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
# The manifest declares a <permission>, so aapt also writes a com.mi.dlabs.vr.thor.Manifest; the
# project has its own hand-written one (src/main/java/com/mi/dlabs/vr/thor/Manifest.java, with all
# the permission names), and two classes of one name do not compile: drop aapt's.
rm -f "$out/generated-sources/r/com/mi/dlabs/vr/thor/Manifest.java"
