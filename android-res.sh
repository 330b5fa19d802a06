#!/bin/bash
# Android resources for the Maven build (exec-maven-plugin runs it in generate-sources).
# Puts each AAR's classes on the class path, compiles the AARs' res/ and src/main/res with aapt2,
# links them into target/android/app.apk with the ids of the app's own R.java, and writes the R
# class of each library package. Needs Debian's aapt package (aapt2) and unzip.
set -euo pipefail
cd "$(dirname "$0")"
T=target/android
FRAMEWORK=$(ls target/android-link/android-all-*.jar)
APP_R=src/main/java/com/galvotor/samtaxiuser/R.java
mkdir -p $T/aar target/classes target/test-classes
rm -rf $T/gen; mkdir -p $T/gen

inputs=()
for aar in $(tr ':' ' ' < target/aars.txt); do
  d=$T/aar/$(echo "$aar" | md5sum | cut -c1-10)   # the two daimajia AARs are both library-2.4.aar
  if [ ! -f $d/done ]; then
    rm -rf $d; mkdir -p $d; unzip -qo "$aar" -d $d
    case "$aar" in */androidx/test/*) out=target/test-classes;; *) out=target/classes;; esac
    for jar in $d/classes.jar $d/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/*' 2>/dev/null || true
    done
    if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
      if grep -rlq '<macro ' $d/res; then   # aapt2 10 has no <macro>: put each value in its place
        perl -0 -e 'my %m; my @f = @ARGV; for (@f) { open my $h, "<", $_; local $/; my $s = <$h>;
            $m{$1} = $2 while $s =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g }
          for (@f) { open my $h, "<", $_; local $/; my $s = <$h>; close $h;
            $s =~ s/\s*<macro name="[^"]+">[^<]*<\/macro>//g; 1 while $s =~ s/\@macro\/([\w.]+)/$m{$1}/g;
            open $h, ">", $_; print $h $s }' $(grep -rlE '<macro |@macro/' $d/res)
      fi
      aapt2 compile --dir $d/res -o $d/res.zip
    fi
    touch $d/done
  fi
  [ -f $d/res.zip ] && inputs+=(-R $d/res.zip)
done
aapt2 compile --dir src/main/res -o $T/app-res.zip
inputs+=(-R $T/app-res.zip)

link() {
  aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml -A src/main/assets \
    --auto-add-overlay --no-version-vectors -o $T/app.apk "${inputs[@]}" "$@" 2>&1 \
    | { grep -v "Unknown chunk type '200'" || true; }
  [ -f $T/app.apk ]
}

# First link: learn the real names (R.java writes '.' and '-' as '_'); then keep R.java's ids.
rm -f $T/app.apk; link --emit-ids $T/emitted.txt
awk 'FNR == NR { split($1, a, ":"); key = a[2]; gsub(/[.-]/, "_", key); real[key] = $1; next }
     /static final class/ { type = $5 }
     /public static int / { name = $4; v = $6; sub(/;/, "", v)
       if ((type "/" name) in real) printf "%s = 0x%08x\n", real[type "/" name], v }' \
  $T/emitted.txt $APP_R > $T/stable-ids.txt
rm -f $T/app.apk; link --stable-ids $T/stable-ids.txt --output-text-symbols $T/R.txt

# Every id of R.java for a resource the app has must be the linked one.
awk 'FNR == NR { if ($1 == "int") id[$2 "/" $3] = $4; next }
     /static final class/ { type = $5 }
     /public static int / { name = $4; v = $6; sub(/;/, "", v)
       if ((type "/" name) in id && id[type "/" name] != sprintf("0x%08x", v)) {
         print "R.java: " type "." name " is " v ", linked " id[type "/" name]; bad = 1 } }
     END { exit bad }' $T/R.txt $APP_R

# Each library package gets an R class with the linked values of the symbols its R.txt names.
for d in $T/aar/*/; do
  [ -f $d/R.txt ] && [ -s $d/R.txt ] || continue
  pkg=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
  [ "$pkg" = com.galvotor.samtaxiuser ] && continue
  out=$T/gen/${pkg//.//}/R.java
  [ -f $out ] && continue
  mkdir -p $(dirname $out)
  awk -v pkg=$pkg 'FNR == NR { k = $2 " " $3; line[k] = $0; types[$2] = 1; next }
    { k = $2 " " $3; if (k in line && !seen[k]++) byType[$2] = byType[$2] line[k] "\n" }
    END { print "package " pkg ";\n\npublic final class R {"
      for (t in byType) { print "  public static final class " t " {"
        n = split(byType[t], ls, "\n")
        for (i = 1; i <= n; i++) { if (ls[i] == "") continue; split(ls[i], f, " ")
          if (f[1] == "int[]") { v = ls[i]; sub(/^[^{]*\{/, "", v); sub(/\}.*$/, "", v)
            print "    public static int[] " f[3] " = {" v "};" }
          else print "    public static int " f[3] " = " f[4] ";" }
        print "  }" }
      print "}" }' $T/R.txt $d/R.txt > $out
done
