#!/bin/sh
# Run by the pom (exec-maven-plugin, generate-sources) right after maven-dependency-plugin has
# copied every AAR to target/aar/<scope>/. For each AAR it
#  - unzips it to target/aar-unpacked/<groupId.artifactId-version>/
#  - extracts its classes.jar (and libs/*.jar) into target/classes, or into target/test-classes
#    for test-scope AARs (androidx.test:monitor etc. that Robolectric brings)
#  - adds its res/ as an aapt overlay and its manifest package to --extra-packages
# then runs aapt (R.java for the app and every AAR package -> target/generated-sources/r, binary
# resources -> target/resources.ap_) and writes Robolectric's test_config.properties.
# Needs the Debian packages unzip, aapt and android-framework-res. Paths must not contain spaces.
set -eu
cd "$(dirname "$0")"
T=target
MANIFEST=src/main/AndroidManifest.xml
res=""   # -S options; the app's own res comes first and wins over the AARs'
pkgs=""  # --extra-packages, ':'-separated
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for aar in "$T"/aar/*/*.aar; do
    [ -f "$aar" ] || continue
    dir="$T/aar-unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    case "$aar" in */test/*) classes="$T/test-classes" ;; *) classes="$T/classes" ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
    [ "$classes" = "$T/classes" ] || continue
    if [ -n "$(find "$dir/res" -type f 2>/dev/null | head -n 1)" ]; then
        res="$res -S $dir/res"
    fi
    if [ -s "$dir/R.txt" ]; then  # the AAR's code may use its own R class
        pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        case ":$pkgs:" in *":$pkg:"*) ;; *) pkgs="$pkgs${pkgs:+:}$pkg" ;; esac
    fi
done

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$MANIFEST" -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    ${pkgs:+--extra-packages "$pkgs"} \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
# The manifest's own permission makes aapt write a Manifest class; the project's hand-written
# br.ralvaro.simet.client.android.Manifest already holds it.
rm -f "$T/generated-sources/r/br/ralvaro/simet/client/android/Manifest.java"

# The keys Robolectric 4.18.1 reads (org.robolectric.internal.DefaultManifestFactory).
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/resources.ap_
EOT
