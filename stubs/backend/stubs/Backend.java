/*
 * Stand-in for the app's backend, which can't be had: one JSON POST endpoint whose "command" field
 * selects the action, GET /ping, and the web pages behind the server's app_url template. Bound to
 * 127.0.0.1; port and seed data file from args, or the system properties backend.port (default
 * 8080, the port of the region assets; 0 = a free port) and backend.data (default
 * stubs/backend-data.json). Requests carry a "hash" checked with the password of the shop named in
 * "shop" (main shop or the merchant's login / registration / lostpassword sub-shop); replies are
 * signed the same way (see Json.sign). Authenticated replies
 * carry a fresh one-time password "otp" that the app sends as login_password next time.
 * Payments never get paid here: no command, setting or argument pays one; they stay pending unless test code
 * (src/test/java/stubs/Payments) marks one paid.
 * SMS codes and e-mails are "sent" by printing them to this server's log (System.out).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

@SuppressWarnings("unchecked")
public class Backend {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long START_WINDOW = 30 * 86400000L;
    private final HttpServer server;
    private final Map<String, Object> data;
    private final Map<String, Map<String, Object>> shops;
    private final Map<String, Map<String, Object>> consumers = new LinkedHashMap<>();
    private final List<Map<String, Object>> transactions = new ArrayList<>();
    final Map<String, Map<String, Object>> payments = new LinkedHashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<Map<String, Object>> logs = new ArrayList<>();
    private final Map<String, String> messages = new HashMap<>();
    int counter = 5000;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8080"));
        Backend b = start(port, args.length > 1 ? args[1] : System.getProperty("backend.data", "stubs/backend-data.json"));
        System.out.println("[backend] listening on " + b.getBaseUrl());
    }

    public static Backend start(int port, String dataFile) throws IOException {
        return new Backend(port, dataFile);
    }

    private Backend(int port, String dataFile) throws IOException {
        data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        shops = (Map<String, Map<String, Object>>) data.get("shops");
        long now = System.currentTimeMillis();
        for (Object o : list(data, "consumers")) {
            Map<String, Object> c = (Map<String, Object>) o;
            consumers.put(str(c, "login_identity"), c);
        }
        for (Object o : list(data, "transactions")) {
            Map<String, Object> tx = (Map<String, Object>) o;
            tx.put("time", now - num(tx, "minutes_ago") * 60000L);
            for (Object t : list(tx, "tickets")) {
                Map<String, Object> ticket = (Map<String, Object>) t;
                if (ticket.containsKey("started_minutes_ago")) {
                    ticket.put("validfrom", now - num(ticket, "started_minutes_ago") * 60000L);
                }
                if (list(ticket, "links").contains("sharecode")) {
                    // the code the ticket's share link hands on, redeemable like the seed's share codes
                    Map<String, Object> code = new LinkedHashMap<>();
                    code.put("type", "share");
                    code.put("product", ticket.get("product"));
                    ticket.put("sharecode", "SH" + tx.get("id"));
                    ((Map<String, Object>) data.get("codes")).put("SH" + tx.get("id"), code);
                }
            }
            transactions.add(tx);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort(); }

    public void stop() { server.stop(0); }

    public synchronized Map<String, Object> consumer(String login) { return consumers.get(login); }

    public synchronized List<Map<String, Object>> transactions(String login) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> tx : transactions) if (login.equals(tx.get("consumer"))) out.add(tx);
        return out;
    }

    public synchronized List<Map<String, Object>> payments() { return new ArrayList<>(payments.values()); }

    public synchronized List<Map<String, Object>> feedback() { return new ArrayList<>(feedback); }

    /** The lines the app's remote log sent (login_identity, tag, text). */
    public synchronized List<Map<String, Object>> logs() { return new ArrayList<>(logs); }

    /** Last SMS or e-mail text sent to a phone number or e-mail address. */
    public synchronized String lastMessage(String to) { return messages.get(to); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                body = Json.write(api((Map<String, Object>) Json.parse(text))).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/ping")) {
                body = "{\"status\":\"accept\"}".getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/serviceinfo")) {
                body = Json.write(data.get("serviceinfo")).getBytes(StandardCharsets.UTF_8);
            } else {
                type = "text/html; charset=utf-8";
                String page = page(path.split("/"));
                code = page != null ? 200 : 404;
                body = ("<html><body>" + (page != null ? page : "<h1>Not found</h1>") + "</body></html>").getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 400;
            body = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    synchronized Map<String, Object> api(Map<String, Object> req) {
        Map<String, Object> shop = shops.get(str(req, "shop"));
        if (shop == null) return reply("error", "E0103 shop: unknown shop");
        Map<String, Object> r = Json.sign(req, str(shop, "password")).equals(str(req, "hash"))
                ? command(req, shop) : reply("error", "E0103 hash: request signature does not match");
        r.put("timestamp", format(System.currentTimeMillis()));
        r.put("random", token(64));
        r.put("hash", Json.sign(r, str(shop, "password")));
        return r;
    }

    private Map<String, Object> command(Map<String, Object> req, Map<String, Object> shop) {
        String cmd = str(req, "command");
        String role = str(shop, "role");
        switch (cmd) {
            case "serverinfo": return serverInfo();
            case "shopinfo": return shopInfo(str(req, "shop"), shop);
            case "logger":
                for (Object o : list(req, "loglines")) {
                    Map<String, Object> line = new LinkedHashMap<>();
                    line.put("login_identity", str(req, "login_identity"));
                    line.put("tag", str((Map<String, Object>) o, "tag"));
                    line.put("text", str((Map<String, Object>) o, "text"));
                    logs.add(line);
                }
                return reply("accept", null);
        }
        if ("lostpassword".equals(role)) return lostPassword(req);
        if (cmd.equals("consumerset") && ("registration".equals(role) || "register".equals(str(req, "status")))) return register(req);

        Map<String, Object> c = consumers.get(str(req, "login_identity"));
        String pass = str(req, "login_password");
        if (c == null || pass.isEmpty() || !(pass.equals(c.get("otp")) || pass.equals(c.get("password")) || pass.equals(c.get("temp_password")))) {
            return cmd.equals("consumerget") || cmd.equals("query")
                    ? reply("reject", "E1003 login_identity login_password: wrong login or password")
                    : reply("error", "APP0001 login_password: one-time password is not valid");
        }
        if (pass.equals(c.get("temp_password"))) {
            c.put("password", c.remove("temp_password"));
            c.put("lostpassword_used", true);
        }
        Map<String, Object> r;
        switch (cmd) {
            // a login is accepted; a registration still waiting for its SMS code shows in consumer_registration_pending
            case "consumerget": r = consumerReply(c); r.put("status", "accept"); break;
            case "consumerset": r = update(c, req); break;
            case "consumertransaction": r = reply("accept", null); r.put("transaction", txList(c, req)); break;
            case "consumerstamp": r = stamp(c, req); break;
            case "consumerpayment": r = payment(c, req); break;
            case "consumershopproduct": r = shopProducts(c, req); break;
            case "consumerdispute": r = dispute(c, req); break;
            case "consumerexternalid": r = externalIds(req); break;
            case "consumergetfile": r = getFile(c, req); break;
            case "query": r = query(c, req); break;
            default: r = reply("error", "E0103 command: unknown command");
        }
        c.put("otp", token(32));
        r.put("otp", c.get("otp"));
        return r;
    }

    private Map<String, Object> serverInfo() {
        Map<String, Object> s = new LinkedHashMap<>((Map<String, Object>) data.get("server"));
        s.put("app_url", getBaseUrl() + s.get("app_url"));
        s.put("verify_url", getBaseUrl() + s.get("verify_url"));
        Map<String, Object> r = reply("accept", null);
        r.put("server", s);
        return r;
    }

    private Map<String, Object> shopInfo(String id, Map<String, Object> main) {
        Map<String, Object> s = new LinkedHashMap<>((Map<String, Object>) data.get("shop"));
        s.put("id", id);
        s.put("name", main.getOrDefault("name", ""));
        Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) data.get("merchant"));
        for (Map.Entry<String, Map<String, Object>> e : shops.entrySet()) {
            String role = str(e.getValue(), "role");
            if (!role.equals("main")) {
                m.put(role + "shop_id", e.getKey());
                m.put(role + "shop_password", e.getValue().get("password"));
            }
        }
        Map<String, Object> map = new LinkedHashMap<>((Map<String, Object>) data.get("map_url"));
        map.put("url", getBaseUrl() + map.get("url"));
        Map<String, Object> r = reply("accept", null);
        r.put("shop", s);
        r.put("merchant", m);
        r.put("map_url", map);
        r.put("serviceinfo_url", getBaseUrl() + "/serviceinfo");
        return r;
    }

    // ---- consumers ----

    private Map<String, Object> consumerReply(Map<String, Object> c) {
        // a new number of a consumer who has none yet is a pending registration step; a change of a verified number is not
        boolean smsPending = c.get("consumer_pending_str_telephone") != null && str(c, "consumer_str_telephone").isEmpty();
        Map<String, Object> r = reply(smsPending ? "pending" : "accept", null);
        for (Map.Entry<String, Object> e : c.entrySet()) {
            if (e.getKey().startsWith("consumer_") || e.getKey().equals("login_identity") || e.getKey().equals("lostpassword_used") || e.getKey().equals("flags")) {
                r.put(e.getKey(), e.getValue());
            }
        }
        // a registration waiting for its SMS code shows the number the code went to as its telephone
        if (smsPending) r.put("consumer_str_telephone", c.get("consumer_pending_str_telephone"));
        List<Object> pending = new ArrayList<>();
        if (smsPending) pending.add("smsverify");
        r.put("consumer_registration", pending.isEmpty() ? "complete" : "pending");
        r.put("consumer_registration_pending", pending);
        if (smsPending) r.put("pending", pending);
        return r;
    }

    private Map<String, Object> register(Map<String, Object> req) {
        String email = str(req, "consumer_str_email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return reply("reject", "R0210 consumer_str_email: invalid e-mail address");
        if (consumers.containsKey(email)) return reply("error", "E2103 consumer_str_email: consumer already exists");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("login_identity", email);
        c.put("consumer_str_email", email);
        c.put("consumer_active", true);
        c.put("consumer_number", String.valueOf(200000 + counter++));
        c.put("consumer_account", new ArrayList<>());
        c.put("consumer_dict_keystore", new LinkedHashMap<>());
        c.put("consumer_list_externalid", new ArrayList<>());
        Map<String, Object> error = apply(c, req);
        if (error != null) return error;
        consumers.put(email, c);
        c.put("otp", token(32));
        Map<String, Object> r = consumerReply(c);
        r.put("otp", c.get("otp"));
        return r;
    }

    private Map<String, Object> update(Map<String, Object> c, Map<String, Object> req) {
        Map<String, Object> error = apply(c, req);
        return error != null ? error : consumerReply(c);
    }

    /** Applies the consumer fields of a consumerset request; returns an error reply or null. */
    private Map<String, Object> apply(Map<String, Object> c, Map<String, Object> req) {
        for (Map.Entry<String, Object> e : req.entrySet()) {
            String key = e.getKey();
            Object value = e.getValue();
            switch (key) {
                case "consumer_str_email":
                    break;
                case "consumer_str_password": {
                    if (str(req, key).length() < 6) return reply("reject", "R0210 consumer_str_password: password is too short");
                    c.put("password", value);
                    c.remove("lostpassword_used");
                    break;
                }
                case "consumer_str_telephone": {
                    String phone = str(req, key).replace(" ", "");
                    if (phone.isEmpty() || phone.equals(c.get(key))) break;
                    if (!phone.matches("\\+?[0-9]{7,15}")) return reply("reject", "R0210 consumer_str_telephone: invalid phone number");
                    c.put("consumer_pending_str_telephone", phone);
                    c.put("sms_code", String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
                    send(phone, c.get("sms_code") + " is your verification code");
                    break;
                }
                case "verifyid": {
                    if (c.get("sms_code") == null || !c.get("sms_code").equals(str(req, key))) return reply("reject", "R2110 verifyid: wrong verification code");
                    c.put("consumer_str_telephone", c.remove("consumer_pending_str_telephone"));
                    c.remove("sms_code");
                    break;
                }
                case "consumer_dict_keystore": {
                    Map<String, Object> ks = (Map<String, Object>) c.get(key);
                    for (Map.Entry<String, Object> k : ((Map<String, Object>) value).entrySet()) {
                        ks.put(k.getKey(), "{timestamp}".equals(k.getValue()) ? format(System.currentTimeMillis()) : k.getValue());
                    }
                    break;
                }
                case "consumer_account": {
                    Map<String, Object> error = account(c, (Map<String, Object>) value);
                    if (error != null) return error;
                    break;
                }
                case "consumer_str_coupon": {
                    Map<String, Object> error = redeem(c, str(req, key).trim());
                    if (error != null) return error;
                    break;
                }
                default:
                    if (key.startsWith("consumer_")) c.put(key, value);
            }
        }
        return null;
    }

    private Map<String, Object> account(Map<String, Object> c, Map<String, Object> op) {
        List<Object> accounts = list(c, "consumer_account");
        String index = str(op, "index");
        if (index.equals("+")) {
            String type = str(op, "type");
            if (!(" " + str((Map<String, Object>) data.get("merchant"), "account_type") + " ").contains(" " + type + " ")) {
                return reply("reject", "R1121 type: payment method not accepted by the merchant");
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("type", type);
            a.put("number", op.containsKey("number") ? str(op, "number") : "0");
            a.put("sign", !type.equals("IQ_BILLING"));
            if (type.startsWith("CREDITCARD") || type.startsWith("TESTPAY")) a.put("unfinished", true);
            if (type.equals("IQ_BONUS")) a.put("left", 0);
            accounts.add(a);
            return null;
        }
        int n;
        try {
            n = Integer.parseInt(index);
        } catch (NumberFormatException e) {
            n = -1;
        }
        if (n < 0 || n >= accounts.size()) return reply("reject", "E1102 index: no such payment account");
        Object a = accounts.remove(n);
        if (!"-".equals(str(op, "move"))) accounts.add(0, a);
        return null;
    }

    private Map<String, Object> redeem(Map<String, Object> c, String code) {
        Map<String, Object> entry = ((Map<String, Map<String, Object>>) data.get("codes")).get(code.toUpperCase(Locale.ROOT));
        if (entry == null) return reply("reject", "R2110 consumer_str_coupon: unknown code"); // a field error: the code is not accepted
        if (entry.get("used_by") != null) return reply("reject", "R3710 consumer_str_coupon: code already used");
        entry.put("used_by", c.get("login_identity"));
        if ("share".equals(str(entry, "type"))) {
            Map<String, Object> tx = newTransaction(c, "SHARE", code, "accept");
            Map<String, Object> ticket = new LinkedHashMap<>();
            ticket.put("product", str(entry, "product"));
            ticket.put("count", 1);
            if (!Boolean.TRUE.equals(product(str(entry, "product")).get("start"))) ticket.put("validfrom", System.currentTimeMillis());
            list(tx, "tickets").add(ticket);
            tx.put("amount", 0);
        } else {
            Map<String, Object> bonus = null;
            for (Object a : list(c, "consumer_account")) if ("IQ_BONUS".equals(((Map<String, Object>) a).get("type"))) bonus = (Map<String, Object>) a;
            if (bonus == null) {
                bonus = new LinkedHashMap<>();
                bonus.put("type", "IQ_BONUS");
                bonus.put("number", "B" + c.get("consumer_number"));
                bonus.put("left", 0);
                bonus.put("sign", true);
                list(c, "consumer_account").add(bonus);
            }
            bonus.put("left", new BigDecimal(String.valueOf(bonus.get("left"))).add(new BigDecimal(String.valueOf(entry.get("amount")))));
        }
        return null;
    }

    private Map<String, Object> lostPassword(Map<String, Object> req) {
        String login = str(req, "login_identity").isEmpty() ? str(req, "consumer_str_email") : str(req, "login_identity");
        Map<String, Object> c = consumers.get(login);
        if (c == null) return reply("reject", "E1103 login_identity: consumer not found");
        c.put("temp_password", token(8).toLowerCase(Locale.ROOT));
        send(login, "Your temporary password is " + c.get("temp_password"));
        return reply("accept", null);
    }

    // ---- tickets ----

    private Map<String, Object> newTransaction(Map<String, Object> c, String accountType, String reference, String status) {
        Map<String, Object> tx = new LinkedHashMap<>();
        tx.put("id", "T" + counter++);
        tx.put("consumer", c.get("login_identity"));
        tx.put("status", status);
        tx.put("account_type", accountType);
        tx.put("reference", reference);
        tx.put("time", System.currentTimeMillis());
        tx.put("tickets", new ArrayList<>());
        transactions.add(tx);
        return tx;
    }

    private List<Object> txList(Map<String, Object> c, Map<String, Object> req) {
        List<Object> out = new ArrayList<>();
        for (int i = transactions.size() - 1; i >= 0; i--) {
            Map<String, Object> tx = transactions.get(i);
            if (tx.get("consumer").equals(c.get("login_identity"))) out.add(txJson(tx, Boolean.TRUE.equals(req.get("query_display"))));
        }
        return out;
    }

    private Map<String, Object> txJson(Map<String, Object> tx, boolean display) {
        long now = System.currentTimeMillis();
        Map<String, Object> t = new LinkedHashMap<>();
        Map<String, Object> merchant = (Map<String, Object>) data.get("merchant");
        for (String k : new String[]{"id", "status", "account_type", "account_number", "reference"}) t.put(k, tx.getOrDefault(k, ""));
        t.put("currency", merchant.get("currency"));
        t.put("timestamp", format(num(tx, "time")));
        t.put("receipt_id", tx.get("id"));
        if (tx.get("receipt_url") != null) t.put("receipt_url", getBaseUrl() + tx.get("receipt_url"));
        Map<String, Object> shop = new LinkedHashMap<>();
        shop.put("id", merchant.get("id"));
        shop.put("name", merchant.get("name"));
        t.put("shop", shop);
        t.put("merchant", shop);
        List<Object> products = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        int i = 0;
        for (Object o : list(tx, "tickets")) {
            Map<String, Object> ticket = (Map<String, Object>) o;
            Map<String, Object> p = new LinkedHashMap<>(product(str(ticket, "product")));
            boolean needsStart = Boolean.TRUE.equals(p.remove("start"));
            String stamp = ticket.containsKey("stamp") ? str(ticket, "stamp") : (String) p.remove("stamp");
            p.remove("stamp");
            String codeType = ticket.containsKey("barcode") ? str(ticket, "barcode") : "Aztec";
            total = total.add(new BigDecimal(String.valueOf(p.get("amount"))));
            long from = ticket.get("validfrom") != null ? num(ticket, "validfrom") : 0;
            boolean valid = "accept".equals(tx.get("status")) && from > 0 && now < from + num(p, "validityseconds") * 1000L;
            // a paid ticket that waits for its start stays listed, for starting, within its start window from the purchase
            boolean startable = needsStart && from == 0 && "accept".equals(tx.get("status")) && now < num(tx, "time") + START_WINDOW;
            String ticketId = tx.get("id") + "_" + i++;
            String signature = Json.sign(Map.of("ticket", ticketId, "slot", String.valueOf(now / 60000)), str(tx, "id")).substring(0, 32);
            p.put("rebuy_id", p.get("id"));
            p.put("count", ticket.getOrDefault("count", 1));
            p.put("time_sync_limit", 0);
            p.put("validfrom", from > 0 ? format(from) : startable ? format(num(tx, "time")) : "");
            p.put("valid", valid || startable);
            if (startable) p.put("validityseconds", START_WINDOW / 1000);
            p.put("signature", valid ? signature : "");
            p.put("signature_valid", 60);
            p.put("signature_refresh", 60);
            p.put("picture_refresh", 60);
            p.put("stamps", ticket.getOrDefault("stamps", new ArrayList<>()));
            Map<String, Object> barcode = new LinkedHashMap<>();
            barcode.put("type", codeType);
            // an HTML ticket is a file the app fetches with consumergetfile
            barcode.put("payload", !valid ? "" : codeType.equals("x-consumergetfile") ? ticketId : signature);
            barcode.put("nfc", "hce_kitkat_nfc-a_iso-dep");
            p.put("barcode", barcode);
            if (display) {
                List<Object> rows = new ArrayList<>();
                rows.add(row("text", p.get("name"), null));
                rows.add(row("line", "", null));
                if (valid) {
                    rows.add(row("text", "Valid until " + format(from + num(p, "validityseconds") * 1000L) + " UTC", null));
                    if (codeType.equals("x-consumergetfile")) {
                        rows.add(row("text", "Show the ticket", link("barcode", "")));
                    } else {
                        Map<String, Object> code = row("barcode", signature, null);
                        code.put("content-type", codeType);
                        rows.add(code);
                    }
                    if (stamp != null && !stamp.isEmpty()) rows.add(row("text", stamp.contains("finger") ? "Draw the pattern to validate" : "Scan the code to validate", link("selfstamp", stamp)));
                    for (Object l : list(ticket, "links")) rows.add(ticketLink(String.valueOf(l), tx, ticket));
                } else if (startable) {
                    rows.add(row("text", "Start the ticket", link("start-confirm", "")));
                }
                Map<String, Object> feedback = row("text", "Receipt and feedback", link("feedback", ""));
                // the card shows the feedback link as its icon, an image of the app
                feedback.put("icon-right", Map.of("content-type", "localfile", "value", "feedback"));
                rows.add(feedback);
                p.put("display", rows);
                p.put("display-invalid", List.of(row("text", p.get("name") + ": not valid", null), row("history", "", null)));
            }
            products.add(p);
        }
        t.put("amount", tx.containsKey("amount") ? tx.get("amount") : total);
        t.put("product", products);
        return t;
    }

    private static Map<String, Object> row(String type, Object value, Map<String, Object> link) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("type", type);
        r.put("value", value);
        if (link != null) r.put("link", link);
        return r;
    }

    /** A link row of a ticket: share its code, its receipt, a help page, the terms, the shop's place on a map. */
    private Map<String, Object> ticketLink(String type, Map<String, Object> tx, Map<String, Object> ticket) {
        Map<String, Object> shop = (Map<String, Object>) data.get("shop");
        String mainShop = "";
        for (Map.Entry<String, Map<String, Object>> e : shops.entrySet()) if (mainShop.isEmpty() && "main".equals(e.getValue().get("role"))) mainShop = e.getKey();
        Map<String, Object> l = link(type.equals("receipt") ? "webview" : type, "");
        switch (type) {
            case "sharecode":
                l.put("code", ticket.get("sharecode"));
                l.put("value", "https://share.farecore.example/code/" + ticket.get("sharecode"));
                return row("text", "Share the ticket", l);
            case "receipt":
                l.put("content-type", "x-consumergetfile");
                l.put("value", "receipt:" + tx.get("id"));
                return row("text", "Receipt", l);
            case "webview":
                l.put("value", getBaseUrl() + "/web/" + mainShop + "/help");
                return row("text", "Help", l);
            case "url":
                l.put("value", getBaseUrl() + "/web/" + mainShop + "/license");
                return row("text", "Terms of use", l);
            default:
                l.put("latitude", shop.get("latitude"));
                l.put("longitude", shop.get("longitude"));
                return row("text", "Where to validate", l);
        }
    }

    private static Map<String, Object> link(String type, String method) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("type", type);
        l.put("method", method);
        return l;
    }

    /** The ticket named by a transaction id, ticket id (txid_n) or product id, as {tx, ticket}. */
    private Object[] findTicket(Map<String, Object> c, String id) {
        for (int i = transactions.size() - 1; i >= 0; i--) {
            Map<String, Object> tx = transactions.get(i);
            if (!tx.get("consumer").equals(c.get("login_identity"))) continue;
            List<Object> tickets = list(tx, "tickets");
            for (int n = 0; n < tickets.size(); n++) {
                Map<String, Object> t = (Map<String, Object>) tickets.get(n);
                if (id.equals(tx.get("id")) || id.equals(tx.get("id") + "_" + n) || id.equals(t.get("product"))) return new Object[]{tx, t};
            }
        }
        return null;
    }

    private Map<String, Object> stamp(Map<String, Object> c, Map<String, Object> req) {
        Object[] found = findTicket(c, str(req, "id"));
        if (found == null) return reply("reject", "E1203 id: ticket not found");
        Map<String, Object> tx = (Map<String, Object>) found[0];
        Map<String, Object> ticket = (Map<String, Object>) found[1];
        Map<String, Object> p = product(str(ticket, "product"));
        long now = System.currentTimeMillis();
        if (!"accept".equals(tx.get("status"))) return reply("reject", "R1119 id: ticket is not paid");
        if ("start".equals(str(req, "action"))) {
            if (ticket.get("validfrom") == null) ticket.put("validfrom", now);
        } else {
            long from = ticket.get("validfrom") != null ? num(ticket, "validfrom") : 0;
            if (from == 0 || now >= from + num(p, "validityseconds") * 1000L) return reply("reject", "R1119 id: ticket is not valid");
            String stamper = str(req, "stamper");
            if (stamper.startsWith("self_") && stamper.length() < 6) return reply("reject", "R0210 stamper: no stamp code");
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("action", str(req, "action"));
            s.put("stamper", stamper);
            s.put("timestamp", format(now));
            ((List<Object>) ticket.computeIfAbsent("stamps", k -> new ArrayList<>())).add(s);
        }
        Map<String, Object> r = reply("accept", null);
        r.put("id", tx.get("id"));
        r.put("transaction", txJson(tx, true));
        return r;
    }

    Map<String, Object> product(String id) {
        for (Object o : list(data, "products")) if (id.equals(((Map<String, Object>) o).get("id"))) return (Map<String, Object>) o;
        return null;
    }

    private Map<String, Object> shopProducts(Map<String, Object> c, Map<String, Object> req) {
        List<Object> wanted = new ArrayList<>();
        for (String key : new String[]{"id", "product"}) {
            if (req.get(key) instanceof List) for (Object o : list(req, key)) wanted.add(o instanceof Map ? ((Map<String, Object>) o).get("id") : o);
        }
        List<Object> out = new ArrayList<>();
        for (Object o : list(data, "products")) {
            Map<String, Object> p = new LinkedHashMap<>((Map<String, Object>) o);
            if (!wanted.isEmpty() && !wanted.contains(p.get("id"))) continue;
            String reason = notBuyable(c, p);
            p.put("buyable", reason == null);
            if (reason != null) p.put("buyable_reason", reason);
            if (!p.containsKey("amount_account")) {
                Map<String, Object> prices = new LinkedHashMap<>();
                for (String type : str((Map<String, Object>) data.get("merchant"), "account_type").split(" ")) prices.put(type, p.get("amount"));
                p.put("amount_account", prices);
            }
            p.remove("start");
            p.remove("stamp");
            if (req.get("location") instanceof List) availableTimes(p, list(req, "location"));
            out.add(p);
        }
        Map<String, Object> r = reply("accept", null);
        r.put("category", list(data, "categories"));
        r.put("product", out);
        return r;
    }

    /** A ride query (trip_from / trip_to points, pickup time): pickup times from the requested time, none outside the area. */
    private void availableTimes(Map<String, Object> p, List<Object> trip) {
        List<Object> times = new ArrayList<>();
        String reason = "";
        long now = System.currentTimeMillis();
        long wanted = now;
        for (Object o : trip) {
            Map<String, Object> point = (Map<String, Object>) o;
            if (!(p.get("location") instanceof Map) || !inside((Map<String, Object>) p.get("location"),
                    Double.parseDouble(str(point, "latitude")), Double.parseDouble(str(point, "longitude")))) {
                reason = "The address " + str(point, "normalized") + " is outside the service area";
            }
            if ("trip_from".equals(str(point, "type")) && !str(point, "timestamp").isEmpty()) wanted = Math.max(now, parse(str(point, "timestamp")));
        }
        if (reason.isEmpty() && wanted > now + num(p, "booking_days") * 86400000L) reason = "No rides can be booked that far ahead";
        if (reason.isEmpty()) {
            long first = (wanted / 300000L + 1) * 300000L;
            for (int i = 0; i < 3; i++) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("timestamp", format(first + i * 600000L));
                times.add(t);
            }
        }
        p.put("available_times", times);
        p.put("available_times_reason", reason);
    }

    /** Whether the point lies in the GeoJSON Polygon / MultiPolygon (outer rings of [lon, lat] points). */
    private static boolean inside(Map<String, Object> area, double lat, double lon) {
        List<Object> polygons = "Polygon".equals(area.get("type")) ? List.of(area.get("coordinates")) : list(area, "coordinates");
        for (Object poly : polygons) {
            List<Object> ring = (List<Object>) ((List<Object>) poly).get(0);
            boolean in = false;
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                List<Object> a = (List<Object>) ring.get(i), b = (List<Object>) ring.get(j);
                double ax = ((Number) a.get(0)).doubleValue(), ay = ((Number) a.get(1)).doubleValue();
                double bx = ((Number) b.get(0)).doubleValue(), by = ((Number) b.get(1)).doubleValue();
                if ((ay > lat) != (by > lat) && lon < (bx - ax) * (lat - ay) / (by - ay) + ax) in = !in;
            }
            if (in) return true;
        }
        return false;
    }

    private String notBuyable(Map<String, Object> c, Map<String, Object> p) {
        for (Object f : list(p, "flags")) {
            String flag = String.valueOf(f);
            if (flag.startsWith("require_travelcard_")) {
                boolean has = false;
                for (Object id : list(c, "consumer_list_externalid")) has |= String.valueOf(id).startsWith(flag.substring(19) + "_");
                if (!has) return flag;
            }
        }
        return null;
    }

    private Map<String, Object> payment(Map<String, Object> c, Map<String, Object> req) {
        if (!req.containsKey("account_type") && req.containsKey("id")) return query(c, req);
        Map<String, Object> account = null;
        for (Object o : list(c, "consumer_account")) {
            Map<String, Object> a = (Map<String, Object>) o;
            if (a.get("type").equals(str(req, "account_type")) && (!req.containsKey("account_number") || a.get("number").equals(str(req, "account_number")))) account = a;
        }
        if (account == null) return reply("reject", "E1102 account_type: no such payment account");
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", "PAY" + counter++);
        p.put("consumer", c.get("login_identity"));
        p.put("paid", false);
        BigDecimal total = BigDecimal.ZERO;
        List<Object> items = list(req, "product");
        if (Boolean.TRUE.equals(req.get("account_sign")) || items.isEmpty()) {
            p.put("kind", Boolean.TRUE.equals(req.get("account_sign")) ? "sign" : "verify");
            p.put("account", account);
        } else {
            if (Boolean.TRUE.equals(account.get("unfinished")) || !Boolean.TRUE.equals(account.get("sign"))) {
                return reply("reject", "R1122 account_type: payment account is not ready");
            }
            Map<String, Object> tx = newTransaction(c, str(account, "type"), str(req, "reference"), "pending");
            tx.put("account_number", account.get("number"));
            for (Object o : items) {
                Map<String, Object> item = (Map<String, Object>) o;
                Map<String, Object> prod = product(str(item, "id"));
                if (prod == null || notBuyable(c, prod) != null) {
                    transactions.remove(tx);
                    return reply("reject", "E1112 product: product " + str(item, "id") + " can't be bought");
                }
                int count = item.containsKey("count") ? Integer.parseInt(str(item, "count")) : 1;
                Map<String, Object> ticket = new LinkedHashMap<>();
                ticket.put("product", prod.get("id"));
                ticket.put("count", count);
                list(tx, "tickets").add(ticket);
                total = total.add(new BigDecimal(String.valueOf(prod.get("amount"))).multiply(BigDecimal.valueOf(count)));
            }
            if ("IQ_BONUS".equals(account.get("type")) && new BigDecimal(str(account, "left")).compareTo(total) < 0) {
                transactions.remove(tx);
                return reply("reject", "R1120 account_type: not enough money on the account");
            }
            p.put("kind", "order");
            p.put("transaction", tx);
        }
        p.put("amount", total);
        if ("IQ_BONUS".equals(account.get("type")) && p.get("transaction") != null) { // the backend's own account pays at once
            account.put("left", new BigDecimal(str(account, "left")).subtract(total));
            p.put("paid", true);
            settle((Map<String, Object>) p.get("transaction"));
            payments.put(str(p, "id"), p);
            return query(c, Map.of("id", p.get("id")));
        }
        // app methods get a link into the payment app, which returns to the app's payment_return_url
        String scheme = str((Map<String, Object>) ((Map<String, Object>) data.get("merchant")).getOrDefault("app_scheme", Map.of()), str(account, "type"));
        p.put("url", scheme.isEmpty() ? getBaseUrl() + "/pay/" + p.get("id") : scheme + "://pay?id=" + p.get("id") + "&return=" + str(req, "payment_return_url"));
        payments.put(str(p, "id"), p);
        System.out.println("[backend] payment " + p.get("id") + " (" + p.get("kind") + ", " + total + ") waits for the payment service");
        Map<String, Object> r = reply("pending", null);
        r.put("id", p.get("id"));
        r.put("url", p.get("url"));
        r.put("account_amount", total);
        r.put("account_currency", ((Map<String, Object>) data.get("merchant")).get("currency"));
        return r;
    }

    /** A paid order: accepted, its tickets valid from now unless the product is started by hand. */
    void settle(Map<String, Object> tx) {
        tx.put("status", "accept");
        for (Object t : list(tx, "tickets")) {
            Map<String, Object> ticket = (Map<String, Object>) t;
            if (!Boolean.TRUE.equals(product(str(ticket, "product")).get("start"))) ticket.put("validfrom", System.currentTimeMillis());
        }
    }

    /** query: a payment's state by its id, or the consumer's data. */
    private Map<String, Object> query(Map<String, Object> c, Map<String, Object> req) {
        Map<String, Object> p = payments.get(str(req, "id"));
        if (p == null) return consumerReply(c);
        if (!c.get("login_identity").equals(p.get("consumer"))) return reply("reject", "E1203 id: payment not found");
        Map<String, Object> r = reply(Boolean.TRUE.equals(p.get("paid")) ? "accept" : "pending", null);
        r.put("id", p.get("id"));
        r.put("account_amount", p.get("amount"));
        r.put("account_currency", ((Map<String, Object>) data.get("merchant")).get("currency"));
        if (!Boolean.TRUE.equals(p.get("paid"))) r.put("url", p.get("url"));
        if (p.get("transaction") != null) r.put("transaction", txJson((Map<String, Object>) p.get("transaction"), true));
        return r;
    }

    private Map<String, Object> dispute(Map<String, Object> c, Map<String, Object> req) {
        if (str(req, "text").trim().isEmpty()) return reply("reject", "R0210 text: feedback text is missing");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("login_identity", c.get("login_identity"));
        f.put("id", str(req, "id"));
        f.put("category", str(req, "category"));
        f.put("text", str(req, "text"));
        f.put("timestamp", format(System.currentTimeMillis()));
        feedback.add(f);
        Map<String, Object> r = reply("accept", null);
        r.put("id", "D" + counter++);
        return r;
    }

    private Map<String, Object> externalIds(Map<String, Object> req) {
        List<Object> out = new ArrayList<>();
        List<Object> flags = list((Map<String, Object>) data.get("shop"), "flags");
        for (Object o : list(req, "id")) {
            String[] parts = String.valueOf(o).split("_", 3);
            if (parts.length < 2 || !flags.contains("consumer_externalid_" + parts[0]) || !parts[1].matches("[0-9A-Fa-f]{6,20}")) {
                return reply("error", "R0210 id: invalid travel card " + o); // the app takes an invalid card as an error (JobFilter.reject)
            }
            Map<String, Object> known = ((Map<String, Map<String, Object>>) data.get("travelcards")).get(parts[0] + "_" + parts[1].toUpperCase(Locale.ROOT));
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("id", o);
            e.put("type", parts[0]);
            e.put("number", parts[1]);
            e.put("description", known != null ? known.get("description") : parts.length > 2 && !parts[2].isEmpty() ? parts[2] : "Travel card");
            e.put("product", new ArrayList<>());
            out.add(e);
        }
        Map<String, Object> r = reply("accept", null);
        r.put("externalid", out);
        return r;
    }

    private Map<String, Object> getFile(Map<String, Object> c, Map<String, Object> req) {
        String id = "";
        for (String key : new String[]{"id", "file", "filename", "name"}) {
            Object v = req.get(key);
            if (v instanceof List && !((List<Object>) v).isEmpty()) v = ((List<Object>) v).get(0);
            if (v != null && !String.valueOf(v).isEmpty()) {
                id = String.valueOf(v);
                break;
            }
        }
        String html = null;
        if (id.endsWith(".license.html")) {
            String type = id.substring(0, id.length() - ".license.html".length());
            if (str((Map<String, Object>) data.get("merchant"), "account_type").contains(type)) html = str(data, "license_html").replace("{type}", type);
        } else if (!id.startsWith("receipt:")) {
            Object[] found = findTicket(c, id);
            if (found != null) { // the ticket's own page: its product, validity and current code
                Map<String, Object> tx = (Map<String, Object>) found[0];
                Map<String, Object> p = (Map<String, Object>) ((List<Object>) txJson(tx, false).get("product")).get(list(tx, "tickets").indexOf(found[1]));
                String valid = str(p, "signature").isEmpty() ? "<p>Not valid</p>" : "<p>Valid " + p.get("validfrom") + " - "
                        + format(num((Map<String, Object>) found[1], "validfrom") + num(p, "validityseconds") * 1000L) + " UTC</p><p>Code " + p.get("signature") + "</p>";
                html = "<html><body><h1>" + p.get("name") + "</h1><p>" + p.get("description") + ", " + p.get("count") + " x</p><p>Ticket " + tx.get("id") + "</p>" + valid + "</body></html>";
            }
        } else {
            Object[] found = findTicket(c, id.substring(8));
            if (found != null) {
                Map<String, Object> tx = txJson((Map<String, Object>) found[0], false);
                StringBuilder b = new StringBuilder("<html><body><h1>Receipt " + tx.get("id") + "</h1><p>" + tx.get("timestamp") + " UTC</p><ul>");
                for (Object p : (List<Object>) tx.get("product")) {
                    Map<String, Object> pm = (Map<String, Object>) p;
                    b.append("<li>").append(pm.get("name")).append(" x ").append(pm.get("count")).append(": ").append(pm.get("amount")).append(' ').append(tx.get("currency")).append("</li>");
                }
                html = b.append("</ul><p>Total ").append(tx.get("amount")).append(' ').append(tx.get("currency")).append("</p></body></html>").toString();
            }
        }
        if (html == null) return reply("reject", "E3603 id: file not found");
        Map<String, Object> r = reply("accept", null);
        r.put("mime", List.of("text/html"));
        r.put("data", List.of(Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8))));
        r.put("refresh", List.of(format(System.currentTimeMillis() + 3600000L)));
        return r;
    }

    // ---- web pages (app_url template, payment and map pages) ----

    private synchronized String page(String[] seg) {
        if (seg.length >= 3 && seg[1].equals("pay")) {
            Map<String, Object> p = payments.get(seg[2]);
            if (p == null) return null;
            p.put("fetched", num(p, "fetched") + 1); // the page or the operator callback GET
            return "<h1>Payment " + p.get("id") + "</h1><p>" + p.get("amount") + " " + ((Map<String, Object>) data.get("merchant")).get("currency") + "</p><p>"
                    + (Boolean.TRUE.equals(p.get("paid")) ? "Paid." : "Waiting for the payment service to confirm the payment.") + "</p>";
        }
        if (seg.length >= 2 && seg[1].equals("map")) return "<h1>Route map</h1>";
        if (seg.length < 4 || !seg[1].equals("web")) return null;
        String shop = seg[2];
        String command = seg[3];
        String user = "";
        for (int i = 4; i + 2 < seg.length; i++) {
            Map<String, Object> c = consumers.get(seg[i + 1]);
            if (seg[i].equals("login") && c != null && seg[i + 2].equals(c.get("otp"))) user = seg[i + 1];
        }
        if (!command.equals("product")) {
            Object text = ((Map<String, Object>) data.get("pages")).get(command);
            if (text instanceof Map) { // help/<topic>/<language>: the topic's page, the general one for other topics
                Map<String, Object> topics = (Map<String, Object>) text;
                text = topics.getOrDefault(seg.length > 4 ? seg[4] : "", topics.get("topic"));
            }
            return text != null ? text.toString() : null;
        }
        StringBuilder b = new StringBuilder("<h1>Tickets</h1>");
        b.append(user.isEmpty() ? "<p>Not logged in.</p>" : "<p>Logged in as " + user + "</p>");
        for (Object o : list(data, "products")) {
            Map<String, Object> p = (Map<String, Object>) o;
            b.append("<p><a href=\"/shop/").append(shop).append("/n-product/buy/").append(p.get("id")).append("+1/go\">")
                    .append(p.get("name")).append(" ").append(p.get("amount")).append(" ").append(p.get("currency")).append("</a></p>");
        }
        b.append("<p><a href=\"/shop/n-travelcard\">Travel cards</a></p><p><a href=\"/shop/n-sharecode\">Ticket code</a></p><p><a href=\"/shop/n-logout\">Log out</a></p>");
        return b.toString();
    }

    // ---- helpers ----

    private void send(String to, String text) {
        messages.put(to, text);
        System.out.println("[backend] message to " + to + ": " + text);
    }

    private static Map<String, Object> reply(String status, String description) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        if (description != null) r.put("description", description);
        return r;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v instanceof Number ? new BigDecimal(v.toString()).stripTrailingZeros().toPlainString() : v.toString();
    }

    private static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? 0 : new BigDecimal(v.toString()).longValue();
    }

    static List<Object> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    private static String token(int length) {
        StringBuilder b = new StringBuilder();
        while (b.length() < length) b.append("0123456789ABCDEF".charAt(RANDOM.nextInt(16)));
        return b.toString();
    }

    private static long parse(String time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("bad time " + time);
        }
    }

    private static String format(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }
}
