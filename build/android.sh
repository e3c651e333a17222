#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX AARs, whose classes Maven puts on
# no class path, and runs aapt for the resource table and the libraries' R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_R=com/allarel/kilapeexchange/R.java
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
rm -rf $T/aar $T/aapt-r && mkdir -p $T/aapt-r
res_args=()
packages=()

# $1: folder of AARs; $2: classes folder their classes.jar and libs/*.jar go to.
unpack() {
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    local dir=$T/aar/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -d "$2"
    done
    [ -s "$dir/R.txt" ] || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -d "$dir/res" ] || continue
    # aapt 10 rejects what newer tools accept: short id tags, android:lStar (API 31), and the
    # splash screen's values-v31 and newer folders.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
    rm -rf "$dir"/res/values-v3[1-9]* "$dir"/res/values-*-v3[1-9]*
    res_args+=(-S "$dir/res")
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -I $FRAMEWORK \
  -F $T/kilape.ap_ -J $T/aapt-r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  --min-sdk-version 24 --target-sdk-version 35

# The app's own R.java is committed; aapt's copy must give its resources the same ids.
ids() { awk '/ class [a-z]+ /{for (i = 1; i <= NF; i++) if ($i == "class") t = $(i + 1)}
  / int [A-Za-z_0-9]+ *=/{s = $0; gsub(/.* int |[ ;]/, "", s); print t "." s}' "$1" | sort; }
missing=$(comm -23 <(ids src/main/java/$APP_R | grep -Ff <(ids $T/aapt-r/$APP_R | cut -d= -f1)) <(ids $T/aapt-r/$APP_R))
[ -z "$missing" ] || { echo "aapt gave other ids than R.java: $missing"; exit 1; }
(cd $T/aapt-r && find . -name R.java ! -path "./$APP_R" -exec cp --parents {} ../generated-sources/r \;)

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/kilape.ap_
android_custom_package=com.allarel.kilapeexchange
PROPS
