#!/usr/bin/env python3
"""Android part of the Maven build: unpacks the AARs that the pom copied, links the resources with Debian's aapt
against API 29's framework-res.apk, and writes R classes and Robolectric's test_config.properties.
Usage: android-res.py BUILD_DIR (run from the pom, phase generate-sources)."""
import glob, os, re, shutil, struct, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.abspath(sys.argv[1])
PKG = 'hu.welvirel.onlineradioapplication'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
LIBS = os.path.join(OUT, 'aar-res')
# slidinguppanel 3.4.0 still names the support library; its classes are pointed at androidx.
SUPPORT = {b'android/support/v4/view/MotionEventCompat': b'androidx/core/view/MotionEventCompat',
           b'android/support/v4/view/VelocityTrackerCompat': b'androidx/core/view/VelocityTrackerCompat',
           b'android/support/v4/view/ViewCompat': b'androidx/core/view/ViewCompat',
           b'android/support/v4/widget/ScrollerCompat': b'androidx/core/widget/ScrollerCompat',
           b'android/support/v7/widget/RecyclerView': b'androidx/recyclerview/widget/RecyclerView'}
# Framework resources newer than API 29 that the libraries name, with their real ids (android.R of API 35).
NEWER_ATTRS = {'lStar': 0x01010647}


def rename_classes(data):
    """Rewrites the support-library names in a class file's constant pool."""
    count = struct.unpack('>H', data[8:10])[0]
    out, i, n = [data[:10]], 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack('>H', data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + length]
            for old, new in SUPPORT.items():
                text = text.replace(old, new)
            out.append(bytes([1]) + struct.pack('>H', len(text)) + text)
            i += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5,
                    19: 3, 20: 3}[tag]
            out.append(data[i:i + size])
            i += size
            n += 1 if tag in (5, 6) else 0
        n += 1
    out.append(data[i:])
    return b''.join(out)


def unpack_jar(data, dest, rename):
    with zipfile.ZipFile(__import__('io').BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith('/') or entry.startswith('META-INF/'):
                continue
            body = jar.read(entry)
            if rename and entry.endswith('.class'):
                body = rename_classes(body)
            path = os.path.join(dest, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(body)


def unpack_aars(folder, classes, with_res):
    for aar in sorted(glob.glob(os.path.join(folder, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    unpack_jar(z.read(entry), classes, name.startswith('library-3.4.0'))
                elif with_res and (entry.startswith('res/') or entry in ('R.txt', 'AndroidManifest.xml')):
                    if not entry.endswith('/'):
                        z.extract(entry, os.path.join(LIBS, name))


def fix_values(text, macros):
    """Rewrites what aapt v1 does not read in the libraries' values files."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)', r'\1\2', text)
    text = re.sub(r'(<attr\b[^>]*name="android:[^"]*"[^>]*?)\s+format="[^"]*"', r'\1', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)


def fix_libraries():
    files = glob.glob(os.path.join(LIBS, '*', 'res', '**', '*.xml'), recursive=True)
    macros, ids, texts = {}, set(), {}
    for path in files:
        with open(path, encoding='utf-8') as f:
            texts[path] = f.read()
        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', texts[path]))
        ids.update(re.findall(r'@\+?id/([\w.]+)', texts[path]))
    for path, text in texts.items():
        fixed = fix_values(text, macros)
        if fixed != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(fixed)
    # Ids that a library names before it declares them.
    extra = os.path.join(OUT, 'android-extra', 'ids', 'values')
    os.makedirs(extra, exist_ok=True)
    with open(os.path.join(extra, 'ids.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join(f'<item type="id" name="{i}"/>\n' for i in sorted(ids)) + '</resources>\n')


def newer_framework_package(colors):
    """A small resource package named android that declares the newer framework resources the libraries use."""
    root = os.path.join(OUT, 'android-extra', 'framework')
    os.makedirs(os.path.join(root, 'res', 'values'), exist_ok=True)
    with open(os.path.join(root, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    lines = [f'<attr name="{n}" format="float"/><public type="attr" name="{n}" id="0x{i:08x}"/>'
             for n, i in NEWER_ATTRS.items()]
    lines += [f'<color name="{n}">#ff808080</color><public type="color" name="{n}" id="0x{i:08x}"/>'
              for n, i in sorted(colors.items())]
    with open(os.path.join(root, 'res', 'values', 'public.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(lines) + '\n</resources>\n')
    apk = os.path.join(root, 'framework-extra.apk')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', os.path.join(root, 'AndroidManifest.xml'),
                    '-S', os.path.join(root, 'res'), '-F', apk], check=True)
    return apk


def system_colors():
    """The system_* colours the libraries name, with their ids from android-all's android.R$color."""
    used = set()
    for path in glob.glob(os.path.join(LIBS, '*', 'res', '**', '*.xml'), recursive=True):
        with open(path, encoding='utf-8') as f:
            used.update(re.findall(r'@android:color/(system_\w+)', f.read()))
    if not used:
        return {}
    jar = glob.glob(os.path.expanduser('~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/*.jar'))[0]
    dump = subprocess.run(['javap', '-constants', '-cp', jar, 'android.R$color'], capture_output=True,
                          text=True, check=True).stdout
    ids = {m.group(1): int(m.group(2)) for m in re.finditer(r'int (\w+) = (-?\d+);', dump)}
    return {n: ids[n] & 0xffffffff for n in used if n in ids}


def read_symbols(path):
    table = {}
    with open(path) as f:
        for line in f:
            kind, typ, name, value = line.rstrip('\n').split(' ', 3)
            table[(typ, name)] = (kind, value)
    return table


def write_r(package, symbols, app, dest):
    types = {}
    for (typ, name), (kind, _) in symbols.items():
        if (typ, name) in app:
            types.setdefault(typ, []).append(f'    public static {kind} {name} = {app[(typ, name)][1]};')
    path = os.path.join(dest, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        f.write(f'package {package};\n\npublic final class R {{\n')
        for typ, fields in sorted(types.items()):
            f.write(f'  public static final class {typ} {{\n' + '\n'.join(sorted(fields)) + '\n  }\n')
        f.write('}\n')


def main():
    classes, test_classes = os.path.join(OUT, 'classes'), os.path.join(OUT, 'test-classes')
    stamp = os.path.join(LIBS, '.unpacked')
    aars = glob.glob(os.path.join(OUT, 'aars', '*.aar')) + glob.glob(os.path.join(OUT, 'aars-test', '*.aar'))
    if not os.path.exists(stamp) or any(os.path.getmtime(a) > os.path.getmtime(stamp) for a in aars):
        shutil.rmtree(LIBS, ignore_errors=True)
        unpack_aars(os.path.join(OUT, 'aars'), classes, True)
        unpack_aars(os.path.join(OUT, 'aars-test'), test_classes, False)
        fix_libraries()
        newer_framework_package(system_colors())
        open(stamp, 'w').close()
    libs = sorted(d for d in glob.glob(os.path.join(LIBS, '*')) if os.path.isdir(os.path.join(d, 'res')))
    gen, symbols = os.path.join(OUT, 'generated-sources', 'r'), os.path.join(OUT, 'android-extra')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml'), '-S', os.path.join(BASE, 'src', 'main', 'res')]
    for lib in libs:
        command += ['-S', os.path.join(lib, 'res')]
    command += ['-S', os.path.join(symbols, 'ids'), '-I', os.path.join(symbols, 'framework', 'framework-extra.apk'),
                '-I', FRAMEWORK, '-J', gen, '--output-text-symbols', symbols,
                '-F', os.path.join(OUT, 'resources.ap_')]
    run = subprocess.run(command, capture_output=True, text=True)
    errors = [l for l in run.stderr.splitlines() if 'entry count' not in l and 'entryCount' not in l]
    if run.returncode:
        sys.exit('\n'.join(errors))
    app = read_symbols(os.path.join(symbols, 'R.txt'))
    for lib in glob.glob(os.path.join(LIBS, '*')):
        rtxt, manifest = os.path.join(lib, 'R.txt'), os.path.join(lib, 'AndroidManifest.xml')
        if os.path.exists(rtxt) and os.path.getsize(rtxt) and os.path.exists(manifest):
            with open(manifest, encoding='utf-8') as f:
                package = re.search(r'package="([^"]+)"', f.read()).group(1)
            write_r(package, read_symbols(rtxt), app, gen)
    config = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={os.path.join(BASE, "src", "main", "AndroidManifest.xml")}\n'
                f'android_resource_apk={os.path.join(OUT, "resources.ap_")}\nandroid_custom_package={PKG}\n')


main()
