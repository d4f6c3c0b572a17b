#!/bin/bash
# Called by Maven (generate-sources): unpacks the support library's AARs, puts their classes on the
# class path (target/classes; Robolectric's test AARs into target/test-classes), makes R and the
# resource apk with Debian's aapt, and writes Robolectric's test_config.properties.
set -e
B=$(cd "$(dirname "$0")" && pwd); T=$B/target
rm -rf "$T/aar"; mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
for a in "$T"/aars/*.aar; do
	n=$(basename "$a" .aar); mkdir -p "$T/aar/$n"; unzip -qo "$a" -d "$T/aar/$n"
	case $n in androidx.test.*) out=$T/test-classes;; *) out=$T/classes;; esac
	for j in "$T/aar/$n"/classes.jar "$T/aar/$n"/libs/*.jar; do
		[ -f "$j" ] && unzip -qo "$j" -d "$out"
	done
done
RES=(); PKGS=""
for d in "$T"/aar/com.android.support.* "$T"/aar/android.arch.*; do
	[ -d "$d/res" ] && RES+=(-S "$d/res")
	p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
	[ -n "$p" ] && PKGS="$PKGS:$p"
done
M=$B/src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M "$M" -I /usr/share/android-framework-res/framework-res.apk \
	-S "$B/src/main/res" "${RES[@]}" --extra-packages "${PKGS#:}" \
	-J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$M
android_resource_apk=$T/resources.ap_
android_custom_package=android.lorvidex.talverex.com.androiddemo
EOP
