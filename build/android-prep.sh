#!/usr/bin/env bash
# Unpacks the AARs Maven copied, puts their classes on the class path and makes R and the
# resource APK with Debian's aapt (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
unpack() { mkdir -p target/$1; for f in target/$1-files/*.aar; do [ -e "$f" ] || continue; d=target/$1/$(basename "$f" .aar); [ -d "$d" ] || unzip -qo "$f" -d "$d"; done; }
unpack aar; unpack test-aar
mkdir -p target/classes target/test-classes target/generated-sources/r
for j in target/aar/*/classes.jar; do unzip -qo "$j" -d target/classes; done
for j in target/test-aar/*/classes.jar; do unzip -qo "$j" -d target/test-classes; done
res=(); for d in target/aar/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/*/AndroidManifest.xml | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --non-constant-id --extra-packages "$pkgs" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
