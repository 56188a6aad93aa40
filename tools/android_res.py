#!/usr/bin/env python3
"""Helpers of tools/android.sh.
fix <res dir>...: makes copies of AAR res (written for aapt2) readable by Debian's aapt v1.
manifest <app manifest> <library manifest>...: the app manifest with the libraries' <activity> entries.
libr <app R.txt> <out dir> <aar dir>...: the R class of each library package, with the app's ids (as AGP does)."""
import os, re, sys

ATTR = re.compile(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', re.S)

def styleable(m):
    seen = set()
    def one(a):
        name = a.group(1)
        if name in seen:  # aapt v1 refuses an attr listed twice in one styleable
            return ""
        seen.add(name)
        # a format on a framework attr reads as a redefinition to aapt v1
        return re.sub(r'\s+format="[^"]*"', "", a.group(0), count=1) if name.startswith("android:") else a.group(0)
    return m.group(1) + ATTR.sub(one, m.group(2)) + m.group(3)

def fix(dirs):
    for d in dirs:
        for root, _, files in os.walk(d):
            if os.path.basename(root).split("-")[0] != "values":
                continue
            for f in files:
                p = os.path.join(root, f)
                t = open(p, encoding="utf-8").read()
                n = re.sub(r'<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)', r'<item type="id" name="\1"/>', t)
                n = re.sub(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', styleable, n, flags=re.S)
                if n != t:
                    open(p, "w", encoding="utf-8").write(n)

def manifest(app, libs):
    extra = [a for f in libs for a in re.findall(r"<activity\b.*?(?:/>|</activity>)", open(f).read(), re.S)]
    print(open(app).read().replace("</application>", "\n".join(extra) + "\n</application>"))

def rtxt(path):
    return {(t, n): (k, v) for k, t, n, v in (l.split(" ", 3) for l in open(path).read().splitlines() if l)}

def libr(app_rtxt, out, aars):
    app, packages = rtxt(app_rtxt), {}
    for aar in aars:
        r, man = os.path.join(aar, "R.txt"), os.path.join(aar, "AndroidManifest.xml")
        if os.path.isfile(r) and os.path.getsize(r) and os.path.isfile(man):
            fields = packages.setdefault(re.search(r'package="([^"]+)"', open(man).read()).group(1), {})
            for key, (kind, _) in rtxt(r).items():  # symbols that no res here has get 0 (never used)
                fields[key] = app.get(key, (kind, "{ }" if kind == "int[]" else "0"))
    for pkg, fields in packages.items():
        lines, last = [f"package {pkg};", "public final class R {"], None
        for (typ, name), (kind, value) in sorted(fields.items()):
            if typ != last:
                lines += ["  }"] * (last is not None) + [f"  public static final class {typ} {{"]
                last = typ
            lines.append(f"    public static final {kind} {name} = {value};")
        d = os.path.join(out, *pkg.split("."))
        os.makedirs(d, exist_ok=True)
        open(os.path.join(d, "R.java"), "w").write("\n".join(lines + ["  }", "}"]) + "\n")

{"fix": lambda a: fix(a), "manifest": lambda a: manifest(a[0], a[1:]),
 "libr": lambda a: libr(a[0], a[1], a[2:])}[sys.argv[1]](sys.argv[2:])
