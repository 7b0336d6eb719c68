#!/usr/bin/env bash
# Builds src/main/res and the manifest with Debian's aapt2 into <build folder>/resources.apk,
# each resource under the id the committed R.java gives it (--stable-ids); R.java is not regenerated.
set -euo pipefail
out=${1:-target}
mkdir -p "$out"
awk '/static final class [a-z]+ *\{/ { type = $5 }
     type != "styleable" && /static final int [A-Za-z0-9_]+=0x/ {
         split($5, kv, "[=;]"); print "com.zx.app.android.qiangfang:" type "/" kv[1] " = " kv[2] }' \
    src/main/java/com/zx/app/android/qiangfang/R.java > "$out/stable-ids.txt"
rm -f "$out/res.zip"
aapt2 compile --dir src/main/res -o "$out/res.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
    --stable-ids "$out/stable-ids.txt" -o "$out/resources.apk" "$out/res.zip"
