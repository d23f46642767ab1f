#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, from the project's base directory,
# after maven-dependency-plugin copied the AARs into <build dir>/aar/{main,test}/ (the build dir is $1, default target).
# 1. unpacks each AAR and puts its classes.jar (and libs/*.jar) on the class path (target/classes, target/test-classes)
# 2. runs aapt: R.java for the app and for every AAR package with resources, and a resource apk for Robolectric
set -euo pipefail
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=${1:-$PWD/target}
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aapt"

for aar in "$T"/aar/*/*.aar; do
  rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
done
# aapt (v1) does not know aapt2's short form <id name="x"/>
find "$T"/aar -path '*/res/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +

for jar in "$T"/aar/main/*/classes.jar "$T"/aar/main/*/libs/*.jar; do
  if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
done
for jar in "$T"/aar/test/*/classes.jar "$T"/aar/test/*/libs/*.jar; do
  if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/test-classes"; fi
done

res=(-S src/main/res)
assets=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
pkgs=()
for d in "$T"/aar/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$T/generated-sources/r" -F "$T/aapt/resources.ap_"
