/*
 * Keeps one Smack XMPP TCP connection for the app's chat. Init builds the configuration, creates
 * the connection, registers this object as both connection listener and synchronous stanza
 * listener, and then connects and logs in on an AsyncTask. Each incoming chat message passes from
 * processPacket to addChatMessageToDB, which inserts a row through the content provider, raises a
 * notification, may show a price dialog, and updates the matching chat-list row through
 * updateUserList. sendMessage sends a message with custom extensions and records it the same way.
 * The connection field is shared by the AsyncTask, the disconnect thread and the listener
 * callbacks, and reconnect rebuilds it from the static configBuilder once it has been nulled.
 */
package com.pelrilix.uk.Xmpp;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelrilix.uk.Activities.MainActivity;
import com.pelrilix.uk.Application.ApplicationUtils;
import com.pelrilix.uk.Constants.UserChatConstants;
import com.pelrilix.uk.Database.ChatProvider;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Services.NotificationService;
import com.pelrilix.uk.Utils.ConnectionDetector;
import com.pelrilix.uk.Utils.ConstantUtils;
import com.pelrilix.uk.Utils.SharePref;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.ping.provider.PingProvider;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.util.XmppStringUtils;

/**
 * Implements both listener interfaces so that a single instance receives connection state changes
 * and every stanza, and can reconnect or store messages in response.
 */
public class XmppConnection implements ConnectionListener, StanzaListener {
    /**
     * Gates printlog; when false, nothing is written to standard output.
     */
    boolean isDebugMode = true;
    private final String TAG = "XmppConnection:";
    private ConnectionDetector cd;
    Context context;
    XMPPTCPConnection connection;
    private String currentXmppResourse;
    private String userName;
    private String password;
    /**
     * Static, so it outlives a nulled connection; reconnect uses it to build a fresh connection
     * after disconnectConnection has cleared the field.
     */
    static org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration.Builder configBuilder;
    NotificationService notificationService;
    static Boolean Isconnecting = false;

    public XmppConnection() {

    }

    /**
     * Must run before any other method, because context, cd and notificationService are only set
     * here and are used without null checks elsewhere.
     */
    public void Init(Context ctx, String username, String pwd) {
        printlog("Initialize XmppConnection");
        context = ctx;
        userName = username;
        password = pwd;
        printlog("Username" + userName);
        userName = XmppStringUtils.parseLocalpart(username);
        Log.d("Username",userName);
        configBuilder = XMPPTCPConnectionConfiguration.builder();
        configBuilder.setUsernameAndPassword(username, password);
        configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        configBuilder.setServiceName("xmpp.example");
        configBuilder.setPort(ConstantUtils.PORT);
        configBuilder.setHost(System.getProperty("pmc.xmpp.host", "xmpp.example"));
        configBuilder.setDebuggerEnabled(true);
        // The resource is stored so that SendOfflinePresence can later name the same resource this
        // session used.
        currentXmppResourse = ApplicationUtils.getInstance().getResource();
        configBuilder.setResource(currentXmppResourse);
        // Automatic presence is off; authenticated sends the available presence explicitly through
        // SendOnlinePresence.
        configBuilder.setSendPresence(false);
        cd = new ConnectionDetector(context);
        notificationService = new NotificationService(context);
        connection = new XMPPTCPConnection(configBuilder.build());
        // Replies are awaited for up to 30000 ms, that is 30 seconds, before a request times out.
        connection.setPacketReplyTimeout(30000);
        connection.addConnectionListener(this);
        // A null filter delivers every stanza to processPacket, which picks out Message stanzas
        // itself.
        connection.addSyncStanzaListener(this, null);
        // Starts the first connect at once, but asynchronously, so Init returns before the
        // connection is up or authenticated.
        connectConnection();
    }

    /**
     * Connects off the calling thread because connect does network I/O. A null connection is
     * routed to reconnect, which rebuilds it. Every failure is only logged and never retried from
     * here.
     */
    public void connectConnection() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... arg0) {
                if (connection == null) {
                    reconnect();
                } else {
                    try {
                        connection.connect();
                        // Skips login when the connection is already authenticated, so a repeated
                        // call does not log in twice.
                        if (!connection.isAuthenticated())
                            login();
                    } catch (SmackException smackException) {
                        printlog("CONNECT SMACK EXCEPTION:" + smackException.getMessage());
                        smackException.printStackTrace();
                    } catch (IOException e) {
                        printlog("CONNECT IO EXCEPTION:" + e.getMessage());
                        e.printStackTrace();
                    } catch (XMPPException e) {
                        printlog("CONNECT XMPP EXCEPTION:" + e.getMessage());
                        e.printStackTrace();
                    } catch (Exception e) {
                        printlog("CONNECT XMPP EXCEPTION:" + e.getMessage());
                    }
                }
                // The Boolean result is always null and no onPostExecute reads it.
                return null;
            }
        }.execute();
    }


    /**
     * Picks one action from the connection state: authenticated means nothing to do, connected
     * only means log in, present but disconnected means connect again, and null means rebuild.
     * Login in the second case runs on the caller's thread, such as a listener callback.
     */
    public void reconnect() {
        printlog("xmpp reconnect attempt");
        if ((connection != null) && connection.isConnected() && connection.isAuthenticated()) {
            printlog(" Xmpp already connected and authenticated");
            return;
        } else if ((connection != null) && connection.isConnected()) {
            printlog(" Xmpp already connected now try to login");
            login();
        } else if (connection != null) {
            printlog(" Xmpp not connected now try to connect");
            connectConnection();
        } else if (configBuilder != null) {
            connection = new XMPPTCPConnection(configBuilder.build());
            connection.setPacketReplyTimeout(30000);
            connection.addConnectionListener(this);
            connection.addSyncStanzaListener(this, null);
            printlog(" Xmpp not connected now try to connect");
            connectConnection();
        }
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    /**
     * Builds a chat message whose subject carries the message type and attaches three extensions.
     * It returns false when the connection is not authenticated or the send fails, and true
     * otherwise, even if recording the message locally throws JSONException.
     */
    public boolean sendMessage(String to, String subject, String msg, String messageInfo) {
        Message message = new Message();
        message.setBody(msg);
        message.setType(Message.Type.chat);
        message.setTo(to);
        message.setSubject(subject);//setting MessageType //
        MessageDataPacket messageDataPacket = new MessageDataPacket();
        messageDataPacket.setMessageinfo(messageInfo);
        message.addExtension(messageDataPacket);
        AppTypePacket appTypePacket = new AppTypePacket();
        appTypePacket.setAppType("PRODUCTION");
        message.addExtension(appTypePacket);
        VersionPacket versionPacket = new VersionPacket();
        versionPacket.setVersioninfo("v2");
        message.addExtension(versionPacket);
        // The stanza is built before this check, so an unconnected call costs only the object
        // creation.
        if (connection != null && connection.isConnected() && connection.isAuthenticated()) {
            try {
                connection.sendStanza(message);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                return false;
            }
            Log.d(TAG, "sendMessage: isConnected: " + connection.isConnected());
            try {
                // The sent stanza's id becomes the stored packetId. An empty role and offstatus
                // false are passed, and the price dialog path applies only to incoming messages
                // anyway.
                addChatMessageToDB(UserChatConstants.OUTGOING, to, msg, subject, System.currentTimeMillis(), message.getStanzaId(), messageInfo, "", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            return false;
        return true;
    }

    /**
     * Registers the ping, message_data and app_type providers before logging in, so that incoming
     * extensions are parsed into the packet classes that processPacket later casts. Every failure
     * is only logged, so callers learn the result only through IsAuthenticated.
     */
    public void login() {
        try {
            ProviderManager.addIQProvider("ping", "urn:xmpp:ping", new PingProvider());
            ProviderManager.addExtensionProvider("message_data", "jabber:client", new MessageDataProvider());
            ProviderManager.addExtensionProvider("app_type", "jabber:client", new AppTypeProvider());
            connection.login(userName, password);
            Roster roster = Roster.getInstanceFor(connection);
            roster.setRosterLoadedAtLogin(false);

        } catch (XMPPException e) {
            e.printStackTrace();
            printlog("LOGIN EXCEPTION:" + e.getMessage());
        } catch (SmackException e) {
            e.printStackTrace();
            printlog("LOGIN EXCEPTION:" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            printlog("LOGIN EXCEPTION:" + e.getMessage());
        }

    }

    /**
     * Writes to standard output with the TAG prefix, not to the Android log.
     */
    private void printlog(String message) {
        if (isDebugMode)
            System.out.println(TAG + message);
    }

    /**
     * Sends the online presence once the user is authenticated.
     *
     * @param con
     * @param resumed true if previous session was resumed
     */
    @Override
    public void authenticated(XMPPConnection con, boolean resumed) {

        SendOnlinePresence();
    }

    @Override
    public void connected(XMPPConnection connection) {

    }

    /**
     * Sends an available presence with status "Online" and priority 1. A NotConnectedException is
     * swallowed, so a lost connection here goes unreported.
     */
    private void SendOnlinePresence() {
        Presence pres = new Presence(Presence.Type.available);
        pres.setStatus("Online");
        pres.setMode(Presence.Mode.available);
        pres.setPriority(1);
        pres.setType(Presence.Type.available);

        try {
            connection.sendStanza(pres);
        } catch (SmackException.NotConnectedException e) {

        }
    }

    //Check for Connection is authenticated login
    public Boolean IsAuthenticated() {
        // Null-safe, so it returns false before Init and after disconnectConnection has cleared
        // the field.
        if ((connection != null) && connection.isAuthenticated()) {
            return true;
        }
        return false;
    }

    //Check for Connection is connected
    public Boolean IsConnected() {
        if ((connection != null) && connection.isConnected()) {
            return true;
        }
        return false;
    }

    /*
     function :Add the User Packet Data to a Database
     */
    private void addChatMessageToDB(int direction, String jabberID, String packetbody,
                                    String msgsubject, long timeStamp, String Packetid, String message_data, String userrole, boolean offstatus) throws JSONException {
        // Only user-chat and final-price subjects are stored, and any other subject is ignored.
        // message_data must be a JSON object text, or JSONException propagates to the caller.
        if (msgsubject.equalsIgnoreCase(ConstantUtils.TYPE_USER_CHAT) || msgsubject.equalsIgnoreCase(ConstantUtils.TYPE_FINAL_PRICE)) {
            JSONObject MessageObj = new JSONObject(message_data);
            ContentValues values = new ContentValues();
            String message = ApplicationUtils.getkeyValue_Str(MessageObj, ConstantUtils.MESSAGE);
            String sender_name = ApplicationUtils.getkeyValue_Str(MessageObj, ConstantUtils.SENDER_NAME);
            String isPrice = ApplicationUtils.getkeyValue_Str(MessageObj, ConstantUtils.IS_PRICE);
            String thumurl = ApplicationUtils.getkeyValue_Str(MessageObj, ConstantUtils.THUMB_IMAGE_URL);
            String origurl = ApplicationUtils.getkeyValue_Str(MessageObj, ConstantUtils.ORIGNAL_IMAGE);
            ApplicationUtils.getkeyValue_Str(MessageObj, ConstantUtils.MEDIA_ID);
            String mediatype = ApplicationUtils.getkeyValue_Str(MessageObj, ConstantUtils.MEDIA_TYPE);
            String media_url = ApplicationUtils.getkeyValue_Str(MessageObj, ConstantUtils.MEDIA_URL);
            String trade_id = ApplicationUtils.getkeyValue_Str(MessageObj, ConstantUtils.APPRAISAL_ID);

            String[] bare_JID = jabberID.split("@");
            String UserJID = bare_JID[0];
            values.put("sender", sender_name);
            values.put("packetId", Packetid);
            // Unlike the values read above, JSONObject.getString throws JSONException when the
            // message key is absent, so a payload without it inserts nothing.
            values.put("Body", MessageObj.getString(ConstantUtils.MESSAGE));
            values.put("trade_id", trade_id);
            values.put("userJid", jabberID.split("@")[0]);

            // For image or audio, the stored subject becomes the media type. Incoming rows store
            // media_url as both the main and the thumbnail URL, while outgoing rows store the
            // original and thumbnail URLs from the payload.
            if (mediatype.equalsIgnoreCase(ConstantUtils.MEDIA_TYPE_IMAGE) || mediatype.equalsIgnoreCase(ConstantUtils.MEDIA_TYPE_AUDIO)) {
                values.put("subject", mediatype);
                if (direction == UserChatConstants.INCOMING) {
                    values.put(UserChatConstants.MAIN_URL, media_url);
                    values.put(UserChatConstants.THUMB_URL, media_url);
                } else {
                    values.put(UserChatConstants.MAIN_URL, origurl);
                    values.put(UserChatConstants.THUMB_URL, thumurl);
                }
                values.put(UserChatConstants.MEDIA_TYPE, mediatype);
            } else {
                values.put("subject", msgsubject);
            }

            // Tags the row with the logged-in customer, which updateUserList also filters on.
            String CustomerId = SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID);
            values.put("loginuserid", CustomerId);
            values.put("date", timeStamp);
            values.put("direction", direction);


            context.getContentResolver().insert(ChatProvider.CONTENT_URI_USER, values);
            // The last notifyClient argument is false when the message's trade id equals the
            // appraisal currently open and true otherwise. The price dialog appears only when
            // isPrice is "true" and the message did not arrive with a delay stamp.
            if (direction == UserChatConstants.INCOMING) { //incoming message
                //to check the appraiseid.if its not open show in notification bar
                if (trade_id.equalsIgnoreCase(ApplicationUtils.getInstance().getCurrentAppraiseId()))
                    notificationService.notifyClient(UserJID, sender_name, message, false);
                else
                    notificationService.notifyClient(UserJID, sender_name, message, true);

                //to display the price
                if (isPrice.equalsIgnoreCase("true") && !offstatus)
                    showPricedialog(sender_name, trade_id, message);
            }
            // Runs for both directions, so the chat list's last message and date always follow the
            // newest stored message.
            updateUserList(direction, message, timeStamp, trade_id);

        }
    }

    //update the Message in ChatUsers list by checking the appraisal id of each Database record
    private void updateUserList(int direction, String msgbody,
                                long timeStamp, String appraisalId) {
        // The filter is built by string concatenation of the stored customer id into the selection
        // text.
        String where = "loginuserid" + "='"
                + SharePref.getSharePrefStringValue(ConstantUtils.CUSTOMER_ID) + "'";

        // Scans the user's chat-list rows linearly, compares appraisal_id trimmed and
        // case-insensitively, updates the first match and then stops.
        Cursor UserListCursor = context.getContentResolver().query(
                ChatProvider.CONTENT_URI_USER_LIST, ApplicationUtils.TRADE_PROJECTION_FROM, where, null, null);

        int count = UserListCursor.getCount();
        if (count > 0) {
            UserListCursor.moveToFirst();
            do {
                String ID = UserListCursor
                        .getString(UserListCursor
                                .getColumnIndex("appraisal_id")).trim();

                if (ID.equalsIgnoreCase(appraisalId.trim())) {
                    ContentValues updatevalues = new ContentValues();

                    String recordId = UserListCursor.getString(UserListCursor
                            .getColumnIndex("_id"));

                    int unreadcount = UserListCursor
                            .getInt(UserListCursor
                                    .getColumnIndex("unread_msg_count"));

                    if (direction == UserChatConstants.INCOMING) {
                        // Only incoming messages raise the unread count, for example from 2 to 3.
                        // Outgoing ones leave it unchanged.
                        updatevalues.put("unread_msg_count", unreadcount + 1);

                    }

                    updatevalues.put("last_message", msgbody);
                    updatevalues.put("date", timeStamp);

                    // Addresses the single matching row by appending its _id to the users path.
                    Uri status_uri = Uri
                            .parse("content://ie.pricemycar.app.Database.chat/users/"
                                    + recordId);
                    context.getContentResolver().update(status_uri, updatevalues, null, null);
                    break;
                }

            } while (UserListCursor.moveToNext());
        }
        // Closed in every case, including when there are no rows and the loop is skipped.
        UserListCursor.close();
    }

    //Connection listeners
    @Override
    public void connectionClosed() {
        // Reconnects after a clean close only when ConnectionDetector reports internet access.
        // Otherwise the connection stays down until something calls reconnect.
        if (cd.isConnectingToInternet())
            reconnect();
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        // A close whose message contains "<conflict" ends here without reconnecting. Every other
        // error, including one with a null message, triggers reconnect.
        if (IsConflictError(e.getMessage()))
            return;
        //we've disconnected from server - try to reconnect
        reconnect();
    }

    @Override
    public void reconnectingIn(int seconds) {

    }

    @Override
    public void reconnectionSuccessful() {

    }

    @Override
    public void reconnectionFailed(Exception e) {

    }

    //checking the conflict error
    private boolean IsConflictError(String message) {
        if (message != null && message.contains("<conflict"))
            return true;
        return false;
    }

    /**
     * Sends the unavailable presence while still connected, then removes both listeners before
     * disconnecting, so the resulting close does not reach connectionClosed and start a reconnect.
     */
    public void DisconnectXmpp(String conflictReason) {
        if (connection != null) {
            SendOfflinePresence(currentXmppResourse);
            connection.removeSyncStanzaListener(this);
            connection.removeConnectionListener(this);
            disconnectConnection();
            Isconnecting = false;
        }
    }

    /**
     * Disconnects on a new thread and then nulls the field, so a later reconnect rebuilds the
     * connection from configBuilder. Any error is only logged.
     */
    public void disconnectConnection() {
        printlog("disconnect xmpp connection call");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connection.disconnect();
                    connection = null;
                } catch (Exception e) {
                    printlog("xmpp disconnect error:" + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Notify the server that we're not online any more
     *
     * @param resource
     */
    private void SendOfflinePresence(String resource) {
        // The unavailable presence is addressed to the service domain and carries the stored
        // resource in from.
        Presence offline = new Presence(Presence.Type.unavailable);
        offline.setPriority(1);
        offline.setFrom(resource);
        offline.setTo("xmpp.example");
        try {
            connection.sendStanza(offline);
        } catch (SmackException.NotConnectedException e) {

        }
    }

    /**
     * Invoked synchronously for every stanza. Chat-subject messages are stored as incoming, and
     * final-price messages only refresh the list when MainActivity is the current activity.
     */
    @Override
    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {

        if (packet instanceof Message) {
            final Message chat = (Message) packet;
            final String body = chat.getBody();
            final String msgsubject = chat.getSubject();
            String from = getJabberID(chat.getFrom());

            if (ConstantUtils.TYPE_USER_CHAT.equalsIgnoreCase(msgsubject)) {
                ExtensionElement messagedataPacket = packet.getExtension("message_data", "jabber:client");
                ExtensionElement userrole = packet.getExtension("role", "jabber:client");
                try {
                    // The timestamp comes from the delay stamp when one is present, and the role
                    // is the role element's XML with its tags stripped. Both extensions are used
                    // without a null check.
                    addChatMessageToDB(UserChatConstants.INCOMING, from, body, msgsubject, getpackettime(packet), chat.getStanzaId(), ((MessageDataPacket) messagedataPacket).getMessageinfo(), userrole.toXML().toString().replace("<role>", "").replace("</role>", ""), getpacketstatus(packet));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (ConstantUtils.TYPE_FINAL_PRICE.equalsIgnoreCase(msgsubject)) {
                if (ApplicationUtils.getInstance().getCurrentActivty() != null && ApplicationUtils.getInstance().getCurrentActivty() instanceof MainActivity)
                    ((MainActivity) ApplicationUtils.getInstance().getCurrentActivty()).refreshlist();
            }
        }
    }

    /*
     strip the resource from the jabber id
     */
    private String getJabberID(String from) {
        try {
            String[] res_from = from.split("/");
            from = res_from[0].toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return from;
    }

    //if the message come from offline ,to find the packet time
    private long getpackettime(Stanza packet) {
        // Messages held offline by the server carry a urn:xmpp:delay stamp, and its time is used
        // as the message time. Without one, the current time is used.
        Date packet_time = null;
        DelayInformation timestamp = null;
        try {
            timestamp = (DelayInformation) packet.getExtension("delay", "urn:xmpp:delay");
        } catch (Exception e) {

        }
        if (timestamp != null) {
            packet_time = timestamp.getStamp();
            System.out.println("offline msg date:" + packet_time.getTime());
        }
        return (packet_time != null) ? packet_time.getTime() : System.currentTimeMillis();
    }

    //to check the offline msg or not.if the msg is offline it contain a delay time stamp
    private boolean getpacketstatus(Stanza packet) {
        // Reports true when a delay stamp exists, meaning the message was delivered late from
        // offline storage. addChatMessageToDB uses this to suppress the price dialog.
        Date packet_time = null;
        DelayInformation timestamp = null;
        try {
            timestamp = (DelayInformation) packet.getExtension("delay", "urn:xmpp:delay");
        } catch (Exception e) {

        }
        if (timestamp != null) {
            packet_time = timestamp.getStamp();
        }
        boolean offline = packet_time != null;
        return offline;
    }

    //to display the price
    public void showPricedialog(final String sender_name, final String appraisal_id, final String finalprice) {
        // Builds the dialog on the current activity's UI thread and does nothing when no activity
        // is current. The dialog cannot be cancelled, so only OK dismisses it.
        Log.d("testing", "Final price is : " + finalprice);
        if (ApplicationUtils.getInstance().getCurrentActivty() != null) {
            ApplicationUtils.getInstance().getCurrentActivty()
                    .runOnUiThread(new Runnable() {
                        public void run() {
                            final Dialog dialog = new Dialog(ApplicationUtils.getInstance().getCurrentActivty(), R.style.startdialog1);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.final_price_dialog);
                            TextView name = (TextView) dialog.findViewById(R.id.senderName);
                            TextView price = (TextView) dialog.findViewById(R.id.price);
                            Button ok = (Button) dialog.findViewById(R.id.ok);
                            name.setText(sender_name + " has Sent a Final price for APPR Id- " + appraisal_id);
                            // With a colon, the text after the first colon is trimmed and
                            // URL-decoded, so "Final price: 12%2C000" shows "12,000". Without a
                            // colon, the whole string is decoded.
                            if (finalprice.contains(":")) {
                                String[] res = finalprice.split(":");
                                if (res[1] != null) {
                                    try {
                                        price.setText(URLDecoder.decode(res[1].trim(), "UTF-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    price.setText(URLDecoder.decode(finalprice, "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                            ok.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });


        }
    }

}
