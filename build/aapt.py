#!/usr/bin/env python3
"""Build step run by the pom at generate-sources.

1. Unzips the classes of each AAR (target/aars, target/test-aars) into target/classes or target/test-classes.
2. Copies each AAR's res/ into target/aar-res, rewritten into the forms Debian's aapt (v1) accepts.
3. Writes public.xml from the hand-written com/DradaRo/R.java, so that the compiled ids equal its values.
4. Runs aapt: target/resources.ap_ (for Robolectric) and the libraries' R classes in target/generated-sources/r.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = sys.argv[1]
T = 'target'
R_JAVA = 'src/main/java/com/DradaRo/R.java'


def unzip_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with z.open(name) as f, open(os.path.join(T, 'tmp.jar'), 'wb') as out:
                    shutil.copyfileobj(f, out)
                with zipfile.ZipFile(os.path.join(T, 'tmp.jar')) as j:
                    for e in j.namelist():
                        if e.endswith('/') or (e.startswith('META-INF/') and not e.endswith('.kotlin_module')):
                            continue
                        j.extract(e, dest)


def expand_macros(text, macros):
    return re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)


def rewrite_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', text)
    text = expand_macros(text, macros)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'<attr\b[^>]*?name="android:[^"]+"[^>]*?>', lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)

    def dedupe(m):
        seen, out = set(), []
        for part in re.split(r'(<attr name="[^"]+"[^>]*?/>|<attr name="[^"]+"[^>]*?>.*?</attr>)', m.group(2), flags=re.S):
            n = re.match(r'<attr name="([^"]+)"', part)
            if n:
                if n.group(1) in seen:
                    continue
                seen.add(n.group(1))
            out.append(part)
        return m.group(1) + ''.join(out) + m.group(3)
    return re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', dedupe, text, flags=re.S)


def too_new(folder):
    m = re.search(r'-v(\d+)$', folder)
    return m is not None and int(m.group(1)) >= 30


def copy_res(aar, dest):
    """Returns the AAR's package, or None when it has no resources."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        manifest = z.read('AndroidManifest.xml').decode()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = [n for n in names if n.startswith('res/') and not n.endswith('/')]
        if not res:
            return package, False
        macros = {}
        for n in res:
            if '/values' in n and n.endswith('.xml'):
                for k, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', z.read(n).decode()):
                    macros[k] = v.strip()
        ids = set()
        for n in res:
            folder = n.split('/')[1]
            if too_new(folder):
                continue
            data = z.read(n)
            if n.endswith('.xml'):
                text = data.decode()
                if folder.startswith('values'):
                    text = rewrite_values(text, macros)
                else:
                    text = expand_macros(text, macros)
                    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
                    ids.update(re.findall(r'@\+id/([\w.]+)', text))
                data = text.encode()
            path = os.path.join(dest, n)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(data)
        if ids:
            os.makedirs(os.path.join(dest, 'res/values'), exist_ok=True)
            with open(os.path.join(dest, 'res/values/aar_ids.xml'), 'w') as f:
                f.write('<resources>\n' + ''.join(f'<item type="id" name="{i}"/>\n' for i in sorted(ids)) + '</resources>\n')
        return package, True


def write_public(dest):
    """public.xml and ids.xml from R.java, for the resources that src/main/res defines."""
    defined = {}  # (type, name as R.java spells it) -> resource name
    for path in glob.glob('src/main/res/*/*'):
        folder = os.path.basename(os.path.dirname(path)).split('-')[0]
        if folder == 'values':
            text = open(path, encoding='utf-8').read()
            for tag, name in re.findall(r'<(string-array|integer-array|string|color|dimen|array|style|attr|item|declare-styleable)\b[^>]*?name="([^"]+)"', text):
                kind = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                if tag == 'item':
                    t = re.search(r'<item\b[^>]*type="([^"]+)"[^>]*name="' + re.escape(name) + '"', text) or \
                        re.search(r'<item\b[^>]*name="' + re.escape(name) + '"[^>]*type="([^"]+)"', text)
                    kind = t.group(1) if t else 'item'
                defined[(kind, name.replace('.', '_'))] = name
                if tag == 'declare-styleable':
                    for a in re.findall(r'<attr name="([^":]+)"', text):
                        defined[('attr', a)] = a
        else:
            name = os.path.splitext(os.path.splitext(os.path.basename(path))[0])[0]
            defined[(folder, name)] = name
    text = open(R_JAVA, encoding='utf-8').read()
    public, ids, kind = [], [], None
    for line in text.splitlines():
        m = re.search(r'class (\w+) \{', line)
        if m:
            kind = m.group(1)
        m = re.search(r'int (\w+) = (0x[0-9a-fA-F]+);', line)
        if not m or kind == 'styleable':
            continue
        name, value = m.groups()
        if kind == 'id':
            ids.append(name)
            public.append(f'<public type="id" name="{name}" id="{value}"/>')
        elif (kind, name) in defined:
            public.append(f'<public type="{kind}" name="{defined[(kind, name)]}" id="{value}"/>')
    os.makedirs(os.path.join(dest, 'values'), exist_ok=True)
    with open(os.path.join(dest, 'values/public.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(public) + '\n</resources>\n')
    with open(os.path.join(dest, 'values/ids.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join(f'<item type="id" name="{i}"/>\n' for i in ids) + '</resources>\n')


def main():
    for d in ('aar-res', 'public-res', 'generated-sources/r'):
        shutil.rmtree(os.path.join(T, d), ignore_errors=True)
    packages, res_dirs = [], []
    for folder, classes in (('aars', 'classes'), ('test-aars', 'test-classes')):
        for aar in sorted(glob.glob(os.path.join(T, folder, '*.aar'))):
            unzip_classes(aar, os.path.join(T, classes))
            if folder == 'aars':
                dest = os.path.join(T, 'aar-res', os.path.basename(aar)[:-4])
                package, has_res = copy_res(aar, dest)
                if package not in packages:
                    packages.append(package)
                if has_res:
                    res_dirs.append(os.path.join(dest, 'res'))
    public = os.path.join(T, 'public-res')
    write_public(public)
    os.makedirs(os.path.join(T, 'generated-sources/r'), exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
           '-M', 'src/main/AndroidManifest.xml', '-I', FRAMEWORK,
           '-S', 'src/main/res', '-S', public]
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    cmd += ['-J', os.path.join(T, 'generated-sources/r'), '-F', os.path.join(T, 'resources.ap_'),
            '--custom-package', packages[0], '--extra-packages', ':'.join(packages[1:])]
    subprocess.run(cmd, check=True)
    # android:lStar is dropped above, but androidx.core's colour-list inflater still reads its
    # index (AppCompat widgets' tints, e.g. SwitchCompat): it reads app:lStar's in its place.
    for path in glob.glob(os.path.join(T, 'generated-sources/r/**/R.java'), recursive=True):
        text = open(path, encoding='utf-8').read()
        text = re.sub(r'(public static int ColorStateListItem_lStar = (\d+);)', r'\1 public static int ColorStateListItem_android_lStar = \2;', text)
        open(path, 'w', encoding='utf-8').write(text)


main()
