#!/bin/sh
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to
# target/aars/<scope>/. Unpacks each AAR; puts its classes.jar (+ libs/*.jar) into target/classes
# (test-scope AARs, e.g. androidx.test:monitor needed by Robolectric, into target/test-classes);
# runs Debian's aapt (v1) over src/main/res + all AAR res dirs, generating R.java for
# com.ellelor.layer and every AAR package (same ids), and target/resources.ap_ (binary resources
# for Robolectric); writes com/android/tools/test_config.properties for Robolectric.
set -e
T=$PWD/target
x() { mkdir -p $2; if command -v unzip >/dev/null; then unzip -qo $1 -d $2; else (cd $2 && jar xf $1); fi; }
mkdir -p $T/test-classes/com/android/tools $T/generated-sources/r
RES="-S src/main/res"; PKGS=""
for aar in $T/aars/*/*.aar; do
  d=${aar%.aar}; x $aar $d
  case $aar in */test/*) out=$T/test-classes;; *) out=$T/classes;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && x $j $out; done
  [ $out = $T/classes ] || continue
  [ -d $d/res ] && RES="$RES -S $d/res"
  [ -s $d/R.txt ] && PKGS="$PKGS $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages $(echo $PKGS | tr ' ' '\n' | sort -u | paste -sd: -) \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.ellelor.layer
P
