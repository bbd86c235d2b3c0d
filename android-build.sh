#!/usr/bin/env bash
# Paso de Android dentro de Maven (generate-sources): desempaqueta los AAR que lista
# maven-dependency-plugin y compila los recursos con aapt v1 (R de las librerías y resources.ap_).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
R_DIR=$T/generated-sources/r
rm -rf "$T/aar" "$R_DIR"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$R_DIR"

aars() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
compile_aars=$(aars "$T/aar-compile.txt")
test_aars=$(aars "$T/aar-test.txt" | grep -vxF "$compile_aars" || true)

res_args=(-S src/main/res)
packages=()
unpack() { # $1 = AAR, $2 = carpeta de clases
    local dir
    dir=$T/aar/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 no entiende <id name=.../> ni format= en atributos android: de declare-styleable
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
    fi
}
for aar in $compile_aars; do unpack "$aar" "$T/classes"; done
for aar in $test_aars; do unpack "$aar" "$T/test-classes"; done

# Ids que las librerías solo referencian como @id/... (sin declararlos antes)
ids=$T/aar/ids/values/ids.xml
mkdir -p "$(dirname "$ids")"
{
    echo '<resources>'
    grep -rhoE '@id/[A-Za-z0-9_]+' "$T"/aar/*/res 2>/dev/null | sort -u | sed -E 's#@id/(.*)#    <item type="id" name="\1"/>#'
    echo '</resources>'
} > "$ids"
res_args+=(-S "$T/aar/ids")

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^com.telrira.controltime$' | sort -u | paste -sd ':')
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res_args[@]}" \
    --extra-packages "$extra" -J "$R_DIR" -F "$T/resources.ap_"

# El R de la app es src/main/java/com/telrira/controltime/R.java (ids fijados en res/values/public.xml)
rm -f "$R_DIR/com/telrira/controltime/R.java"
