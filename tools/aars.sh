#!/usr/bin/env bash
# Puts the AARs that Maven copied (target/aars, target/aars-test) on the class path and links every resource with
# Debian's aapt: support-library AARs are jetified, classes.jar and libs/*.jar unpacked into target/classes
# (test-only AARs into target/test-classes), and one aapt run makes R for the app and each AAR with the same ids.
# Usage (from the pom): tools/aars.sh <jetifier class path> <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; X=$T/aar; JCP=$1; FW=$2
rm -rf "$T/generated-sources/r"; mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
# the unpacking is redone only when the AARs changed (stamp: $X/args) or their classes were cleaned away
if [ "$(ls -l $T/aars $T/aars-test)" != "$(cat $X/args 2>/dev/null)" ] || [ ! -d $T/classes/androidx ]; then
rm -rf "$X"; mkdir -p "$X/jet"

jet=()
for f in $T/aars/*.aar $T/aars-test/*.aar; do
  n=$(basename "$f" .aar)
  [[ ( $f == $T/aars-test/* && -e $T/aars/$n.aar ) || $n == androidx.* ]] && continue
  if unzip -p "$f" classes.jar > "$X/jet/classes.jar" 2>/dev/null && unzip -p "$X/jet/classes.jar" | grep -a 'android/support/' >/dev/null ||
     unzip -p "$f" 'res/*' AndroidManifest.xml 2>/dev/null | grep -a 'android\.support\.' >/dev/null; then
    jet+=("$f" "$X/jet/$n.aar")
  fi
done
if [ ${#jet[@]} -gt 0 ]; then java -cp "$JCP" tools/Jetify.java "${jet[@]}"; fi

for f in $T/aars/*.aar $T/aars-test/*.aar; do
  n=$(basename "$f" .aar); dest=$T/classes
  if [[ $f == $T/aars-test/* ]]; then [ -e "$T/aars/$n.aar" ] && continue; dest=$T/test-classes; fi
  [ -e "$X/jet/$n.aar" ] && f=$X/jet/$n.aar
  d=$X/$n; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$dest"; done
  [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name=#<item type="id" name=#g' {} +
done

ls -l $T/aars $T/aars-test > $X/args
fi
res=(); assets=(); pkgs=uk.pricemycar.app
for d in $X/*/; do
  [ -e "$T/aars/$(basename "$d").aar" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [[ -n $p && :$pkgs: != *:$p:* ]] && pkgs=$pkgs:$p
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && assets+=(-A "$d/assets") # merged into the app's assets, as the Android build does
done

[ -d src/main/assets ] && assets=(-A src/main/assets "${assets[@]}")
aapt package -f -m --auto-add-overlay --no-crunch --min-sdk-version 21 --target-sdk-version 28 \
  -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res "${res[@]}" "${assets[@]}" \
  -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/resources.ap_
