#!/usr/bin/env bash
# Unpacks the AARs, puts their classes on the class path and runs aapt over the app's and their
# resources, generating R for every package the code names.
set -e
T=target
for kind in main test; do
    out=$T/classes; [ $kind = test ] && out=$T/test-classes
    mkdir -p $out
    for aar in $T/aars/$kind/*.aar; do
        d=$T/aar/$kind/$(basename "$aar" .aar)
        [ -d "$d" ] && continue
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*'
        done
    done
done
res=() pkgs=com.WeltaTor.android.core:com.kb.android.toolkit:com.kb.android.apps.menu
for d in $T/aar/main/*; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
R=$T/generated-sources/r
mkdir -p $R
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $R \
    --extra-packages "$pkgs" -F $T/resources.ap_
