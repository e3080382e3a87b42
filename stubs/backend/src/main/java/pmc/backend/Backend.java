/*
 * Stand-in for the app's REST backend (BACKEND.md): the HTTP server. Serves the API under /app/apiv1/, media under
 * /app/media/<id>/<name>, the disclaimer page (/app/disclaimer.html, also /app/disclaimer), and the control
 * endpoints /_stub/... (127.0.0.1 only) that act as the dealer and let tests read results.
 * Start: java -jar pmc-backend.jar --port 8765 --data <dir> [--seed seed.json] [--prosody-config <cfg>]
 * [--truststore <p12>] [--xmpp-host 127.0.0.1]
 */
package pmc.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static pmc.backend.Store.res;
import static pmc.backend.Store.s;

public final class Backend {
    /** One uploaded file of a multipart request. */
    record Part(String filename, String contentType, byte[] data) { }

    /** One request: JSON body, query or multipart fields in {@code body}, files in {@code files}. */
    static final class Req {
        final HttpExchange ex;
        final byte[] raw;
        final String base;
        String path;
        JsonObject body = new JsonObject();
        final Map<String, Part> files = new HashMap<>();

        Req(HttpExchange ex, byte[] raw) {
            this.ex = ex;
            this.raw = raw;
            String pub = System.getenv("PMC_STUB_PUBLIC_URL");
            String host = ex.getRequestHeaders().getFirst("Host");
            base = pub != null && !pub.isEmpty() ? pub.replaceAll("/+$", "")
                    : "http://" + (host == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host);
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }
    }

    final Store st;
    final Api api;
    final Dealer dealer;

    Backend(Store st, Dealer dealer) {
        this.st = st;
        this.api = new Api(st);
        this.dealer = dealer;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Map<String, String> opt = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        int port = Integer.parseInt(opt.getOrDefault("port", "8765"));
        Path data = Paths.get(opt.getOrDefault("data", ".stubs/backend"));
        Store st = new Store(data, Paths.get(opt.getOrDefault("seed", "stubs/backend/seed.json")), opt.get("prosody-config"));
        Dealer dealer = new Dealer(st, opt.getOrDefault("xmpp-host", "127.0.0.1"), opt.get("truststore"));
        Backend b = new Backend(st, dealer);
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        srv.createContext("/", ex -> {
            try {
                b.serve(ex);
            } catch (Throwable t) {
                Store.log("ERROR " + ex.getRequestURI() + ": " + t);
                t.printStackTrace(System.out);
                send(ex, 500, res("0", "Server error").toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } finally {
                ex.close();
            }
        });
        srv.setExecutor(Executors.newFixedThreadPool(8));
        srv.start();
        Store.log("backend stand-in listening on http://127.0.0.1:" + port + "/ (data " + data.toAbsolutePath() + ")");
        dealer.start();
    }

    void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath(), lower = path.toLowerCase(Locale.ROOT);
        byte[] raw = ex.getRequestBody().readAllBytes();
        Req r = new Req(ex, raw);
        if (lower.startsWith("/app/apiv1/")) {
            r.path = lower.substring("/app/apiv1/".length()).replaceAll("/+$", "");
            parse(r);
            JsonObject answer;
            synchronized (st) {
                answer = api.handle(r);
                if (answer != null && !"GET".equals(ex.getRequestMethod())) st.save();
            }
            Store.log(ex.getRequestMethod() + " " + path + " [app_version=" + r.header("app_version") + ", device_name=" + r.header("device_name")
                    + ", device_type=" + r.header("device_type") + ", device_version=" + r.header("device_version") + "] nonce="
                    + (r.body == null ? "" : s(r.body, "nonce")) + " -> "
                    + (answer == null ? "404" : s(answer, "status") + " " + s(answer, "message")));
            json(ex, answer == null ? 404 : 200, answer == null ? res("0", "Unknown endpoint") : answer);
        } else if (lower.startsWith("/app/media/")) {
            media(ex, path.substring("/app/media/".length()));
        } else if (lower.equals("/app/disclaimer.html") || lower.equals("/app/disclaimer")) {
            send(ex, 200, DISCLAIMER.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        } else if (path.startsWith("/_stub/")) {
            if (!ex.getRemoteAddress().getAddress().isLoopbackAddress()) { json(ex, 403, res("0", "Local only")); return; }
            parse(r);
            JsonElement answer;
            String text;
            synchronized (st) {
                answer = control(r, path.substring("/_stub/".length()), ex.getRequestMethod());
                if (!"GET".equals(ex.getRequestMethod())) st.save();
                text = answer == null ? null : answer.toString();
            }
            if (answer == null) json(ex, 404, res("0", "Not found"));
            else if (answer.isJsonObject() && answer.getAsJsonObject().has("error")) json(ex, 400, res("0", s(answer.getAsJsonObject(), "error")));
            else send(ex, 200, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } else {
            json(ex, 404, res("0", "Unknown endpoint"));
        }
    }

    /** Fills r.body from the query, a JSON body or multipart fields; a body that is none of these leaves r.body null. */
    static void parse(Req r) {
        String q = r.ex.getRequestURI().getRawQuery();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) r.body.addProperty(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
        String ct = r.header("Content-Type");
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) multipart(r, ct);
        else if (r.raw.length > 0) {
            try {
                JsonElement e = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
                r.body = e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (Exception e) {
                r.body = null;
            }
        }
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\""), FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\""),
            TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    static void multipart(Req r, String ct) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!bm.find()) { r.body = null; return; }
        byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1), raw = r.raw;
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 >= raw.length || (raw[start] == '-' && raw[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(raw, delim, start), headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String heads = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher n = NAME.matcher(heads), f = FILENAME.matcher(heads), t = TYPE.matcher(heads);
            if (n.find()) {
                if (f.find()) r.files.put(n.group(1), new Part(f.group(1), t.find() ? t.group(1) : "", data));
                else r.body.addProperty(n.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- media and pages

    static final Map<String, String> TYPES = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
            "webp", "image/webp", "mp4", "video/mp4", "m4a", "audio/mp4", "3gp", "video/3gpp", "aac", "audio/aac", "mp3", "audio/mpeg");

    void media(HttpExchange ex, String rest) throws Exception {
        String[] p = rest.split("/");
        Path f = p.length == 2 && p[0].matches("[0-9]+") && p[1].matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")
                ? st.dir.resolve("media").resolve(p[0]).resolve(p[1]) : null;
        if (f == null || !Files.isRegularFile(f)) { json(ex, 404, res("0", "No such file")); return; }
        String ext = p[1].substring(p[1].lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        send(ex, 200, Files.readAllBytes(f), TYPES.getOrDefault(ext, "application/octet-stream"));
    }

    static final String DISCLAIMER = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Disclaimer</title></head><body>"
            + "<h1>Disclaimer</h1><p>Price My Car passes the details and photos of your vehicle to the dealer who invited you. "
            + "Any price the dealer gives is an offer based on those details and may change after the vehicle is inspected.</p>"
            + "</body></html>";

    // ---- control endpoints (BACKEND.md 1.8)

    JsonElement control(Req r, String what, String method) throws Exception {
        JsonObject b = r.body == null ? new JsonObject() : r.body;
        if (r.body == null) return err("Bad request");
        switch (method + " " + what) {
            case "GET state": return st.db;
            case "GET sms": {
                JsonObject sms = st.obj("sms");
                String to = Store.phone(s(b, "to"));
                return sms.has(to) ? sms.get(to) : null;
            }
            case "POST invitations": {
                JsonObject known = s(b, "invitation_code").isEmpty() ? null : st.invitation(s(b, "invitation_code"));
                if (known != null) {   // the dealer withdraws (active "0") or renews an invitation it made
                    known.addProperty("active", "0".equals(s(b, "active")) ? "0" : "1");
                    return known;
                }
                if (st.dealer(s(b, "dealer_id")) == null) return err("Unknown dealer_id");
                if (Store.phone(s(b, "contact_number")).isEmpty()) return err("contact_number is required");
                String code;
                do {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < 6; i++) sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(Store.RND.nextInt(32)));
                    code = sb.toString();
                } while (st.invitation(code) != null);
                JsonObject v = new JsonObject();
                v.addProperty("invitation_code", code);
                v.addProperty("dealer_id", s(b, "dealer_id"));
                v.addProperty("contact_number", Store.phone(s(b, "contact_number")));
                for (String k : new String[]{"country_code", "customer_name", "email"}) v.addProperty(k, s(b, k));
                v.addProperty("active", s(b, "active").isEmpty() ? "1" : s(b, "active"));
                v.addProperty("created_on", Store.now());
                st.arr("invitations").add(v);
                Store.log("dealer " + s(b, "dealer_id") + " invited " + s(v, "contact_number") + ": " + code);
                JsonObject o = new JsonObject();
                o.addProperty("invitation_code", code);
                return o;
            }
            case "POST config": {
                for (String k : b.keySet()) st.config().add(k, b.get(k));
                return st.config();
            }
            case "POST dealer/message": case "POST dealer/final_price": case "POST dealer/deal_status": {
                JsonObject a = st.appraisal(s(b, "appraisal_id"));
                if (a == null) return err("Unknown appraisal_id");
                if (what.endsWith("deal_status")) {
                    String status = s(b, "deal_status");
                    for (String known : new String[]{"Processing", "Complete", "Incomplete"}) if (known.equalsIgnoreCase(status)) status = known;
                    a.addProperty("deal_status", status);
                    return a;
                }
                if (what.endsWith("final_price")) {
                    if (s(b, "price").isEmpty()) return err("price is required");
                    return dealer.finalPrice(a, s(b, "price"));
                }
                Part f = r.files.get("file");
                if (f != null) {
                    String type = s(b, "media_type");
                    if (!type.equals("image") && !type.equals("audio")) return err("media_type must be image or audio");
                    JsonObject m = st.addMedia("chat_" + type, "", f.filename(), f.data(), type, "", "", s(a, "appraisal_id"));
                    return dealer.send(a, "", type, m, Store.url(r.base, s(m, "file")), Store.url(r.base, s(m, "thumb")));
                }
                if (s(b, "text").isEmpty()) return err("text or file is required");
                return dealer.send(a, s(b, "text"), "", null, "", "");
            }
            default: return null;
        }
    }

    static JsonObject err(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    static void json(HttpExchange ex, int code, JsonElement body) throws Exception {
        send(ex, code, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static void send(HttpExchange ex, int code, byte[] body, String type) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        } catch (Exception e) {
            Store.log("sending the answer failed: " + e);
        }
    }
}
