#!/usr/bin/env bash
# Runs the Kotlin compiler (jars in $1) with the remaining arguments and prints its errors as Maven does.
set -o pipefail
jars=$1; shift
java -Xmx3g -cp "$jars/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler "$@" 2>&1 |
  sed -E 's/^(\/[^:]+\.(kt|java)):([0-9]+):([0-9]+): error: /[ERROR] \1:[\3,\4] /'
