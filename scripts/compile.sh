#!/usr/bin/env bash
# Compiles the main sources: every file under src/main/java but those that out-of-build.txt names,
# and the stand-ins under stubs/src/main/java.
# Kotlin 1.7 (with the kotlin-android-extensions and kotlinx.serialization plugins) first, then javac
# against its output.
set -euo pipefail
pkg=$1
t=target
cp="$t/classes:$(cat $t/classpath.txt)"
sed -E 's/[[:space:]].*//; /^$/d; /^#/d' out-of-build.txt | sort -u > $t/out-of-build.paths
find src/main/java -name '*.kt' -o -name '*.java' | sort | comm -23 - $t/out-of-build.paths > $t/sources.txt
# stand-ins for outside code that the app calls (README names each)
[ -d stubs/src/main/java ] && find stubs/src/main/java -name '*.kt' -o -name '*.java' >> $t/sources.txt
find $t/generated-sources/r -name '*.java' >> $t/sources.txt
grep '\.kt$' $t/sources.txt > $t/kotlin-sources.txt || true
grep '\.java$' $t/sources.txt > $t/java-sources.txt
rm -rf $t/kotlin-classes && mkdir -p $t/kotlin-classes
# android-all marks the framework with android.annotation.Nullable, which the SDK's android.jar gives
# as RecentlyNullable (warnings only): read them as the SDK does.
if [ -s $t/kotlin-sources.txt ]; then
  java -Xmx4g -cp "$t/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -Xskip-metadata-version-check -jvm-target 17 -nowarn -Xnullability-annotations=@android.annotation:warn \
    -Xplugin=$t/kotlinc/android-extensions.jar -Xplugin=$t/kotlinc/serialization.jar \
    -P "plugin:org.jetbrains.kotlin.android:package=$pkg" \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
    -cp "$cp" -d $t/kotlin-classes @$t/sources.txt
  cp -r $t/kotlin-classes/. $t/classes/
fi
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none --release 17 \
  -cp "$cp" -d $t/classes @$t/java-sources.txt
