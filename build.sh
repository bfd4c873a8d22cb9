#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the library AARs (material-dialogs and its progress bar
# jetified to androidx first), makes R and the resources file with Debian's aapt, writes the
# config Robolectric reads, and builds the app's native library for the host with gcc.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/assets $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/assets $T/generated-sources/r $T/native

# Jetify the libraries that still name android.support.
cat > $T/Jetify.java <<'JAVA'
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Collections;

public class Jetify {
    public static void main(String[] args) {
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        p.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), false, false);
    }
}
JAVA
for a in $T/aars/core-0.9.6.0.aar $T/aars/library-1.4.2.aar; do
    if [ ! -f "$a.jetified" ]; then
        java -cp "$T/jetifier/*" $T/Jetify.java "$a" "$a.jetified.aar"
        mv "$a.jetified.aar" "$a" && touch "$a.jetified"
    fi
done

RES_ARGS=()
PKGS=()
for a in $T/aars/*.aar; do
    name=$(basename "$a" .aar)
    d=$T/aar-x/$name
    unzip -q -o "$a" -d "$d"
    case "$name" in
        monitor-*|espresso-*) dest=$T/test-classes ;;
        *) dest=$T/classes ;;
    esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/*'
    done
    [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt1 does not know aapt2's <id name="x"/> in values.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        RES_ARGS+=(-S "$d/res")
        PKGS+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
cp -r src/main/assets/. $T/assets/ 2>/dev/null || true

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${RES_ARGS[@]}" -A $T/assets \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
    -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.renmelor.dancingpet2
PROPS

if [ -d src/main/cpp ]; then
    JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
    gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" src/main/cpp/*.c -lm -o $T/native/libnative-lib.so
fi
