#!/bin/bash
# Makes R (the app's and each AAR's) with Debian's aapt, packs resources and assets for
# Robolectric, and unpacks the AARs' classes into target/classes.
# Debian's aapt and framework-res are older than the AARs: their API 30+ resource folders,
# the android:lStar attribute and the <id> tag are left out or rewritten.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/.."
rm -rf target/aar/res target/generated-sources/r
mkdir -p target/generated-sources/r target/aar/res
res_args=()
packages=()
for f in target/aar/*.aar; do
  d=target/aar/res/$(basename "$f" .aar)
  mkdir -p "$d"
  unzip -o -q "$f" 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ -d "$d/res" ] || continue
  rm -rf "$d"/res/*-v3[0-9]*
  find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr name="android:lStar"\/>/d' {} +
  res_args+=(-S "$d/res")
  packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  "${assets[@]}" -I "$framework_res" -F target/resources.ap_
for f in target/aar/*.aar; do
  d=target/aar/x/$(basename "$f" .aar)
  mkdir -p "$d"
  unzip -o -q "$f" 'classes.jar' 'libs/*.jar' -d "$d" 2>/dev/null || true
  for j in $(find "$d" -name '*.jar'); do unzip -o -q "$j" -x 'META-INF/*' -d target/classes >/dev/null 2>&1 || true; done
done
