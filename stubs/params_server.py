#!/usr/bin/env python3
"""Stand-in for the app's parameters server (the real one can't be had).

Serves the parameters JSON that com.syncz.Sync reads, {"hijriOffset": "<offset>"} (the offset as a
string, as the older MCSyncAppParam read it), on 127.0.0.1 at the path /kpt/params.

    python3 stubs/params_server.py OFFSET [PORT]      (PORT defaults to 8765)
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


def main():
    if len(sys.argv) not in (2, 3):
        sys.exit(__doc__)
    body = json.dumps({"hijriOffset": str(int(sys.argv[1]))}).encode()
    port = int(sys.argv[2]) if len(sys.argv) == 3 else 8765

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            if self.path.split("?")[0] != "/kpt/params":
                self.send_error(404)
                return
            self.send_response(200)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("serving hijriOffset %s at http://127.0.0.1:%d/kpt/params" % (sys.argv[1], port), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
