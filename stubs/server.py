#!/usr/bin/env python3
"""Stand-in for the app's remote JSON Bible service and its download host (not the real service).

It builds SQLite databases from the SQL files beside it and answers the app's calls by querying
them: the version list, a chapter's verses, parsing and commentary of a verse, the Greek lexicon,
commentary search, and each database as a zip. Usage: python3 stubs/server.py [PORT]
(0 or none picks a free port); it prints its base address, e.g. http://127.0.0.1:PORT/json/
"""
import atexit
import io
import json
import os
import re
import shutil
import signal
import sqlite3
import sys
import tempfile
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
WORK = tempfile.mkdtemp(prefix="cbol-stub-")
atexit.register(shutil.rmtree, WORK, True)
signal.signal(signal.SIGTERM, lambda *args: sys.exit(0))
TAGS = {1: "CBOL", 2: "isa", 3: "FHL"}


def build(name, *scripts):
    path = os.path.join(WORK, name + ".db")
    con = sqlite3.connect(path)
    con.create_function("nstr", 1, lambda txt: re.sub(r"<W[A-Z]+\d+>", "", txt))
    for s in scripts:
        with open(os.path.join(HERE, s + ".sql"), encoding="utf-8") as f:
            con.executescript(f.read())
    con.commit()
    con.close()
    return path


DBS = {"bible": build("bible", "main", "bible"), "service": build("service", "service"),
       "parsing": build("parsing", "parsing"), "comment": build("comment", "comment")}


def rows(db, sql, args=()):
    con = sqlite3.connect(DBS[db])
    con.row_factory = sqlite3.Row
    out = [dict(r) for r in con.execute(sql, args)]
    con.close()
    return out


VERSIONS = {v["book"]: v for v in rows("service", "select * from versions")}
for book in VERSIONS:
    if book != "unv":
        DBS[book] = build(book, "main", book)
DBS["unv"] = DBS["bible"]


def book(engs):
    found = rows("bible", "select id, chinesef from main where engs=?", (engs,))
    return found[0] if found else {"id": 0, "chinesef": ""}


def versions(q):
    return dict(rows("service", "select parsing, comment from meta")[0],
                record=list(VERSIONS.values()))


def chapter(q):
    v = VERSIONS[q["version"]]["book"]
    return {"record": rows(v, "select engs, chap, sec, txt as bible_text from " + v
                           + " where engs=? and chap=? order by id", (q["engs"], int(q["chap"])))}


def parsing(q):
    b = book(q["engs"])
    table, word = ("lparsing", "word") if b["id"] < 40 else ("fhlwhparsing", "uword")
    recs = rows("parsing", "select wid, " + word + " as word, exp, sn, pro, wform, orig, remark from "
                + table + " where engs=? and chap=? and sec=? order by wid",
                (q["engs"], int(q["chap"]), int(q["sec"])))
    if recs:
        recs[0]["chinesef"] = b["chinesef"]
    return {"record": recs}


def comment(q):
    j = int(q["chap"]) * 1000 + int(q["sec"])
    b = book(q["engs"])
    recs = rows("comment", "select * from comment where tag<4 and engs=? and bchap*1000+bsec<=?"
                " and echap*1000+esec>=? order by tag", (q["engs"], j, j))
    out = [{"com_text": r["txt"], "title": "%s %s %d:%d-%d:%d" % (TAGS[r["tag"]], b["chinesef"], r["bchap"],
                                                                   r["bsec"], r["echap"], r["esec"])}
           for r in recs]
    near = {}
    for key, cond, order in (("prev", "echap*1000+esec<?", "desc"), ("next", "bchap*1000+bsec>?", "asc")):
        r = rows("comment", "select bchap as chap, bsec as sec from comment where tag=3 and engs=? and "
                 + cond + " order by bchap*1000+bsec " + order + " limit 1", (q["engs"], j))
        near[key] = r[0] if r else {"chap": -1, "sec": -1}
    return dict(near, record=out)


def lexicon(q):
    k = q["k"]
    sn = "%05d" % int(k) if k.isdigit() else k
    return {"record": rows("service", "select sn, dic_text from sbdag where sn=?", (sn,))}


def comment_search(q):
    recs = rows("comment", "select engs, bchap, bsec, tag from comment where tag<4 and txt like ?"
                " order by tag, engs, bchap, bsec", ("%" + q["key"] + "%",))
    for r in recs:
        r["book_name"] = TAGS[r.pop("tag")]
        r["chinesef"] = book(r["engs"])["chinesef"]
    return {"record": recs}


CALLS = {"versions.php": versions, "chapter.php": chapter, "parsing.php": parsing,
         "comment.php": comment, "sbdag.php": lexicon, "ssc.php": comment_search}


def database(name):
    """The database file a zip name stands for: the main one, parsing, comment or a version."""
    if name.startswith("cbol"):
        return DBS["bible"]
    if name.endswith("parsing") or name.endswith("comment"):
        return DBS[name[-7:]]
    v = VERSIONS.get(name.rsplit("_", 1)[-1])
    if name.startswith("bible_") and v and v["candownload"] == 1:
        return DBS[v["book"]]
    return None


class Handler(BaseHTTPRequestHandler):
    def parse_request(self):
        # the app's client may send a query's UTF-8 bytes unencoded; encode them as a URL would
        self.raw_requestline = re.sub(rb"[\x80-\xff]", lambda m: b"%%%02X" % m.group()[0], self.raw_requestline)
        return super().parse_request()

    def do_GET(self):
        url = urlparse(self.path)
        name = url.path.rsplit("/", 1)[-1]
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        try:
            if name.endswith(".zip"):
                db = database(name[:-4])
                if db is None:
                    return self.send_error(404)
                buf = io.BytesIO()
                with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
                    z.write(db, name[:-4] + ".db")
                return self.answer(buf.getvalue(), "application/zip")
            ans = CALLS[name](q)
        except (KeyError, ValueError) as e:
            ans = {"status": "fail", "error": repr(e)}
        else:
            ans = dict(ans, status="success", record_count=len(ans["record"]))
        self.answer(json.dumps(ans, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def answer(self, body, kind):
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    print("http://127.0.0.1:%d/json/" % server.server_address[1], flush=True)
    server.serve_forever()
