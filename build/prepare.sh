#!/usr/bin/env bash
# Puts the AARs' classes on the class path, links the app's resources with theirs by aapt (R for every package),
# and makes the settings that point the app's *.example hosts at the replacement server on this machine.
set -euo pipefail
T=target; X=$T/aar-x; GEN=$T/generated-sources/r; IP=${1:-127.0.0.1}
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" $T/classes $T/test-classes/com/android/tools
res=(); pkgs=()
for a in $T/aars/*.aar; do
  d=$X/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -J "$GEN" -F $T/ubidit.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/ubidit.ap_
android_custom_package=lorvomex.ubidit
P
hosts=$(grep -rhoE 'https://[a-z0-9-]+\.example' src/main/java | sed 's|https://||' | sort -u)
{ for h in $hosts localhost; do echo "$IP $h"; done; } > $T/ubidit-hosts
if [ ! -f $T/ubidit.p12 ]; then
  san=$(for h in $hosts localhost; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -storetype PKCS12 -keystore $T/ubidit.p12 -storepass changeit -alias ubidit -keyalg RSA \
    -keysize 2048 -validity 3650 -dname CN=ubidit -ext "SAN=${san%,}" >/dev/null 2>&1
fi
