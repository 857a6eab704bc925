"""Stand-in for customer-inventory-service (127.0.0.1:8081) and the rater (127.0.0.1:8082),
which can't be had here. Its data: inventory.json (nodes) and rates.json (node id -> rate).
Replies carry Node's fields only; an unknown id answers 404. Start: python3 stubs/services.py"""
import json
import os
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "inventory.json")) as f:
    INVENTORY = json.load(f)
with open(os.path.join(HERE, "rates.json")) as f:
    RATES = json.load(f)


def node(entry, children):
    return {"id": entry["id"], "actualRate": entry.get("actualRate", 0.0), "children": children}


def target_node(posted):
    """The inventory's node with the posted id, with its children, or None."""
    for entry in INVENTORY:
        if entry["id"] == posted.get("id"):
            children = [node(c, []) for c in INVENTORY if c.get("parentid") == entry["id"]]
            return node(entry, children)
    return None


def rated_node(posted):
    """The posted node with its rate from the rate table, or None."""
    if posted.get("id") not in RATES:
        return None
    return node(dict(posted, actualRate=RATES[posted["id"]]), posted.get("children", []))


def handler(path, answer):
    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
            reply = answer(body) if self.path == path else None
            if reply is None:
                self.send_error(404)
                return
            data = json.dumps(reply).encode()
            self.send_response(200)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)
    return Handler


if __name__ == "__main__":
    inventory = ThreadingHTTPServer(("127.0.0.1", 8081), handler("/customer-inventory/getTargetNode", target_node))
    rater = ThreadingHTTPServer(("127.0.0.1", 8082), handler("/rater", rated_node))
    threading.Thread(target=inventory.serve_forever, daemon=True).start()
    print("customer-inventory-service on 127.0.0.1:8081, rater on 127.0.0.1:8082", flush=True)
    rater.serve_forever()
