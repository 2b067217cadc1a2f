#!/usr/bin/env bash
# Called from Maven (antrun, phase generate-sources) as: aapt.sh <basedir> <build-dir>
# Input:  <build>/aar-files/<groupId>.<artifactId>.aar  (maven-dependency-plugin copy-dependencies)
# Output:
#   <build>/aar/<groupId>.<artifactId>/...               unpacked AARs
#   <build>/classes/...                                  classes.jar (+ libs/*.jar) of every app AAR
#   <build>/test-classes/...                             classes.jar of test-only AARs (androidx.test:monitor ...)
#   <build>/generated-sources/r/**/R.java                R for the app package + every library package
#   <build>/resources.ap_                                compiled resources (binary), loaded by Robolectric
#   <build>/test-classes/com/android/tools/test_config.properties   tells Robolectric where they are
set -euo pipefail
BASE="$(cd "$1" && pwd)"
BUILD="$2"
mkdir -p "$BUILD"; BUILD="$(cd "$BUILD" && pwd)"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.obvofen.smartcabbie

# --- make sure aapt + framework-res.apk are there (Debian packages) ---
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "aapt.sh: installing aapt + android-framework-res" >&2
    { apt-get install -y -q aapt android-framework-res || { apt-get update -q && apt-get install -y -q aapt android-framework-res; }; } >&2
  else
    echo "aapt.sh: need 'aapt' and $FRAMEWORK_RES: sudo apt-get install aapt android-framework-res" >&2
    exit 1
  fi
fi

# unzip <zip> <destdir>   (unzip, else python3, else the JDK's jar)
extract() {
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -q -o "$1" -d "$2"
  elif command -v python3 >/dev/null 2>&1; then python3 -m zipfile -e "$1" "$2"
  else (cd "$2" && jar xf "$1"); fi
}

# AARs that are test-only (brought in by Robolectric): classes -> test-classes, no resources.
is_test_only() { case "$1" in androidx.test.*) return 0;; *) return 1;; esac; }

AAR_FILES="$BUILD/aar-files"
AAR_DIR="$BUILD/aar"
CLASSES="$BUILD/classes"
TEST_CLASSES="$BUILD/test-classes"
mkdir -p "$AAR_DIR" "$CLASSES" "$TEST_CLASSES" "$BUILD/tmp"   # tmp: java.io.tmpdir of the surefire JVM

for f in "$AAR_FILES"/*.aar; do
  name="$(basename "$f" .aar)"
  d="$AAR_DIR/$name"
  if [ -f "$d/.stamp" ] && [ "$d/.stamp" -nt "$f" ] && [ -f "$CLASSES/.aar-classes-stamp" ]; then continue; fi
  rm -rf "$d"; extract "$f" "$d"
  dest="$CLASSES"; is_test_only "$name" && dest="$TEST_CLASSES"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && extract "$j" "$dest"
  done
  touch "$d/.stamp"
done
rm -rf "$CLASSES/META-INF" "$TEST_CLASSES/META-INF"
touch "$CLASSES/.aar-classes-stamp"

# Resource priority for aapt -S: the app first, then libraries that depend on others before
# their dependencies (the first -S wins on a conflict; every later -S is an overlay).
PRIORITY="com.android.support.design com.android.support.appcompat-v7 com.android.support.cardview-v7
          com.android.support.recyclerview-v7 de.hdodenhof.circleimageview com.jakewharton.butterknife
          com.android.support.transition"
ordered=()
for a in $PRIORITY; do [ -d "$AAR_DIR/$a" ] && ordered+=("$a"); done
for d in "$AAR_DIR"/*/; do
  a="$(basename "$d")"
  case " $(echo $PRIORITY) " in *" $a "*) continue;; esac
  ordered+=("$a")
done

res_args=(-S "$BASE/src/main/res")
packages=()
for a in "${ordered[@]}"; do
  is_test_only "$a" && continue
  d="$AAR_DIR/$a"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res_args+=(-S "$d/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && packages+=("$pkg")
  fi
done
extra="$(IFS=:; echo "${packages[*]}")"

GEN="$BUILD/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
APK="$BUILD/resources.ap_"
rm -f "$APK"
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

set -x
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$APK"
{ set +x; } 2>/dev/null

# --- Robolectric "build system API" config, read from the test class path ---
CFG_DIR="$TEST_CLASSES/com/android/tools"
mkdir -p "$CFG_DIR"
cat > "$CFG_DIR/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
echo "aapt.sh: R.java for $APP_PACKAGE:$extra; resources -> $APK"
