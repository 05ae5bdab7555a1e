#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars: their classes go into target/classes (so
# javac, kotlinc and surefire see them) and their res/ into one aapt call that makes every R
# class (target/generated-sources/r) and the resource apk target/resources.ap_.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aar $T/generated-sources/r
res=()
pkgs=(com.obdatix.customer.jobs com.galrarel.customer.featured com.obdatix.lib.component_quick_login
      com.obdatix.common com.obdatix.customer.me)
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar)
  d=$T/aar/$n
  if [ ! -f "$d/.unpacked" ]; then
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true; fi
    touch "$d/.unpacked"
  fi
  # The old support library only lends ARouter its classes; its resources clash with AndroidX's.
  case $n in support-*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then res+=(-S "$d/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
