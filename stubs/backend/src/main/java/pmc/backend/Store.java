/*
 * Stand-in for the app's REST backend (BACKEND.md 1.8): its state, kept as one JSON document in the data
 * directory (state.json, files under media/), seeded from seed.json when the directory holds no state yet.
 */
package pmc.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

final class Store {
    static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();
    static final List<String> IMAGE_KINDS = List.of("image", "video_thumb", "chat_image", "bug_image", "logo");

    final Path dir;
    final String prosodyConfig;
    JsonObject db;

    Store(Path dir, Path seed, String prosodyConfig) throws Exception {
        this.dir = dir;
        this.prosodyConfig = prosodyConfig;
        Files.createDirectories(dir.resolve("media"));
        Path state = dir.resolve("state.json");
        if (Files.exists(state)) db = JsonParser.parseString(Files.readString(state)).getAsJsonObject();
        else seed(seed);
    }

    /** A fresh world: the seed's tables plus empty ones; dealer logos become media rows. */
    private void seed(Path seedFile) throws Exception {
        JsonObject s = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        db = new JsonObject();
        for (String k : new String[]{"config", "catalogue", "vehicles", "inventory", "demo_appraisals"})
            db.add(k, s.has(k) ? s.get(k) : new JsonArray());
        for (String k : new String[]{"customers", "devices", "dealers", "invitations", "media", "appraisals", "chats",
                "bug_reports", "lookups"}) db.add(k, new JsonArray());
        for (String k : new String[]{"tokens", "codes", "sms"}) db.add(k, new JsonObject());
        JsonObject next = new JsonObject();
        int appraisal = 1;
        for (JsonElement e : arr("demo_appraisals")) appraisal = Math.max(appraisal, num(s(e.getAsJsonObject(), "appraisal_id")) + 1);
        next.addProperty("appraisal", appraisal);
        db.add("next", next);
        for (JsonElement e : s.getAsJsonArray("dealers")) {
            JsonObject d = e.getAsJsonObject();
            String logo = s(d, "logo");
            if (!logo.isEmpty()) {
                Path f = seedFile.toAbsolutePath().getParent().resolve(logo);
                d.addProperty("logo_media", s(addMedia("logo", "", f.getFileName().toString(), Files.readAllBytes(f), "", "", "", ""), "media_id"));
            }
            arr("dealers").add(d);
        }
        for (JsonElement e : s.getAsJsonArray("invitations")) {
            JsonObject i = e.getAsJsonObject();
            i.addProperty("contact_number", phone(s(i, "contact_number")));
            i.addProperty("created_on", now());
            arr("invitations").add(i);
        }
        save();
        log("seeded a fresh state from " + seedFile);
    }

    void save() {
        try {
            Path tmp = dir.resolve("state.json.tmp");
            Files.writeString(tmp, GSON.toJson(db));
            Files.move(tmp, dir.resolve("state.json"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (Exception e) {
            log("saving the state failed: " + e);
        }
    }

    void append(String file, JsonObject row) {
        try {
            Files.writeString(dir.resolve(file), new Gson().toJson(row) + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception e) {
            log("writing " + file + " failed: " + e);
        }
    }

    // ---- tables

    JsonArray arr(String table) { return db.getAsJsonArray(table); }

    JsonObject obj(String table) { return db.getAsJsonObject(table); }

    JsonObject config() { return obj("config"); }

    String next(String counter) {
        JsonObject n = obj("next");
        int v = n.has(counter) ? n.get(counter).getAsInt() : 1;
        n.addProperty(counter, v + 1);
        return String.valueOf(v);
    }

    JsonObject find(String table, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : arr(table)) if (value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    JsonObject customer(String id) { return find("customers", "customer_id", id); }

    JsonObject dealer(String id) { return find("dealers", "dealer_id", id); }

    JsonObject media(String id) { return find("media", "media_id", id); }

    JsonObject appraisal(String id) { return find("appraisals", "appraisal_id", id); }

    JsonObject invitation(String code) {
        for (JsonElement e : arr("invitations"))
            if (s(e.getAsJsonObject(), "invitation_code").equalsIgnoreCase(code)) return e.getAsJsonObject();
        return null;
    }

    /** The newest invitation for a number (active ones only when asked). */
    JsonObject newestInvitation(String number, boolean activeOnly) {
        JsonArray a = arr("invitations");
        for (int i = a.size() - 1; i >= 0; i--) {
            JsonObject v = a.get(i).getAsJsonObject();
            if (s(v, "contact_number").equals(number) && (!activeOnly || "1".equals(s(v, "active")))) return v;
        }
        return null;
    }

    String dealership(String dealerId) { return s(dealer(dealerId), "dealership"); }

    // ---- media: files under media/<id>/<name>, images with thumb_<name>.jpg (<= 500 px)

    JsonObject addMedia(String kind, String customerId, String fileName, byte[] data, String type, String status,
                        String angle, String appraisalId) throws Exception {
        String id = next("media");
        String name = fileName == null ? "" : fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty() || name.startsWith(".")) name = "file" + name;
        Path d = dir.resolve("media").resolve(id);
        Files.createDirectories(d);
        Files.write(d.resolve(name), data);
        String thumb = name;
        if (IMAGE_KINDS.contains(kind)) {
            BufferedImage img = null;
            try { img = ImageIO.read(new ByteArrayInputStream(data)); } catch (Exception ignored) { }
            if (img != null) {
                double k = Math.min(1.0, 500.0 / Math.max(img.getWidth(), img.getHeight()));
                int w = Math.max(1, (int) Math.round(img.getWidth() * k)), h = Math.max(1, (int) Math.round(img.getHeight() * k));
                BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = t.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(img, 0, 0, w, h, Color.WHITE, null);
                g.dispose();
                thumb = "thumb_" + name + ".jpg";
                ImageIO.write(t, "jpg", d.resolve(thumb).toFile());
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("media_id", id);
        m.addProperty("customer_id", customerId);
        m.addProperty("kind", kind);
        m.addProperty("type", type);
        m.addProperty("status", status);
        m.addProperty("image_angle", angle);
        m.addProperty("file", id + "/" + name);
        m.addProperty("thumb", id + "/" + thumb);
        m.addProperty("appraisal_id", appraisalId);
        m.addProperty("created_on", now());
        arr("media").add(m);
        return m;
    }

    static String url(String base, String mediaPath) { return base + "/app/media/" + mediaPath; }

    // ---- chat accounts (BACKEND.md 3.2)

    /** Creates the account or resets its password; a failure is logged and the caller goes on. */
    void xmppAccount(String local, String password) {
        if (prosodyConfig == null || prosodyConfig.isEmpty()) { log("no prosody config given: account " + local + " not made"); return; }
        try {
            Process p = new ProcessBuilder("prosodyctl", "--config", prosodyConfig, "register", local, "xmpp.example", password)
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            int rc = p.waitFor();
            log("prosodyctl register " + local + "@xmpp.example: " + (rc == 0 ? "done" : "failed (" + rc + ") " + out));
        } catch (Exception e) {
            log("prosodyctl register " + local + " failed: " + e);
        }
    }

    // ---- small helpers

    /** A value as text: "" when missing or null, the JSON text for an object or array. */
    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject o(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    static int num(String v) {
        try { return Integer.parseInt(v.trim()); } catch (Exception e) { return 0; }
    }

    /** Digits only, one leading 0 removed (BACKEND.md 1.6). */
    static String phone(String n) {
        String d = n == null ? "" : n.replaceAll("[^0-9]", "");
        return d.startsWith("0") ? d.substring(1) : d;
    }

    static String now() { return time(new Date()); }

    static String time(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static JsonObject res(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    static void log(String msg) {
        System.out.println(now() + " " + msg);
        System.out.flush();
    }
}
