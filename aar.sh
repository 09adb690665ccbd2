#!/bin/bash
# Joins the AARs that Maven copied to target/aar: their classes go into target/classes, and aapt
# makes R for the app and for each AAR's package from all their resources, with the .ap_ that
# Robolectric loads.
set -e
cd "$(dirname "$0")"
t=target; gen=$t/generated-sources/r
mkdir -p $t/classes $gen
res=(); pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $gen \
  -F $t/app.ap_ --extra-packages "$extra"
