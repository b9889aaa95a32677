#!/usr/bin/env python3
"""Stands in for the bus API server (Constants.API.DOMAIN + /verifyapi/...) and for the clearing
platform (Constants.API.CLEARING_IP/CLEARING_PORT) that the terminal app talks to.

Answers are computed from the request and the server's state, which starts from seed.json.
Other GET paths are files beside the seed: the banner images and the APK that the seed's URLs name.
Run: python3 stubs/server/bus_server.py [--host 127.0.0.1] [--port 8088] [--clearing-port 60015] [--seed path]
Prints one line "READY http=<port> clearing=<port>" once both ports listen, then serves until killed.
"""
import argparse, email, itertools, json, mimetypes, os, secrets, socketserver, sys, tempfile, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, unquote, urlsplit

mimetypes.add_type("application/vnd.android.package-archive", ".apk")
EXPIRED = 410000  # the app sends the driver back to the login screen on this status


def ok(msg="success", data=None):
    return {"status": 200, "msg": msg, "data": data if data is not None else {}}


def err(status, msg):
    return {"status": status, "msg": msg}


def find(items, key, value):
    return next((x for x in items if x[key] == value), None)


def bus_route(r, is_bus):
    """A route in the JSON names BusRoute reads."""
    keys = ("id", "route_name", "route_no", "up_start_name", "down_start_name", "full_price")
    return dict({k: r[k] for k in keys}, classesId=None, classesTime=None, up=r.get("up", []),
                down=r.get("down", []), classesList=r.get("classesList", []), isBus=is_bus, isDown=None,
                default=r.get("default"))


class Bus:
    """Server state plus one method per /verifyapi/<name>; each gets (params, session or None, handler)."""

    def __init__(self, seed, files):
        self.seed, self.files, self.lock = seed, files, threading.Lock()
        self.sessions = {}  # token -> {"driver", "terminal"}
        self.bindings = {}  # terminal_number -> car name; unbound terminals have the seed's car
        self.balances = {p["code"]: p["balance_cents"] for p in seed["passengers"]}
        self.orders, self.used_tickets, self.ecard_orders = {}, set(), []
        self.upload_dir = tempfile.mkdtemp(prefix="bus_server_logs_")

    def car(self, p):
        name = self.bindings.get(str(p.get("terminal_number", "")), self.seed["terminal"]["car_number"])
        return find(self.seed["terminal"]["cars"], "name", name) or {"name": "", "bus_no": ""}

    def driver_on(self, p):
        """The session of the driver logged in on the terminal that sent p."""
        return find(self.sessions.values(), "terminal", str(p.get("terminal_number", "")))

    def apk_info(self, p, h):
        apk = dict(self.seed["apk"], car_number=self.car(p)["name"])
        apk["apkUrl"] = h.absolute(apk["apkUrl"])
        return apk

    def apk_version(self, p, sess, h):
        return ok(data=self.apk_info(p, h))

    def login(self, p, sess, h):
        code, terminal = str(p.get("bar_code", "")), str(p.get("terminal_number", ""))
        driver = next((d for d in self.seed["drivers"] if code in d["codes"]), None)
        if driver is None:
            return err(400, "无效的登录码")
        for t in [t for t, old in self.sessions.items() if old["terminal"] == terminal]:
            del self.sessions[t]  # a new login on a terminal ends the one before
        token = secrets.token_hex(16)
        self.sessions[token] = {"driver": driver, "terminal": terminal}
        route, term = find(self.seed["routes"], "id", driver["route_id"]), self.seed["terminal"]
        return ok("登录成功", {
            "token": token, "user_info": {k: driver[k] for k in ("id", "nickname", "avatar")},
            "login_type": 2 if code.startswith("ADADAD") else 1,  # 2: work card, 1: scanned code
            "travel_type": driver["travel_type"], "driver_no": driver["driver_no"], "bus_no": self.car(p)["bus_no"],
            "ecard_terminal": term["ecard_terminal"], "ecard_mchid": term["ecard_mchid"],
            "ecard_type": self.seed["ecard_type"],
            "route_info": {"route_id": route["id"], "route_no": route["route_no"], "full_price": route["full_price"]}})

    def logout(self, p, sess, h):
        self.sessions.pop(h.token(), None)
        return ok("退出成功")

    def device_verify(self, p, sess, h):
        if p.get("secret_key") != self.seed["secret_key"]:
            return err(400, "密钥错误")
        cars = [{"name": c["name"]} for c in self.seed["terminal"]["cars"]]
        return ok(data=dict(self.apk_info(p, h), carNumberList=cars))

    def bind_device(self, p, sess, h):
        if p.get("secret_key") != self.seed["secret_key"]:
            return err(400, "密钥错误")
        if find(self.seed["terminal"]["cars"], "name", p.get("car_number")) is None:
            return err(400, "车辆不存在")
        self.bindings[str(p.get("terminal_number", ""))] = p["car_number"]
        return ok("绑定成功", {"car_number": p["car_number"]})

    def get_ticket_activity(self, p, sess, h):
        return ok(data={"list": [bus_route(r, False) for r in self.seed["activities"]]})

    def get_bus_classes(self, p, sess, h):
        own = sess["driver"]["route_id"]  # the driver's own route comes first
        routes = sorted(self.seed["routes"], key=lambda r: r["id"] != own)
        return ok(data={"list": [bus_route(r, True) for r in routes]})

    def get_banner(self, p, sess, h):
        return ok(data={"banner": [dict(b, img=h.absolute(b["img"])) for b in self.seed["banners"]]})

    def create_bus_order(self, p, sess, h):
        on = self.driver_on(p)
        if on is None:
            return err(201, "司机已下班，请重新登录")
        code = str(p.get("verify_code", ""))
        passenger = find(self.seed["passengers"], "code", code)
        fail = lambda m: ok(m, {"status": "FAIL", "message": m, "voice": m})
        if passenger is None:
            return fail("无效码")
        if p.get("type") == "id" and passenger.get("name") not in (None, p.get("real_name")):
            return fail("身份信息不符")
        fare = round(float(find(self.seed["routes"], "id", on["driver"]["route_id"])["full_price"]) * 100)
        order_id = "B%d%04d" % (int(time.time()), len(self.orders) + 1)
        order = {"code": code, "fare": fare, "checks": 0, "paid": False, "failed": False}
        if passenger.get("async"):
            self.orders[order_id] = order
            return ok("支付中", {"status": "PAY_ING", "order_id": order_id})
        if not self.debit(order):
            return fail("余额不足")
        self.orders[order_id] = order
        return ok("支付成功", {"status": "SUCCESS", "voice": "支付成功", "order_id": order_id,
                               "now_money": "%.2f" % (self.balances[code] / 100.0)})

    def debit(self, order):
        if self.balances[order["code"]] < order["fare"]:
            return False
        self.balances[order["code"]] -= order["fare"]
        order["paid"] = True
        return True

    def check_order_status(self, p, sess, h):
        order = self.orders.get(str(p.get("order_id", "")))
        if order is None:
            return err(400, "订单不存在")
        order["checks"] += 1
        if not order["paid"] and not order["failed"] and order["checks"] >= 2:
            order["failed"] = not self.debit(order)  # an asynchronous payment settles on the second query
        if order["paid"]:
            return ok("支付成功", {"status": True, "voice": "支付成功", "query_next": False})
        if order["failed"]:
            return ok("余额不足", {"status": False, "voice": "余额不足", "query_next": False})
        return ok("支付中", {"status": False, "voice": "", "query_next": True})

    def ticket_writeoff(self, p, sess, h):
        if self.driver_on(p) is None:
            return err(201, "司机已下班，请重新登录")
        ticket = find(self.seed["tickets"], "code", str(p.get("verify_code", "")))
        if ticket is None:
            return err(400, "无效票码")
        if (ticket["activity_id"], ticket["classes_id"]) != (str(p.get("activity_id")), str(p.get("classes_id"))):
            return err(400, "非本班次车票")
        if ticket["code"] in self.used_tickets:
            return err(400, "车票已核销")
        self.used_tickets.add(ticket["code"])
        return ok("核销成功", {"voice": "核销成功"})

    def create_ecard_order(self, p, sess, h):
        self.ecard_orders.append(p)
        return ok("上传成功", {"id": len(self.ecard_orders)})

    def upload_log(self, p, sess, h):
        files = p.get("__files__", [])
        if not files:
            return err(400, "没有文件")
        for name, data in files:
            path = os.path.join(self.upload_dir, "%d_%s" % (time.time_ns(), os.path.basename(name)))
            with open(path, "wb") as f:
                f.write(data)
            h.log_message("stored %s (%d bytes)", path, len(data))
        return ok("上传成功", {"files": [n for n, _ in files]})


ROUTES = {"apk_version": "GET", "login": "POST", "logout": "GET", "device_verify": "POST", "bind_device": "POST",
          "get_ticket_activity": "GET", "get_bus_classes": "GET", "get_banner": "GET", "create_bus_order": "POST",
          "check_order_status": "POST", "ticket_writeoff": "POST", "create_ecard_order": "POST", "upload_log": "POST"}
NEEDS_TOKEN = {"logout", "get_ticket_activity", "get_bus_classes", "get_banner"}


def parse_body(ctype, body):
    """JSON, url-encoded or multipart (files go to "__files__" as (filename, bytes))."""
    if ctype.startswith("application/json"):
        obj = json.loads(body.decode("utf-8") or "{}")
        if not isinstance(obj, dict):
            raise ValueError("JSON body is not an object")
        return obj
    if ctype.startswith("application/x-www-form-urlencoded"):
        return dict(parse_qsl(body.decode("utf-8")))
    if not ctype.startswith("multipart/form-data"):
        return {}
    msg = email.message_from_bytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
    params, files = {}, []
    for part in msg.get_payload() if msg.is_multipart() else []:
        data = part.get_payload(decode=True) or b""
        if part.get_filename():
            files.append((part.get_filename(), data))
        else:
            params[part.get_param("name", header="content-disposition")] = data.decode("utf-8")
    return dict(params, __files__=files)


def make_handler(bus):
    class Handler(BaseHTTPRequestHandler):
        protocol_version = "HTTP/1.1"

        def absolute(self, url):
            return "http://" + self.headers.get("Host", "") + url if url.startswith("/") else url

        def token(self):
            auth = self.headers.get("Authori-zation", "")
            return auth[len("Bearer "):] if auth.startswith("Bearer ") else ""

        def reply(self, code, obj, ctype="application/json; charset=utf-8"):
            out = obj if isinstance(obj, bytes) else json.dumps(obj, ensure_ascii=False).encode("utf-8")
            self.send_response(code)
            for k, v in (("Content-Type", ctype), ("Content-Length", str(len(out))), ("Connection", "close")):
                self.send_header(k, v)
            self.end_headers()
            self.wfile.write(out)
            self.close_connection = True

        def handle_any(self, method):
            url = urlsplit(self.path)
            name = url.path[len("/verifyapi/"):] if url.path.startswith("/verifyapi/") else ""
            if not name and method == "GET":
                return self.send_file(url.path)
            if ROUTES.get(name) != method:
                return self.reply(404, err(404, "no such route: %s %s" % (method, url.path)))
            params = dict(parse_qsl(url.query))
            if method == "POST":
                body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
                try:
                    params.update(parse_body(self.headers.get("Content-Type", ""), body))
                except ValueError as e:
                    return self.reply(200, err(400, "请求格式错误: %s" % e))
            with bus.lock:
                sess = bus.sessions.get(self.token())
                if name in NEEDS_TOKEN and sess is None:
                    return self.reply(200, err(EXPIRED, "登录已失效，请重新登录"))
                return self.reply(200, getattr(bus, name)(params, sess, self))

        def send_file(self, url_path):
            path = os.path.realpath(os.path.join(bus.files, unquote(url_path).lstrip("/")))
            if not path.startswith(bus.files + os.sep) or not os.path.isfile(path):
                return self.reply(404, err(404, "no such file: %s" % url_path))
            with open(path, "rb") as f:
                self.reply(200, f.read(), mimetypes.guess_type(path)[0] or "application/octet-stream")

        do_GET = lambda self: self.handle_any("GET")
        do_POST = lambda self: self.handle_any("POST")

    return Handler


# ---- clearing platform: ISO 8583 over TCP ----
# A message: [2-byte length, optional on input] TPDU(5, starts 0x60) header(6) MTI(2, BCD) bitmap(8) fields.
FIXED = {3: 3, 4: 6, 11: 3, 12: 3, 13: 2, 14: 2, 22: 2, 25: 1, 39: 2, 41: 8, 42: 15}  # field -> bytes
STAN = itertools.count(1)


def parse_8583(msg):
    """The fixed-length fields up to the first field of another kind, or None when the message is malformed."""
    if len(msg) < 21 or msg[0] != 0x60 or any(n > 9 for b in msg[11:13] for n in (b >> 4, b & 15)):
        return None
    present = [i + 1 for i in range(64) if msg[13 + i // 8] & (0x80 >> (i % 8))]
    fields, pos = {}, 21
    for f in present:
        if f not in FIXED:
            break
        if pos + FIXED[f] > len(msg):
            return None
        fields[f], pos = msg[pos:pos + FIXED[f]], pos + FIXED[f]
    return fields if present else None


def clearing_reply(msg):
    """Fields 3, 4, 11, 12, 39: with the length prefix, field 39 sits at byte 38 where the app reads it."""
    fields = parse_8583(msg)
    good, fields = fields is not None, fields or {}
    head = msg[:11] if good else b"\x60" + bytes(10)
    mti = bytes([msg[11], msg[12] | 0x10]) if good else b"\x08\x10"  # the reply's MTI: 0200 -> 0210
    out = {3: fields.get(3, bytes(3)), 4: fields.get(4, bytes(6)),
           11: fields.get(11) or bytes.fromhex("%06d" % (next(STAN) % 1000000)),
           12: bytes.fromhex(time.strftime("%H%M%S")), 39: b"00" if good else b"30"}  # 30: format error
    bitmap = bytearray(8)
    for f in out:
        bitmap[(f - 1) // 8] |= 0x80 >> ((f - 1) % 8)
    tpdu = head[0:1] + head[3:5] + head[1:3]  # source and destination swap places
    body = tpdu + head[5:11] + mti + bytes(bitmap) + b"".join(out[f] for f in sorted(out))
    return len(body).to_bytes(2, "big") + body


class ClearingHandler(socketserver.BaseRequestHandler):
    def handle(self):
        sock = self.request
        sock.settimeout(5)
        data = sock.recv(4096)
        n = int.from_bytes(data[:2], "big")
        try:
            if len(data) >= 2 and n <= 4096:  # length-prefixed: read the rest of the message
                while len(data) < n + 2 and (more := sock.recv(4096)):
                    data += more
                data = data[2:n + 2]
            else:  # no prefix (a message starts with 0x60): take what follows within a short pause
                sock.settimeout(0.2)
                while more := sock.recv(4096):
                    data += more
        except OSError:
            pass
        sys.stderr.write("clearing: %d bytes in\n" % len(data))
        if data:
            sock.sendall(clearing_reply(data))


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=8088)
    ap.add_argument("--clearing-port", type=int, default=60015)
    ap.add_argument("--seed", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"))
    args = ap.parse_args()
    with open(args.seed, encoding="utf-8") as f:
        bus = Bus(json.load(f), os.path.dirname(os.path.realpath(args.seed)))
    http = ThreadingHTTPServer((args.host, args.port), make_handler(bus))
    socketserver.ThreadingTCPServer.allow_reuse_address = True
    clearing = socketserver.ThreadingTCPServer((args.host, args.clearing_port), ClearingHandler)
    clearing.daemon_threads = True
    threading.Thread(target=clearing.serve_forever, daemon=True).start()
    print("READY http=%d clearing=%d" % (http.server_address[1], clearing.server_address[1]), flush=True)
    http.serve_forever()


if __name__ == "__main__":
    main()
