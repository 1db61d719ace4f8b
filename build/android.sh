#!/usr/bin/env bash
# Android steps of the Maven build (generate-sources): unpacks each AAR's classes into target/classes and
# its resources for aapt, runs Debian's aapt to make the resource package and every R class, copies the
# sources that compile (all but build/excluded-sources.txt) to target/java-src, and points Robolectric at
# the resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
EXCLUDED=${2:-build/excluded-sources.txt}
rm -rf $T/generated-sources/r $T/java-src
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/java-src $T/test-classes/com/android/tools
res=() pkgs=() fresh=()
for aar in $T/aars/*.aar; do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -f "$d/.unpacked" ]; then   # unpacked once per build folder
    unzip -qq -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      # classes, and the Kotlin module files through which kotlinc finds top-level functions
      [ ! -f "$j" ] || { unzip -qq -o "$j" -x 'META-INF/*' -d $T/classes; unzip -qq -o "$j" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true; }
    done
    touch "$d/.unpacked"
    [ ! -d "$d/res" ] || fresh+=("$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] && res+=("$d/res")
done
[ ${#fresh[@]} -eq 0 ] || python3 build/aapt1-res.py "${fresh[@]}"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $(printf -- '-S %s ' "${res[@]}") \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
(cd src/main/java && find . -type f | sed 's|^\./||') | grep -vxFf <(sed '/^#/d;/^$/d' "$EXCLUDED") \
  | tar -C src/main/java -cf - -T - | tar -C $T/java-src -xf -
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(realpath $T)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=sa.gov.dalvorix.unifiedsupport
P
