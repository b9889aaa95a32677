#!/usr/bin/env bash
# Links the app's and the AARs' Android resources with Debian's aapt 1, writes R classes
# (the app's and one small one per library package), unpacks the AARs' classes into
# target/classes, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-res" "$t/generated-sources/r" "$t/android"
mkdir -p "$t/aar-res" "$t/generated-sources/r" "$t/android" "$t/classes" "$t/test-classes/com/android/tools"

libres=()
for scope in main test; do
  for aar in "$t"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -e "$t/aars/main/$name.aar" ] && continue
    dir=$t/aar-res/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    out=$t/classes; [ "$scope" = test ] && out=$t/test-classes
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out"; fi
    for j in "$dir"/libs/*.jar; do if [ -e "$j" ]; then unzip -q -o "$j" -d "$out"; fi; done
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt 1 reads neither <id name=""/>, format= on android: attrs in styleables, nor "@id/" before its "+".
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      libres+=(-S "$dir/res")
    fi
  done
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${libres[@]}" "${assets[@]}" \
  -J "$t/generated-sources/r" --output-text-symbols "$t/android" -F "$t/android/resources.ap_"

# One R per library package, holding just its libraries' own symbols with the app's ids.
declare -A rtxt
for dir in "$t"/aar-res/*/; do
  [ -s "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != com.dorraro.andabus ] || continue
  rtxt[$pkg]="${rtxt[$pkg]:-} $dir/R.txt"
done
for pkg in "${!rtxt[@]}"; do
  out=$t/generated-sources/r/${pkg//.//}
  mkdir -p "$out"
  # shellcheck disable=SC2086
  cat ${rtxt[$pkg]} | awk -v pkg="$pkg" '
    NR == FNR { want[$2 " " $3] = 1; next }
    ($2 " " $3) in want && !(($2 " " $3) in done) {
      done[$2 " " $3] = 1; type = $2; name = $3; val = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", val)
      if ($1 == "int[]") { gsub(/[{}]/, "", val); line[type] = line[type] "    public static final int[] " name " = {" val "};\n" }
      else line[type] = line[type] "    public static final int " name " = " val ";\n"
    }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (t in line) print "  public static final class " t " {\n" line[t] "  }"
      print "}"
    }' - "$t/android/R.txt" > "$out/R.java"
done

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/android/resources.ap_
android_custom_package=com.dorraro.andabus
PROPS
