#!/usr/bin/env python3
"""Stand-in for the offerwall API server, which can't be had here.

Answers what the offerwall's dao actions send: a POST or GET to /<service><extension> with
json={...} (in the body or the query), for tnk_adList, tnk_requestJoin and tnk_requestReward,
and the "kah" icons under img/icon/<app_id>.png. The ads come from offerwall_ads.json beside
this file; joins and rewards live in memory for the server's run.

    python3 stubs/offerwall_server.py 8080
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote_plus

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "offerwall_ads.json"), encoding="utf-8") as f:
    DATA = json.load(f)
ADS = {ad["app_id"]: ad for ad in DATA["ads"]}
FIELDS = ("vender", "app_id", "actn_id", "app_rate", "pnt_amt", "app_pkg", "app_nm",
          "corp_desc", "actn_desc", "os_type", "free_yn", "pnt_unit")

joined = set()    # (adid, app_id)
rewarded = set()  # (adid, app_id)
lock = threading.Lock()


def ad_list(p):
    ads = [{k: ad[k] for k in FIELDS} for ad in DATA["ads"]
           if (p.get("adid", ""), ad["app_id"]) not in rewarded]
    return {"kahLimit": DATA["kahLimit"], "list": ads}


def request_join(p):
    adid, ad = p.get("adid", ""), ADS.get(p.get("appid"))
    if not adid:
        return {"ret_cd": "E6"}
    if ad is None or ad.get("stopped"):
        return {"ret_cd": "E2"}
    if (adid, ad["app_id"]) in rewarded:
        return {"ret_cd": "E4"}
    joined.add((adid, ad["app_id"]))
    return {"ret_cd": "S", "mkt_url": "market://details?id=" + ad["app_pkg"]}


def request_reward(p):
    key = (p.get("adid", ""), p.get("appid"))
    if key not in joined:
        return {"ret_cd": "E5"}
    if key in rewarded:
        return {"ret_cd": "E4"}
    rewarded.add(key)
    return {"ret_cd": "S"}


SERVICES = {"tnk_adList": ad_list, "tnk_requestJoin": request_join, "tnk_requestReward": request_reward}


def json_param(query):
    """The value of json= in a URL-encoded query or form body."""
    for part in query.split("&"):
        if part.startswith("json="):
            return json.loads(unquote_plus(part[5:]))
    return {}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path, _, query = self.path.partition("?")
        self.answer(path, query)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        self.answer(self.path.partition("?")[0], body)

    def answer(self, path, query):
        name = path.rsplit("/", 1)[-1]
        if path.startswith("/img/icon/") and name.endswith(".png") and name[:-4] in ADS:
            with open(os.path.join(HERE, "offerwall_icon.png"), "rb") as f:
                return self.send(200, "image/png", f.read())
        service = SERVICES.get(name.split(".", 1)[0])
        if service is None:
            return self.send(404, "text/plain", b"not found")
        try:
            params = json_param(query)
        except ValueError:
            return self.send(400, "text/plain", b"bad json")
        with lock:
            result = service(params)
        self.send(200, "application/json; charset=utf-8", json.dumps(result, ensure_ascii=False).encode("utf-8"))

    def send(self, code, kind, data):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("offerwall server on http://127.0.0.1:%d/" % port, flush=True)
    server.serve_forever()
