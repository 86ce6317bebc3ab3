#!/usr/bin/env bash
# Run by Maven (generate-sources) with the target folder as $1. Does what an Android build does with
# the AndroidX AARs: puts their classes on the class path and links their resources with the app's,
# using Debian's aapt against Debian's framework-res.apk. aapt 1 is older than the AARs, so their
# `<id name=".."/>` entries are rewritten and the lines naming android:lStar dropped first.
set -euo pipefail
t=$1
rm -rf "$t/aar-x" "$t/gen"
mkdir -p "$t/aar-x" "$t/gen" "$t/classes"
res=() pkgs=()
for a in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$a" .aar)"
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
  done
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g; /android:lStar/d' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --non-constant-id --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/gen" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
# the committed R classes of the app and of androidx.fragment are the ones compiled
rm -f "$t/gen/ru/teltera/app/R.java" "$t/gen/androidx/fragment/R.java"
