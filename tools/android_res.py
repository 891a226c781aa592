#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for, run by the poms through exec-maven-plugin.

  unpack AAR_DIR UNPACKED_DIR CLASSES_DIR
      unzips each AAR into UNPACKED_DIR/<name>/ and merges its classes.jar and libs/*.jar into CLASSES_DIR.
  link APP_DIR UNPACKED_DIR... --out OUT_DIR
      filters the libraries' res/ so that Debian's aapt (API 29) reads them, merges the manifests, links app and
      library resources into R.java and a binary resource apk, writes one R.java per library package and the
      com/android/tools/test_config.properties that Robolectric reads.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_NS = "http://schemas.android.com/apk/res/android"


def stamp_ok(path, sources):
    if not os.path.exists(path):
        return False
    t = os.path.getmtime(path)
    return all(os.path.getmtime(s) <= t for s in sources)


def touch(path):
    with open(path, "w"):
        pass


def merge_jar(jar, classes_dir):
    with zipfile.ZipFile(jar) as z:
        for info in z.infolist():
            name = info.filename
            if info.is_dir() or name.endswith((".SF", ".RSA", ".DSA")) or name == "META-INF/MANIFEST.MF":
                continue
            target = os.path.join(classes_dir, name)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            data = z.read(info)
            if name.startswith("META-INF/services/") and os.path.exists(target):
                with open(target, "rb") as f:
                    old = f.read()
                if data not in old:
                    data = old.rstrip(b"\n") + b"\n" + data
            with open(target, "wb") as f:
                f.write(data)


def unpack(aar_dir, unpacked_dir, classes_dir):
    os.makedirs(unpacked_dir, exist_ok=True)
    os.makedirs(classes_dir, exist_ok=True)
    for aar in sorted(os.listdir(aar_dir)):
        if not aar.endswith(".aar"):
            continue
        src = os.path.join(aar_dir, aar)
        out = os.path.join(unpacked_dir, aar[:-4])
        done = os.path.join(out, ".unpacked")
        if not stamp_ok(done, [src]):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(src) as z:
                z.extractall(out)
            touch(done)
        merged = os.path.join(out, ".merged")
        if not stamp_ok(merged, [src]):
            libs = os.path.join(out, "libs")
            jars = [os.path.join(out, "classes.jar")]
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
            for jar in jars:
                if os.path.exists(jar):
                    merge_jar(jar, classes_dir)
            touch(merged)

# ---- library res/ filtering for aapt 1 (API 29) ----

def too_new(folder):
    return any(int(v) >= 30 for v in re.findall(r"-v(\d+)(?:-|$)", folder))


def collect_macros(lib_dirs):
    macros = {}
    for lib in lib_dirs:
        values = os.path.join(lib, "res", "values")
        if not os.path.isdir(values):
            continue
        for f in os.listdir(values):
            text = open(os.path.join(values, f), encoding="utf-8").read()
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                macros[name] = value.strip()
    for name in list(macros):
        seen = 0
        while macros[name].startswith("@macro/") and seen < 10:
            macros[name] = macros.get(macros[name][7:], macros[name])
            seen += 1
    return macros


def expand_macros(text, macros):
    return re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)


def filter_styleable(block):
    seen = set()

    def attr(m):
        tag = m.group(0)
        name = re.search(r'name="([^"]+)"', tag).group(1)
        if name in seen:
            return ""
        seen.add(name)
        if name == "android:lStar":
            return '<attr name="android_lStar" format="float"/>' if tag.endswith("/>") else tag
        if name.startswith("android:"):
            tag = re.sub(r'\s+format="[^"]*"', "", tag)
        return tag

    return re.sub(r"<attr\b[^>]*/>|<attr\b[^>]*>.*?</attr>", attr, block, flags=re.S)


def filter_values(text, macros):
    text = re.sub(r"<macro name=\"[^\"]+\">[^<]*</macro>", "", text)
    text = expand_macros(text, macros)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = re.sub(r"<declare-styleable\b.*?</declare-styleable>", lambda m: filter_styleable(m.group(0)), text, flags=re.S)
    return text


def extract_aapt_attrs(text, base, out_dir):
    """Moves each inline <aapt:attr> resource into a file of its own and points the parent attribute at it."""
    from xml.dom import minidom
    if "aapt:attr" not in text:
        return text
    doc = minidom.parseString(text.encode("utf-8"))
    count = [0]

    def walk(node):
        for child in list(node.childNodes):
            if child.nodeType == child.ELEMENT_NODE:
                walk(child)
                if child.tagName == "aapt:attr":
                    inner = [c for c in child.childNodes if c.nodeType == c.ELEMENT_NODE][0]
                    count[0] += 1
                    name = "%s__%d" % (base, count[0])
                    kind = "drawable" if inner.tagName in ("vector", "shape", "selector", "layer-list",
                                                            "animated-vector", "bitmap", "inset", "ripple",
                                                            "animated-selector", "level-list") else "animator"
                    if inner.tagName in ("pathInterpolator", "linearInterpolator", "accelerateInterpolator"):
                        kind = "interpolator"
                    for attr in ("xmlns:android", "xmlns:app", "xmlns:aapt"):
                        if not inner.hasAttribute(attr):
                            inner.setAttribute(attr, {"xmlns:android": ANDROID_NS,
                                                      "xmlns:app": "http://schemas.android.com/apk/res-auto",
                                                      "xmlns:aapt": "http://schemas.android.com/aapt"}[attr])
                    folder = os.path.join(out_dir, kind)
                    os.makedirs(folder, exist_ok=True)
                    with open(os.path.join(folder, name + ".xml"), "w", encoding="utf-8") as f:
                        f.write('<?xml version="1.0" encoding="utf-8"?>\n' + inner.toxml())
                    node.setAttribute(child.getAttribute("name"), "@%s/%s" % (kind, name))
                    node.removeChild(child)

    walk(doc.documentElement)
    return doc.documentElement.toxml()


def filter_xml(text, macros, base, out_dir):
    text = expand_macros(text, macros)
    text = text.replace('"@id/', '"@+id/')
    if "android:lStar" in text:
        text = text.replace("android:lStar=", "app:lStar=")
        if "xmlns:app=" not in text:
            text = re.sub(r"(<[A-Za-z-]+\b)", r'\1 xmlns:app="http://schemas.android.com/apk/res-auto"', text, count=1)
    return extract_aapt_attrs(text, base, out_dir)


def filter_library_res(lib, out, macros):
    src = os.path.join(lib, "res")
    for folder in sorted(os.listdir(src)):
        if too_new(folder):
            continue
        for f in sorted(os.listdir(os.path.join(src, folder))):
            path = os.path.join(src, folder, f)
            os.makedirs(os.path.join(out, folder), exist_ok=True)
            if not f.endswith(".xml"):
                shutil.copyfile(path, os.path.join(out, folder, f))
                continue
            text = open(path, encoding="utf-8").read()
            if folder.startswith("values"):
                text = filter_values(text, macros)
            else:
                text = filter_xml(text, macros, "%s_%s" % (os.path.basename(lib).replace(".", "_").replace("-", "_"), f[:-4]), out)
            with open(os.path.join(out, folder, f), "w", encoding="utf-8") as fh:
                fh.write(text)


# ---- manifests ----

def merge_manifests(app_manifest, lib_dirs, package, out_path):
    from xml.dom import minidom
    doc = minidom.parse(app_manifest)
    root = doc.documentElement
    app = root.getElementsByTagName("application")[0]
    names = {}
    for node in app.childNodes:
        if node.nodeType == node.ELEMENT_NODE and node.hasAttribute("android:name"):
            names[(node.tagName, node.getAttribute("android:name"))] = node
    perms = {n.getAttribute("android:name") for n in root.getElementsByTagName("uses-permission")}
    for lib in lib_dirs:
        path = os.path.join(lib, "AndroidManifest.xml")
        if not os.path.exists(path):
            continue
        text = open(path, encoding="utf-8").read().replace("${applicationId}", package)
        lib_doc = minidom.parseString(text.encode("utf-8"))
        lib_root = lib_doc.documentElement
        lib_package = lib_root.getAttribute("package")
        for node in lib_root.childNodes:
            if node.nodeType != node.ELEMENT_NODE:
                continue
            if node.tagName == "uses-permission" and node.getAttribute("tools:node") != "remove":
                name = node.getAttribute("android:name")
                if name not in perms:
                    perms.add(name)
                    root.insertBefore(doc.importNode(strip_tools(node), True), app)
        for lib_app in lib_root.getElementsByTagName("application"):
            for node in lib_app.childNodes:
                if node.nodeType != node.ELEMENT_NODE or node.getAttribute("tools:node") == "remove":
                    continue
                name = node.getAttribute("android:name")
                if name.startswith("."):
                    name = lib_package + name
                    node.setAttribute("android:name", name)
                key = (node.tagName, name)
                if key in names:
                    known = {(c.tagName, c.getAttribute("android:name")) for c in names[key].childNodes
                             if c.nodeType == c.ELEMENT_NODE}
                    for child in node.childNodes:
                        if child.nodeType == child.ELEMENT_NODE and (child.tagName, child.getAttribute("android:name")) not in known \
                                and child.getAttribute("tools:node") != "remove":
                            names[key].appendChild(doc.importNode(strip_tools(child), True))
                    continue
                names[key] = doc.importNode(strip_tools(node), True)
                app.appendChild(names[key])
    for node in list(root.getElementsByTagName("queries")):
        node.parentNode.removeChild(node)
    with open(out_path, "w", encoding="utf-8") as f:
        f.write(doc.toxml())


def strip_tools(node):
    if node.nodeType == node.ELEMENT_NODE:
        for attr in [a for a in node.attributes.keys() if a.startswith("tools:")]:
            node.removeAttribute(attr)
        for child in list(node.childNodes):
            if child.nodeType == child.ELEMENT_NODE and child.getAttribute("tools:node") == "remove":
                node.removeChild(child)
            else:
                strip_tools(child)
    return node


# ---- R classes ----

def parse_r(r_java):
    values = {}
    kind = None
    for line in open(r_java, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static (?:final )?(int\[\]|int) (\w+)\s*=\s*(.*?);?\s*$", line)
        if m and kind:
            values[(kind, m.group(2))] = (m.group(1), m.group(3))
    # styleable arrays span several lines
    text = open(r_java, encoding="utf-8").read()
    for name, body in re.findall(r"public static final int\[\] (\w+)\s*=\s*\{(.*?)\};", text, flags=re.S):
        values[("styleable", name)] = ("int[]", "{" + " ".join(body.split()) + "}")
    return values


def write_library_r(lib_dirs, app_r, gen_dir):
    values = parse_r(app_r)
    packages = {}
    for lib in lib_dirs:
        r_txt = os.path.join(lib, "R.txt")
        manifest = os.path.join(lib, "AndroidManifest.xml")
        if not os.path.exists(r_txt) or not os.path.exists(manifest) or os.path.getsize(r_txt) == 0:
            continue
        package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
        entries = packages.setdefault(package, {})
        for line in open(r_txt, encoding="utf-8"):
            parts = line.split()
            if len(parts) >= 3:
                entries.setdefault(parts[1], set()).add((parts[0], parts[2]))
    for package, entries in packages.items():
        lines = ["package %s;" % package, "", "public final class R {"]
        for kind in sorted(entries):
            lines.append("  public static final class %s {" % kind)
            for java_type, name in sorted(entries[kind], key=lambda e: e[1]):
                found = values.get((kind, name))
                if found:
                    java_type, value = found
                else:
                    value = "{}" if java_type == "int[]" else "0"
                lines.append("    public static %s %s = %s;" % (java_type, name, value))
            lines.append("  }")
        lines.append("}")
        folder = os.path.join(gen_dir, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
            f.write("\n".join(lines) + "\n")


def newest(paths):
    t = 0
    for top in paths:
        for dirpath, _, files in os.walk(top):
            for f in files:
                t = max(t, os.path.getmtime(os.path.join(dirpath, f)))
    return t


def link(args):
    app_dir = args[0]
    out = args[args.index("--out") + 1]
    unpacked = [a for a in args[1:args.index("--out")]]
    package = "com.raltebex.app"
    libs = []
    for top in unpacked:
        libs += [os.path.join(top, d) for d in sorted(os.listdir(top)) if os.path.isdir(os.path.join(top, d))]
    os.makedirs(out, exist_ok=True)
    app_res = os.path.join(app_dir, "res")
    app_manifest = os.path.join(app_dir, "AndroidManifest.xml")
    apk = os.path.join(out, "resources.ap_")
    if os.path.exists(apk) and os.path.getmtime(apk) > newest([app_res, app_manifest, os.path.abspath(__file__)] + unpacked):
        return
    lib_res_root = os.path.join(out, "lib-res")
    macros = collect_macros(libs)
    res_dirs = []
    for lib in libs:
        if not os.path.isdir(os.path.join(lib, "res")) or not os.listdir(os.path.join(lib, "res")):
            continue
        target = os.path.join(lib_res_root, os.path.basename(lib))
        done = os.path.join(target, ".filtered")
        if not stamp_ok(done, [os.path.join(lib, ".unpacked"), os.path.abspath(__file__)]):
            shutil.rmtree(target, ignore_errors=True)
            filter_library_res(lib, os.path.join(target, "res"), macros)
            touch(done)
        res_dirs.append(os.path.join(target, "res"))
    merged_manifest = os.path.join(out, "AndroidManifest.xml")
    merge_manifests(app_manifest, libs, package, merged_manifest)
    gen = os.path.join(out, "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    assets = os.path.join(app_dir, "assets")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id", "--no-version-vectors",
           "-M", merged_manifest, "-I", FRAMEWORK, "-S", app_res]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-J", gen, "-F", apk + ".tmp"]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed")
    os.replace(apk + ".tmp", apk)
    write_library_r(libs, os.path.join(gen, *package.split("."), "R.java"), gen)
    config = os.path.join(out, "test-config", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_custom_package=%s\nandroid_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
                % (package, os.path.abspath(apk), os.path.abspath(merged_manifest),
                   os.path.abspath(assets if os.path.isdir(assets) else os.path.join(out, "assets"))))


if __name__ == "__main__":
    cmd = sys.argv[1]
    if cmd == "unpack":
        unpack(*sys.argv[2:5])
    elif cmd == "link":
        link(sys.argv[2:])
    else:
        sys.exit("unknown command " + cmd)
