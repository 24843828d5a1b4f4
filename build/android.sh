#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project root. Makes what an Android build would:
#  1. installs the pages' npm packages and puts them, beside src/main/assets, into target/assets;
#  2. unpacks every AAR that Maven copied to target/aars: its classes into target/classes, its res
#     and manifest package for aapt;
#  3. runs Debian's aapt once: every R.java into target/generated-sources/r, and the resource
#     package target/app.ap_ (manifest, resources, assets) that Robolectric reads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. the pages' packages (not committed)
[ -d node_modules/nerdamer ] && [ node_modules/.package-lock.json -nt package-lock.json ] \
  || npm ci --no-audit --no-fund
rm -rf "$T/assets" && mkdir -p "$T/assets/katex"
cp -r src/main/assets/. "$T/assets/"
cp node_modules/nerdamer/all.min.js "$T/assets/nerdamer.js"
cp -r node_modules/katex/dist/katex.min.js node_modules/katex/dist/katex.min.css \
  node_modules/katex/dist/fonts "$T/assets/katex/"
node_modules/.bin/esbuild node_modules/mathsteps/index.js --bundle --minify --format=iife \
  --global-name=mathsteps --log-level=warning --outfile="$T/assets/mathsteps.js"

# 2. the AARs
mkdir -p "$T/classes" "$T/generated-sources/r"
res_args=() packages=()
for aar in "$T"/aars/*.aar; do
  dir="$T/aar/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  # aapt v1 takes <item type="id"> only
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} + 2>/dev/null || true
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

# 3. R and the resource package
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A "$T/assets" --extra-packages "$extra" -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/app.ap_"

mkdir -p "$T/test-classes/com/android/tools"
echo "android_resource_apk=$PWD/$T/app.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
