#!/usr/bin/env bash
# Android build steps Maven lacks, run in generate-sources: unpack the AARs that copy-dependencies put
# in target/aars, put their classes on the class path (target/classes, test AARs in target/test-classes),
# run aapt for R.java of the app and of every library, and write the resource APK and the
# test_config.properties through which Robolectric finds the app.
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=${2:-target}
rm -rf $T/aar $T/assets && mkdir -p $T/aar $T/assets $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

# support libraries first, AndroidX last: both ship some of the same classes
aars=$(ls $T/aars/*.aar | grep -v '/androidx\.'; ls $T/aars/*.aar | grep '/androidx\.')
res=() pkgs=()
for f in $aars; do
    n=$(basename "$f" .aar)
    d=$T/aar/$n
    mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    out=$T/classes
    case $n in androidx.test.*) out=$T/test-classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*'
    done
    [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
    [ -d "$d/io" ] && cp -r "$d/io" $T/classes/
    case $n in androidx.test.*) continue ;; esac
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

# support-compat 28 and androidx.core both define these attrs; aapt 1 refuses a second definition
python3 - $T/aar/androidx.core.core-*/res/values/values.xml <<'EOF'
import re, sys
p = sys.argv[1]
s = open(p, encoding="utf-8").read()
for a in ("fontProviderFetchStrategy", "fontProviderFetchTimeout", "fontStyle"):
    s = re.sub(r'<attr (format="[^"]*" )?name="%s">.*?</attr>' % a, '<attr name="%s"/>' % a, s, count=1, flags=re.S)
open(p, "w", encoding="utf-8").write(s)
EOF

[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.sytero.gfit | paste -sd: -)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A $T/assets -I "$FRAMEWORK_RES" --extra-packages "$extra" \
    -F $T/resources.apk

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd $T && pwd)/resources.apk
android_custom_package=com.sytero.gfit
EOF
