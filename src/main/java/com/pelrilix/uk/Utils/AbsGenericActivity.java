package com.pelrilix.uk.Utils;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrilix.uk.Xmpp.XmppConnection;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Base of the screens that use the chat connection. All of them share one XmppConnection, made
 * from the stored "jid" and "chat_pw" the first time such a screen opens after login.
 */
public abstract class AbsGenericActivity extends AppCompatActivity {
    /**
     * The process-wide connection; dropped by releaseConnection at logout.
     */
    private static XmppConnection sharedConnection;
    protected XmppConnection xmppConnection;
    private final PublishSubject<Object> destroyed = PublishSubject.create();
    /**
     * True from an onCreate that started a new connection until the following onResume.
     */
    private boolean justConnected;

    /**
     * Each screen registers itself with ApplicationUtils.setCurrentActivty here.
     */
    public abstract void SetCurrentActivityInstant();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetCurrentActivityInstant();
        String jid = SharePref.getSharePrefStringValue("jid", "");
        if (sharedConnection == null && !TextUtils.isEmpty(jid)) {
            sharedConnection = new XmppConnection();
            sharedConnection.Init(getApplicationContext(), jid, SharePref.getSharePrefStringValue("chat_pw", ""));
            justConnected = true;
        }
        xmppConnection = sharedConnection;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SetCurrentActivityInstant();
        xmppConnection = sharedConnection;
        // The connect started by onCreate is still running on the first resume.
        if (xmppConnection != null && !justConnected && !xmppConnection.IsConnected()) {
            xmppConnection.reconnect();
        }
        justConnected = false;
    }

    @Override
    protected void onDestroy() {
        destroyed.onNext(null);
        super.onDestroy();
    }

    /**
     * Ends the stream when this activity is destroyed.
     */
    public <T> Observable.Transformer<T, T> bindToLifecycle() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return source.takeUntil(destroyed);
            }
        };
    }

    /**
     * Disconnects and forgets the shared connection (logout).
     */
    public static void releaseConnection() {
        if (sharedConnection != null) {
            sharedConnection.DisconnectXmpp("logout");
            sharedConnection = null;
        }
    }
}
