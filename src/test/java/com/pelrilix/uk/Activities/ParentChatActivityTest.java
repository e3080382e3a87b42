/*
 * Checks under Robolectric that tapping a dealer's chat notification leads through
 * ParentChatActivity to the matching ChatActivity. A logged-in user with one appraisal keeps
 * MainActivity open until its chat is connected. The dealer then sends two messages, and each one
 * must show as the notification's text before the next is sent. The notification's saved tap
 * intent is given to ParentChatActivity, and the ChatActivity intent it starts is built into a
 * live activity to check its history, car name and that the notification is cleared.
 */
package com.pelrilix.uk.Activities;

import android.content.Intent;
import android.widget.TextView;

import com.pelrilix.uk.R;
import com.pelrilix.uk.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

import static com.pelrilix.uk.Activities.ChatActivityTest.connected;
import static com.pelrilix.uk.Activities.ChatActivityTest.dealerSays;
import static com.pelrilix.uk.Activities.ChatActivityTest.notification;
import static com.pelrilix.uk.Activities.ChatActivityTest.texts;
import static com.pelrilix.uk.Fragment.HistoryFragmentTest.appraisal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParentChatActivityTest {

    @Before
    public void likeAPhone() {
        Stub.likeAPhone();
    }

    /** J31: the dealer's message notification opens ParentChatActivity, which checks the session and opens that chat. */
    @Test
    public void notificationOpensTheChat() throws Exception {
        Stub.login();
        String id = appraisal("151D12345", "Volvo", "XC60", "", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dealer speaks only once connected(main) holds, so the notifications awaited below
        // come while the chat connection is up.
        Stub.await("the chat connection", () -> connected(main));
        for (String text : new String[]{"First", "Second"}) {
            dealerSays(id, text);
            // Waiting on each text in turn means the single notification for this appraisal shows
            // "Second" when the loop ends, so the tap replayed below is for the latest message.
            Stub.await("the notification", () -> notification(id) != null
                    && text.equals(Shadows.shadowOf(notification(id)).getContentText().toString()));
        }

        // The notification's PendingIntent is unwrapped to the Intent it would fire, so the tap is
        // replayed without a system UI.
        Intent tap = Shadows.shadowOf(notification(id).contentIntent).getSavedIntent();
        ParentChatActivity parent = Robolectric.buildActivity(ParentChatActivity.class, tap).setup().get();
        // Robolectric records started activities without launching them, so the intent
        // ParentChatActivity starts is read here and built by hand below.
        Intent open = Stub.awaitStarted("the chat");
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getStringExtra("appraiseId"));
        assertTrue(open.getBooleanExtra("fromNotification", false));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        Stub.await("the chat's history", () -> texts(chat).contains("First"));
        assertEquals(Arrays.asList("First", "Second"), texts(chat)); // the newest, that the notification announced, too
        assertEquals("Volvo XC60", ((TextView) chat.findViewById(R.id.carnametxt)).getText().toString());
        // Opening the chat for this appraisal removes its notification.
        assertNull(notification(id));
    }
}
