/*
 * Stand-in for the app's backend, dealer side of the chat (BACKEND.md 3.4, 3.5): logs in to prosody as
 * dealer@xmpp.example with Smack (STARTTLS, the local CA's truststore), keeps the chat store that GetPMCMessage reads,
 * stores customers' user_chat messages and sends the dealer's messages that the control endpoints write.
 */
package pmc.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.delay.DelayInformationManager;
import org.jxmpp.util.XmppStringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Date;

import static pmc.backend.Store.s;

final class Dealer {
    static final String DOMAIN = "xmpp.example", JID = "dealer@" + DOMAIN;

    /** A child element without its own namespace (it serialises as a plain child in jabber:client). */
    static final class Plain implements ExtensionElement {
        final String name, text;

        Plain(String name, String text) {
            this.name = name;
            this.text = text;
        }

        @Override public String getElementName() { return name; }

        @Override public String getNamespace() { return "jabber:client"; }

        @Override public CharSequence toXML() {
            return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    .replace("\"", "&quot;").replace("'", "&apos;") + "</" + name + ">";
        }
    }

    final Store st;
    final String host, truststore;
    volatile XMPPTCPConnection con;

    Dealer(Store st, String host, String truststore) {
        this.st = st;
        this.host = host;
        this.truststore = truststore;
    }

    void start() {
        Thread t = new Thread(this::connect, "xmpp-dealer");
        t.setDaemon(true);
        t.start();
    }

    private void connect() {
        ProviderManager.addExtensionProvider("message_data", "jabber:client", new ExtensionElementProvider<Plain>() {
            @Override public Plain parse(XmlPullParser parser, int depth) throws XmlPullParserException, IOException {
                return new Plain("message_data", parser.nextText());
            }
        });
        String password;
        synchronized (st) { password = s(st.config(), "to_password"); }
        st.xmppAccount("dealer", password);
        for (int attempt = 1; ; attempt++) {
            XMPPTCPConnection c = null;
            try {
                XMPPTCPConnectionConfiguration.Builder b = XMPPTCPConnectionConfiguration.builder()
                        .setServiceName(DOMAIN).setHost(host).setPort(5222).setResource("backend")
                        .setUsernameAndPassword("dealer", password)
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.required);
                if (truststore != null && Files.exists(Paths.get(truststore))) b.setCustomSSLContext(ssl(truststore));
                c = new XMPPTCPConnection(b.build());
                c.addAsyncStanzaListener(this::incoming, new StanzaTypeFilter(Message.class));
                ReconnectionManager.getInstanceFor(c).enableAutomaticReconnection();
                c.addConnectionListener(new AbstractConnectionListener() {
                    @Override public void reconnectionSuccessful() { Store.log("XMPP: dealer reconnected"); }
                });
                c.connect();
                c.login();   // sends the available presence
                con = c;
                Store.log("XMPP: logged in as " + JID + " via " + host + ":5222");
                return;
            } catch (Exception e) {
                if (attempt == 1 || attempt % 12 == 0) Store.log("XMPP: dealer login failed (" + e + "), retrying every 5 s");
                if (c != null) c.disconnect();
                try { Thread.sleep(5000); } catch (InterruptedException x) { return; }
            }
        }
    }

    static SSLContext ssl(String path) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(path))) { ks.load(in, "changeit".toCharArray()); }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx;
    }

    /** A customer's message: a user_chat for one of their appraisals goes into the chat store (3.5). */
    private void incoming(Stanza stanza) {
        Message m = (Message) stanza;
        String from = XmppStringUtils.parseBareJid(m.getFrom() == null ? "" : m.getFrom()), subject = m.getSubject();
        ExtensionElement md = m.getExtension("message_data", "jabber:client");
        if (m.getType() == Message.Type.error || !"user_chat".equals(subject) || !(md instanceof Plain)) {
            Store.log("XMPP: ignored " + m.getType() + " message from " + m.getFrom() + " subject=" + subject);
            return;
        }
        synchronized (st) {
            String local = XmppStringUtils.parseLocalpart(from);
            JsonObject c = DOMAIN.equals(XmppStringUtils.parseDomain(from)) && local.startsWith("pmc") ? st.customer(local.substring(3)) : null;
            JsonObject j;
            try { j = JsonParser.parseString(((Plain) md).text).getAsJsonObject(); } catch (Exception e) { j = null; }
            JsonObject a = j == null ? null : st.appraisal(s(j, "appraisal_id"));
            String type = s(j, "media_type");
            JsonObject media = type.isEmpty() ? null : st.media(s(j, "media_id"));
            if (c == null || a == null || !s(a, "customer_id").equals(s(c, "customer_id"))
                    || (!type.isEmpty() && (media == null || !s(media, "customer_id").equals(s(c, "customer_id")) || !s(media, "kind").startsWith("chat_")))) {
                Store.log("XMPP: dropped user_chat from " + from + ": " + (j == null ? "no JSON" : j + " (unknown customer, appraisal or media)"));
                return;
            }
            String id = m.getStanzaId();
            if (id == null || id.isEmpty() || st.find("chats", "id", id) != null) id = "m-" + st.next("chat");
            Date when = DelayInformationManager.getDelayTimestamp(m);
            JsonObject row = row(id, s(a, "appraisal_id"), from, s(c, "customer_name"), s(j, "message"), type,
                    s(j, "orignal_image"), s(j, "thumb_image_url"), Store.time(when == null ? new Date() : when));
            st.arr("chats").add(row);
            st.save();
            Store.log("XMPP: stored user_chat " + id + " from " + from + " for appraisal " + s(a, "appraisal_id"));
        }
    }

    static JsonObject row(String id, String appraisal, String from, String sender, String message, String type, String url, String thumb, String on) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("appraisal_id", appraisal);
        r.addProperty("message_from", from);
        r.addProperty("sender_name", sender);
        r.addProperty("message", message);
        r.addProperty("media_type", type);
        r.addProperty("media_url", url);
        r.addProperty("media_thumb_url", thumb);
        r.addProperty("createdon", on);
        return r;
    }

    /** URL-encoded like the app's own text (URLEncoder with '+' turned back into spaces). */
    static String enc(String text) { return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", " "); }

    /** The dealer writes (text, or media with its URLs): stored first, then sent as in 3.4. Caller holds the store lock. */
    JsonObject send(JsonObject a, String text, String mediaType, JsonObject media, String url, String thumb) {
        return send(a, mediaType.isEmpty() ? enc(text) : mediaType, text, mediaType, media, url, thumb, false);
    }

    private JsonObject send(JsonObject a, String message, String body, String mediaType, JsonObject media, String url, String thumb, boolean price) {
        String sender = st.dealership(s(a, "dealer_id")), id = "m-" + st.next("chat");
        JsonObject row = row(id, s(a, "appraisal_id"), JID, sender, message, mediaType, url, mediaType.equals("audio") ? url : thumb, Store.now());
        st.arr("chats").add(row);
        JsonObject j = new JsonObject();
        j.addProperty("message", message);
        j.addProperty("sender_name", sender);
        j.addProperty("appraisal_id", s(a, "appraisal_id"));
        j.addProperty("is_price", price ? "true" : "false");
        j.addProperty("media_type", mediaType);
        j.addProperty("media_url", url);
        j.addProperty("media_id", s(media, "media_id"));
        j.addProperty("thumb_image_url", media == null ? "" : thumb);
        j.addProperty("orignal_image", url);
        JsonObject out = row.deepCopy();
        out.addProperty("xmpp_sent", stanza(owner(a), id, "user_chat", mediaType.isEmpty() ? body : mediaType, j.toString()) ? "1" : "0");
        return out;
    }

    /** Final price: the appraisal is completed, then a user_chat with is_price and a bare final_price message. */
    JsonObject finalPrice(JsonObject a, String price) {
        a.addProperty("final_price", price);
        a.addProperty("appraisal_final_status", "1");
        a.addProperty("deal_status", "Complete");
        JsonObject out = send(a, "Final price: " + enc(price), "Final price: " + price, "", null, "", "", true);
        stanza(owner(a), "m-" + st.next("chat"), "final_price", "Final price: " + price, null);
        out.add("appraisal", a.deepCopy());
        return out;
    }

    String owner(JsonObject a) { return s(st.customer(s(a, "customer_id")), "jid"); }

    private boolean stanza(String to, String id, String subject, String body, String json) {
        XMPPTCPConnection c = con;
        if (c == null || !c.isAuthenticated()) {
            Store.log("XMPP: not connected, " + subject + " " + id + " to " + to + " only stored");
            return false;
        }
        try {
            Message m = new Message(to, Message.Type.chat);
            m.setStanzaId(id);
            m.setSubject(subject);
            m.setBody(body);
            if (json != null) {
                m.addExtension(new Plain("message_data", json));
                m.addExtension(new Plain("role", "MANAGER"));
            }
            c.sendStanza(m);
            Store.log("XMPP: sent " + subject + " " + id + " to " + to);
            return true;
        } catch (Exception e) {
            Store.log("XMPP: sending " + id + " to " + to + " failed: " + e);
            return false;
        }
    }
}
