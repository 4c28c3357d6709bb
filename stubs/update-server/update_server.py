#!/usr/bin/env python3
"""Stand-in for the app's update server (the maker's cannot be reached).

Usage: python3 stubs/update-server/update_server.py INFO_JSON APK [PORT]

GET /check?package=...&version=...&channel=...  answers with the INFO_JSON file as it is now,
    for example {"version": 2, "force": false, "url": "http://127.0.0.1:8765/download"}
GET /download                                    serves the APK file
Prints "listening on http://127.0.0.1:<port>" once it is ready; PORT 0 takes a free port.
"""
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = self.path.split("?")[0]
        if path == "/check":
            name, kind = sys.argv[1], "application/json"
        elif path == "/download":
            name, kind = sys.argv[2], "application/vnd.android.package-archive"
        else:
            self.send_error(404)
            return
        with open(name, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[3]) if len(sys.argv) > 3 else 8765), Handler)
print("listening on http://127.0.0.1:%d" % server.server_port, flush=True)
server.serve_forever()
