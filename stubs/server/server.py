"""Stand-in for the app's backend (placeholder until the real stand-in lands); practice routes in practice.py."""
import json, sys, urllib.parse
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler

import practice


class Handler(BaseHTTPRequestHandler):
    def _answer(self, method):
        u = urllib.parse.urlsplit(self.path)
        n = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(n) if n else b''
        form = urllib.parse.parse_qs(body.decode('utf-8', 'replace')) if b'=' in body else {}
        res = practice.handle(method, u.path, urllib.parse.parse_qs(u.query), form)
        if res is None and method == 'GET' and u.netloc.startswith('media'):
            data, ctype = (u.path.encode() * 64), 'audio/mpeg'
        elif res is None:
            return self.send_error(404)
        else:
            data, ctype = json.dumps(res, ensure_ascii=False).encode(), 'application/json;charset=UTF-8'
        self.send_response(200)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self._answer('GET')

    def do_POST(self):
        self._answer('POST')


ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
