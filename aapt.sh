#!/bin/bash
# Run by the build (pom.xml, generate-sources) in target/: unpacks each AAR that Maven copied to aars/,
# puts its classes on the compile (main) or test (test-only AARs) classpath, and has aapt make R for
# this app and for each main AAR with resources, and resources.ap_, which Robolectric loads.
# $1: the framework-res.apk that aapt reads android's resources from.
set -e
base=$(cd .. && pwd)
mkdir -p classes test-classes generated-sources/r
res=(); pkgs=()
for kind in main test; do
  dest=classes; [ $kind = test ] && dest=test-classes
  for aar in aars/$kind/*.aar; do
    [ $kind = test ] && [ -f "aars/main/$(basename "$aar")" ] && continue
    dir=aar/$(basename "$aar" .aar); rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "../../$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd $dest && jar xf "../$jar")
    done
    if [ $kind = main ] && [ -d "$dir/res" ]; then
      # aapt1 rejects <id name="x"/> in values files.
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name=\("[^"]*"\)/>|<item type="id" name=\1/>|g' {} +
      res+=(-S "$dir/res")
      pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1))
    fi
  done
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$1" \
  -S "$base/src/main/res" "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J generated-sources/r -F resources.ap_
