#!/usr/bin/env bash
# Run by Maven (process-sources): unzips each AAR that copy-dependencies put in target/aars and
# target/test-aars, puts their classes on the class path, and makes R and the resource apk with
# one aapt call, so that the ids of every R class agree with target/resources.ap_.
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=(-S src/main/res)
packages=()
for aar in "$target"/aars/*/*.aar "$target"/test-aars/*/*.aar; do
  [ -f "$aar" ] || continue
  dir=$(dirname "$aar")
  unzip -q -o "$aar" -d "$dir"
  classes="$target/classes"
  case "$dir" in "$target"/test-aars/*) classes="$target/test-classes";; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
  case "$dir" in "$target"/test-aars/*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res_args[@]}" "${extra[@]}" -J "$target/generated-sources/r" -F "$target/resources.ap_"
