#!/usr/bin/env bash
# Run by the build at generate-sources: packages the manifest and resources with Debian's aapt (R
# classes and the resources apk Robolectric reads), and puts the classes of the AndroidX AARs that
# Maven resolved on the main and test class paths.
set -eu
target=target
mkdir -p "$target/generated-sources/r" "$target/classes" "$target/test-classes"
aapt package -f -m --extra-packages androidx.startup -M src/main/AndroidManifest.xml -S src/main/res \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    -F "$target/app.apk"
unpack() { # unpack LIST DIR: each AAR's classes.jar of the ':'-separated LIST, into DIR
    local aar
    for aar in $(tr ':' ' ' < "$1"); do
        unzip -p "$aar" classes.jar > "$target/aar-classes.jar"
        unzip -qo "$target/aar-classes.jar" -x 'META-INF/*' -d "$2"
    done
}
unpack "$target/aars-runtime.txt" "$target/classes"
grep -vxFf <(tr ':' '\n' < "$target/aars-runtime.txt") <(tr ':' '\n' < "$target/aars-test.txt") \
    | tr '\n' ':' > "$target/aars-test-only.txt"
unpack "$target/aars-test-only.txt" "$target/test-classes"
