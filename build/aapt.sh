#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go to
# target/classes, their res/ and manifests to target/aar-unpacked. Then Debian's aapt compiles the
# app's resources with theirs into target/resources.ap_ (which Robolectric loads) and writes an R
# class for each library to target/generated-sources/aapt. The app's own R.java and
# androidx/recyclerview/R.java stay those of src/main/java; res/values/public.xml pins their numbers.
set -euo pipefail
cd "$(dirname "$0")/.."
gen=target/generated-sources/aapt
unpacked=target/aar-unpacked
rm -rf "$gen" "$unpacked"
mkdir -p "$gen" target/classes
res_args=()
packages=()
for aar in target/aar/*.aar; do
    dir=$unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir" classes.jar 'res/*' AndroidManifest.xml || true
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        # aapt1 does not know the short <id name="x"/> tag.
        find "$dir/res" -name '*.xml' -path '*values*' \
            -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
        res_args+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ] && [ "$package" != androidx.recyclerview ]; then
        packages+=("$package")
    fi
done
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
rm -f "$gen/com/melrador/R.java"
