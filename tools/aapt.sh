#!/bin/bash
# Generate R.java (app package + one R per AAR package that has resources), a resource APK
# for Robolectric and com/android/tools/test_config.properties, with Debian's aapt (Android 10).
# usage: aapt.sh PACKAGE MANIFEST APP_RES AARS_DIR GEN_DIR APK_OUT TEST_CLASSES_DIR
set -euo pipefail
PKG=$1 MANIFEST=$2 APP_RES=$3 AARS=$4 GEN=$5 APK=$6 TESTOUT=$7
HERE=$(cd "$(dirname "$0")" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
OUT=$(dirname "$APK")
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT" "$TESTOUT/com/android/tools"

RES=("$APP_RES")   # first wins: the app overrides its libraries
EXTRA=(); RTXT=()
while IFS= read -r man; do     # every exploded AAR, in a stable order
  d=$(dirname "$man")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$man" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=("$d/res"); fi
  # a library needs its own R class when it has resources (non-empty R.txt)
  if [ -n "$p" ] && [ -s "$d/R.txt" ] && [ "$p" != "$PKG" ]; then EXTRA+=("$p"); RTXT+=("$p=$d/R.txt"); fi
done < <(find "$AARS" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort)
EXTRA_PKGS=$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd: -)

# make the folders digestible for aapt 1 (navigation type, aapt2-only tags, API 30+ references)
mapfile -t STAGED < <(python3 "$HERE/stage_res.py" "$FRAMEWORK" "$OUT/res-staged" "${RES[@]}")
S_ARGS=(); for s in "${STAGED[@]}"; do S_ARGS+=(-S "$s"); done

# the app's assets (next to its res folder) go into the resource APK
ASSETS=$(dirname "$APP_RES")/assets; A_ARGS=(); [ -d "$ASSETS" ] && A_ARGS=(-A "$ASSETS")

aapt package -f -m \
  --auto-add-overlay --non-constant-id --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -J "$GEN" --custom-package "$PKG" ${EXTRA_PKGS:+--extra-packages "$EXTRA_PKGS"} \
  -F "$APK"
python3 "$HERE/patch_r.py" "$GEN" "$PKG" "$OUT/res-staged/navigation.txt" "${RTXT[@]}"
# the older part of the app imports com.valberex.architecture.R: the same class under that name
mkdir -p "$GEN/com/valberex/architecture"
sed "s/^package $PKG;/package com.valberex.architecture;/" "$GEN/${PKG//.//}/R.java" > "$GEN/com/valberex/architecture/R.java"

cat > "$TESTOUT/com/android/tools/test_config.properties" <<EOP
android_resource_apk=$APK
android_merged_manifest=$MANIFEST
android_custom_package=$PKG
EOP
echo "aapt.sh: ${#STAGED[@]} res folders, ${#EXTRA[@]} library R packages, $(find "$GEN" -name R.java | wc -l) R.java files, $(stat -c %s "$APK") bytes in $APK"
