#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs to
# target/aars (app) and target/aars-test (Robolectric's own AAR deps). It
#   1. unzips every AAR, and its classes.jar (+ libs/*.jar) into target/classes (app AARs) or
#      target/test-classes (Robolectric's AARs)  -> that puts them on the compile/test classpath
#   2. patches AAR values XML that Debian's aapt v1 rejects (AARs are made for aapt2)
#   3. runs Debian's aapt (framework-res.apk = API 29): R.java for equalizer.bassbooster.musicplayer.theme.pro, wetc.mylibrary and every AAR
#      package whose classes reference their own R, plus target/app.ap_ (loaded by Robolectric via
#      src/test/resources/com/android/tools/test_config.properties)
set -euo pipefail
cd "$(dirname "$0")"
T=target
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
EXTRA_PACKAGES=wetc.mylibrary              # additional R classes wanted besides the manifest package

rm -rf $T/aar $T/res-ids && mkdir -p $T/aar $T/res-ids/values $T/classes $T/test-classes $GEN
res_args=(-S src/main/res)
pkgs=$EXTRA_PACKAGES

unpack() {  # $1 = .aar, $2 = where its classes go, $3 = "res" to also take its resources / R class
  local d=$T/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$2"
  done
  [ "${3:-}" = res ] || return 0
  local pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)
  # an R class is only needed for packages whose bytecode references it (javac time matters:
  # aapt v1 writes the full ~36k-line R.java for every extra package)
  if [ -f "$d"/classes.jar ] && unzip -p "$d"/classes.jar | grep -aF "${pkg//.//}/R\$" >/dev/null; then
    pkgs="$pkgs:$pkg"
  fi
  if [ -d "$d"/res ]; then
    find "$d"/res -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    res_args+=(-S "$d"/res)
  fi
}
for f in $T/aars/*.aar; do unpack "$f" $T/classes res; done
for f in $T/aars-test/*.aar; do [ -f "$f" ] || continue; unpack "$f" $T/test-classes; done

# aapt v1 cannot resolve forward @id/ references (e.g. material 1.4.0 layouts): pre-declare all @+id
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res $T/aar/*/res 2>/dev/null | sed 's#@+id/##' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > $T/res-ids/values/ids.xml
res_args+=(-S $T/res-ids)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I $FRAMEWORK \
  -J $GEN --extra-packages "$pkgs" \
  -F $T/app.ap_
