"""Stand-in for the app's backend (interim: accounts for tests and the community routes of community.py)."""
import json
import sys
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qsl

import community

accounts = {}  # token -> user


class Handler(BaseHTTPRequestHandler):
    def _answer(self, status, ctype, body):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def _serve(self):
        url = urlsplit(self.path)
        host = url.hostname or self.headers.get('Host', '')
        query = dict(parse_qsl(url.query, keep_blank_values=True))
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        ctype = self.headers.get('Content-Type', '')
        form = dict(parse_qsl(body.decode('utf-8'), keep_blank_values=True)) if 'urlencoded' in ctype else {}
        if url.path == '/_stub/login':
            phone = query['phone']
            user = {'id': int(phone[-8:]), 'token': 'tk' + phone, 'phone': phone, 'nickname': phone, 'avatar': ''}
            accounts[user['token']] = user
            return self._answer(200, 'application/json', json.dumps({'code': '0', 'data': user}).encode())
        answer = community.handle(self.command, host, url.path, query, form, body, ctype, accounts.get)
        self._answer(*(answer or (404, 'application/json', b'{"code":"404","msg":"not found"}')))

    do_GET = do_POST = do_PUT = do_DELETE = _serve

    def log_message(self, fmt, *args):
        sys.stderr.write('%s %s\n' % (self.command, self.path))


ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
