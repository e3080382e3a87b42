/*
 * Stand-in for the app's REST backend: the endpoints E1-E20 of BACKEND.md section 2 (plus Trade/Get_inventry_list),
 * with the signature, token and 401/403 rules of 1.4-1.6. Every answer is read from and written to the Store.
 */
package pmc.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static pmc.backend.Store.num;
import static pmc.backend.Store.o;
import static pmc.backend.Store.phone;
import static pmc.backend.Store.res;
import static pmc.backend.Store.s;

final class Api {
    static final String[] TRADE_KEYS = ("register_no make color model model_variant transmission fuel_type body_type age "
            + "mileage engine_size nct_expiry tax_expiry monthly_instalment monthly_payment source_finance body_work warranty "
            + "tyres service winscreen other_repairs total_reparis odometer_unit co2 tax_band annual_tax").split(" ");
    static final String[] DAMAGE_KEYS = "driver_side passenger_side rear_driver_side rear_passenger_side number_of_keys last_service_date".split(" ");
    static final String[] HEADERS = {"app_version", "device_name", "device_type", "device_version"};

    /** A refusal that ends the request with its answer (401, 403, or "0"). */
    static final class Refuse extends RuntimeException {
        final JsonObject answer;

        Refuse(String status, String message) {
            super(message, null, false, false);
            answer = res(status, message);
        }
    }

    final Store st;

    Api(Store st) { this.st = st; }

    /** Answers a call under /app/apiv1/ (path in lower case), or null for an unknown path. Caller holds the store lock. */
    JsonObject handle(Backend.Req r) throws Exception {
        if (r.body == null) return res("0", "Bad request");
        try {
            switch (r.path) {
                case "b2c/device_registration/check_current_version": return version(r);
                case "b2c/invitation/auth_validate": return authValidate(r);
                case "b2c/device_registration/device_register": return deviceRegister(r);
                case "b2c/invitation/send_otp": return sendOtp(r);
                case "b2c/invitation/login": return login(r);
                case "car_make/get_make_model": return data(res("1", ""), st.arr("catalogue"));
                case "car_make/get_make_model_last_updated_date": {
                    JsonObject o = res("1", "");
                    o.addProperty("last_updated_date", s(st.config(), "catalogue_updated"));
                    return o;
                }
                case "b2c/invitation/get_invitation_list": return invitations(r);
                case "b2c/invitation/verify_invitation": return verifyInvitation(r);
                case "b2c/invitation/vehicle_look_up": return lookUp(r);
                case "trade/upload_image": return uploadImage(r);
                case "trade/trade_video_upload": return uploadVideo(r);
                case "b2c/invitation/create_appraisal": return createAppraisal(r);
                case "b2c/invitation/appraisal_history": return history(r);
                case "b2c/invitation/search_appraisal": return search(r);
                case "manager/trade_detail": return tradeDetail(r);
                case "message/getpmcmessage": return messages(r);
                case "message/upload_media": return uploadChatMedia(r);
                case "bugreport/upload_image": return uploadBugImage(r);
                case "bugreport/save": return saveBugReport(r);
                case "trade/get_inventry_list": signed(r); return data(res("1", ""), st.arr("inventory"));
                default: return null;
            }
        } catch (Refuse x) {
            return x.answer;
        }
    }

    // ---- checks (1.4, 1.5)

    /** The live token's customer, else 401. */
    JsonObject live(String auth) {
        JsonObject t = auth.isEmpty() ? null : o(st.obj("tokens"), auth);
        JsonObject c = t == null || !"0".equals(s(t, "revoked")) ? null : st.customer(s(t, "customer_id"));
        if (c == null) throw new Refuse("401", "Login expired. Please log in again.");
        return c;
    }

    /** Blocked account, or a customer named in the body that is not this one → 403. */
    void allowed(JsonObject c, Backend.Req r) {
        if ("1".equals(s(c, "is_deleted"))) throw new Refuse("403", "Your account has been blocked");
        String id = s(c, "customer_id");
        for (String named : new String[]{s(r.body, "user_id"), s(r.body, "customer_id"), s(o(r.body, "detail"), "customer_id")})
            if (!named.isEmpty() && !named.equals(id)) throw new Refuse("403", "This is not allowed for your account");
    }

    /** Unsigned calls carrying auth (the multipart uploads). */
    JsonObject authed(Backend.Req r) {
        JsonObject c = live(s(r.body, "auth"));
        allowed(c, r);
        return c;
    }

    /** Signed calls: the customer named by auth, else user_id/customer_id, else the appraisal's owner. */
    JsonObject signed(Backend.Req r) throws Exception {
        String auth = s(r.body, "auth");
        JsonObject c;
        if (!auth.isEmpty()) c = live(auth);
        else {
            String id = s(r.body, "user_id").isEmpty() ? s(r.body, "customer_id") : s(r.body, "user_id");
            if (id.isEmpty()) id = s(st.appraisal(s(r.body, "appraisal_id")), "customer_id");
            c = st.customer(id);
        }
        String sig = r.header("appsignature").toLowerCase(Locale.ROOT);
        boolean ok = c != null && MessageDigest.isEqual(hmac(s(c, "secret_key"), r.raw).getBytes(), sig.getBytes());
        if (ok && r.path.equals("b2c/invitation/create_appraisal")) ok = r.header("nonce").equals(s(r.body, "nonce"));
        if (!ok) {
            Store.log("REFUSED (bad signature) " + r.path + " appsignature=" + sig + " body=" + new String(r.raw, StandardCharsets.UTF_8));
            throw new Refuse("401", "Invalid request signature");
        }
        allowed(c, r);
        return c;
    }

    static String hmac(String key, byte[] body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(body)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static JsonObject data(JsonObject o, JsonElement data) {
        o.add("data", data.deepCopy());
        return o;
    }

    // ---- E1-E5: version, session, device, code, login

    JsonObject version(Backend.Req r) {
        JsonObject cfg = st.config();
        boolean required = num(s(r.body, "current_version")) < num(s(cfg, "min_version_code"));
        JsonObject o = res("1", required ? s(cfg, "update_message") : "");
        o.addProperty("is_required", required ? "Y" : "N");
        o.addProperty("display_button", s(cfg, "update_link").isEmpty() ? "false" : "true");
        o.addProperty("update_link", s(cfg, "update_link"));
        return o;
    }

    JsonObject authValidate(Backend.Req r) {
        JsonObject c = authed(r);
        JsonObject o = res("1", "");
        o.addProperty("customer_id", s(c, "customer_id"));
        o.addProperty("dealer_id", s(c, "dealer_id"));
        return o;
    }

    JsonObject deviceRegister(Backend.Req r) throws Exception {
        String cid = s(r.body, "user_id").isEmpty() ? "" : s(signed(r), "customer_id");
        String token = s(r.body, "device_token");
        JsonObject d = null;
        for (JsonElement e : st.arr("devices"))
            if (s(e.getAsJsonObject(), "customer_id").equals(cid) && s(e.getAsJsonObject(), "device_token").equals(token)) d = e.getAsJsonObject();
        if (d == null) {
            d = new JsonObject();
            d.addProperty("customer_id", cid);
            d.addProperty("device_token", token);
            st.arr("devices").add(d);
        }
        for (String k : new String[]{"device_type", "environment", "login_status"}) d.addProperty(k, s(r.body, k));
        JsonObject h = new JsonObject();
        for (String k : HEADERS) h.addProperty(k, r.header(k));
        d.add("headers", h);
        d.addProperty("updated_on", Store.now());
        if ("0".equals(s(r.body, "login_status")) && !cid.isEmpty())
            for (String auth : st.obj("tokens").keySet()) {
                JsonObject t = st.obj("tokens").getAsJsonObject(auth);
                if (s(t, "customer_id").equals(cid)) t.addProperty("revoked", "1");
            }
        return res("1", "Device registered");
    }

    JsonObject sendOtp(Backend.Req r) {
        String number = phone(s(r.body, "contact_number"));
        if (number.isEmpty()) return res("0", "Please enter your phone number");
        JsonObject c = st.find("customers", "contact_number", number);
        if (c != null && "1".equals(s(c, "is_deleted"))) return res("0", "This account has been blocked");
        if (c == null && st.newestInvitation(number, true) == null) return res("0", "No invitation found for this number");
        String code = String.format("%06d", Store.RND.nextInt(1_000_000));
        JsonObject k = new JsonObject();
        k.addProperty("code", code);
        k.addProperty("expires", System.currentTimeMillis() + 10 * 60_000);
        k.addProperty("tries", 0);
        st.obj("codes").add(number, k);
        JsonObject sms = new JsonObject();
        sms.addProperty("to", number);
        sms.addProperty("text", "Price My Car: your OTC is " + code);
        sms.addProperty("code", code);
        sms.addProperty("sent_on", Store.now());
        st.obj("sms").add(number, sms);
        st.append("sms-outbox.jsonl", sms);
        Store.log("SMS to " + number + ": " + s(sms, "text"));
        return res("1", "A code has been sent to your phone");
    }

    JsonObject login(Backend.Req r) {
        String number = phone(s(r.body, "contact_number"));
        JsonObject code = st.obj("codes").has(number) ? st.obj("codes").getAsJsonObject(number) : null;
        if (code == null || code.get("expires").getAsLong() < System.currentTimeMillis()) return res("0", "Invalid or expired code");
        if (!s(code, "code").equals(s(r.body, "otp"))) {
            code.addProperty("tries", code.get("tries").getAsInt() + 1);
            if (code.get("tries").getAsInt() >= 5) st.obj("codes").remove(number);
            return res("0", "Invalid or expired code");
        }
        st.obj("codes").remove(number);
        JsonObject c = st.find("customers", "contact_number", number);
        if (c != null && "1".equals(s(c, "is_deleted"))) return res("0", "This account has been blocked");
        JsonObject inv = st.newestInvitation(number, true);
        if (c == null) {
            if (inv == null) return res("0", "No invitation found for this number");
            String id = st.next("customer");
            c = new JsonObject();
            c.addProperty("customer_id", id);
            c.addProperty("login_code", String.format("C%05d", Integer.parseInt(id)));
            for (String k : new String[]{"customer_name", "country_code", "email"}) c.addProperty(k, s(inv, k));
            c.addProperty("contact_number", number);
            c.addProperty("available_lookup", s(st.config(), "default_available_lookup"));
            c.addProperty("created_by", "CUSTOMER");
            c.addProperty("is_deleted", "0");
            c.addProperty("created_on", Store.now());
            c.addProperty("secret_key", Store.hex(20));
            c.addProperty("xmpp_hash", Store.hex(16));
            c.addProperty("jid", "pmc" + id + "@xmpp.example");
            st.arr("customers").add(c);
        }
        if (inv == null) inv = st.newestInvitation(number, false);
        c.addProperty("dealer_id", s(inv, "dealer_id"));
        c.addProperty("invitation_code", s(inv, "invitation_code"));
        c.addProperty("updated_on", Store.now());
        String auth = Store.hex(20);
        JsonObject t = new JsonObject();
        t.addProperty("customer_id", s(c, "customer_id"));
        t.addProperty("issued_on", Store.now());
        t.addProperty("revoked", "0");
        st.obj("tokens").add(auth, t);
        st.xmppAccount(s(c, "jid").replace("@xmpp.example", ""), s(c, "xmpp_hash"));
        JsonObject d = new JsonObject();
        for (String k : new String[]{"customer_id", "dealer_id", "invitation_code", "login_code", "customer_name", "country_code",
                "contact_number", "email", "available_lookup", "created_by"}) d.addProperty(k, s(c, k));
        d.addProperty("invitation_active", "1".equals(s(inv, "active")) ? "1" : "0");
        for (String k : new String[]{"is_deleted", "created_on", "updated_on"}) d.addProperty(k, s(c, k));
        d.addProperty("dealership", st.dealership(s(c, "dealer_id")));
        for (String k : new String[]{"jid", "xmpp_hash"}) d.addProperty(k, s(c, k));
        d.addProperty("auth", auth);
        d.addProperty("secret_key", s(c, "secret_key"));
        d.addProperty("six_image_mandatory", s(st.dealer(s(c, "dealer_id")), "six_image_mandatory"));
        JsonObject o = res("1", "Welcome");
        o.add("details", d);
        return o;
    }

    // ---- E8-E10: invitations, vehicle look-up

    JsonObject invitations(Backend.Req r) throws Exception {
        JsonObject c = signed(r);
        if (!phone(s(r.body, "mobile_number")).equals(s(c, "contact_number"))) throw new Refuse("403", "This is not allowed for your account");
        JsonArray list = new JsonArray();
        JsonArray all = st.arr("invitations");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject v = all.get(i).getAsJsonObject();
            if (!"1".equals(s(v, "active")) || !s(v, "contact_number").equals(s(c, "contact_number"))) continue;
            JsonObject dl = st.dealer(s(v, "dealer_id"));
            JsonObject item = new JsonObject();
            item.addProperty("name", s(dl, "dealership"));
            item.addProperty("invitation_code", s(v, "invitation_code"));
            JsonObject logo = st.media(s(dl, "logo_media"));
            item.add("image_name", logo == null ? JsonNull.INSTANCE : new JsonPrimitive(Store.url(r.base, s(logo, "file"))));
            item.addProperty("dealer_id", s(v, "dealer_id"));
            list.add(item);
        }
        return list.size() == 0 ? res("0", "You have no invitations") : data(res("1", ""), list);
    }

    JsonObject verifyInvitation(Backend.Req r) throws Exception {
        JsonObject c = signed(r);
        JsonObject v = st.invitation(s(r.body, "invitation_code"));
        if (v == null) return res("0", "Invalid invitation code");
        if (!"1".equals(s(v, "active"))) return res("0", "This invitation is no longer active");
        if (!s(v, "contact_number").equals(s(c, "contact_number"))) return res("0", "This invitation is for another number");
        c.addProperty("dealer_id", s(v, "dealer_id"));
        c.addProperty("invitation_code", s(v, "invitation_code"));
        JsonObject d = new JsonObject();
        d.addProperty("dealer_id", s(v, "dealer_id"));
        d.addProperty("dealership", st.dealership(s(v, "dealer_id")));
        d.addProperty("invitation_code", s(v, "invitation_code"));
        d.addProperty("six_image_mandatory", s(st.dealer(s(v, "dealer_id")), "six_image_mandatory"));
        JsonObject o = res("1", "");
        o.add("data", d);
        return o;
    }

    JsonObject lookUp(Backend.Req r) throws Exception {
        JsonObject c = signed(r);
        String reg = s(r.body, "registration_number").toUpperCase(Locale.ROOT).replaceAll("[\\s-]", "");
        int left = num(s(c, "available_lookup"));
        if (left <= 0) return res("0", "No look-ups left");
        JsonObject v = null;
        for (JsonElement e : st.arr("vehicles"))
            if (s(e.getAsJsonObject(), "registration").toUpperCase(Locale.ROOT).replaceAll("[\\s-]", "").equals(reg)) v = e.getAsJsonObject();
        JsonObject l = new JsonObject();
        l.addProperty("customer_id", s(c, "customer_id"));
        l.addProperty("registration", reg);
        l.addProperty("dealer_id", s(r.body, "dealer_id"));
        l.addProperty("invitation_code", s(r.body, "invitation_code"));
        l.addProperty("found", v == null ? "0" : "1");
        l.addProperty("on", Store.now());
        st.arr("lookups").add(l);
        if (v == null) return res("0", "Vehicle not found");
        c.addProperty("available_lookup", String.valueOf(left - 1));
        JsonObject veh = v.deepCopy();
        veh.remove("registration");
        JsonObject o = res("1", "");
        o.add("Vehicle", veh);
        return o;
    }

    // ---- E11, E12, E18, E19: uploads (multipart, unsigned, token checked)

    Backend.Part file(Backend.Req r, String name) {
        Backend.Part p = r.files.get(name);
        if (p == null) throw new Refuse("0", "No file received");
        return p;
    }

    JsonObject uploadImage(Backend.Req r) throws Exception {
        JsonObject c = authed(r);
        Backend.Part f = file(r, "trade_car_image");
        JsonObject m = st.addMedia("image", s(c, "customer_id"), f.filename(), f.data(), s(r.body, "type"), s(r.body, "status"), s(r.body, "image_angle"), "");
        JsonObject o = res("1", "");
        o.addProperty("cab_image_id", s(m, "media_id"));
        o.addProperty("image_url", Store.url(r.base, s(m, "file")));
        return o;
    }

    JsonObject uploadVideo(Backend.Req r) throws Exception {
        JsonObject c = authed(r);
        Backend.Part v = file(r, "trade_car_video"), t = file(r, "trade_car_video_image");
        String cid = s(c, "customer_id"), type = s(r.body, "type"), status = s(r.body, "status"), angle = s(r.body, "image_angle");
        JsonObject vm = st.addMedia("video", cid, v.filename(), v.data(), type, status, angle, "");
        JsonObject tm = st.addMedia("video_thumb", cid, t.filename(), t.data(), type, status, angle, "");
        vm.addProperty("thumb", s(tm, "file"));
        JsonObject o = res("1", "");
        o.addProperty("cab_video_id", s(vm, "media_id"));
        o.addProperty("cab_video_thumb_image_id", s(tm, "media_id"));
        o.addProperty("image_url", Store.url(r.base, s(tm, "file")));
        return o;
    }

    JsonObject uploadChatMedia(Backend.Req r) throws Exception {
        JsonObject c = authed(r);
        JsonObject a = st.appraisal(s(r.body, "appraisal_id"));
        if (a == null || !s(a, "customer_id").equals(s(c, "customer_id"))) throw new Refuse("403", "This is not allowed for your account");
        String type = s(r.body, "media_type");
        if (!type.equals("image") && !type.equals("audio")) return res("0", "Unknown media type");
        Backend.Part f = file(r, "file");
        JsonObject m = st.addMedia("chat_" + type, s(c, "customer_id"), f.filename(), f.data(), type, "", "", s(a, "appraisal_id"));
        JsonObject o = res("1", "");
        o.addProperty("media_id", s(m, "media_id"));
        o.addProperty("orignal_image", Store.url(r.base, s(m, "file")));
        o.addProperty("thumb_image_url", Store.url(r.base, s(m, "thumb")));
        o.addProperty("url", Store.url(r.base, s(m, "file")));
        return o;
    }

    JsonObject uploadBugImage(Backend.Req r) throws Exception {
        JsonObject c = authed(r);
        Backend.Part f = file(r, "bug_image");
        JsonObject m = st.addMedia("bug_image", s(c, "customer_id"), f.filename(), f.data(), s(r.body, "type"), "", "", "");
        JsonObject o = res("1", "");
        o.addProperty("insert_id", s(m, "media_id"));
        o.addProperty("image_url", Store.url(r.base, s(m, "file")));
        return o;
    }

    // ---- E13: create an appraisal

    /** The ids of a comma list, "0", "" and repeats dropped; each must be the customer's unlinked media of these kinds. */
    List<JsonObject> ids(String list, String cid, Set<String> seen, String... kinds) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : list.split(",")) {
            id = id.trim();
            if (id.isEmpty() || id.equals("0") || !seen.add(id)) continue;
            JsonObject m = st.media(id);
            if (m == null || !s(m, "customer_id").equals(cid) || !s(m, "appraisal_id").isEmpty() || !List.of(kinds).contains(s(m, "kind")))
                throw new Refuse("0", "Unknown image id " + id);
            out.add(m);
        }
        return out;
    }

    JsonObject createAppraisal(Backend.Req r) throws Exception {
        JsonObject c = signed(r);
        JsonObject d = o(r.body, "detail");
        if (s(d, "invitation_code").isEmpty()) return res("0", "Please enter your invitation code first");
        JsonObject v = st.invitation(s(d, "invitation_code"));
        if (v == null || !"1".equals(s(v, "active")) || !s(v, "contact_number").equals(s(c, "contact_number")))
            return res("0", "Invitation not valid");
        JsonObject trade = o(d, "vehicle_trade");
        if (s(trade, "register_no").isEmpty() || s(trade, "mileage").isEmpty()) return res("0", "Please enter the registration number and the mileage");
        String cid = s(c, "customer_id");
        Set<String> seen = new LinkedHashSet<>();
        List<JsonObject> images = ids(s(o(d, "image"), "image_id"), cid, seen, "image");
        List<JsonObject> videos = ids(s(o(d, "video"), "video_id"), cid, seen, "video", "video_thumb");
        List<JsonObject> damage = ids(s(o(d, "vehicle_damage"), "image_id"), cid, seen, "image");
        String id = st.next("appraisal");
        JsonObject a = new JsonObject();
        a.addProperty("appraisal_id", id);
        a.addProperty("customer_id", cid);
        a.addProperty("dealer_id", s(v, "dealer_id"));
        a.addProperty("invitation_code", s(v, "invitation_code"));
        a.addProperty("created_on", Store.now());
        a.addProperty("deal_status", "Processing");
        a.addProperty("final_price", "");
        a.addProperty("appraisal_final_status", "");
        a.addProperty("isassigned", "0");
        a.addProperty("created_by", s(d, "created_by").isEmpty() ? "CUSTOMER" : s(d, "created_by"));
        a.addProperty("nonce", s(r.body, "nonce"));
        for (Object[] l : new Object[][]{{"image_ids", images}, {"video_ids", videos}, {"damage_ids", damage}}) {
            JsonArray ids = new JsonArray();
            for (Object m : (List<?>) l[1]) {
                ((JsonObject) m).addProperty("appraisal_id", id);
                ids.add(s((JsonObject) m, "media_id"));
            }
            a.add((String) l[0], ids);
        }
        a.add("detail", d);
        st.arr("appraisals").add(a);
        JsonObject o = res("1", "Your appraisal has been sent to " + st.dealership(s(v, "dealer_id")));
        o.addProperty("appraisal_id", id);
        return o;
    }

    // ---- E14, E15: history and search

    /** The customer's appraisals and the demo ones, newest first, as history items. */
    List<JsonObject> items(JsonObject c, String base) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.arr("appraisals")) if (s(e.getAsJsonObject(), "customer_id").equals(s(c, "customer_id"))) rows.add(e.getAsJsonObject());
        for (JsonElement e : st.arr("demo_appraisals")) rows.add(e.getAsJsonObject());
        rows.sort(Comparator.comparing((JsonObject a) -> s(a, "created_on")).thenComparing(a -> num(s(a, "appraisal_id"))).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows) {
            boolean demo = a.has("data");
            JsonObject trade = demo ? o(o(a, "data"), "vehicle_trade") : o(o(a, "detail"), "vehicle_trade");
            JsonObject dl = st.dealer(s(a, "dealer_id"));
            String image = "";
            if (demo) {
                for (JsonElement e : o(a, "data").has("image") ? o(a, "data").getAsJsonArray("image") : new JsonArray())
                    if (image.isEmpty() && "DEFAULT_IMAGE".equals(s(e.getAsJsonObject(), "type"))) image = s(e.getAsJsonObject(), "thumb500_image_name");
            } else for (JsonElement e : a.getAsJsonArray("image_ids")) {
                JsonObject m = st.media(e.getAsString());
                if (image.isEmpty() && "DEFAULT_IMAGE".equals(s(m, "type"))) image = Store.url(base, s(m, "thumb"));
            }
            JsonObject i = new JsonObject();
            i.addProperty("appraisal_id", s(a, "appraisal_id"));
            i.addProperty("manger_name", s(dl, "manager_name"));
            i.addProperty("manager_contact", s(dl, "manager_contact"));
            i.addProperty("dealership", s(dl, "dealership"));
            i.addProperty("manger_id", s(a, "dealer_id"));
            for (String k : new String[]{"register_no", "make", "model", "color"}) i.addProperty(k, s(trade, k));
            i.addProperty("image", image);
            i.addProperty("name", s(c, "customer_name"));
            for (String k : new String[]{"created_on", "final_price", "appraisal_final_status", "deal_status"}) i.addProperty(k, s(a, k));
            i.addProperty("isassigned", demo ? "0" : s(a, "isassigned"));
            i.addProperty("created_by", demo ? "CUSTOMER" : s(a, "created_by"));
            i.addProperty("demo_appraisal", demo ? "1" : "0");
            if (demo) {
                JsonObject ad = new JsonObject();
                ad.add("data", a.get("data").deepCopy());
                i.add("appraisal_data", ad);
            }
            out.add(i);
        }
        return out;
    }

    static JsonArray page(List<JsonObject> items, int page, int size) {
        JsonArray a = new JsonArray();
        for (int i = (Math.max(page, 1) - 1) * size; i < items.size() && a.size() < size; i++) a.add(items.get(i));
        return a;
    }

    JsonObject history(Backend.Req r) throws Exception {
        JsonObject c = signed(r);
        return data(res("1", ""), page(items(c, r.base), num(s(r.body, "page")), 20));
    }

    JsonObject search(Backend.Req r) throws Exception {
        JsonObject c = signed(r);
        String q = s(r.body, "search").trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            JsonObject o = res("0", "Please enter something to search for");
            o.addProperty("data", "Please enter something to search for");
            return o;
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject i : items(c, r.base))
            for (String k : new String[]{"make", "model", "register_no", "name"})
                if (s(i, k).toLowerCase(Locale.ROOT).contains(q)) { hits.add(i); break; }
        int p = Math.max(num(s(r.body, "page")), 1);
        JsonArray a = page(hits, p, 20);
        if (a.size() > 0) return data(res("1", ""), a);
        return data(p == 1 ? res("3", "No appraisals found") : res("2", "No more appraisals"), a);
    }

    // ---- E16, E17: one appraisal, its chat

    JsonObject owned(JsonObject c, JsonObject a) {
        if (a == null) throw new Refuse("0", "No history found");
        if (!s(a, "customer_id").equals(s(c, "customer_id"))) throw new Refuse("403", "This is not allowed for your account");
        return a;
    }

    JsonObject tradeDetail(Backend.Req r) throws Exception {
        JsonObject c = signed(r);
        JsonObject a = owned(c, st.appraisal(s(r.body, "appraisal_id")));
        JsonObject d = o(a, "detail"), trade = o(d, "vehicle_trade"), dmg = o(d, "vehicle_damage");
        JsonObject vt = new JsonObject(), dd = new JsonObject();
        for (String k : TRADE_KEYS) vt.addProperty(k, s(trade, k));
        for (String k : DAMAGE_KEYS) dd.addProperty(k, s(dmg, k));
        List<JsonObject> media = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray("image_ids")) media.add(st.media(e.getAsString()));
        media.sort(Comparator.comparing(m -> num(s(m, "media_id"))));
        for (String list : new String[]{"damage_ids", "video_ids"}) for (JsonElement e : a.getAsJsonArray(list)) media.add(st.media(e.getAsString()));
        JsonArray images = new JsonArray();
        for (JsonObject m : media) {
            JsonObject i = new JsonObject();
            i.addProperty("type", "video_thumb".equals(s(m, "kind")) ? "DEFAULT_VIDEO_IMAGE" : s(m, "type"));
            i.addProperty("image_name", Store.url(r.base, s(m, "file")));
            i.addProperty("thumb500_image_name", Store.url(r.base, s(m, "thumb")));
            i.addProperty("status", s(m, "status"));
            i.addProperty("image_angle", s(m, "image_angle"));
            i.addProperty("image_id", s(m, "media_id"));
            images.add(i);
        }
        JsonObject data = new JsonObject();
        data.add("vehicle_trade", vt);
        data.add("vehical_damage_details", dd);
        data.add("image", images);
        data.add("vehical_damage_status", dmg.has("damage_status") && dmg.get("damage_status").isJsonArray() ? dmg.get("damage_status") : new JsonArray());
        data.add("vehical_inventory_status", dmg.has("inventory_status") && dmg.get("inventory_status").isJsonArray() ? dmg.get("inventory_status") : new JsonArray());
        JsonObject o = res("1", "");
        o.addProperty("dealership", st.dealership(s(a, "dealer_id")));
        o.add("data", data);
        return o;
    }

    JsonObject messages(Backend.Req r) throws Exception {
        String id = s(r.body, "appraisal_id");
        if (st.appraisal(id) == null) return res("0", "Unknown appraisal");
        JsonObject a = owned(signed(r), st.appraisal(id));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.arr("chats")) if (s(e.getAsJsonObject(), "appraisal_id").equals(id)) rows.add(e.getAsJsonObject());
        rows.sort(Comparator.comparing(m -> s(m, "createdon")));
        int end = rows.size() - (Math.max(num(s(r.body, "page")), 1) - 1) * 10;
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, end - 10); i < end; i++) {
            JsonObject m = rows.get(i), item = new JsonObject();
            item.addProperty("id", s(m, "id"));
            item.addProperty("appraisal_id", id);
            for (String k : new String[]{"message", "sender_name", "message_from", "media_type"}) item.addProperty(k, s(m, k));
            item.addProperty("message_media_url", s(m, "media_url"));
            item.addProperty("message_media_thumb_url", s(m, "media_thumb_url"));
            item.addProperty("createdon", s(m, "createdon"));
            list.add(item);
        }
        JsonObject trade = o(o(a, "detail"), "vehicle_trade"), vd = new JsonObject();
        for (String k : new String[]{"make", "model", "register_no", "mileage"}) vd.addProperty(k, s(trade, k));
        JsonObject o = res("1", "");
        o.add("vehicle_details", vd);
        o.add("data", list);
        return o;
    }

    // ---- E20: bug report

    JsonObject saveBugReport(Backend.Req r) throws Exception {
        JsonObject c = signed(r);
        String type = s(r.body, "type");
        if (!List.of("BUG_REPORT", "FEATURE", "SUPPORT").contains(type)) return res("0", "Unknown report type");
        for (String k : new String[]{"screen_name", "subject", "description"})
            if (s(r.body, k).trim().isEmpty()) return res("0", "Please fill in the " + k.replace('_', ' '));
        JsonArray images = new JsonArray();
        for (String id : s(r.body, "image_id").split(",")) {
            if ((id = id.trim()).isEmpty()) continue;
            JsonObject m = st.media(id);
            if (m == null || !"bug_image".equals(s(m, "kind")) || !s(m, "customer_id").equals(s(c, "customer_id"))) return res("0", "Unknown image id " + id);
            JsonObject i = new JsonObject();
            i.addProperty("media_id", id);
            i.addProperty("url", Store.url(r.base, s(m, "file")));
            images.add(i);
        }
        JsonObject b = new JsonObject();
        b.addProperty("report_id", st.next("bug_report"));
        b.addProperty("customer_id", s(c, "customer_id"));
        for (String k : new String[]{"user_email", "type", "priority", "screen_name", "subject", "description", "device_type", "user_type"})
            b.addProperty(k, s(r.body, k));
        b.add("images", images);
        JsonObject h = new JsonObject();
        for (String k : HEADERS) h.addProperty(k, r.header(k));
        b.add("headers", h);
        b.addProperty("created_on", Store.now());
        st.arr("bug_reports").add(b);
        Files.createDirectories(st.dir.resolve("bug-reports"));
        Files.writeString(st.dir.resolve("bug-reports").resolve(s(b, "report_id") + ".json"), Store.GSON.toJson(b));
        return res("1", "Thank you, your report has been received");
    }
}
