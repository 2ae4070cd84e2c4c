#!/usr/bin/env python3
"""Keeps out-of-build.txt true: runs scripts/compile.sh repeatedly, moving each file with errors onto the
list with the compiler's first reason, until the build compiles. It only adds lines: to bring files in,
delete their lines first. Run from the project root after `mvn -B initialize` (for new libraries):
    python3 scripts/out-of-build.py [ROUNDS]
"""
import re, subprocess, sys, os, collections
LIST='out-of-build.txt'
def load():
    d=collections.OrderedDict()
    for l in open(LIST):
        l=l.rstrip('\n')
        if not l or l.startswith('#'): continue
        p,_,r=l.partition(' ')
        d[p]=r.strip()
    return d
def save(d):
    hdr=[l for l in open(LIST) if l.startswith('#')]
    with open(LIST,'w') as f:
        f.writelines(hdr)
        for p in sorted(d): f.write(f"{p}  {d[p]}\n")
# index FQN -> file for the "supertypes" errors
idx={}
for root,_,fs in os.walk('src/main/java'):
    for fn in fs:
        p=os.path.join(root,fn)
        t=open(p,errors='replace').read()
        m=re.search(r'^\s*package\s+([\w.]+)',t,re.M)
        pk=m.group(1)+'.' if m else ''
        for c in re.findall(r'^(?:[\w@ ]*?)(?:class|interface|object|enum class|enum)\s+(\w+)',t,re.M):
            idx.setdefault(pk+c,p)
def short(msg):
    msg=msg.strip()
    m=re.match(r'unresolved reference: (\S+)',msg)
    if m: return 'missing '+m.group(1)
    m=re.match(r'cannot find symbol',msg)
    return msg[:110]
rounds=int(sys.argv[1]) if len(sys.argv)>1 else 50
# resources may have changed (a merge): R must be fresh before compiling
# a clean target/classes: no class of an earlier compile may stand in for a failing file
subprocess.run(['rm','-rf','target/classes'])
subprocess.run(['bash','scripts/resources.sh','com.kaz.braunthermometer'],capture_output=True)
for i in range(rounds):
    r=subprocess.run(['bash','scripts/compile.sh','com.kaz.braunthermometer'],capture_output=True,text=True)
    out=r.stdout+r.stderr
    open('target/last-compile.log','w').write(out)
    if r.returncode==0:
        print('clean after',i,'rounds'); break
    d=load(); bad={}
    lines=out.splitlines()
    for j,l in enumerate(lines):
        m=re.match(r'^(src/\S+\.(?:kt|java)):(\d+):(?:\d+:)? error: (.*)',l)
        if m:
            p,msg=m.group(1),m.group(3)
            if msg.startswith('cannot find symbol') and j+1<len(lines):
                # javac: next lines show the code and 'symbol: class X'
                for k in range(j+1,min(j+5,len(lines))):
                    mm=re.match(r'\s*symbol:\s*(?:class|variable|method|package)?\s*(.*)',lines[k])
                    if mm: msg='missing '+mm.group(1); break
            elif msg.startswith('package ') and msg.endswith('does not exist'):
                msg='missing '+msg[8:-15]
            bad.setdefault(p,short(msg))
        m=re.match(r'^\s+class (\S+), unresolved supertypes: (.*)',l)
        if m and m.group(1) in idx:
            bad.setdefault(idx[m.group(1)],'missing supertype '+m.group(2)[:80])
    if not bad:
        # a compiler crash names the file it was analysing
        for m in re.finditer(r'(?:analyzing|compiled:).*? in (?:'+re.escape(os.getcwd())+r'/)?(src/\S+\.kt)',out):
            bad.setdefault(m.group(1),'crashes the Kotlin 1.7.21 compiler')
    if not bad:
        print('errors but no files; see target/last-compile.log'); print(out[-3000:]); sys.exit(1)
    for p,msg in bad.items(): d[p]=msg
    save(d)
    print('round',i,'excluded',len(bad),'total out',len(d),flush=True)
    for p in sorted(bad): print('  ',p,' ',bad[p],flush=True)
