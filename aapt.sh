#!/bin/bash
# Called from pom.xml (exec-maven-plugin, generate-sources) after
# dependency:build-classpath has listed the AAR files in target/aars-*.txt.
#  1. unpacks each AAR and extracts its classes.jar + libs/*.jar into
#     target/classes (test-only AARs: target/test-classes), i.e. onto the
#     compile and test class path;
#  2. aapt: R.java for the app and every library package + the resource apk;
#  3. writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt > /dev/null || [ ! -f $FW ]; then
  echo "aapt.sh: needs: apt-get install -y aapt android-framework-res" >&2; exit 1
fi
rm -rf $T/aar $T/generated-sources/aapt
mkdir -p $T/aar $T/generated-sources/aapt $T/classes $T/test-classes/com/android/tools

aars() { tr ':' ' ' < "$1"; }   # the list is ':'-separated, in class path order
unpack() {                      # $1: AAR list, $2: where their classes go
  for aar in $(aars "$1"); do
    d=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$2"; done
  done
}
unpack $T/aars-test.txt $T/test-classes   # androidx.test:monitor, espresso-idling-resource
unpack $T/aars-main.txt $T/classes

res=(-S src/main/res)   # the left-most -S wins: app first, then libraries in class path order
pkgs=()
for aar in $(aars $T/aars-main.txt); do
  d=$T/aar/$(basename "$aar" .aar)
  if [ -n "$(ls -A "$d/res" 2> /dev/null)" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done

aapt package -f -m --auto-add-overlay -I $FW -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J $T/generated-sources/aapt -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=list.example.s8919sj.expusiness
EOP
