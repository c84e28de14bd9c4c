#!/usr/bin/env python3
"""Stand-in for the app's backend, app.php: a small server on this machine that speaks its
protocol (POST app.php, form fields; one JSON object back) over the rows in seed.json, and answers
GET images/... with a plain placeholder image. Reviews, favourite suggestions and feedback are kept
for the run. It listens where R.string.url in src/main/res/values/strings.xml points.

    python3 stubs/backend.py
"""
import json
import os
import re
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from threading import Lock
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
    ROWS = json.load(f)
with open(os.path.join(HERE, "placeholder.png"), "rb") as f:
    PLACEHOLDER = f.read()
FAVORITES, FEEDBACK = {}, []
LOCK = Lock()


def now():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def changed(table, since, category=None):
    """The table's rows modified at or after since, of one category where one is given."""
    return [row for row in ROWS[table] if row["date_modif"] >= since
            and (category is None or row["id_category"] == category)]


def need(fields, *names):
    missing = [name for name in names if not fields.get(name)]
    if missing:
        raise KeyError(", ".join(missing))
    return [fields[name] for name in names]


def answer(fields):
    action = fields.get("action")
    if action == "feedback":
        FEEDBACK.append(dict(zip(("name", "email", "feedback"), need(fields, "name", "email", "feedback"))))
        return {"status": "success"}
    if action == "download":
        since, = need(fields, "request_update")
        return {"status": "success", "request_update": since, "last_update": now(),
                "category": changed("category", since), "slide": changed("slide", since)}
    if action == "review":
        place, category, rate, name, email, review, since = need(
            fields, "place", "category", "rate", "name", "email", "review", "request_update")
        stamp = now()
        ROWS["review"].append({"id": str(max(int(r["id"]) for r in ROWS["review"]) + 1), "status": "1",
                               "id_place": place, "id_category": category, "name": name, "email": email,
                               "review": review, "rate": rate, "date_create": stamp, "date_modif": stamp})
    elif action == "favorite":
        place, category, since = need(fields, "place", "category", "request_update")
        FAVORITES[place] = FAVORITES.get(place, 0) + 1
    elif action == "place":
        category, since = need(fields, "category", "request_update")
    else:
        return {"status": "unknown action"}
    return {"status": "success", "request_update": since, "last_update": now(), "id_category": category,
            "place": changed("place", since, category), "review": changed("review", since, category)}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if urlparse(self.path).path != "/app.php":
            return self.send_error(404)
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        fields = {key: values[0] for key, values in parse_qs(body, keep_blank_values=True).items()}
        try:
            with LOCK:
                result = answer(fields)
        except KeyError as missing:
            result = {"status": "missing " + str(missing)}
        self.reply("application/json", json.dumps(result).encode("utf-8"))

    def do_GET(self):
        if not urlparse(self.path).path.startswith("/images/"):
            return self.send_error(404)
        self.reply("image/png", PLACEHOLDER)

    def reply(self, content_type, data):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    with open(os.path.join(HERE, "..", "src", "main", "res", "values", "strings.xml"), encoding="utf-8") as f:
        url = urlparse(re.search(r'name="url">([^<]*)<', f.read()).group(1))
    ThreadingHTTPServer((url.hostname, url.port), Handler).serve_forever()
