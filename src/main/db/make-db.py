#!/usr/bin/env python3
"""Builds the two asset databases from the schema text beside this file:
data.sql -> src/main/assets/data.db, scope.sql -> src/main/assets/scope.db.
Run from the project root: python3 src/main/db/make-db.py"""
import os, sqlite3

here = os.path.dirname(os.path.abspath(__file__))
assets = os.path.join(here, '..', 'assets')
os.makedirs(assets, exist_ok=True)
for name in ('data', 'scope'):
    out = os.path.join(assets, name + '.db')
    if os.path.exists(out):
        os.remove(out)
    con = sqlite3.connect(out)
    with open(os.path.join(here, name + '.sql'), encoding='utf-8') as f:
        con.executescript(f.read())
    con.commit()
    con.execute('VACUUM')
    con.close()
    print('wrote', os.path.relpath(out))
