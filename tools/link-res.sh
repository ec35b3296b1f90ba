#!/usr/bin/env bash
# Unpacks each AAR's classes into target/aar-classes and target/classes (Maven puts no AAR on a
# class path), writes the Kotlin compiler's class path (kotlin.args), and
# links the app's resources with those of the unpacked AARs through Debian's aapt2:
# R.java for the app, its second R package and each library, resources.ap_ and the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
base=$1; target=${2:-$base/target}; aars=$target/aar; out=$target/res
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out" "$target/generated-sources/r"; mkdir -p "$out/flat" "$target/generated-sources/r"
packages=com.doufuyuedu.international
overlays=()
for file in "$aars"/*.aar; do
  name=$(basename "$file" .aar); aar=$aars/$name
  [ -d "$aar" ] || (mkdir -p "$aar" && cd "$aar" && jar xf "$file")
  (mkdir -p "$target/aar-classes" && cd "$target/aar-classes" && for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && jar xf "$jar"; done; rm -rf META-INF)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages=$packages:$pkg
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    aapt2 compile --dir "$aar/res" -o "$out/flat/$name.zip"
    overlays+=(-R "$out/flat/$name.zip")
  fi
done
# The AARs that only the tests need (Robolectric's androidx.test monitor) go to target/test-classes.
mkdir -p "$target/test-classes"
for file in "$aars"/test/*.aar; do
  (cd "$target/test-classes" && jar xf "$file" classes.jar && jar xf classes.jar && rm -rf classes.jar META-INF)
done
mkdir -p "$target/classes" && cp -r "$target/aar-classes/." "$target/classes/"
printf -- '-cp\n%s:%s\n' "$target/aar-classes" "$(cat "$target/compile.classpath")" > "$target/kotlin.args"
aapt2 compile --dir "$base/src/main/res" -o "$out/flat/app.zip"
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  "${overlays[@]}" -R "$out/flat/app.zip" --auto-add-overlay \
  --java "$target/generated-sources/r" --extra-packages "$packages" \
  -o "$out/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.brabedex.doufu
PROPS
