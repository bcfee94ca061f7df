#!/bin/bash
# Run by the pom (generate-sources): puts the support library AARs' classes into target/classes (Robolectric's
# own test AARs' into target/test-aar) and makes R with Debian's aapt from src/main/res and the AARs' resources;
# Robolectric reads target/resources.ap_.
set -e
cd "$(dirname "$0")"
res=() packages=()
for aar in target/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    case $aar in
        */monitor-*|*/espresso-*) unzip -qo "$dir/classes.jar" -d target/test-aar; continue ;;
    esac
    unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
