#!/usr/bin/env python3
"""Android build steps that Maven lacks, run at generate-sources (see pom.xml).

- Each main AAR's classes.jar and libs/*.jar go into target/classes, each test-only AAR's into
  target/test-classes, so both compilers and Robolectric see them.
- Debian's aapt packages the app's res with every AAR's res into target/resources.ap_ and writes
  R.java for each library package; the committed app R.java stays the app's only R.
- Robolectric is pointed at the manifest and the resource apk (com/android/tools/test_config.properties).
"""
import os, re, shutil, subprocess, sys, zipfile

target = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else "target")
root = os.path.dirname(target)
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.TalriTec.FruitJuicy"
# Attributes newer than framework-res.apk's API 29 that AAR resources name, with their real ids.
NEWER_ATTRS = {"lStar": "0x01010647"}


def aars(listing):
    text = open(os.path.join(target, listing)).read().strip()
    return [p for p in text.split(os.pathsep) if p.endswith(".aar")]


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zipfile.ZipFile(z.open(name)) as jar:
                    for entry in jar.namelist():
                        if not entry.startswith("META-INF/") and not entry.endswith("/"):
                            jar.extract(entry, dest)


def unpack_res(aar, dest):
    """Extracts res/ with aapt v1's form of id items; returns the package if R.txt is non-empty."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if "R.txt" not in names or not z.read("R.txt").strip():
            return None
        for name in names:
            if name.startswith("res/") and not name.endswith("/"):
                data = z.read(name)
                if name.endswith(".xml") and "/values" in name:
                    data = re.sub(rb"<id\s+name=(\"[^\"]*\")\s*/>", rb'<item type="id" name=\1/>', data)
                path = os.path.join(dest, name)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                open(path, "wb").write(data)
        return re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml")).group(1).decode()


def newer_attrs_apk():
    """A tiny "android" package that declares just NEWER_ATTRS, given to aapt as a second -I."""
    work = os.path.join(target, "android-extra")
    os.makedirs(os.path.join(work, "res", "values"), exist_ok=True)
    open(os.path.join(work, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
    attrs = "".join(f'<attr name="{n}" format="float"/><public type="attr" name="{n}" id="{i}"/>'
                    for n, i in NEWER_ATTRS.items())
    open(os.path.join(work, "res", "values", "attrs.xml"), "w").write(f"<resources>{attrs}</resources>")
    apk = os.path.join(work, "extra.apk")
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(work, "AndroidManifest.xml"),
                    "-S", os.path.join(work, "res"), "-F", apk], check=True)
    return apk


def main():
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    main_aars = aars("aars-main.txt")
    for aar in main_aars:
        unpack_classes(aar, classes)
    for aar in set(aars("aars-test.txt")) - set(main_aars):
        unpack_classes(aar, test_classes)

    res_root = os.path.join(target, "aar-res")
    shutil.rmtree(res_root, ignore_errors=True)
    res_dirs, packages = [], []
    for aar in main_aars:
        dest = os.path.join(res_root, os.path.basename(aar)[:-4])
        package = unpack_res(aar, dest)
        if package:
            packages.append(package)
            if os.path.isdir(os.path.join(dest, "res")):
                res_dirs.append(os.path.join(dest, "res"))

    gen = os.path.join(target, "generated-sources", "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-I", FRAMEWORK, "-I", newer_attrs_apk(), "-J", gen, "-F", apk,
           "-S", os.path.join(root, "src", "main", "res")]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["--extra-packages", ":".join(sorted(set(packages) - {APP_PACKAGE}))]
    run = subprocess.run(cmd, capture_output=True, text=True)
    # aapt warns once a use of an attribute beyond the framework apk's own count: noise.
    sys.stderr.write("".join(l for l in run.stderr.splitlines(True) if "ResourceType W" not in l))
    if run.returncode:
        sys.exit(run.returncode)
    os.remove(os.path.join(gen, *APP_PACKAGE.split("."), "R.java"))

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    open(os.path.join(config, "test_config.properties"), "w").write(
        f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n"
        f"android_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    main()
