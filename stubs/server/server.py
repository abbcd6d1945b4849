"""Stand-in for the app's backend (placeholder until the real stand-in lands)."""
import sys
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler

ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), BaseHTTPRequestHandler).serve_forever()
