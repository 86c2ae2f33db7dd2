# Builds the app with its AARs and resources, then runs mvn test "$@".
set -e
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar
cd target; mkdir -p gen
for a in aar/*.aar; do unzip -qo $a -d ${a%.aar}; unzip -qo ${a%.aar}/classes.jar -d classes; done
sed -i 's/<id name=/<item type="id" name=/' aar/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar/*/AndroidManifest.xml | paste -sd:) \
 -M ../src/main/AndroidManifest.xml -S ../src/main/res $(printf -- '-S %s ' aar/*/res) -A ../src/main/assets \
 -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_
javac -d classes $(find gen -name '*.java')
cd ..; mvn -q test "$@"
