#!/bin/bash
# The Android part of the Maven build, run in its initialize phase (no Gradle, no Android SDK here):
# 1. fetches the AndroidX/Compose/Glide closure of tools/android-deps.list (Maven can't read their
#    multiplatform POMs) and pours their classes into target/classes, the test-only ones into target/test-classes;
# 2. makes co.belvirex.app.R (+ co.belvirex.app.account.R), the R of each library and the resources APK that
#    Robolectric loads, with Debian's aapt. Usage: android.sh <basedir>
set -euo pipefail
cd "$1"
A=target/android GEN=target/generated-sources/r FW=/usr/share/android-framework-res/framework-res.apk
if [ ! -d $A/deps ]; then
  mkdir -p $A
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
    while IFS=': ' read -r g a v t s; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><scope>${s:-compile}</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done < tools/android-deps.list
    echo '</dependencies></project>'; } > $A/pom.xml
  mvn -q -B -f $A/pom.xml dependency:copy-dependencies -Dmdep.useSubDirectoryPerScope -Dmdep.prependGroupId -DoutputDirectory="$PWD/$A/deps"
fi
rm -rf $A/aar $A/res $GEN && mkdir -p $A/aar $A/res $GEN target/classes target/test-classes
for scope in compile test; do
  out=target/classes; [ $scope = test ] && out=target/test-classes
  for f in $A/deps/$scope/*; do
    n=$(basename "${f%.*}")
    if [ "${f##*.}" = aar ]; then
      unzip -qo "$f" -d $A/aar/$n
      for j in $A/aar/$n/classes.jar $A/aar/$n/libs/*.jar; do [ -f "$j" ] && unzip -qn "$j" -d $out; done
      [ -n "$(ls -A $A/aar/$n/res 2>/dev/null)" ] && cp -r $A/aar/$n/res $A/res/$n
    else unzip -qn "$f" -d $out; fi
  done
done
python3 tools/android_res.py fix $A/res/*
# android:lStar (API 31) is newer than Debian's API 29 framework-res: a second "android" package declares it, with its id
mkdir -p $A/fw/res/values
echo '<manifest package="android"/>' > $A/fw/AndroidManifest.xml
echo '<resources><public type="attr" name="lStar" id="0x01010647"/><attr name="lStar"/></resources>' > $A/fw/res/values/v.xml
aapt package -f -x -M $A/fw/AndroidManifest.xml -S $A/fw/res -F $A/fw.apk
# merged manifest: the app's, with the ComponentActivity that ui-test-manifest adds for the compose test rule
python3 tools/android_res.py manifest src/main/AndroidManifest.xml $A/aar/*ui-test-manifest*/AndroidManifest.xml > $A/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $A/AndroidManifest.xml -S src/main/res $(printf -- '-S %s ' $A/res/*) \
  -I $FW -I $A/fw.apk --custom-package co.belvirex.app --extra-packages co.belvirex.app.account \
  --output-text-symbols $A -J $GEN -F $A/resources.ap_ 2>&1 | { grep -v -e 'beyond type entryCount' -e 'entry count inconsistent' || true; }
[ "${PIPESTATUS[0]}" = 0 ]
find $GEN -name R.java -exec sed -i -e '/^ *\/\*\*/,/\*\/ *$/d' {} +
python3 tools/android_res.py libr $A/R.txt $GEN $A/aar/*
mkdir -p target/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=co.belvirex.app\n' \
  "$PWD/$A/AndroidManifest.xml" "$PWD/$A/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
