#!/bin/bash
# Called by exec-maven-plugin in generate-sources (after maven-dependency-plugin copied
# the AARs to target/aar/main (compile+runtime scope) and target/aar/all (test scope too)).
#  1. unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes
#     (test-scope AARs: target/test-classes), so javac and surefire see them;
#  2. runs Debian aapt over src/main/res + every AAR's res/ to generate R.java for the
#     app package and, via --extra-packages, for each AAR package whose classes use R;
#  3. writes the binary resource APK (resources.arsc + compiled xml + assets) that
#     Robolectric loads through com/android/tools/test_config.properties.
#  4. remaps the video player's three support-library references to AndroidX (build/Jetify.java).
# usage: aapt.sh BASEDIR BUILDDIR [MORE_R_PACKAGES] [ASM_CLASSPATH]   (packages colon-separated)
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
OUT=${2:-$BASE/target}
MORE=${3:-}
ASMCP=${4:-}
FW=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  echo "aapt.sh: needs Debian packages aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2
  exit 1
fi

GEN=$OUT/generated-sources/aapt
UNP=$OUT/aar/unpacked
mkdir -p "$GEN" "$UNP" "$OUT/classes" "$OUT/test-classes" "$OUT/aapt"

res_args=()
pkgs=()
unpack() {  # unpack AAR $1 into $UNP, merge its classes into dir $2
  local aar=$1 dest=$2 name d pkg
  name=$(basename "$aar" .aar)
  d=$UNP/$name
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    unzip -q -o "$d/classes.jar" -d "$dest"
  fi
  for j in "$d"/libs/*.jar; do
    unzip -q -o "$j" -d "$dest"
  done
  if [ "$dest" = "$OUT/classes" ]; then
    if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then
      res_args+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # an R class is needed only where the library's classes refer to <pkg>/R$...
    if [ -n "$pkg" ] && [ -f "$d/classes.jar" ] &&
       { unzip -p "$d/classes.jar" '*.class' || true; } | grep -aqF "${pkg//.//}/R\$"; then  # || true: grep -q closes the pipe early (pipefail)
      pkgs+=("$pkg")
    fi
  fi
}

shopt -s nullglob
for aar in "$OUT"/aar/main/*.aar; do unpack "$aar" "$OUT/classes"; done
for aar in "$OUT"/aar/all/*.aar; do   # test-scope AARs (androidx.test:monitor, ...)
  [ -f "$OUT/aar/main/$(basename "$aar")" ] || unpack "$aar" "$OUT/test-classes"
done

if [ -n "$ASMCP" ] && [ -d "$OUT/classes/fm/jiecao" ]; then
  java -cp "$ASMCP" "$BASE/build/Jetify.java" "$OUT/classes/fm/jiecao"
fi

[ -n "$MORE" ] && pkgs+=("$MORE")
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  "${assets[@]}" \
  -I "$FW" \
  -J "$GEN" \
  ${extra:+--extra-packages "$extra"} \
  -F "$OUT/aapt/resources.apk"
