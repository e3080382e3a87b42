#!/bin/sh
# Builds the stand-in for the vendor's libLPROCR (lprocr.c) into <outdir>/libLPROCR.so.
# Needs gcc, a JDK (JAVA_HOME, else the one javac belongs to) and libtesseract-dev.
set -e
out=${1:?usage: build.sh <outdir>}
jh=${JAVA_HOME:-}
[ -f "$jh/include/jni.h" ] || jh=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" "$(dirname "$0")/lprocr.c" -o "$out/libLPROCR.so" -ltesseract
