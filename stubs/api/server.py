#!/usr/bin/env python3
"""Stand-in for the app's API server (the real one can't be had here).

POST /api.php with form field `data` = Base64 of a JSON object whose `method_name` names the call.
Every answer is computed from the catalogue in catalogue.json and sent as {"LIVETV": [...]}; an
empty result is one entry with "status". Reports are appended to reports.json beside it.
GET /images/<file> serves the pictures in images/.

Usage: python3 server.py [--host 127.0.0.1] [--port 8080]
"""
import argparse, base64, json, os, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
CATALOGUE = os.path.join(HERE, "catalogue.json")
REPORTS = os.path.join(HERE, "reports.json")
LOCK = threading.Lock()


def load_catalogue():
    with open(CATALOGUE, encoding="utf-8") as f:
        return json.load(f)


def image_url(base, name):
    return name if "://" in name else base + "/images/" + name


def channel_entry(ch, base):
    return {"id": ch["id"], "channel_title": ch["title"], "channel_thumbnail": image_url(base, ch["thumbnail"]),
            "channel_url": ch["url"], "channel_user_agent": ch.get("user_agent", ""),
            "channel_player": ch.get("player", ""), "channel_type": ch["type"]}


def newest_first(channels):
    return sorted(channels, key=lambda ch: ch["added"], reverse=True)


def answer(request, base):
    cat = load_catalogue()
    method = request.get("method_name")
    channels = cat["channels"]
    if method == "get_app_details":
        details = dict(cat["app"])
        for key in details:
            if key.endswith("image_web_url"):
                details[key] = image_url(base, details[key])
        return [details]
    if method == "get_category":
        return [{"cid": c["id"], "category_name": c["name"], "category_image": image_url(base, c["image"])}
                for c in cat["categories"]]
    if method == "get_channels_by_cat_id":
        return [channel_entry(ch, base) for ch in channels if ch["category"] == str(request.get("cat_id"))]
    if method == "get_latest_channels":
        return [channel_entry(ch, base) for ch in newest_first(channels)[:cat["latest_count"]]]
    if method == "get_featured_channels":
        return [channel_entry(ch, base) for ch in channels if ch.get("featured")]
    if method == "get_search_channels":
        text = (request.get("search_text") or "").strip().lower()
        return [channel_entry(ch, base) for ch in channels if text and text in ch["title"].lower()]
    if method == "get_videos":
        return [{"id": v["id"], "video_title": v["title"], "video_thumbnail_b": image_url(base, v["thumbnail"]),
                 "video_type": v["type"], "video_url": v["url"], "video_id": v["video_id"]} for v in cat["videos"]]
    if method == "channel_report":
        channel = next((ch for ch in channels if ch["id"] == str(request.get("channel_id"))), None)
        if channel is None or not (request.get("report") or "").strip():
            return [{"msg": "Report not sent: unknown channel or empty report", "success": "0"}]
        with LOCK:
            reports = json.load(open(REPORTS, encoding="utf-8")) if os.path.exists(REPORTS) else []
            reports.append({"channel_id": channel["id"], "report": request["report"]})
            with open(REPORTS, "w", encoding="utf-8") as f:
                json.dump(reports, f, indent=1)
        return [{"msg": "Thank you, your report on %s was sent" % channel["title"], "success": "1"}]
    return None


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = parse_qs(self.rfile.read(length).decode("utf-8"))
        try:
            request = json.loads(base64.b64decode(form["data"][0]).decode("utf-8"))
        except (KeyError, ValueError):
            return self.send(400, b'{"error": "form field data must be Base64 JSON"}', "application/json")
        entries = answer(request, "http://" + self.headers.get("Host", "%s:%d" % self.server.server_address))
        if entries is None:
            return self.send(404, b'{"error": "unknown method_name"}', "application/json")
        if not entries:
            entries = [{"status": "0", "msg": "No data found"}]
        self.send(200, json.dumps({"LIVETV": entries}).encode("utf-8"), "application/json; charset=utf-8")

    def do_GET(self):
        name = os.path.basename(self.path)
        path = os.path.join(HERE, "images", name)
        if self.path.startswith("/images/") and os.path.isfile(path):
            with open(path, "rb") as f:
                return self.send(200, f.read(), "image/png")
        self.send(404, b"not found", "text/plain")

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    parser = argparse.ArgumentParser()
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--port", type=int, default=8080)
    args = parser.parse_args()
    ThreadingHTTPServer((args.host, args.port), Handler).serve_forever()
