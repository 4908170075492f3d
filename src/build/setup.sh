#!/usr/bin/env bash
# One-time machine setup (root): Debian's aapt + the framework-res.apk that aapt links against,
# and unzip (used by android-res.sh beside this file). Everything else comes from Maven Central.
set -euo pipefail
if command -v aapt >/dev/null && [[ -f /usr/share/android-framework-res/framework-res.apk ]] && command -v unzip >/dev/null; then
  exit 0
fi
export DEBIAN_FRONTEND=noninteractive
apt-get update -qq
apt-get install -y -qq aapt android-framework-res unzip >/dev/null
