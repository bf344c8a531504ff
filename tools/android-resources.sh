#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs Maven fetched into the class output,
# links the app's resources with theirs using Debian's aapt (v1), and writes R.java for the app and
# every library package, the resources apk, and the test_config.properties Robolectric reads.
# Libraries made for the old support library are first rewritten to androidx (tools/Jetify.java).
# Usage: android-resources.sh <project dir> <build dir> <jetifier class path>
set -euo pipefail
base=$1 out=$2 jetifier=$3
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] ||
  { echo "android-resources: needs Debian's aapt and android-framework-res (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
work=$out/aars classes=$out/classes gen=$out/generated-sources/r
mkdir -p "$work" "$classes" "$out/test-classes/com/android/tools"

# 1. Unpack each AAR once: classes (with Kotlin module files) into the class output, res normalised for aapt v1.
for f in "$out"/aar-files/*.aar; do
  d=$work/$(basename "$f" .aar)
  [ "$d/.done" -nt "$f" ] && [ "$d/.done" -nt "$0" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -p "$f" classes.jar > "$d.jar"
  if unzip -p "$d.jar" | grep -ac 'android/support/' >/dev/null && ! unzip -p "$d.jar" | grep -ac 'androidx/' >/dev/null; then
    java -cp "$jetifier" "$base/tools/Jetify.java" "$f" "$d.aar"; f=$d.aar
  fi
  unzip -q -o "$f" -d "$d"; rm -f "$d.jar" "$d.aar"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d "$classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
  if [ -d "$d/res" ]; then
    find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e '/<attr name="android:lStar"\/>/d' \
      -e '/<attr [^>]*name="android:/s/ format="[^"]*"//' \
      -e 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  fi
  touch "$d/.done"
done

# 2. Link: the app's res first (it wins), then every AAR's res; R.java for the app, its feature packages and each library.
res=(-S "$base/src/main/res") pkgs=(org.caltavio.android.feature.caltavio org.caltavio.android.feature.killswitch
  org.caltavio.android.feature.deeplinks org.caltavio.android.data.remote)
mkdir -p "$base/src/main/res"
for d in "$work"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$out/resources.ap_" --extra-packages "$extra"
# androidx.core reads android:lStar, which API 29's framework lacks (its attr was dropped above): it reads lStar.
find "$gen" -name R.java -exec sed -i \
  's/^\( *public static final int ColorStateListItem_\)lStar\( *= *[0-9]*;\)$/&\n\1android_lStar\2/' {} +

# 3. Robolectric finds the resources apk, the manifest and the assets through this file on the test class path.
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=org.caltavio.android
PROPS
