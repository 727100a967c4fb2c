#!/usr/bin/env bash
# Android resources + AAR classes for a Maven build (no Android SDK, no Gradle).
# Run by maven-antrun-plugin in generate-sources, after maven-dependency-plugin has copied
# the compile/runtime AARs to target/aar and the test-only AARs to target/aar-test.
#  1. unzips each AAR; its classes.jar and libs/*.jar go into target/classes
#     (test-only AARs: target/test-classes), which Maven already has on the class path;
#  2. aapt2-compiles each AAR's res/ and src/main/res, links them (app last = highest
#     priority) against Debian's framework-res.apk into target/app.ap_, and writes R.java
#     (final ids) for the app package and for each library package whose classes use its R
#     (target/generated-sources/r, added as a compile source root in the pom);
#  3. writes com/android/tools/test_config.properties, which Robolectric reads from the class path.
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
cd "$(dirname "$0")"
APP_PACKAGE=com.alvevel.offlinelock
FW=/usr/share/android-framework-res/framework-res.apk
T=$PWD/target
rm -rf "$T/aar-x" "$T/flat" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

overlays=() pkgs=()
for aar in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); d=$T/aar-x/$name
  unzip -qo "$aar" -d "$d"
  case "$aar" in */aar-test/*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -e "$j" ]; then unzip -qo "$j" -d "$dest"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$T/flat/$name.zip"
    overlays+=(-R "$T/flat/$name.zip")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done

# R.java only for library packages whose classes use their R (saves ~9 s of javac)
rpkgs=$(for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  if grep -rqaF --exclude='R.class' --exclude='R$*.class' "${p//.//}/R\$" "$T/classes" "$T/test-classes"; then echo "$p"; fi
done | paste -sd: -)
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
aapt2 link -o "$T/app.ap_" -I "$FW" --manifest src/main/AndroidManifest.xml \
  --java "$T/generated-sources/r" --custom-package "$APP_PACKAGE" --extra-packages "$rpkgs" \
  --auto-add-overlay "${overlays[@]}" -R "$T/flat/app.zip"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$APP_PACKAGE
PROPS
