#!/usr/bin/env bash
# Unpacks AAR dependencies and, for the main build, makes R and the resource APK with aapt.
#   android.sh main <aar>...   classes into target/classes, R into target/generated-sources/r
#   android.sh test <aar>...   classes into target/test-classes
set -euo pipefail
cd "$(dirname "$0")/.."
mode=$1; shift
target=target
classes=$target/classes
[ "$mode" = test ] && classes=$target/test-classes
mkdir -p "$classes"
res_args=()
for aar in "$@"; do
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
[ "$mode" = main ] || exit 0

r_dir=$target/generated-sources/r
rm -rf "$r_dir"; mkdir -p "$r_dir"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$r_dir" \
  --extra-packages com.ralbelor.nepflights:android.support.v7.appcompat:android.support.compat:android.support.coreui:android.support.coreutils:android.support.fragment:android.support.mediacompat:android.support.v4:android.support.graphics.drawable:android.support.graphics.drawable.animated:com.software.shell.fab \
  -F $target/resources.ap_
