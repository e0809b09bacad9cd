#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and makes R and target/resources.ap_ with aapt.
# Run by Maven (exec-maven-plugin, generate-sources) after copy-dependencies has put the AARs
# in target/aar/main and target/aar/test.
set -euo pipefail
cd "$(dirname "$0")/.."
target="$PWD/target"
framework=/usr/share/android-framework-res/framework-res.apk
jar="${JAVA_HOME:+$JAVA_HOME/bin/}jar"

explode() { # explode <aar> <dir> <classes-dir>
  rm -rf "$2" && mkdir -p "$2" "$3"
  (cd "$2" && "$jar" xf "$1")
  for j in "$2"/classes.jar "$2"/libs/*.jar; do
    [ -f "$j" ] && (cd "$3" && "$jar" xf "$j")
  done
  rm -f "$3/META-INF/MANIFEST.MF"
}

res_args=(-S src/main/res)
asset_args=()
[ -d src/main/assets ] && asset_args+=(-A src/main/assets)
packages=com.ixnevel.mockexam:com.ixnevel.base:com.ixnevel.h5:com.example.ui
for aar in "$target"/aar/main/*.aar; do
  dir="$target/aar/exploded/$(basename "$aar" .aar)"
  explode "$aar" "$dir" "$target/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=":$pkg"
  elif [ -s "$dir/R.txt" ]; then
    packages+=":$pkg"
  fi
  [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  explode "$aar" "$target/aar/exploded-test/$(basename "$aar" .aar)" "$target/test-classes"
done

rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
