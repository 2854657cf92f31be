# Run by Maven before the Kotlin compile: puts the support library AARs' classes in target/classes,
# makes R with Debian's aapt and tells Robolectric where the manifest and resources are.
set -e
cd target
rm -rf gen aar/x && mkdir -p gen aar/x classes/com/android/tools
for a in aar/*.aar; do
  d=aar/x/$(basename $a .aar)
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && res="$res -S $d/res"
  [ -s $d/R.txt ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
m=$PWD/../src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $m -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk --extra-packages ${pkgs#:}
javac -nowarn -d classes $(find gen -name '*.java')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.syritix.constitution.phil\n' \
  $m $PWD/res.apk > classes/com/android/tools/test_config.properties
