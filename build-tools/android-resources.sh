#!/bin/bash
# Unpacks the androidx AARs' classes, runs Debian's aapt over src/main/res and the AARs' res
# (R sources for jp.co.telvezo.bizagent and the androidx packages, and the resource apk),
# and writes the test_config.properties that Robolectric reads.
set -euo pipefail
base="$1"; target="$2"
aars="$target/aars"; unpacked="$target/aars-unpacked"; gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$unpacked" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=(); packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir="$unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
    # aapt v1 knows neither API 31's android:lStar nor the <id/> shorthand
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -exec sed -i \
      -e '/<attr name="android:lStar"\/>/d' -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
  fi
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*')
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd "$target/classes" && unzip -qo "$jar" -x 'META-INF/*'); done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  dir="$unpacked/test-$(basename "$aar" .aar)"
  mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
  (cd "$target/test-classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*')
done

manifest="$base/src/main/AndroidManifest.xml"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=jp.co.telvezo.bizagent
PROPS
