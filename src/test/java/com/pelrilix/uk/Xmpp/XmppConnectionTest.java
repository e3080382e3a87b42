/*
 * Robolectric tests of dealer chat messages reaching the main screen, all keyed by the appraisal
 * id that appraisal() returns. The first test waits for the history list and the chat connection
 * before the dealer writes. It then checks the notification, the unread count on history row 1,
 * the final-price dialog and the deal status. The second test sends both messages before
 * MainActivity is built, then checks that they are stored and notified but that no price dialog
 * opens. price() finds a dialog's price view, and dealStatus() reads deal_status from
 * ChatProvider.
 */
package com.pelrilix.uk.Xmpp;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrilix.uk.Activities.MainActivity;
import com.pelrilix.uk.Database.ChatProvider;
import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;

import org.jivesoftware.smack.provider.ProviderManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static com.pelrilix.uk.Activities.ChatActivityTest.chatRows;
import static com.pelrilix.uk.Activities.ChatActivityTest.connected;
import static com.pelrilix.uk.Activities.ChatActivityTest.dealerSays;
import static com.pelrilix.uk.Activities.ChatActivityTest.finalPrice;
import static com.pelrilix.uk.Activities.ChatActivityTest.notification;
import static com.pelrilix.uk.Fragment.HistoryFragmentTest.appraisal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class XmppConnectionTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    /** J30 on the main screen: the dealer's message is notified and counted on its history row; a final price shows its dialog and reloads the history. */
    @Test
    public void dealerMessagesReachTheMainScreen() throws Exception {
        Stub.login();
        String id = appraisal("151D12345", "Nissan", "Qashqai", "", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView history = main.findViewById(R.id.historyLv);
        // Row 1 is read below, so at least two rows are needed; the dealer writes only once this
        // condition and connected(main) both hold.
        Stub.await("the history row and the chat connection", () -> history.getAdapter() != null && history.getAdapter().getCount() > 1 && connected(main));
        dealerSays(id, "Can you bring the service book?");
        Stub.await("the notification", () -> notification(id) != null);
        assertEquals("Acme Motors", Shadows.shadowOf(notification(id)).getContentTitle().toString());
        assertEquals("Can you bring the service book?", Shadows.shadowOf(notification(id)).getContentText().toString());
        // Each check builds a fresh row view from the adapter with getView(1, null, history) and
        // compares its count text with "1".
        Stub.await("the unread count", () -> "1".equals(((TextView) history.getAdapter().getView(1, null, history).findViewById(R.id.count)).getText().toString()));
        // A plain message leaves the status at Processing; only the final price turns it to
        // Complete, which is checked from the provider at the end.
        assertEquals("Processing", dealStatus(id));

        finalPrice(id, "€9,000");
        Stub.await("the price dialog", () -> price() != null);
        assertEquals("€9,000", price().getText().toString());
        Stub.await("the history reloaded", () -> "Complete".equals(dealStatus(id)));
    }

    /** Messages sent while the customer was offline arrive at login with their payload: stored and notified, a delayed price without its dialog. */
    @Test
    public void offlineMessagesArriveAtLogin() throws Exception {
        Stub.login();
        String id = appraisal("151D12345", "Skoda", "Octavia", "", "", "");
        dealerSays(id, "Sent while you were away");
        finalPrice(id, "€7,000");
        // Smack's ProviderManager registrations are static and outlive any one MainActivity, so
        // this one is removed before the activity is built.
        ProviderManager.removeExtensionProvider("message_data", "jabber:client"); // as in a fresh app process
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stub.await("both messages stored", () -> chatRows(id) == 2);
        assertNotNull(notification(id));
        Stub.idle();
        // The absence is asserted once, after Stub.idle(), rather than awaited, because a wait for
        // null would pass at once.
        assertNull(price());
    }

    /** The price of a final-price dialog shown so far (other dialogs, e.g. the history spinner, may show after it). */
    private static TextView price() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.price) != null) return d.findViewById(R.id.price);
        return null;
    }

    private static String dealStatus(String appraisalId) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ChatProvider.CONTENT_URI_USER_LIST,
                new String[]{"deal_status"}, "appraisal_id=?", new String[]{appraisalId}, null)) {
            // Gives null when the provider has no row for this appraisal, since moveToFirst() is
            // false on an empty cursor.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
