#!/usr/bin/env python3
"""Writes android-deps.xml, the flat list of Android (AAR) dependencies the build uses.

Why: AndroidX publishes Gradle module metadata; its POMs are not enough for Maven. Many name
AAR dependencies without <type>aar</type> (Maven then looks for a .jar that does not exist),
and many pin exact ranges such as [1.7.6] that conflict across library generations. So the
build does not let Maven resolve AndroidX transitively. This script does it once, the way
Gradle would (highest version wins; the type comes from each dependency's own <packaging>),
with the version constraints AndroidX publishes as <dependencyManagement>,
and writes every artifact of the closure with its version and type and no transitive
dependencies (exclusion *:*). pom.xml inherits that list from android-deps.xml (its parent,
found by relativePath): regenerate after editing android-deps.txt:

    python3 tools/lock-android-deps.py [android-deps.txt [android-deps.xml]]

POMs are fetched with mvn (dependency:resolve of type pom) into the local repository.
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ROOTS_FILE = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'android-deps.txt')
OUT_FILE = sys.argv[2] if len(sys.argv) > 2 else os.path.join(ROOT, 'android-deps.xml')
M2 = os.path.expanduser('~/.m2/repository')
NS = '{http://maven.apache.org/POM/4.0.0}'
NOT_SERVED = set()  # (g, a, v) whose POM the registry does not have: left out, listed in the output
# artifacts pom.xml declares itself (Kotlin is managed at the compiler's version)
LEAVE_OUT = re.compile(r'^org\.jetbrains\.kotlin:kotlin-(stdlib|stdlib-common|stdlib-jdk7|stdlib-jdk8|parcelize-runtime|android-extensions-runtime)$')


def vkey(v):
    parts = re.split(r'[.\-]', v)
    out = []
    for p in parts:
        if p.isdigit():
            out.append((2, int(p), ''))
        else:  # alpha < beta < rc < release
            rank = {'alpha': 0, 'beta': 0, 'rc': 1}.get(re.sub(r'\d+', '', p).lower(), 1)
            out.append((rank, 0, p))
    out.append((1.5, 0, ''))
    return out


def pom_path(g, a, v):
    return os.path.join(M2, g.replace('.', '/'), a, v, f'{a}-{v}.pom')


def fetch(coords):
    """Downloads the POMs of coords (g, a, v) with one mvn run."""
    missing = sorted({c for c in coords if not os.path.exists(pom_path(*c))})
    if not missing:
        return
    deps = ''.join(
        f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>'
        '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
        for g, a, v in missing)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, 'pom.xml'), 'w') as f:
            f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                    '<groupId>x</groupId><artifactId>pom-fetch</artifactId><version>1</version>'
                    f'<dependencies>{deps}</dependencies></project>')
        r = subprocess.run(['mvn', '-B', '-q', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve'],
                           stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
        if r.returncode != 0:
            gone = {c for c in missing if not os.path.exists(pom_path(*c)) and c[1] in r.stdout}
            if not gone:
                sys.stderr.write(r.stdout[-3000:])
                sys.exit(f'could not fetch some of: {missing}')
            NOT_SERVED.update(gone)
            fetch([c for c in missing if c not in gone])  # again without the ones the registry lacks


class Pom:
    def __init__(self, g, a, v):
        t = ET.parse(pom_path(g, a, v)).getroot()
        txt = lambda e, n, d=None: (e.findtext(NS + n) or d)
        self.packaging = txt(t, 'packaging', 'jar')
        props = {'project.version': v, 'version': v, 'project.groupId': g}
        pe = t.find(NS + 'properties')
        if pe is not None:
            for p in pe:
                props[p.tag.replace(NS, '')] = (p.text or '').strip()
        sub = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s or '')
        self.deps = []
        # <dependencyManagement> in these POMs carries Gradle's version constraints (align a group)
        self.constraints = []
        dm = t.find(NS + 'dependencyManagement')
        for d in (dm.find(NS + 'dependencies') if dm is not None and dm.find(NS + 'dependencies') is not None else []):
            cv = sub(txt(d, 'version', ''))
            m = re.match(r'^\[([^,\]]+)\]$', cv) or re.match(r'^\[([^,\]]+),', cv)
            cv = m.group(1) if m else cv
            if cv and '$' not in cv and txt(d, 'scope', '') != 'import':
                self.constraints.append((sub(txt(d, 'groupId')), sub(txt(d, 'artifactId')), cv))
        ds = t.find(NS + 'dependencies')
        for d in (ds if ds is not None else []):
            scope = txt(d, 'scope', 'compile')
            if scope not in ('compile', 'runtime') or txt(d, 'optional', 'false') == 'true':
                continue
            dv = sub(txt(d, 'version', ''))
            m = re.match(r'^\[([^,\]]+)\]$', dv) or re.match(r'^\[([^,\]]+),', dv)
            if m:
                dv = m.group(1)
            if not dv or dv == 'unspecified' or '$' in dv:
                continue
            self.deps.append((sub(txt(d, 'groupId')), sub(txt(d, 'artifactId')), dv))


def main():
    roots = []
    for line in open(ROOTS_FILE):
        line = line.split('#')[0].strip()
        if line:
            g, a, v = line.split(':')[:3]
            roots.append((g, a, v))
    chosen = {(g, a): v for g, a, v in roots}
    requested = {(g, a): {v} for g, a, v in roots}  # every version asked for, to fall back on
    poms = {}
    while True:  # traverse with the chosen versions until no higher version turns up
        seen, queue, changed = set(), [(g, a) for g, a, _ in roots], False
        while queue:
            fetch([(g, a, chosen[(g, a)]) for g, a in queue])
            nxt = []
            for g, a in queue:
                if (g, a) in seen:
                    continue
                seen.add((g, a))
                key = (g, a, chosen[(g, a)])
                if not os.path.exists(pom_path(*key)) and key not in NOT_SERVED:
                    fetch([key])  # its version went up after this round's fetch
                if key in NOT_SERVED:  # fall back to the highest other version asked for that is served
                    for alt in sorted(requested[(g, a)], key=vkey, reverse=True):
                        if (g, a, alt) not in NOT_SERVED and vkey(alt) < vkey(key[2]):
                            fetch([(g, a, alt)])
                            if (g, a, alt) not in NOT_SERVED:
                                chosen[(g, a)] = alt
                                key = (g, a, alt)
                                break
                    if key in NOT_SERVED:
                        continue
                if key not in poms:
                    poms[key] = Pom(*key)
                for dg, da, dv in poms[key].deps:
                    requested.setdefault((dg, da), set()).add(dv)
                    cur = chosen.get((dg, da))
                    if cur is None or vkey(dv) > vkey(cur):
                        if cur is not None and (dg, da) in seen:
                            changed = True
                        chosen[(dg, da)] = dv
                    nxt.append((dg, da))
                for cg, ca, cv in poms[key].constraints:  # raise, never add
                    cur = chosen.get((cg, ca))
                    if cur is not None and vkey(cv) > vkey(cur) and (cg, ca, cv) not in NOT_SERVED:
                        requested[(cg, ca)].add(cv)
                        chosen[(cg, ca)] = cv
                        if (cg, ca) in seen:
                            changed = True
            queue = [k for k in dict.fromkeys(nxt) if k not in seen]
        if not changed:
            break
    rows = []
    for (g, a) in sorted(seen):
        v = chosen[(g, a)]
        if (g, a, v) in NOT_SERVED:
            print('NOT SERVED at any version asked for, left out:', f'{g}:{a}:{v}')
            continue
        p = poms[(g, a, v)]
        if LEAVE_OUT.match(f'{g}:{a}') or p.packaging == 'pom':
            continue
        if p.packaging == 'aar' and (g, a + '-android') in seen:
            continue  # Kotlin-multiplatform root: an empty AAR; the classes are in <a>-android
        typ = 'aar' if p.packaging == 'aar' else 'jar'
        rows.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                    + (f'<type>{typ}</type>' if typ != 'jar' else '') + '<exclusions><exclusion><groupId>*</groupId>'
                    '<artifactId>*</artifactId></exclusion></exclusions></dependency>')
    with open(OUT_FILE, 'w') as f:
        f.write('<?xml version="1.0" encoding="UTF-8"?>\n'
                '<!-- GENERATED by tools/lock-android-deps.py from android-deps.txt. Do not edit: regenerate. -->\n'
                '<project xmlns="http://maven.apache.org/POM/4.0.0">\n'
                '  <modelVersion>4.0.0</modelVersion>\n'
                '  <groupId>com.yahoo.mobile.client.android</groupId>\n  <artifactId>android-deps</artifactId>\n  <version>1</version>\n'
                '  <packaging>pom</packaging>\n'
                + ''.join(f'  <!-- not served: {g}:{a}:{v} -->\n' for g, a, v in sorted(NOT_SERVED))
                + '  <dependencies>\n' + '\n'.join(rows) + '\n  </dependencies>\n</project>\n')
    for c in sorted(NOT_SERVED):
        print('not served (another version taken, or left out):', ':'.join(c))
    print(f'{len(rows)} artifacts ({sum("<type>aar" in r for r in rows)} AARs) -> {OUT_FILE}')


if __name__ == '__main__':
    main()
