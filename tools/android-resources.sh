#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).
#
#   tools/android-resources.sh <project.basedir> <project.build.directory>
#
# 1. Unpacks every AAR that maven-dependency-plugin copied to target/aar-files into
#    target/aar/<name>/ and extracts its classes.jar (and libs/*.jar) into target/classes,
#    so javac, kotlinc and surefire see the AAR classes (Maven puts no AAR on a class path).
# 2. Compiles src/main/res together with every AAR's res/ with Debian's aapt (v1) against
#    framework-res.apk (API 29) into target/resources.ap_, the apk Robolectric's binary mode
#    reads, and generates the R class of every AAR package that has symbols (R.txt not empty)
#    into target/generated-sources/aapt.
# 3. Keeps the numeric ids of the hand-kept src/main/java/<app package>/R.java: every resource
#    that R.java names and res/ (or an AAR) defines is pinned with a generated values/public.xml
#    (aapt pass 1 finds what is defined, pass 2 builds with the pins); then the values aapt
#    assigned are checked against R.java, and the build fails on a mismatch. aapt v1 needs attr
#    to be type 0x7f01, so R.java's attr and 0x7f01 (anim) type ids are swapped (see below).
# 4. Writes com/android/tools/test_config.properties for Robolectric.
# Needs: aapt, android-framework-res, unzip (Debian packages), bash, awk, sed.
set -euo pipefail

BASEDIR=$(cd "${1:?project basedir}" && pwd)
TARGET=${2:?build directory}
mkdir -p "$TARGET"; TARGET=$(cd "$TARGET" && pwd)

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=${APP_PACKAGE:-com.example.xylogistics}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
HAND_R=$BASEDIR/src/main/java/${APP_PACKAGE//.//}/R.java

AAR_FILES=$TARGET/aar-files
AAR_DIR=$TARGET/aar
WORK=$TARGET/aapt
GEN=$TARGET/generated-sources/aapt
TEST_RES=$TARGET/generated-test-resources/aapt
CLASSES=$TARGET/classes
APK=$TARGET/resources.ap_

die() { echo "android-resources.sh: $*" >&2; exit 1; }
command -v "$AAPT" >/dev/null 2>&1 || die "'$AAPT' not found: apt-get install -y aapt android-framework-res"
[ -f "$FRAMEWORK_RES" ] || die "$FRAMEWORK_RES not found: apt-get install -y android-framework-res"
[ -f "$MANIFEST" ] || die "$MANIFEST not found"
command -v unzip >/dev/null 2>&1 || die "unzip not found: apt-get install -y unzip"

# ---- 1. AARs -------------------------------------------------------------------------------
shopt -s nullglob
# When the set of AARs changed (a version bump), start over: target/classes may hold classes
# of the old versions (javac/kotlinc recompile the project's own classes anyway).
AAR_SET=$( { cd "$AAR_FILES" 2>/dev/null && ls -1 -- *.aar 2>/dev/null; } | sort | cksum)
if [ "$(cat "$AAR_DIR/.aar-set" 2>/dev/null)" != "$AAR_SET" ]; then
  rm -rf "$AAR_DIR" "$CLASSES"
fi
mkdir -p "$AAR_DIR" "$CLASSES"
echo "$AAR_SET" > "$AAR_DIR/.aar-set"
for aar in "$AAR_FILES"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$AAR_DIR/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # aapt2-only syntax that aapt v1 rejects ("Found tag id where item is expected"):
    #   <id name="x"/>  ->  <item type="id" name="x"/>   (lifecycle 2.3+, savedstate 1.1+)
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 |
        xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    fi
    touch "$dir/.unpacked"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$CLASSES"; fi
  done
done
# Keep the META-INF/*.kotlin_module files (kotlinc needs them for top-level functions such as
# lifecycleScope), drop what would make target/classes look like a module or a jar.
rm -rf "$CLASSES/module-info.class" "$CLASSES/META-INF/versions" "$CLASSES/META-INF/MANIFEST.MF"

# Library res dirs (non-empty) and packages, in a stable order.
LIB_RES_ARGS=()
LIB_PACKAGES=()
for dir in "$AAR_DIR"/*/; do
  dir=${dir%/}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then LIB_RES_ARGS+=(-S "$dir/res"); fi
  # An R class only for libraries that have symbols (an empty R.txt: the code uses no R).
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && [ -s "$dir/R.txt" ]; then LIB_PACKAGES+=("$pkg"); fi
done
EXTRA_PACKAGES=$(printf '%s\n' "${LIB_PACKAGES[@]}" | sort -u | paste -sd: -)

ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")

# ---- 2./3. aapt, twice ---------------------------------------------------------------------
rm -rf "$WORK"; mkdir -p "$WORK/res" "$WORK/pass1"
[ -d "$APP_RES" ] && cp -R "$APP_RES/." "$WORK/res/"
mkdir -p "$WORK/res/values"

run_aapt() {  # $1 = apk, then extra aapt arguments
  local apk=$1; shift
  "$AAPT" package -f --auto-add-overlay \
    -M "$MANIFEST" -I "$FRAMEWORK_RES" \
    -S "$WORK/res" "${LIB_RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
    -F "$apk" "$@"
}

# Pass 1, without public.xml: what does res/ (with the AARs) define?  "type javaName realName"
run_aapt "$WORK/pass1/res.ap_"
"$AAPT" dump resources "$WORK/pass1/res.ap_" | awk '
  $1 == "spec" && $2 == "resource" {
    s = $4; sub(/^[^:]*:/, "", s); sub(/:$/, "", s)          # type/name
    t = s; sub(/\/.*/, "", t); n = s; sub(/^[^\/]*\//, "", n)
    f = n; gsub(/[^A-Za-z0-9_]/, "_", f)                      # the R field name
    print t, f, n }' > "$WORK/defined.txt"

# The hand-kept R.java: "type field value" (decimal) for plain int fields.
if [ -f "$HAND_R" ]; then
  awk '
    /static final class [A-Za-z_]+/ { s = $0; sub(/.*class /, "", s); sub(/[^A-Za-z_].*/, "", s); type = s; next }
    /static final int [A-Za-z0-9_]+ *= *-?[0-9]+ *;/ {
      s = $0; sub(/.*final int /, "", s); n = s; sub(/ *=.*/, "", n); v = s; sub(/.*= */, "", v); sub(/ *;.*/, "", v)
      print type, n, v }' "$HAND_R" > "$WORK/hand-r.txt"
else
  : > "$WORK/hand-r.txt"
fi

# aapt v1 insists that attr is the first type, 0x7f01 ("First type is not attr!", abort).
# R.java (from aapt2) has attr at another type id (0x7f04, anim at 0x7f01): pin attr at 0x7f01 and
# the type that R.java has at 0x7f01 at attr's old type id. The entry numbers stay, so the
# R.styleable index constants stay valid; R.java has to carry the swapped values (the check
# below fails until it does; target/aapt/R.java.aapt is R.java with them).
awk '
  { v = $3 + 0; t = int(v / 65536) % 256
    if ($1 == "attr") attr_t = t
    if (t == 1 && $1 != "attr" && $1 != "styleable") first = $1
    line[NR] = $0; typ[NR] = $1; val[NR] = v }
  END {
    for (i = 1; i <= NR; i++) {
      v = val[i]
      if (attr_t > 1 && typ[i] == "attr") v = v - (attr_t - 1) * 65536
      else if (attr_t > 1 && typ[i] == first) v = v + (attr_t - 1) * 65536
      split(line[i], f, " "); print f[1], f[2], sprintf("%d", v)
    } }' "$WORK/hand-r.txt" > "$WORK/hand-r-aapt.txt"

# public.xml: pin every resource that both R.java names and the build defines.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<!-- Generated by tools/android-resources.sh from the hand-kept R.java. Do not edit. -->'
  echo '<resources>'
  awk 'NR == FNR { if ($1 != "styleable") id[$1 " " $2] = $3; next }
       ($1 " " $2) in id {
         # ids that only "@+id/..." defines are not yet defined when aapt applies public.xml
         if ($1 == "id") printf "    <item type=\"id\" name=\"%s\"/>\n", $3
         printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $3, id[$1 " " $2] }' \
    "$WORK/hand-r-aapt.txt" "$WORK/defined.txt"
  echo '</resources>'
} > "$WORK/res/values/public.xml"

# Pass 2, with public.xml: the real output.
rm -rf "$GEN"; mkdir -p "$GEN"
run_aapt "$APK" -m -J "$GEN" --output-text-symbols "$WORK" \
  ${EXTRA_PACKAGES:+--extra-packages "$EXTRA_PACKAGES"}

# The hand-kept R.java wins over the generated one: check that they agree, then drop the latter.
if [ -f "$HAND_R" ]; then
  awk 'NR == FNR { hand[$1 " " $2] = $3; next }
       $1 == "int" && (($2 " " $3) in hand) {
         v = $4; if (v ~ /^0x/) v = sprintf("%d", strtonum_hex(v))
         if (v + 0 != hand[$2 " " $3] + 0) { printf "R.%s.%s: R.java has %s, aapt assigned %s\n", $2, $3, hand[$2 " " $3], $4; bad++ } }
       END { exit bad > 0 }
       function strtonum_hex(h,   i, c, r) { r = 0; h = tolower(substr(h, 3))
         for (i = 1; i <= length(h); i++) { c = index("0123456789abcdef", substr(h, i, 1)) - 1; r = r * 16 + c }
         return r }' \
    "$WORK/hand-r.txt" "$WORK/R.txt" > "$WORK/r-mismatch.txt" || {
    # R.java with the attr/first type ids swapped, for a one-time update of the hand-kept file
    awk 'NR == FNR { nv[$1 " " $2] = $3; next }
         /static final class [A-Za-z_]+/ { s = $0; sub(/.*class /, "", s); sub(/[^A-Za-z_].*/, "", s); type = s }
         /static final int [A-Za-z0-9_]+ *= *-?[0-9]+ *;/ {
           s = $0; sub(/.*final int /, "", s); n = s; sub(/ *=.*/, "", n)
           if ((type " " n) in nv) sub(/= *-?[0-9]+ *;/, "= " nv[type " " n] ";") }
         { print }' "$WORK/hand-r-aapt.txt" "$HAND_R" > "$WORK/R.java.aapt"
    die "R.java disagrees with aapt ($(wc -l < "$WORK/r-mismatch.txt") values), see $WORK/r-mismatch.txt; if only attr and ${HAND_R##*/}'s 0x7f01 type differ, copy $WORK/R.java.aapt over $HAND_R"
  }
  rm -f "$GEN/${APP_PACKAGE//.//}/R.java"
fi

# ---- 4. Robolectric ------------------------------------------------------------------------
mkdir -p "$TEST_RES/com/android/tools"
cat > "$TEST_RES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PACKAGE
PROPS
echo "android-resources.sh: $(grep -c '<public ' "$WORK/res/values/public.xml") ids pinned from R.java, $(echo "$EXTRA_PACKAGES" | tr ':' '\n' | grep -c .) library R packages, $APK"
