#!/usr/bin/env bash
# Builds the app and runs its tests on a clean checkout.
set -euo pipefail
cd "$(dirname "$0")"
bash build-support/prepare.sh
mvn -B test "$@"
