#!/bin/bash
# Makes R for the app and its androidx libraries, the resource apk and Robolectric's test config.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p src/main/assets
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
args=() pkgs=()
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
    args+=(-S "$d/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
  fi
done
aapt package -f -m -J $T/generated-sources/r -S src/main/res "${args[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -A src/main/assets -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=net.zalneza.codewords
P
