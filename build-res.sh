#!/bin/bash
# Unpacks the .aar dependencies into target/classes and makes R and the resource package with
# Debian's aapt (run by Maven at generate-sources).
set -e
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x $T/generated-sources/r && mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-config/com/android/tools
RES=() PKGS=pl.bramevex.myconf
for aar in $T/aars/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$PKGS" -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_custom_package=pl.bramevex.iatdmct2021\n' "$PWD/$T/resources.ap_" \
  > $T/test-config/com/android/tools/test_config.properties
