#!/usr/bin/env bash
# Prepares the Android parts Maven cannot do by itself. Run by exec-maven-plugin
# in generate-sources, after maven-dependency-plugin:build-classpath wrote the
# ordered lists of AAR files (Maven's resolution order = overlay priority).
#   1. explode every AAR into target/android/aars/<name>/
#   2. unzip each AAR's classes.jar (and libs/*.jar) into target/classes
#      (test-scope-only AARs into target/test-classes): Maven keeps AARs off
#      every class path, but the output directories are always on it
#   3. aapt (v1): link app res + every AAR res dir against framework-res.apk,
#      write R.java for the app and each library package, and the resource APK
#   4. write com/android/tools/test_config.properties for Robolectric
#   5. copy src/main/java to target/src-main, the source root the compilers read,
#      less the files named after the fifth argument and in build/not-compiled.txt
set -euo pipefail

basedir=$1        # ${project.basedir}
target=$2         # ${project.build.directory}
framework=$3      # framework-res.apk
min_sdk=$4
target_sdk=$5
pending=$6        # list of sources not compiled yet
shift 6
left_out=("$@")   # paths under src/main/java that are never compiled

android="$target/android"
aars="$android/aars"
manifest="$basedir/src/main/AndroidManifest.xml"
app_res="$basedir/src/main/res"
app_assets="$basedir/src/main/assets"
rdir="$target/generated-sources/r"
apk="$android/resources.ap_"
mkdir -p "$aars" "$target/classes" "$target/test-classes" "$rdir"

read_path() { tr ':' '\n' < "$1" | sed '/^$/d'; }
mapfile -t main_aars < <(read_path "$android/aars-main.path")
mapfile -t all_aars < <(read_path "$android/aars-all.path")

# AAR res/ is written for aapt2; rewrite the two aapt2-only forms that aapt v1 rejects
#  - <id name="x"/>                        -> <item type="id" name="x"/>
#  - <attr format="f" name="android:x"/>   -> <attr name="android:x"/> (a framework attr is
#    only referenced inside a declare-styleable; aapt v1 reads a format as a redefinition)
sanitize_res() {
  [ -d "$1" ] || return 0
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
}

explode() { # $1 = .aar file; prints the exploded dir
  local f=$1 d
  d="$aars/$(basename "$f" .aar)"
  if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ]; then
    rm -rf "$d"
    unzip -q -o "$f" -d "$d"
    sanitize_res "$d/res"
    touch "$d/.done"
  fi
  echo "$d"
}

add_classes() { # $1 = exploded dir, $2 = class output dir
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  return 0
}

res_args=()
packages=()
declare -A is_main=()
for f in "${main_aars[@]}"; do
  is_main[$f]=1
  d=$(explode "$f")
  add_classes "$d" "$target/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for f in "${all_aars[@]}"; do
  [ -n "${is_main[$f]:-}" ] && continue
  d=$(explode "$f")
  add_classes "$d" "$target/test-classes"
done

# aapt v1 only knows an id once it has read its @+id; AAR (and app) layouts written
# for aapt2 refer forward to ids (@id/x before @+id/x). Declare every @+id up front.
ids_res="$android/ids-res"
mkdir -p "$ids_res/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  dirs=("$app_res")
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do dirs+=("${res_args[$i]}"); done
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' --include='*.xml' "${dirs[@]}" | sed 's#@+id/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$ids_res/values/ids.xml"
res_args+=(-S "$ids_res")

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets_args=()
[ -d "$app_assets" ] && assets_args=(-A "$app_assets")

rm -rf "$rdir" && mkdir -p "$rdir"
cmd=(aapt package -f -m --auto-add-overlay
     --min-sdk-version "$min_sdk" --target-sdk-version "$target_sdk"
     -M "$manifest" -I "$framework"
     -S "$app_res" "${res_args[@]}" "${assets_args[@]}"
     --extra-packages "$extra"
     -J "$rdir" -F "$apk")
printf '%q ' "${cmd[@]}" > "$android/aapt-command.txt"; echo >> "$android/aapt-command.txt"
"${cmd[@]}"

# Robolectric (4.18.1 DefaultManifestFactory) reads this from the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
PROPS

# kotlin-maven-plugin has no excludes: the compilers read a copy of the sources less the
# files left out for good (pom.xml) and those that don't compile yet (build/not-compiled.txt)
src_copy="$target/src-main"
rm -rf "$src_copy" && cp -r "$basedir/src/main/java" "$src_copy"
[ -f "$pending" ] && mapfile -t -O "${#left_out[@]}" left_out < <(sed -e 's/#.*//' -e '/^[[:space:]]*$/d' "$pending")
for f in "${left_out[@]}"; do rm -f "$src_copy/$f"; done
