#!/usr/bin/env python3
"""Post-process the R.java files that aapt 1 wrote (see aapt.sh):
  * drop aapt's javadoc (most of the size);
  * library R classes (--extra-packages) keep only the symbols of that library's R.txt,
    as the Android Gradle plugin does (aapt writes every resource into every package);
  * styleable entries for framework attributes newer than API 29 (android:lStar, ...) that
    aapt could not link are put back: the attribute id comes from the library's R.txt, it is
    inserted in the styleable's sorted id array and every index is renumbered, so that
    e.g. R.styleable.ColorStateListItem_android_lStar exists (else NoSuchFieldError) and
    works on Robolectric's API 35 framework;
  * other R.txt symbols that the staged resources lost (API 30+ only folders) get a dummy 0;
  * 'class navigation' aliases the xml ids of the graphs moved from res/navigation to res/xml.
usage: patch_r.py GEN_DIR APP_PACKAGE NAVIGATION_TXT [PACKAGE=R.txt ...]"""
import os, re, sys

gen, app_pkg, navfile = sys.argv[1], sys.argv[2], sys.argv[3]
rtxt = {}            # pkg -> {(type, name)}
rtxt_arrays = {}     # styleable name -> [ids] as in some R.txt
rtxt_index = {}      # styleable field name -> attr id (from the R.txt that lists the field)
for a in sys.argv[4:]:
    pkg, path = a.split("=", 1)
    syms = rtxt.setdefault(pkg, set())
    arrs, idxs = {}, {}
    for line in open(path):
        m = re.match(r"int\[\] styleable (\w+) \{(.*)\}", line.strip())
        if m:
            syms.add(("styleable", m.group(1)))
            arrs[m.group(1)] = [int(x, 16) for x in m.group(2).replace(" ", "").split(",") if x]
            rtxt_arrays[m.group(1)] = arrs[m.group(1)]
            continue
        parts = line.split()
        if len(parts) >= 3:
            syms.add((parts[1], parts[2]))
            if parts[1] == "styleable":
                idxs[parts[2]] = int(parts[3])
    for n, i in idxs.items():
        s = max((x for x in arrs if n.startswith(x + "_")), key=len, default=None)
        if s is not None and i < len(arrs[s]) and arrs[s][i]:
            rtxt_index[n] = arrs[s][i]
nav = [l.strip() for l in open(navfile) if l.strip()]

CLASS = re.compile(r"public static final class (\w+)\s*\{(.*?)(?=public static final class|\Z)", re.S)
FIELD = re.compile(r"public static (?:final )?int(\[\])? (\w+)\s*=\s*(\{[^}]*\}|[^;]+);", re.S)

files = {}   # path -> (pkg, {type: {name: value}})
size_before = 0
for dp, _, fs in os.walk(gen):
    for f in fs:
        if f == "R.java":
            p = os.path.join(dp, f)
            src = open(p).read()
            size_before += len(src)
            pkg = re.search(r"^package ([\w.]+);", src, re.M).group(1)
            src = re.sub(r"/\*.*?\*/", "", src, flags=re.S)
            types = {}
            for cm in CLASS.finditer(src):
                d = types.setdefault(cm.group(1), {})
                for fm in FIELD.finditer(cm.group(2)):
                    d[fm.group(2)] = " ".join(fm.group(3).split())
            files[p] = (pkg, types)

# global styleables from the app's R (it holds everything)
app_types = next(t for (pk, t) in files.values() if pk == app_pkg)
sty = app_types.get("styleable", {})
arrays = {n: [int(x, 16) for x in v.strip("{} ").replace(" ", "").split(",") if x]
          for n, v in sty.items() if v.startswith("{")}
# index field -> attr id
field_id = {}
for n, v in sty.items():
    if v.startswith("{"):
        continue
    s = max((a for a in arrays if n.startswith(a + "_")), key=len, default=None)
    if s is not None:
        if int(v) < len(arrays[s]): field_id[n] = (s, arrays[s][int(v)])
        else: print("patch_r.py: cannot place", n, s, v, file=sys.stderr)
# put back android:attr entries newer than API 29
added = 0
for name, aid in rtxt_index.items():
    if name in field_id:
        continue
    s = max((a for a in arrays if name.startswith(a + "_")), key=len, default=None)
    if s is None or not name[len(s) + 1:].startswith("android_"):
        continue
    if aid not in arrays[s]:
        arrays[s].append(aid)
    field_id[name] = (s, aid)
    added += 1
for s in arrays:
    arrays[s].sort()
new_sty = {}
for s, ids in arrays.items():
    new_sty[s] = "{ " + ", ".join("0x%08x" % i for i in ids) + " }"
for n, (s, aid) in field_id.items():
    new_sty[n] = str(arrays[s].index(aid))

size_after = 0
dummies = 0
for p, (pkg, types) in files.items():
    types["styleable"] = {n: new_sty[n] for n in types.get("styleable", {}) if n in new_sty}
    keep = rtxt.get(pkg) if pkg != app_pkg else None
    if pkg == app_pkg:
        types["styleable"] = dict(new_sty)
    if nav and "xml" in types:
        types["navigation"] = {n: types["xml"][n] for n in nav if n in types["xml"]}
    if keep is not None:
        for typ in list(types):
            types[typ] = {n: v for n, v in types[typ].items() if (typ, n) in keep}
        for typ, n in keep:
            if n not in types.setdefault(typ, {}):
                if typ == "styleable" and n in new_sty:
                    types[typ][n] = new_sty[n]
                else:
                    types[typ][n] = "{ }" if (typ == "styleable" and n in rtxt_arrays) else "0"
                    dummies += 1
    out = [f"package {pkg};\n\n/** Generated by aapt, rewritten by tools/patch_r.py. */\npublic final class R {{\n"]
    for typ in sorted(types):
        if not types[typ]:
            continue
        out.append(f"    public static final class {typ} {{\n")
        for n in sorted(types[typ]):
            v = types[typ][n]
            # the app's ids are constants (its Java switches on R.id); library ids are not
            kind = 'final int[]' if v.startswith('{') else ('final int' if pkg == app_pkg else 'int')
            out.append(f"        public static {kind} {n} = {v};\n")
        out.append("    }\n")
    out.append("}\n")
    text = "".join(out)
    size_after += len(text)
    open(p, "w").write(text)
print(f"patch_r.py: {len(files)} R.java, {size_before // 1024} KiB -> {size_after // 1024} KiB; "
      f"{added} styleable entries for API 30+ android attrs put back; {dummies} dummy symbols")
