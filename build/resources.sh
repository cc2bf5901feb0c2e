#!/usr/bin/env bash
# Build step (generate-sources): puts each AAR's classes on the class path and compiles the app's
# resources with Debian's aapt into R (for the app's packages and each AAR's) and a resource apk
# that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
out=$target/aar-unpacked
rm -rf "$out"
mkdir -p "$out" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # $1: AAR folder, $2: class output folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -d "$out/$name" ] && continue
    mkdir -p "$out/$name"
    unzip -q -o "$aar" -d "$out/$name"
    for jar in "$out/$name"/classes.jar "$out/$name"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; fi
    done
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

manifest=$base/src/main/AndroidManifest.xml
packages=jp.co.ralretro.base.activity:jp.ralrerio.browser
res=(-S "$base/src/main/res")
for dir in "$out"/*/; do
  [ -d "$dir/res" ] || continue
  # aapt v1 does not know aapt2's short <id name=.../> form.
  grep -rl '<id name=' "$dir/res" 2>/dev/null | xargs -r sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g'  || true
  res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -J "$target/generated-sources/r" -M "$manifest" "${res[@]}" "${assets[@]}" \
  --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=jp.co.ralretro.muso8
PROPS
