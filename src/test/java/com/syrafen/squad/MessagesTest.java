/*
 * Tests in-app messaging: the inbox in Connect, the thread screen of message bubbles, sending, and
 * pushes through MyFirebaseMessagingService. openInbox taps imgConnect and openThread taps an
 * inbox row; both wait and lay the list out through laidOut so that row, assertRow and
 * assertBubble can read bound rows by adapter position. Before each test the default time zone is
 * moved so local time is afternoon, and it is restored after. One test also swaps the default
 * locale inside try/finally.
 */
package com.syrafen.squad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syrafen.squad.Service.MyFirebaseMessagingService;
import com.syrafen.squad.activity.LogInActivity;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.fragment.ConnectFragment;
import com.syrafen.squad.fragment.ConversationFragment;
import com.syrafen.squad.util.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * The zone in force before the test; restoreZone puts it back so later test classes see the
     * original.
     */
    private TimeZone savedZone;

    /** A zone where it is now afternoon, so a 12-hour/24-hour mix-up shows in every run. */
    @Before
    public void afternoon() {
        savedZone = TimeZone.getDefault();
        // Picks the whole-hour offset that makes the local hour 15. For example, at 09:xx UTC the
        // offset is 15 - 9 = 6, and at 23:xx UTC it is 15 - 23 = -8. At 00:xx UTC the raw 15 is
        // above 14 and wraps to -9, which gives 15:00 on the previous day.
        int offset = 15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        offset = offset < -12 ? offset + 24 : offset > 14 ? offset - 24 : offset;
        // %+03d writes a sign and a zero-padded two-digit hour, so 6 gives "GMT+06:00" and -8
        // gives "GMT-08:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void inboxListsEachConversationWithTheOtherNameAndLastMessage() {
        // 2 is the inbox row count that laidOut waits for before the rows are read.
        RecyclerView inbox = openInbox(AppHarness.signIn(), 2);
        // Latest first; Liam's last message is mine, Mia's last is hers: both show the other party.
        assertRow(inbox, 0, "Liam Brown", "Nice work, Liam!");
        assertRow(inbox, 1, "Mia Jones", "Great, bring water.");
    }

    @Test
    public void aRowOpensTheThreadWithBothSidesAndTimes() {
        MainActivity main = AppHarness.signIn();
        RecyclerView thread = openThread(main, 1, 3);
        assertEquals("Mia Jones", text(AppHarness.current(main).getView(), R.id.txtTitle));
        // The bubbles show the stored 12-hour times in a 24-hour "dd MMM HH:mm" form. Because
        // local time is afternoon, a 12-hour display would differ from the expected text.
        assertBubble(thread, 0, false, "Are you joining the early session tomorrow?", "14 Dec 19:15");
        assertBubble(thread, 1, true, "Yes, see you there!", "14 Dec 20:02");
        assertBubble(thread, 2, false, "Great, bring water.", "14 Dec 20:05");

        // Close returns to the inbox in Connect.
        AppHarness.click(AppHarness.toolbarView(main, R.id.imgRightBack));
        assertTrue(AppHarness.current(main) instanceof ConnectFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void aSentMessageShowsAtOnceIsStoredAndShowsOnReopening() {
        LocalServer server = AppHarness.server();
        MainActivity main = AppHarness.signIn();
        RecyclerView thread = openThread(main, 1, 3);
        View screen = AppHarness.current(main).getView();
        ((EditText) screen.findViewById(R.id.edtMessage)).setText("Running late");
        // The time shown may equal the minute taken before the click or the one after it, so
        // crossing a minute boundary during the send does not fail the test.
        Date before = new Date();
        AppHarness.click(screen.findViewById(R.id.rlSend));
        // Four rows means the three stored messages plus the new one, which appears at position 3
        // straight after the click, before the server has stored it.
        String shown = text(row(laidOut(thread, 4), 3), R.id.txtTimeRight);
        assertBubble(thread, 3, true, "Running late", shown);
        assertTrue(shown, shown.equals(minute(before)) || shown.equals(minute(new Date())));
        assertEquals("", ((EditText) screen.findViewById(R.id.edtMessage)).getText().toString());

        JsonArray stored = server.data("messages").getAsJsonObject().getAsJsonArray("messages");
        // The server's "messages" array grows to eight entries once the send is stored. Entry 7
        // carries sender 101, the UserID stored at sign-in, and receiver 102, the senderid used by
        // that contact's pushes.
        AppHarness.idleUntil(() -> stored.size() == 8);
        JsonObject last = stored.get(7).getAsJsonObject();
        assertEquals("Running late", last.get("MessageContent").getAsString());
        assertEquals(101, last.get("SenderId").getAsInt());
        assertEquals(102, last.get("ReceiverId").getAsInt());

        // Opening the app again: the inbox leads with Mia and the thread keeps the message and its time.
        MainActivity again = AppHarness.startMain(new Intent(main, MainActivity.class));
        RecyclerView inbox = openInbox(again, 2);
        assertRow(inbox, 0, "Mia Jones", "Running late");
        RecyclerView reopened = openThread(again, inbox, 0, 4);
        assertBubble(reopened, 3, true, "Running late", shown);
    }

    @Test
    public void aPushedMessageShowsInTheOpenThreadAndItsNotificationOpensIt() {
        MainActivity main = AppHarness.signIn();
        // Liam's message comes first: Mia's notification below must still open Mia's thread.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent(main, MyFirebaseMessagingService.class)
                .putExtra("from", "squad").putExtra("title", "Liam Brown")
                .putExtra("body", "See you at 6").putExtra("senderid", "103")).create().startCommand(0, 1);
        // The first push, from sender 103, came before any thread was open. The second push, from
        // 102, must land in the open thread at position 3 as "just now".
        RecyclerView thread = openThread(main, 1, 3);

        Intent push = new Intent(main, MyFirebaseMessagingService.class)
                .putExtra("from", "squad").putExtra("title", "Mia Jones")
                .putExtra("body", "Doors open at 5:45").putExtra("senderid", "102");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        AppHarness.idle();
        assertBubble(laidOut(thread, 4), 3, false, "Doors open at 5:45", "just now");
        // The message stays inside the app: no system broadcast carries it, and no system receiver waits for it.
        for (Intent sent : shadowOf(main.getApplication()).getBroadcastIntents()) {
            assertFalse("bcNewMessage".equals(sent.getAction()));
        }
        // Registered receivers are checked too, so a receiver waiting for "bcNewMessage" fails the
        // test even if nothing was broadcast.
        for (ShadowApplication.Wrapper receiver : shadowOf(main.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction("bcNewMessage"));
        }

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each push posted one notification. The loop keeps the last one whose title matches the
        // second sender. Starting its saved content intent as MainActivity must open
        // ConversationFragment on that sender's thread, even though the other sender's push came
        // first.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        Notification notification = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            notification = "Mia Jones".equals(shadowOf(n).getContentTitle()) ? n : notification;
        }
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity opened = AppHarness.startMain(tapped);
        assertTrue(AppHarness.current(opened) instanceof ConversationFragment);
        View screen = AppHarness.current(opened).getView();
        assertEquals("Mia Jones", text(screen, R.id.txtTitle));
        RecyclerView openedThread = laidOut((RecyclerView) screen.findViewById(R.id.rvMessageList), 3);
        assertBubble(openedThread, 2, false, "Great, bring water.", "14 Dec 20:05");
    }

    @Test
    public void aThreadWhoseHistoryFailedStillSendsAndReceives() {
        MainActivity main = AppHarness.signIn();
        // fail makes GetMessageDetails answer with status 500, so the thread opens with no history
        // and laidOut waits for zero rows. Sending and receiving must still add rows at positions
        // 0 and 1.
        LocalServer.get().fail("api/GetMessageDetails", 500);
        RecyclerView thread = openThread(main, 1, 0);
        View screen = AppHarness.current(main).getView();
        ((EditText) screen.findViewById(R.id.edtMessage)).setText("Running late");
        AppHarness.click(screen.findViewById(R.id.rlSend));
        assertEquals("Running late", text(row(laidOut(thread, 1), 0), R.id.txtReciver));
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent(main, MyFirebaseMessagingService.class)
                .putExtra("from", "squad").putExtra("title", "Mia Jones")
                .putExtra("body", "No rush").putExtra("senderid", "102")).create().startCommand(0, 1);
        AppHarness.idle();
        assertBubble(laidOut(thread, 2), 1, false, "No rush", "just now");
    }

    @Test
    public void timesThatDoNotParseInTheDevicesLanguageShowAsStored() {
        Locale saved = Locale.getDefault();
        // Under the German locale, the stored times, which use English month abbreviations and
        // AM/PM, do not parse. The bubbles therefore show the stored strings unchanged, and the
        // finally block restores the locale even when an assertion fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            RecyclerView thread = openThread(AppHarness.signIn(), 1, 3);
            assertBubble(thread, 0, false, "Are you joining the early session tomorrow?", "Dec 14 2026 07:15PM");
            assertBubble(thread, 1, true, "Yes, see you there!", "Dec 14 2026 08:02PM");
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void aSentMessageShowsInTheReceiversInboxAndThread() {
        MainActivity main = AppHarness.signIn();
        // Inbox row 0 is the other contact here, and the send is stored once the server holds
        // eight messages.
        openThread(main, 0, 3);
        View screen = AppHarness.current(main).getView();
        ((EditText) screen.findViewById(R.id.edtMessage)).setText("Rest day today");
        AppHarness.click(screen.findViewById(R.id.rlSend));
        JsonArray stored = LocalServer.get().data("messages").getAsJsonObject().getAsJsonArray("messages");
        AppHarness.idleUntil(() -> stored.size() == 8);

        // Liam signs in on the launcher: Demo User's message leads his inbox and sits on his left.
        // The stored sign-in is cleared first, or the launcher would sign the demo user in again.
        new SharedPreference(main).write("ABBBCOnlineUserId", "", "");
        // A new LogInActivity signs in as the recipient, and the intent it starts is run as that
        // user's MainActivity.
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmailAddress)).setText("liam@squad.local");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("liam12345");
        AppHarness.click(login.findViewById(R.id.rlLogIn));
        Intent[] started = new Intent[1];
        AppHarness.idleUntil(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        MainActivity liam = AppHarness.startMain(started[0]);
        RecyclerView inbox = openInbox(liam, 2);
        assertRow(inbox, 0, "Demo User", "Rest day today");
        assertRow(inbox, 1, "Mia Jones", "Mia, want to swap playlists?");
        RecyclerView thread = openThread(liam, inbox, 0, 4);
        assertEquals("Demo User", text(AppHarness.current(liam).getView(), R.id.txtTitle));
        // In the recipient's thread, their own earlier reply sits on the mine side at position 1.
        // The new message is at position 3 on the other side, read from txtSender.
        assertBubble(thread, 1, true, "Tough but done.", "15 Dec 10:12");
        assertEquals("Rest day today", text(row(thread, 3), R.id.txtSender));
    }

    private static RecyclerView openInbox(MainActivity main, int rows) {
        AppHarness.click(AppHarness.current(main).getView().findViewById(R.id.imgConnect));
        return laidOut((RecyclerView) AppHarness.current(main).getView().findViewById(R.id.rvConversations), rows);
    }

    private static RecyclerView openThread(MainActivity main, int inboxRow, int messages) {
        return openThread(main, openInbox(main, 2), inboxRow, messages);
    }

    private static RecyclerView openThread(MainActivity main, RecyclerView inbox, int inboxRow, int messages) {
        AppHarness.click(row(inbox, inboxRow).findViewById(R.id.llRoot));
        assertTrue(AppHarness.current(main) instanceof ConversationFragment);
        return laidOut((RecyclerView) AppHarness.current(main).getView().findViewById(R.id.rvMessageList), messages);
    }

    /** Waits until the list holds that many rows and lays it out so that every row is bound. */
    private static RecyclerView laidOut(RecyclerView list, int rows) {
        // The wait checks the adapter's item count, so a list still holding another number of
        // items does not pass. AT_MOST lets the list measure to its content height up to 20000
        // pixels, and layout then uses that measured height.
        AppHarness.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound view, so
        // calling this before laidOut fails with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertRow(RecyclerView inbox, int position, String name, String lastMessage) {
        assertEquals(name, text(row(inbox, position), R.id.txtMsgSender));
        assertEquals(lastMessage, text(row(inbox, position), R.id.txtMsg));
    }

    /** Mine: the pink bubble with the time on the right; theirs: the violet one, time on the left. */
    private static void assertBubble(RecyclerView thread, int position, boolean mine, String message, String time) {
        View row = row(thread, position);
        // Exactly one of llPink and llViolet must be visible. The message and time are then read
        // from the ids of the expected side, so a bubble on the wrong side fails on visibility
        // first.
        assertEquals(mine ? View.VISIBLE : View.GONE, row.findViewById(R.id.llPink).getVisibility());
        assertEquals(mine ? View.GONE : View.VISIBLE, row.findViewById(R.id.llViolet).getVisibility());
        assertEquals(message, text(row, mine ? R.id.txtReciver : R.id.txtSender));
        assertEquals(time, text(row, mine ? R.id.txtTimeRight : R.id.txtTimeLeft));
    }

    private static String minute(Date date) {
        // Formats with the current default zone, which afternoon() set, and with the default
        // locale, in the thread's display pattern, so the sent message's time can be compared as
        // text.
        return new SimpleDateFormat("dd MMM HH:mm").format(date);
    }
}
